/*
 * Article tab of the tab set: each onStart records a screen view under the name "article" and
 * turns notifications on through FragmentTabs. It then asks the base class for the article list,
 * which is fetched only until one first load succeeds.
 */
package melnevex.libv3.tabs.fragment;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.tabs.fragment.base.BaseTabFragment;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleTabFragment extends BaseTabFragment {
    public static ArticleTabFragment newInstance() {
        return new ArticleTabFragment();
    }

    @Override
    public String getTabTitle() {
        return "Article Tab";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLE;
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreenView();
        FragmentTabs.setNotificationsEnabled(true);
        loadFeatureIfEmpty();
    }

    @Override
    protected String getScreenName() {
        return "article";
    }
}
