/*
 * Response type whose BaseResponse payload is one SchemeMagazineIssueInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class SchemeMagazineIssueInfoCore extends BaseResponse<SchemeMagazineIssueInfo> {

}
