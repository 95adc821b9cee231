package melnevex.libv3.listener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.utilities.AudioActions;

/**
 * Opens what a banner, widget row or "see all" link of a screen points at, from the screen's
 * fragment and with the screen's content type.
 */
public class BannerItemListener {

    private final Fragment fragment;
    private final int contentType;

    public BannerItemListener(Fragment fragment, int contentType) {
        this.fragment = fragment;
        this.contentType = contentType;
    }

    /**
     * Opens the widget's link; title names the shelf or source it was opened from. Does nothing
     * once the fragment has left its activity.
     */
    public void showWidget(WidgetInfo widget, String title) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || widget == null || widget.getLinkUrl() == null) {
            return;
        }
        AudioActions.openWidgetLink(widget.getLinkUrl(), Collections.singletonList(widget), 0, activity,
                contentType, widget.isMatureContent());
    }

    /** Opens a link of a widget row ("see all") with the row's title. */
    public void onLinkClick(String url, String title) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || url == null) {
            return;
        }
        AudioActions.openWidgetLink(url, title, null, 0, activity, contentType, false);
    }
}
