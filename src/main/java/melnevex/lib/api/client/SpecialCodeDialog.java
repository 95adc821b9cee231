package melnevex.lib.api.client;

/**
 * Where a special (offer) code entered through Facebook came from, which decides how a redeem
 * request carries it.
 */
public enum SpecialCodeDialog {
    FacebookOfferCode,
    FacebookFriendId,
    FacebookPostId
}
