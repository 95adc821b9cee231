/*
 * DeepLinkRouter calls exactly one of these methods for each recognized link, picked by its shop
 * path or web scheme.
 */
package melnevex.libv3.utilities

interface SchemeCallback {
    fun openMagazine(link: String, headCode: String, contentType: Int)
    fun openAudio(issueCode: String, contentType: Int)
    /**
     * link is the original link, or one rewritten to end in issue?id=issueCode.
     */
    fun openBook(link: String, issueCode: String, contentType: Int)
    fun openWeb(url: String)
    fun openSkillLane(link: String, contentType: Int)
}
