package melnevex.libv3.ui.skilllane.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.skilllane.model.SkillLaneChapter;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * The course list of the portrait layout: the course header, then the chapters part by part. The
 * chapters given by {@link #setChapters} (stamped with their part) are shown; until then the
 * course's own parts are.
 */
public class PartsAdapter extends CourseRowsAdapter {

    private SkillLaneInfoServiceV4 info;
    private boolean corporate;
    private final List<SkillLaneChapter> chapters = new ArrayList<>();
    private String title;

    public PartsAdapter(Context context) {
        super(context);
    }

    public void bindSkillLane(SkillLaneInfoServiceV4 info, boolean corporate) {
        this.info = info;
        this.corporate = corporate;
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
        if (info == null && chapters.isEmpty()) {
            return;
        }
        addHeader(rows, info, corporate, title);
        if (chapters.isEmpty()) {
            addParts(rows, info);
        } else {
            addChapters(rows, chapters);
        }
    }
}
