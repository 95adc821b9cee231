package melnevex.libv3.ui.skilllane.adapter;

import android.content.Context;

import java.util.List;

import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * The main list of the tablet landscape layout: the course header and an overview of its parts and
 * chapters (the chapters to play are in the side list, {@link LandscapeAdapter}).
 */
public class ChapterAdapter extends CourseRowsAdapter {

    private SkillLaneInfoServiceV4 info;
    private boolean corporate;

    public ChapterAdapter(Context context) {
        super(context);
    }

    public void bindSkillLane(SkillLaneInfoServiceV4 info, boolean corporate) {
        this.info = info;
        this.corporate = corporate;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (info == null) {
            return;
        }
        addHeader(rows, info, corporate, null);
        addParts(rows, info);
    }
}
