package melnevex.libv3.listener;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * Follow and unfollow requests from the widget lists, and when a detail view that can follow
 * comes (onFollowStart) and goes (onFollowEnd).
 */
public interface FollowListener {

    void onFollow(int contentType, int subTab, WidgetInfo widget, int position);

    void onUnfollow(int contentType, int subTab, WidgetInfo widget, int position);

    void onFollowStart();

    void onFollowEnd();
}
