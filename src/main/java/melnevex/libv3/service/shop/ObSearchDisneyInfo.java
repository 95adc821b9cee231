/*
 * Request typed to a SearchDisneyInfoResult, holding the keyword, the sort id and paging values.
 * The constructor takes length before start, so callers must mind the order.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObSearchDisneyInfo extends ApiRequest<SearchDisneyInfoResult> {
	private String keyword;
	private String sortId;
	private int length;
	private int start;

	public ObSearchDisneyInfo(String platformCode, String appCode, String keyword, String sortId, int length, int start, boolean useJWTToken) {
		this.length = length;
		this.start = start;
		this.keyword = keyword;
		this.sortId = sortId;
	}
}
