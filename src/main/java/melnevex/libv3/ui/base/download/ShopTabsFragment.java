/*
 * Shop screen with swipeable tabs. On first view creation it adds up to three pages (top charts,
 * new release and categories), each only if its boolean resource is set, and wires them to a
 * ViewPager and tab strip. Selecting a page sends an analytics screen-view hit for the matching
 * title and shows the main bottom bar, and selectTabByName moves to a page by its title. The
 * inflated view and tab count are kept on the instance, so later onCreateView calls return the
 * same view without rebuilding tabs. Starting and stopping the fragment toggles FragmentTabs
 * notifications, and stopping also clears the image loader's memory cache.
 */
package melnevex.libv3.ui.base.download;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ImageUtils;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.tabs.fragment.CoursesOnlineTabFragment;
import melnevex.libv3.shop.skilllane.list.SkillLaneListFragment;
import melnevex.libv3.pages.content.widget.SkillLaneWidgetFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.catalog.HomeTabsFragment.TabPagerAdapter;
import melnevex.libv3.utilities.ResourceUtils;

public class ShopTabsFragment extends ShopBaseFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SkillLaneListFragment topChartsFragment;
    private SkillLaneListFragment newReleaseFragment;

    private SkillLaneWidgetFragment categoriesFragment;

    private TabPagerAdapter pagerAdapter;
    private View rootView;

    private CoursesOnlineTabFragment dataFragment;

    /**
     * Number of pages built in onCreateView; it stays 0 before that, which makes selectTabByName
     * do nothing.
     */
    int tabCount;

    /**
     * Only the one-argument constructor sets this; when the framework recreates a fragment it uses
     * the no-argument constructor, leaving it null.
     */
    private FragmentArgs host;

    public ShopTabsFragment() {
    }

    public ShopTabsFragment(FragmentArgs host) {
        this.host = host;
    }

    // Compares the selected title with each known tab; no tab needs extra handling
    private void checkTabCategory(int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_categories))) {
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_most_popular))) {
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_featured))) {
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_top_charts))) {
        }
    }

    /**
     * Identifies the page by comparing its title with tab strings from the activity's resources,
     * so a title must match one of them exactly. A title that matches none sends no hit.
     */
    private void trackTabSelection(int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_featured))) {
            sendTabAnalytics("featured");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_top_charts))) {
            sendTabAnalytics("top-charts");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_new_release))) {
            sendTabAnalytics("new-release");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_most_popular))) {
            // No analytics event for this tab
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_categories))) {
            sendTabAnalytics("categories");
        }
    }

    /**
     * Sends one screen-view hit under the screen name from getScreenName, with fixed values in
     * custom dimensions 14, 6 and 10 and the given tab label in dimension 15.
     */
    private void sendTabAnalytics(String label) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker shopTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        shopTracker.setScreenName(getScreenName());

        shopTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, getActivity().getResources().getString(R.string.shop_analytics_label))
                .setCustomDimension(15, label)
                .setCustomDimension(6, "video")
                .setCustomDimension(10, "")
                .build());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated and the tabs built only once per instance; returning the saved view
        // keeps the child fragments and adapter from being created again on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shop_tabs, container, false);

            ArrayList<String> tabs = new ArrayList<>();
            ArrayList<Fragment> fragments = new ArrayList<>();
            // Tab titles and image names come from localized resources, while the visibility flags
            // are read through the global config context.
            Resources resources = ResourceUtils.getLocalizedResources(getActivity());

            ArrayList<String> tabImages = new ArrayList<>();

            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_top_charts)) {
                // Top charts

                topChartsFragment = SkillLaneListFragment.newInstance(ContentType.SKILLLANE);
                // Each list has a fixed position, so new release keeps position 1 even when top
                // charts is hidden and it becomes the first page.
                topChartsFragment.setPosition(0);
                fragments.add(topChartsFragment);
                tabs.add(resources.getString(R.string.tab_top_charts));
                tabImages.add(resources.getString(R.string.tab_image_top_charts));

            }

            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_new_release)) {
                newReleaseFragment = SkillLaneListFragment.newInstance(ContentType.SKILLLANE);
                newReleaseFragment.setPosition(1);
                fragments.add(newReleaseFragment);
                tabs.add(resources.getString(R.string.tab_new_release));
                tabImages.add(resources.getString(R.string.tab_image_new_release));

            }

            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_categories)) {
                // An existing categories page held by this instance is reused instead of being
                // created again.
                if (categoriesFragment == null) {
                    categoriesFragment = SkillLaneWidgetFragment.newInstance();
                }

                fragments.add(categoriesFragment);
                tabs.add(resources.getString(R.string.tab_categories));
                tabImages.add(resources.getString(R.string.tab_image_categories));

            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            // Fragments, titles and image names are appended in the same order, so page i has
            // title i and image i.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabs, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // An offscreen limit equal to the page count keeps every page alive while swiping
            // instead of destroying distant ones.
            viewPager.setOffscreenPageLimit(tabs.size());

            tabCount = tabs.size();

            //Tab style
            int indicatorColor = getActivity().getResources().getColor(R.color.tab_indicator);
            int dividerColor = getActivity().getResources().getColor(R.color.tab_divider);

            //Set up Style
            tabStrip.setIndicatorColor(indicatorColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
            tabStrip.setDividerColor(dividerColor);
            // Typeface.createFromAsset throws if the font file is missing from the app's assets.
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);
            // The listener goes on the tab strip, which registers itself with the pager in
            // setViewPager and forwards page events to the listener given here.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    trackTabSelection(position);
                    checkTabCategory(position);

                    // Every page change shows the main screen's bottom bar again.
                    FragmentTabs.getInstance().setBottomBarVisible(true);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Image names are matched to tabs by index, so the list has to line up with the pages
            // added above.
            ImageUtils.setupTabs(viewPager, tabImages, tabStrip);

            return rootView;
        } else {
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Notifications stay enabled while the shop is started and are disabled again in onStop.
        FragmentTabs.setNotificationsEnabled(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setNotificationsEnabled(false);

        // Drops images held in memory by the shared image loader whenever the shop stops, so they
        // are reloaded when it returns.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Compares each page title with the given name exactly. If several pages share a title, the
     * last match is selected, and before onCreateView nothing happens because tabCount is 0.
     */
    public void selectTabByName(String stringTabName) {
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(stringTabName)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    protected void trackScreenView() {

    }

    @Override
    protected String getScreenName() {
        // Screen name set on the tracker before each tab hit.
        return "shop";
    }
}
