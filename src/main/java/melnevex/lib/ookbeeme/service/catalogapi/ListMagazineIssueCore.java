package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the magazine issues call: the issues under data.items.
 */
public class ListMagazineIssueCore extends BaseResponse<ListMagazineIssue> {
}
