/*
 * BaseResponse whose payload is a StringValue wrapping one string.
 */
package account;

import melnevex.lib.d0.model.BaseResponse;

public class StringValueResponse extends BaseResponse<StringValue> {
}
