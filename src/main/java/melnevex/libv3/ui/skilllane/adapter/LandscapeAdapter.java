package melnevex.libv3.ui.skilllane.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.skilllane.model.SkillLaneChapter;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * The side list of the tablet landscape layout: the screen title, then the chapters to play, part
 * by part (the course's own parts until {@link #setChapters} hands over the stamped chapters). The
 * course header with its price is in the main list ({@link ChapterAdapter}); corporate or not, the
 * same chapters are listed.
 */
public class LandscapeAdapter extends CourseRowsAdapter {

    private SkillLaneInfoServiceV4 info;
    private final List<SkillLaneChapter> chapters = new ArrayList<>();
    private String title;

    public LandscapeAdapter(Context context, boolean corporate) {
        super(context);
    }

    public void bindSkillLaneInfo(SkillLaneInfoServiceV4 info) {
        this.info = info;
    }

    public void setChapters(List<SkillLaneChapter> chapters, String title) {
        this.chapters.clear();
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
        this.title = title;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (title != null) {
            rows.add(new Row(TYPE_PART, title, null));
        }
        if (chapters.isEmpty()) {
            addParts(rows, info);
        } else {
            addChapters(rows, chapters);
        }
    }
}
