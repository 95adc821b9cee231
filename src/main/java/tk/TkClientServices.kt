package tk

import melnevex.lib.account.AccountManager
import melnevex.lib.api.model.AuthorInfo

/**
 * The lending service's view of the user: the app's signed-in user, whose token the lending
 * calls send.
 */
class TkClientServices private constructor() {

    val tkUserInfo = TkUserInfo()

    class TkUserInfo {
        /** The signed-in user's token; null while signed out. */
        val token: AuthorInfo?
            get() = AccountManager.getInstance().let { if (it.isLoggedIn) it.userSession.token else null }
    }

    companion object {
        val instance = TkClientServices()
    }
}
