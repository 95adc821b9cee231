/*
 * Supplies an audiobook's description and its detail rows to the shared detail-info section,
 * reading both from one AudioDetailInfo. addRows appends eleven label and value pairs in the order
 * they are added. Each label comes from a string resource.
 */
package melnevex.libv3.screen.shop.product.detail.audio.info.model;

import android.content.Context;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.screen.shop.product.detail.publication.info.model.DetailInfoModel;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson.AudioDetailInfo;

/**
 * An audiobook's information: its description, and authors, narrators, publisher, category,
 * length, chapters, language, publishing date, ISBN, size and format.
 */
public class AudioInfoModel extends DetailInfoModel {

    private final AudioDetailInfo info;

    public AudioInfoModel(AudioDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getDescription() {
        // With no detail info there is no description.
        return info != null ? info.getDescription() : null;
    }

    @Override
    protected void addRows(Context context, List<Row> rows) {
        // Without detail info no rows are added, so the caller's list stays as it was.
        if (info == null) {
            return;
        }
        String authors = join(info.getAuthorNames());
        // The joined author-name list wins; when it joins to null or empty (for example an empty
        // list), the single author field is shown instead. Narrators follow the same rule.
        rows.add(new Row(context.getString(R.string.browseAuthor), authors == null || authors.isEmpty() ? info.getAuthor() : authors));
        String narrators = join(info.getNarratorNames());
        rows.add(new Row(context.getString(R.string.narrator), narrators == null || narrators.isEmpty() ? info.getNarrator() : narrators));
        // The remaining values are added as the response gives them, null included; the model does
        // not skip empty rows.
        rows.add(new Row(context.getString(R.string.section_publisher), info.getPublisher()));
        rows.add(new Row(context.getString(R.string.categoryTxt), info.getCategory()));
        rows.add(new Row(context.getString(R.string.detail_info_duration), info.getDuration()));
        rows.add(new Row(context.getString(R.string.detail_info_chapters), info.getChapter()));
        rows.add(new Row(context.getString(R.string.menuEnglishLanguageLabel), info.getLanguage()));
        rows.add(new Row(context.getString(R.string.detail_info_published), info.getPublishDate()));
        rows.add(new Row(context.getString(R.string.detail_info_isbn), info.getIsbn()));
        rows.add(new Row(context.getString(R.string.detail_info_size), info.getSize()));
        rows.add(new Row(context.getString(R.string.detail_info_format), info.getFormat()));
    }
}
