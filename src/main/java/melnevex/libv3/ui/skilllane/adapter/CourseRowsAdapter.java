/*
 * Turns a course into one flat list of rows for the course screen: a header, part titles and
 * chapter rows. Each subclass fills the shared row list in buildRows, using addHeader, addParts or
 * addChapters. notifyDataChanged must be called after binding data, since that is the only place
 * the rows are rebuilt. Binding picks a layout from each row's type. A chapter click records the
 * selection, redraws so the highlight moves, and hands the chapter to the listener.
 */
package melnevex.libv3.ui.skilllane.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import common.util.callback.Callbacks.ResultCallback;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;
import melnevex.lib.v3.skilllane.model.SkillLaneChapter;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * The rows of the course screen's lists: the course header (name and price), part titles and the
 * chapters under them. A chapter click goes to the listener, which plays it. The subclasses pick
 * which rows their list shows; the rows are rebuilt by {@link #notifyDataChanged()}.
 */
abstract class CourseRowsAdapter extends RecyclerView.Adapter<CourseRowsAdapter.RowHolder> {

    /**
     * A row's type is also its view type: chapter rows use the item_text layout, and header and
     * part rows use item_section_title.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_PART = 1;
    static final int TYPE_CHAPTER = 2;

    protected final Context context;
    /**
     * List positions match adapter positions one to one, and the list changes only inside
     * notifyDataChanged.
     */
    private final List<Row> rows = new ArrayList<>();
    private ResultCallback<SkillLaneChapter> listener;
    /**
     * Compared by reference in onBindViewHolder, so the highlight survives a rebuild only if the
     * same chapter objects come back.
     */
    private SkillLaneChapter selectedChapter;

    CourseRowsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ResultCallback<SkillLaneChapter> listener) {
        this.listener = listener;
    }

    /** Rebuilds the rows from what was bound and redraws the list. */
    public void notifyDataChanged() {
        // buildRows only appends, so without this clear every rebuild would pile a second copy of
        // the rows onto the first.
        rows.clear();
        buildRows(rows);
        notifyDataSetChanged();
    }

    protected abstract void buildRows(List<Row> rows);

    /** The course name, and below it the price unless the course is corporate. */
    protected void addHeader(List<Row> rows, SkillLaneInfoServiceV4 info, boolean corporate, String fallbackTitle) {
        // The fallback title is used when there is no info or its name is empty; PartsAdapter
        // passes its chapter title here.
        String name = info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : fallbackTitle;
        if (info != null && !corporate) {
            // The price goes on a second line of the same header row: the free label, or
            // price_prefix, the price and price_suffix joined.
            String price = info.isFree() ? context.getString(R.string.buy_button_free)
                    : context.getString(R.string.price_prefix) + info.getPrice() + context.getString(R.string.price_suffix);
            name = name + "\n" + price;
        }
        rows.add(new Row(TYPE_HEADER, name, null));
    }

    /** The parts of the course, each followed by its chapters. */
    protected void addParts(List<Row> rows, SkillLaneInfoServiceV4 info) {
        // With no info or no parts, nothing is added, not even an empty part title.
        if (info == null || info.getParts() == null) {
            return;
        }
        for (SkillLanePartsInfoServiceV4 part : info.getParts()) {
            rows.add(new Row(TYPE_PART, part.getName(), null));
            for (SkillLaneChapter chapter : part.getChapters()) {
                rows.add(new Row(TYPE_CHAPTER, chapter.getName(), chapter));
            }
        }
    }

    /** Chapters in the given order, with a part title wherever the part changes. */
    protected void addChapters(List<Row> rows, List<SkillLaneChapter> chapters) {
        // Groups are found by comparing each chapter's part id with the previous one. For part ids
        // A, A, B this gives title A, chapter, chapter, title B, chapter. For A, B, A, title A
        // appears twice, because only neighbours are compared.
        String partId = null;
        // This flag makes the first chapter start a group even when its part id is null, since
        // TextUtils.equals(null, null) is true.
        boolean first = true;
        for (SkillLaneChapter chapter : chapters) {
            if (first || !TextUtils.equals(partId, chapter.getPartId())) {
                first = false;
                partId = chapter.getPartId();
                // A part with an empty name still starts a new group, but it gets no title row.
                if (!TextUtils.isEmpty(chapter.getPartName())) {
                    rows.add(new Row(TYPE_PART, chapter.getPartName(), null));
                }
            }
            rows.add(new Row(TYPE_CHAPTER, chapter.getName(), chapter));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Header and part rows share the section title layout; their row type alone keeps them
        // apart.
        if (viewType == TYPE_CHAPTER) {
            return new RowHolder(inflater.inflate(R.layout.item_text, parent, false));
        }
        return new RowHolder(inflater.inflate(R.layout.item_section_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final Row row = rows.get(position);
        holder.text.setText(row.text);
        // Holders are recycled, so rows without a chapter must drop any click listener and
        // clickable state left over from a chapter row.
        if (row.chapter == null) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.itemView.setSelected(row.chapter == selectedChapter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged redraws every row, so the old highlight clears before the
                // listener hears of the new chapter.
                selectedChapter = row.chapter;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onResult(row.chapter);
                }
            }
        });
    }

    static final class Row {
        final int type;
        final String text;
        final SkillLaneChapter chapter;

        Row(int type, String text, SkillLaneChapter chapter) {
            this.type = type;
            this.text = text;
            this.chapter = chapter;
        }
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            TextView title = (TextView) itemView.findViewById(R.id.title_text);
            // If the layout has no title_text view, its root must itself be a TextView, or this
            // cast throws.
            text = title != null ? title : (TextView) itemView;
        }
    }
}
