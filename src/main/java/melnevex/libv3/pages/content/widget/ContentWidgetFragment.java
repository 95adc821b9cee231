/*
 * Builds the general content widget list page. The factories pack the widget items, content type
 * and swipe-refresh flag into arguments, and BaseWidgetFragment reads them back. The two overrides
 * decide what a tap produces: a GenericWidgetFragment dialog for the same content type, or another
 * ContentWidgetFragment holding the chosen items.
 */
package melnevex.libv3.pages.content.widget;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.widget.fragment.GenericWidgetFragment;
import melnevex.libv3.pages.content.widget.base.BaseWidgetFragment;
import melnevex.libv3.pages.content.widget.item.WidgetItem;

public class ContentWidgetFragment extends BaseWidgetFragment {

  @Override
  protected String getScreenName() {
    return null;
  }

  public static ContentWidgetFragment newInstance(ArrayList<WidgetItem> widgetItems,
      ContentType contentType, boolean enableSwipeRefresh) {
    ContentWidgetFragment fragment = new ContentWidgetFragment();
    Bundle bundle = new Bundle();
    // An empty or null list is left out of the bundle, so the base class finds no items and loads
    // them through the shop API.
    if (!CollectionUtils.isEmpty(widgetItems)) {
      bundle.putSerializable(WIDGET_INFO_ARG, widgetItems);
    }
    bundle.putInt(CONTENT_TYPE_ARG, contentType.getIntValue());
    bundle.putBoolean(SWIPE_REFRESH_ARG, enableSwipeRefresh);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static ContentWidgetFragment newInstance(ContentType contentType) {
    return newInstance(null, contentType, true);
  }

  @Override public DialogFragment createDetailFragment(String linkUrl, String title) {
    return GenericWidgetFragment.newGenericInstance(linkUrl, title, getContentType());
  }

  @Override public BaseWidgetFragment createFilteredFragment(ArrayList<WidgetItem> widgetItems) {
    // Swipe refresh is off here because a filtered page already carries its items, and a reload
    // would swap them for the full category list.
    return ContentWidgetFragment.newInstance(widgetItems, getContentType(), false);
  }
}
