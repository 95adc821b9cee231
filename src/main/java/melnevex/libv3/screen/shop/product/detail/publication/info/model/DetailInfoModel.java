package melnevex.libv3.screen.shop.product.detail.publication.info.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a detail page's information section (a label and its value), and the description
 * above them when the item has one.
 */
public abstract class DetailInfoModel {

    /** One labelled value. */
    public static class Row {
        private final String label;
        private final String value;

        public Row(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    /** The rows with a value, in the order they are shown; labels come from the context's strings. */
    public List<Row> getRows(Context context) {
        List<Row> rows = new ArrayList<>();
        addRows(context, rows);
        List<Row> shown = new ArrayList<>();
        for (Row row : rows) {
            if (!TextUtils.isEmpty(row.getValue())) {
                shown.add(row);
            }
        }
        return shown;
    }

    protected abstract void addRows(Context context, List<Row> rows);

    /** Null when the item has no description. */
    public String getDescription() {
        return null;
    }

    /** The names joined by ", "; empty entries are left out. */
    protected static String join(List<String> names) {
        if (names == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(name);
        }
        return text.toString();
    }
}
