/*
 * Response type whose data payload is a ListBookIssue.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class ListBookIssueCore extends BaseResponse<ListBookIssue> {
}
