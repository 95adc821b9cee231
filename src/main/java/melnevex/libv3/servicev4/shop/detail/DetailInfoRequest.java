/*
 * Extends BaseRequest raw, without a response type argument, and adds no members.
 */
package melnevex.libv3.servicev4.shop.detail;

import melnevex.lib.network.model.BaseRequest;

public class DetailInfoRequest extends BaseRequest {
}
