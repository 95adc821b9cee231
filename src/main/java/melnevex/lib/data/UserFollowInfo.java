package melnevex.lib.data;

/**
 * Body of the reply to a follow or unfollow request; the screens read only whether the request
 * succeeded and its message, which the response wrapper carries.
 */
public class UserFollowInfo {
}
