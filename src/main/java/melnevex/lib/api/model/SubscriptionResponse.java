/*
 * Response envelope whose payload type is BookMetadata; it adds no members.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class SubscriptionResponse extends BaseResponse<BookMetadata> {

}
