/*
 * Response type whose payload is a Message.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.BaseResponse;

public class MessageResponse extends BaseResponse<Message> {
}
