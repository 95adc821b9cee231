/*
 * Builds the explore widget page on top of BaseExploreWidgetFragment. It reuses the argument keys
 * defined in BaseWidgetFragment, so both base classes read the same bundle layout. The factories
 * pack the explore items, content type and swipe-refresh flag. createDetailFragment returns a
 * GenericWidgetFragment dialog, and createFilteredFragment returns a new ExploreWidgetFragment
 * holding the given items.
 */
package melnevex.libv3.pages.content.widget;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.widget.fragment.GenericWidgetFragment;
import melnevex.libv3.pages.content.widget.base.BaseExploreWidgetFragment;
import melnevex.libv3.pages.content.widget.base.BaseWidgetFragment;

public class ExploreWidgetFragment extends BaseExploreWidgetFragment {

  @Override
  protected String getScreenName() {
    return null;
  }

  public static ExploreWidgetFragment newInstance(ArrayList<ExploreItems> exploreItems,
      ContentType contentType, boolean enableSwipeRefresh) {
    ExploreWidgetFragment fragment = new ExploreWidgetFragment();
    Bundle bundle = new Bundle();
    // Items are stored only when present; with none, the key is absent from the arguments.
    if (!CollectionUtils.isEmpty(exploreItems)) {
      bundle.putSerializable(BaseWidgetFragment.WIDGET_INFO_ARG, exploreItems);
    }
    bundle.putInt(BaseWidgetFragment.CONTENT_TYPE_ARG, contentType.getIntValue());
    bundle.putBoolean(BaseWidgetFragment.SWIPE_REFRESH_ARG, enableSwipeRefresh);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static ExploreWidgetFragment newInstance(ContentType contentType) {
    // Used for a top-level page: no items and swipe refresh on.
    return newInstance(null, contentType, true);
  }

  @Override public BaseExploreWidgetFragment createFilteredFragment(ArrayList<ExploreItems> exploreItems) {
    // Filtered pages always pass false for swipe refresh.
    return ExploreWidgetFragment.newInstance(exploreItems, getContentType(), false);
  }

  @Override public DialogFragment createDetailFragment(String linkUrl, String title) {
    return GenericWidgetFragment.newGenericInstance(linkUrl, title, getContentType());
  }
}
