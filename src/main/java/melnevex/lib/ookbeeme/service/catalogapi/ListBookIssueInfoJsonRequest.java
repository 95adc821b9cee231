/*
 * Request for a book-issue list URL whose response parses into MetaBookCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.BaseJsonRequest;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;

public class ListBookIssueInfoJsonRequest extends BaseJsonRequest<MetaBookCore> {
    public ListBookIssueInfoJsonRequest(String itemUrl) {
        setUrl(itemUrl);
    }
}
