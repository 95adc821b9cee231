/*
 * Builds a magazine's rows in this order: the available issue's name, the publisher's name, then
 * the category names joined with commas. A null info adds no rows.
 */
package melnevex.libv3.screen.shop.product.detail.publication.info.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/** A magazine's (or newspaper's) information rows: the issue shown, publisher and categories. */
public class MagazineInfoModel extends DetailInfoModel {

    private final MagazineDetailInfo info;

    public MagazineInfoModel(MagazineDetailInfo info) {
        this.info = info;
    }

    @Override
    protected void addRows(Context context, List<Row> rows) {
        if (info == null) {
            return;
        }
        if (info.getAvailableIssue() != null) {
            // The issue name may be null or empty. getRows then drops this row, so nothing is
            // shown for the issue.
            rows.add(new Row(context.getString(R.string.detail_info_issue), info.getAvailableIssue().getName()));
        }
        if (info.getPublisher() != null) {
            rows.add(new Row(context.getString(R.string.section_publisher), info.getPublisher().getName()));
        }
        List<String> categories = new ArrayList<>();
        if (info.getPrimaryCategory() != null) {
            categories.add(info.getPrimaryCategory().getName());
        }
        if (info.getSecondaryCategory() != null) {
            categories.add(info.getSecondaryCategory().getName());
        }
        // Added even with no categories. join then returns an empty string, which getRows filters
        // out.
        rows.add(new Row(context.getString(R.string.categoryTxt), join(categories)));
    }
}
