/*
 * Builds the SkillLane widget page and fixes the content type to SKILLLANE instead of taking it as
 * a parameter. Detail taps open the SkillLaneWidgetFragment dialog from the widget.fragment
 * package. That class is referenced by its full name because it shares this class's simple name.
 * Filtered pages are new instances of this class with swipe refresh off.
 */
package melnevex.libv3.pages.content.widget;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.pages.content.widget.base.BaseWidgetFragment;
import melnevex.libv3.pages.content.widget.item.WidgetItem;

public class SkillLaneWidgetFragment extends BaseWidgetFragment {

  public static SkillLaneWidgetFragment newInstance() {
    // Top-level entry: with no items the base class loads them itself, and swipe refresh is
    // enabled.
    return newInstance(null, true);
  }

  @Override
  protected String getScreenName() {
    return null;
  }

  @Override public DialogFragment createDetailFragment(String linkUrl, String title) {
    return melnevex.libv3.widget.fragment.SkillLaneWidgetFragment.newSkillLaneInstance(linkUrl, title);
  }

  @Override public BaseWidgetFragment createFilteredFragment(ArrayList<WidgetItem> widgetItems) {
    return SkillLaneWidgetFragment.newInstance(widgetItems, false);
  }

  public static SkillLaneWidgetFragment newInstance(ArrayList<WidgetItem> widgetItems, boolean enableSwipeRefresh) {
    SkillLaneWidgetFragment fragment = new SkillLaneWidgetFragment();
    Bundle bundle = new Bundle();
    if (!CollectionUtils.isEmpty(widgetItems)) {
      bundle.putSerializable(WIDGET_INFO_ARG, widgetItems);
    }
    bundle.putInt(CONTENT_TYPE_ARG, ContentType.SKILLLANE.getIntValue());
    bundle.putBoolean(SWIPE_REFRESH_ARG, enableSwipeRefresh);
    fragment.setArguments(bundle);
    return fragment;
  }
}
