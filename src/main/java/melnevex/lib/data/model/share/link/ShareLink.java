/*
 * Composite key made from a key and a page id, plus a path; encodePath joins segments with "/" and
 * percent-encodes the result with Uri.encode.
 */
package melnevex.lib.data.model.share.link;

import android.net.Uri;

import melnevex.lib.d0.model.CompositeKey;

import org.apache.commons.lang3.StringUtils;

public class ShareLink extends CompositeKey {
    private String path;

    public ShareLink(final String key, final String pageId, final String path) {
        super(key, pageId);
        this.path = path;
    }

    /**
     * Uri.encode also escapes the joined slashes; for example, {"a", "b"} gives "a%2Fb".
     */
    private String encodePath(final String[] pathList) {
        return Uri.encode(StringUtils.join(pathList, "/"));
    }
}
