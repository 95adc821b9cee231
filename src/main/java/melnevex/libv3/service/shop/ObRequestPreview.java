/*
 * Request typed to a PreviewRequestResult with preset values: file id type PAGEPREVIEW, JPG format
 * and a 240 by 320 size.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObRequestPreview extends ApiRequest<PreviewRequestResult> {
	private String mFileIdType = "PAGEPREVIEW";
	private String mType = "JPG";
	private String mRequestId = "";
	private String mMagazineIssueCode;
	private String[] mArray;
	private int width = 240;
	private int height = 320;

	public ObRequestPreview(String platformCode, String appCode, int pageNumber, String mMagazineIssueCode, String requestId) {
		this.mMagazineIssueCode = mMagazineIssueCode;
		// The single page number is wrapped as a one-element string array; for example, page 5
		// gives {"5"}.
		mArray = new String[] { String.valueOf(pageNumber) };
	}
}
