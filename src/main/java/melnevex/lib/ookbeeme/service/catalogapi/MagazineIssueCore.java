/*
 * Response type whose BaseResponse payload is one MagazineIssueInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class MagazineIssueCore extends BaseResponse<MagazineIssueInfo> {

}
