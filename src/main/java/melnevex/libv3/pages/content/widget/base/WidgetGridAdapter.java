/*
 * Binds widget items to rows of a RecyclerView grid and reports taps to a listener. It shares the
 * list owned by BaseWidgetFragment, so it shows whatever the fragment puts there once notified.
 * Rows are shaded in alternating bands that match the one- or two-column layout.
 */
package melnevex.libv3.pages.content.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.config.FeatureFlags;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.pages.content.widget.item.WidgetItem;

public class WidgetGridAdapter extends RecyclerView.Adapter<WidgetViewHolder> {

  private WidgetClickListener clickListener;
  private Context context;
  /**
   * The same list object the fragment edits; it is not copied.
   */
  private ArrayList<WidgetItem> widgets;
  /**
   * BaseWidgetFragment passes the content type's int value here, and onBindViewHolder turns it
   * into a ContentType with parseType.
   */
  private final int columnCount;

  public WidgetGridAdapter(Context context, int columnCount, ArrayList<WidgetItem> widgets) {
    this.context = context;
    this.columnCount = columnCount;
    this.widgets = widgets;
  }

  @Override public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(WidgetViewHolder.getLayoutResId(), parent, false);
    return new WidgetViewHolder(view, context);
  }

  public void setClickListener(WidgetClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public int getItemCount() {
    return widgets == null ? 0 : widgets.size();
  }

  @Override public void onBindViewHolder(final WidgetViewHolder holder, int position) {
    final WidgetItem item = widgets.get(position);
    // Null entries are skipped, so the holder keeps what it last showed.
    if (item == null) {
      return;
    }
    holder.bind(item, ContentType.parseType(columnCount));

    if (Build.VERSION.SDK_INT > 10) {
      if (FeatureFlags.IS_TABLET) {
        // two columns: rows alternate every two items
        int previous2 = position % 4;
        // Example: positions 0 and 1 get the first color, 2 and 3 the second, and 4 and 5 the
        // first again.
        if (previous2 == 0 || previous2 == 1) {
          holder.getRootView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
        } else {
          holder.getRootView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
        }
      } else if (position % 2 == 0) {
        holder.getRootView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
      } else {
        holder.getRootView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
      }
    }

    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (clickListener != null) {
          // The position is read at click time, so it follows later moves in the list, while the
          // item is the one captured at bind.
          clickListener.onWidgetClick(item, holder.getAdapterPosition());
        }
      }
    });
  }

  public interface WidgetClickListener {

    public void onWidgetClick(WidgetItem item, int position);
  }
}
