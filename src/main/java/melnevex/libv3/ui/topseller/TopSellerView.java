package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;

/**
 * The header over an audio list: a title, a sideways row of the top sellers (cover and title) and
 * the paid / free tabs. It puts itself over the first list view inside the screen's root view (as
 * the list's header), else at the top of the root. Taps go to the listener: a top seller with its
 * position, a tab with its index (0 paid, 1 free).
 */
public class TopSellerView {

    /** What the header shows. */
    public static class Config {
        private String title = "";
        private int maxItems = 10;
        private String paidLabel = "Paid";
        private String freeLabel = "Free";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title == null ? "" : title;
        }

        /** How many top sellers the row shows when not all are shown. */
        public int getMaxItems() {
            return maxItems;
        }

        public void setMaxItems(int maxItems) {
            this.maxItems = maxItems;
        }

        public String getPaidLabel() {
            return paidLabel;
        }

        public String getFreeLabel() {
            return freeLabel;
        }
    }

    public interface Listener {
        void onItemSelected(AudioBookInfo item, int position);

        void onTabSelected(int index);
    }

    private final Context context;
    private final boolean showAll;
    private final View headerView;
    private final TextView titleView;
    private final LinearLayout row;
    private final TextView paidTab;
    private final TextView freeTab;
    private final List<AudioBookInfo> items = new ArrayList<>();
    private Config config = new Config();
    private Listener listener;
    private int selectedTab;

    /**
     * @param rootView  the screen's root view; the header goes over its list
     * @param layoutRes the header's frame (a view group the header's parts are added to)
     * @param showAll   true to show every top seller, false at most the config's count
     */
    public TopSellerView(View rootView, int layoutRes, boolean showAll) {
        this.context = rootView.getContext();
        this.showAll = showAll;
        View frame = LayoutInflater.from(context).inflate(layoutRes, null, false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        content.addView(titleView);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row);
        content.addView(scroller);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        paidTab = addTab(tabs, 0);
        freeTab = addTab(tabs, 1);
        content.addView(tabs);
        if (frame instanceof ViewGroup) {
            ((ViewGroup) frame).addView(content);
            headerView = frame;
        } else {
            headerView = content;
        }
        ListView list = findList(rootView);
        if (list != null) {
            list.addHeaderView(headerView, null, false);
        } else if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(headerView, 0);
        }
    }

    private TextView addTab(LinearLayout tabs, final int index) {
        TextView tab = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = index;
                showTabs();
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setConfig(Config config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The top sellers to show (copied); refresh() draws them. */
    public void setItems(List<AudioBookInfo> topSellers) {
        items.clear();
        if (topSellers != null) {
            items.addAll(topSellers);
        }
    }

    public View getView() {
        return headerView;
    }

    /** Draws the title, the top sellers and the tabs; the header hides while there are no top sellers. */
    public void refresh() {
        titleView.setText(config.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(config.getTitle()) ? View.GONE : View.VISIBLE);
        row.removeAllViews();
        int count = showAll ? items.size() : Math.min(items.size(), config.getMaxItems());
        int width = (int) (96 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            row.addView(tile(items.get(i), i), new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        showTabs();
    }

    private void showTabs() {
        paidTab.setText(config.getPaidLabel());
        freeTab.setText(config.getFreeLabel());
        paidTab.setSelected(selectedTab == 0);
        freeTab.setSelected(selectedTab == 1);
        paidTab.setAlpha(selectedTab == 0 ? 1f : 0.5f);
        freeTab.setAlpha(selectedTab == 1 ? 1f : 0.5f);
    }

    private View tile(final AudioBookInfo item, final int position) {
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(context);
        cover.setAdjustViewBounds(true);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(item.getTitle());
        tile.addView(title);
        String imageUrl = !TextUtils.isEmpty(item.getCoverUrl()) ? item.getCoverUrl() : item.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(cover);
        }
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
            }
        });
        return tile;
    }
}
