package melnevex.lib.api.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Helpers for catalog links.
 */
public final class CatalogUtils {

    private CatalogUtils() {
    }

    /**
     * The issue code in an item link: the "id" query value
     * (melnevex://shop/book/issue?id=CODE), else the last path segment (melnevex://b/CODE).
     * Null when the link has neither.
     */
    public static String parseIssueCode(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        Uri uri = Uri.parse(linkUrl);
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }
}
