/*
 * List request whose results are typed as IssueListResult; it adds no members.
 */
package melnevex.lib.api.model;

import melnevex.lib.data.model.BaseListRequest;
import melnevex.lib.data.model.book.content.IssueListResult;

public class ContentListRequest extends BaseListRequest<IssueListResult> {
}
