package melnevex.libv3.audio.content.widget.sort;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The sort chips of a widget list (by name, by date, ...). The caller binds each chip's name and
 * click; a chip shows its sort state: 1 unselected, 2 descending (▼), 3 ascending (▲).
 */
public abstract class SortMenuAdapter extends RecyclerView.Adapter<SortMenuAdapter.ViewHolder> {

    public static final int STATE_UNSELECTED = 1;
    public static final int STATE_DESCENDING = 2;
    public static final int STATE_ASCENDING = 3;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        private final TextView arrow;
        private int sortState = STATE_UNSELECTED;

        ViewHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout chip = (LinearLayout) itemView;
            chip.setOrientation(LinearLayout.HORIZONTAL);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    parent.getResources().getDisplayMetrics()));
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            title = new TextView(parent.getContext());
            arrow = new TextView(parent.getContext());
            arrow.setPadding(padding / 2, 0, 0, 0);
            chip.addView(title);
            chip.addView(arrow);
            setSortState(STATE_UNSELECTED);
        }

        public int getSortState() {
            return sortState;
        }

        public void setSortState(int sortState) {
            this.sortState = sortState;
            itemView.setSelected(sortState != STATE_UNSELECTED);
            arrow.setText(sortState == STATE_DESCENDING ? "▼" : sortState == STATE_ASCENDING ? "▲" : "");
            arrow.setVisibility(sortState == STATE_UNSELECTED ? View.GONE : View.VISIBLE);
        }

        /** A tap on the chip. */
        public void setOnSortClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            setOnSortClickListener(listener);
        }
    }
}
