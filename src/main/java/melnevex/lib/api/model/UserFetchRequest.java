/*
 * Authorized request typed to a UserRequest2 response; it keeps its own copy of the author, which
 * refreshAuthore does not update.
 */
package melnevex.lib.api.model;

public class UserFetchRequest extends AuthorizedRequest<UserRequest2> {
    private AuthorInfo author;

    public UserFetchRequest(String userClientKey, AuthorInfo author, String userId) {
        super(UserRequest2.class, userClientKey, author);
        this.author = author;
    }
}
