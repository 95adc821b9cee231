/*
 * Shows shop items under a title bar with a close button and an optional count line, as a dialog
 * or over the full screen. onCreate picks the style from the full-screen flag, and onCreateView
 * builds the views in code and puts a ShelfFragment for the items into a child container. The
 * shelf's count callback writes the count line, then forwards the count to the caller's listener.
 */
package melnevex.libv3.catalog.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.listeners.CountListener;
import melnevex.libv3.playlist.ShelfFragment;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * A titled list of shop items in a dialog (the back issues of a title, "view all"): the list is
 * the shelf list (ShelfFragment), with its count reported to the count listener when one is
 * given and shown under the title when asked for.
 */
public class CatalogDialog extends DialogFragment {

    /**
     * Starts empty, so the no-argument constructor and a null list still hand the shelf a list.
     */
    private List<FeatureItemInfo> items = new ArrayList<>();
    private String title;
    private CountListener countListener;
    private boolean showCount;
    private boolean fullScreen;
    private TextView countView;

    /**
     * With it, the dialog opens windowed with no items, no title and no listener.
     */
    public CatalogDialog() {
    }

    public CatalogDialog(Context context, List<? extends FeatureItemInfo> items, String title, CountListener countListener,
                         boolean showCount, boolean fullScreen) {
        if (items != null) {
            // Copies the list, so later changes to the caller's list do not reach the shelf.
            this.items = new ArrayList<FeatureItemInfo>(items);
        }
        this.title = title;
        this.countListener = countListener;
        this.showCount = showCount;
        this.fullScreen = fullScreen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; setStyle runs in onCreate, before the dialog
        // window is made.
        setStyle(DialogFragment.STYLE_NO_TITLE, fullScreen ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen : 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Converts 12 dp to pixels, for example 24 px at a density of 2; the cast drops any
        // fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(requireContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setPadding(padding, padding, padding, 0);
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Zero width with weight 1 gives the title all the width the close button leaves.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button close = new Button(requireContext());
        close.setText(R.string.profile_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        bar.addView(close);
        layout.addView(bar);
        countView = new TextView(requireContext());
        countView.setPadding(padding, 0, padding, 0);
        // The count line is built even when hidden, so the shelf callback can always set its text.
        countView.setVisibility(showCount ? View.VISIBLE : View.GONE);
        layout.addView(countView);
        FrameLayout listContainer = new FrameLayout(requireContext());
        // The container needs an id for the child transaction to place the shelf in it.
        listContainer.setId(View.generateViewId());
        layout.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Adds the shelf only on a first creation, not when state is being restored.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(listContainer.getId(), ShelfFragment.newInstance(items, ContentType.NONE, title, new CountListener() {
                        @Override
                        public void onCountChanged(int count) {
                            // The count both picks the plural form of catalog_count and fills its
                            // placeholder.
                            countView.setText(getResources().getQuantityString(R.plurals.catalog_count, count, count));
                            if (countListener != null) {
                                countListener.onCountChanged(count);
                            }
                        }
                    }))
                    .commit();
        }
        return layout;
    }
}
