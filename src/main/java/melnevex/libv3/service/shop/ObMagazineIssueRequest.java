/*
 * Request typed to a MagazineIssueRequestResult, holding the caller's list of item codes as the
 * same reference.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.api.model.ApiRequest;

public class ObMagazineIssueRequest extends ApiRequest<MagazineIssueRequestResult> {

    private List<String> _itemCode;

    public ObMagazineIssueRequest(String platformCode, String appCode, List<String> itemCode) {
	_itemCode = itemCode;
    }
}
