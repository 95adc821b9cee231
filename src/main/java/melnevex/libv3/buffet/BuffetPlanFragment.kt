package melnevex.libv3.buffet

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo

/**
 * The purchase screen of a buffet plan opened from a library item: the item the user wanted to
 * read is the one the plan unlocks.
 */
abstract class BuffetPlanFragment(protected val userLibraryInfo: UserLibraryInfo) : BuffetFragment()
