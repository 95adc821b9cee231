package melnevex.lib;

import java.util.List;

/**
 * Checks of the catalog list the catalog service answers before one of its catalogs is used.
 */
public final class SpecialCodeDialog {

    /** The list is usable and holds the index. */
    public static final int CATALOG_OK = 200;
    /** No list came. */
    public static final int CATALOG_MISSING = 0;
    /** The index is outside the list. */
    public static final int CATALOG_INDEX_WRONG = 1;
    /** The list is empty. */
    public static final int CATALOG_EMPTY = 2;

    private SpecialCodeDialog() {
    }

    /**
     * 200 when the list holds the catalog at index; 0 when there is no list, 2 when it is empty,
     * 1 when the index is outside it.
     */
    public static int checkCatalogList(List<?> catalogs, int index) {
        if (catalogs == null) {
            return CATALOG_MISSING;
        }
        if (catalogs.isEmpty()) {
            return CATALOG_EMPTY;
        }
        if (index < 0 || index >= catalogs.size() || catalogs.get(index) == null) {
            return CATALOG_INDEX_WRONG;
        }
        return CATALOG_OK;
    }
}
