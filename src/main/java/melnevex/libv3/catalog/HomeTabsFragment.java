/*
 * Shows a dialog-styled screen with a title, a link to the store and two tabs of
 * MyBuffetPackageFragment pages in a ViewPager. onCreateView inflates the layout once, wires the
 * store link to openStore, fills the pager through setupPager and then binds the TabLayout to it.
 * TabPagerAdapter holds the pages and their titles in two parallel lists, and PageChangeListener
 * records the last selected position in currentPage. Because the root view is cached, later
 * onCreateView calls return the same view without rebuilding the pager.
 */
package melnevex.libv3.catalog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeTabsFragment extends ShopBaseFragment {
    /**
     * Cached on the first onCreateView and returned on later calls, so the view setup runs only
     * once per instance.
     */
    private View rootView;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    /**
     * Written by PageChangeListener. It starts at 0, which matches the first page the pager shows.
     */
    private int currentPage;

    private TextView storeLink;


    public HomeTabsFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments bundle is empty. Setting it still makes getArguments() non-null.
     */
    public static HomeTabsFragment newInstance() {
        Bundle args = new Bundle();
        HomeTabsFragment fragment = new HomeTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Opens the buffet store on the main screen, then calls dismiss() on this fragment.
     */
    private void openStore() {
        SettingManager.getInstance().getFragmentArgs().onOpenBuffetStore();
        dismiss();
    }

    /**
     * Page positions follow the order of addFragment calls: the function tab is position 0 and the
     * magazine tab is position 1. This order is separate from the value each page gets through
     * setTabIndex.
     */
    private void setupPager(ViewPager viewPager) {
        Log.i("tabdbg", "setup view pager ");
        // getChildFragmentManager is used so the page fragments belong to this fragment, not to
        // the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        Bundle argF = new Bundle();
        Bundle argM = new Bundle();

        MyBuffetPackageFragment fragment_magazine = new MyBuffetPackageFragment();
        fragment_magazine.setTabIndex(0);

        MyBuffetPackageFragment fragment_function = new MyBuffetPackageFragment();
        fragment_function.setTabIndex(1);

        adapter.addFragment(fragment_function, getResources().getString(R.string.function_tab_title));
        adapter.addFragment(fragment_magazine, getResources().getString(R.string.magazine_tab_title));

        // The listener is added before the adapter is set, so any page change after the pager is
        // filled updates currentPage.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(adapter);

    }

    /**
     * Non-static so it can write the outer fragment's currentPage.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        // Remembers the position of the newly shown page.
        @Override
        public void onPageSelected(int position) {

            Log.i("tabdbg", "position ff " + Integer.toString(position));
            currentPage = position;


        }
    }

    /**
     * fragments and titles are parallel lists, and the same index refers to one page in both.
     * getPageTitle throws if titles is shorter than fragments.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /** An adapter over the given pages and their titles (the context is not kept). */
        public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles, Context context) {
            super(fm);
            // Copies both lists in order. The caller must give one title per fragment, so that
            // both lists have the same length.
            this.fragments.addAll(fragments);
            this.titles.addAll(titles);
        }

        // Number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // Fragment of the page at the given position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends the fragment and its title together, which keeps the two lists the same length.
         * The first call becomes position 0.
         */
        public void addFragment(Fragment fragment, String title){
            Log.i("tabdbg","add fragment eiei ");
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, so it is already in place when the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HomeDialogStyle);

        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On later calls the existing view is returned as it is, without reading views or
        // re-adding pages.
        if (rootView == null) {

            Log.i("tabdbg", "create home fragment view ");


            rootView = inflater.inflate(R.layout.fragment_home_tabs, container, false);

            final AutoResizeTextView tvTitle = rootView.findViewById(R.id.title_text);
            storeLink = rootView.findViewById(R.id.store_link);
            // Tapping the link logs a breadcrumb to Crashlytics, then opens the store and closes
            // this dialog.
            storeLink.setVisibility(View.VISIBLE);
            storeLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseCrashlytics.getInstance().log("ToStore From MyPackage");
                    openStore();
                }
            });

            final String bookTitle = getResources().getString(R.string.home_title);
            tvTitle.setText(bookTitle);

            viewPager = rootView.findViewById(R.id.view_pager);
            tabLayout = rootView.findViewById(R.id.tab_layout);

            setupPager(viewPager);

            // Must come after setupPager. The tabs take their labels from the adapter's
            // getPageTitle, so one tab is created per added page.
            tabLayout.setupWithViewPager(viewPager);


        }

        return rootView;
    }

    @Override
    protected void onViewLoaded() {

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected String getTitle() {
        return null;
    }
}
