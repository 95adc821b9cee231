/*
 * Builds and runs a navigation drawer: a sectioned list whose first row is a profile header,
 * followed by sections of setting rows and a two-column store grid. The constructor stores the
 * drawer views and listener, loads the label strings for the current language and hooks up row
 * taps; `reloadMenu` then builds the adapters and attaches them to the list. A tap closes the
 * drawer at once and, after a short fixed delay, dispatches on the row id to open a page, select a
 * tab, send a command to the `NavigationListener` or start a web view. The per-row visibility
 * flags and `selectedId` are shared state that is read each time a row view is bound, so changes
 * to them appear after an adapter refresh. The header's views are captured when the header row is
 * inflated, and `refreshProfile`, the membership status and the balance methods write into those
 * captured views.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.model.badge.Badge;
import melnevex.lib.api.model.ProfileDetailInfo;
import melnevex.lib.adapter.SectionedAdapter;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.ui.dialog.BasePopup;
import melnevex.lib.ui.image.ProfileImageTransform;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.base.setting.SettingMenuBase;
import melnevex.libv3.ui.base.setting.WebViewFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the drawer's views, adapters, label strings and flags on one object, so the row views, the
 * click handlers and the public setters all read and write the same state.
 */
public class LeftSlidingMenu extends SettingMenuBase
{
    /**
     * Delay in milliseconds used by every deferred action here: taps on rows, on the header and on
     * the grid. Each one calls `closeDrawer` straight away and runs its action this many
     * milliseconds later.
     */
    private static final int POST_DELAY_MS = 350;
    public static String IMAGE_SIZE_QUERY = "?width=300&height=300";

    /**
     * Badge counts kept as strings and shown in the profile header. A value of "0" hides its
     * badge; any other value is shown as given.
     */
    private String primaryCount = "0";
    private String secondaryCount = "0";
    /**
     * Host activity. Several handlers cast it to `FragmentTabs`, so those paths need the activity
     * to be of that type.
     */
    private Activity activity;
    private Context context;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private NavigationListener navigationListener;
    private RelativeLayout profileContainer;
    private ProgressBar progressBar;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView emailText;
    private TextView guestText;
    private TextView statusText;

    /**
     * Per-row visibility flags, keyed by the row id in their names. They are written by
     * `setItemVisible` and read by `applyItemVisibility` whenever a row is bound. Most default to
     * true, so a row shows until one of the visibility presets runs.
     */
    private boolean showItem99020 = true;
    private boolean showItem99021 = true;
    private boolean showItem99044 = true;
    private boolean showItem99022 = true;
    private boolean showItem99023 = true;
    private boolean showItem99024 = true;
    private boolean showItem99025 = true;
    private boolean showItem99026 = true;
    private boolean showItem99027 = true;
    private boolean showItem99028 = true;
    private boolean showItem99029 = true;
    private boolean showItem99038 = true;
    private boolean showItem99039 = true;
    private boolean showItem99030 = true;
    private boolean showItem99050 = true;
    private boolean showItem99031 = true;
    private boolean showItem99040 = true;
    private boolean showItem99032 = true;
    private boolean showItem99033 = true;
    private boolean showItem99045 = true;
    private boolean showItem99046 = true;
    private boolean showItem99066 = true;
    private boolean showItem99034 = true;
    private boolean showItem99042 = true;
    private boolean showItem99035 = true;
    private boolean showItem99036 = true;
    private boolean showItem99037 = true;
    private boolean showItem99051 = true;
    private boolean showItem99013 = true;
    private boolean showItem99003 = true;
    private boolean showItem99019 = true;
    private boolean showItem99043 = true;
    private boolean showItem99052 = true;
    private boolean showItem99053 = true;
    /**
     * These five flags default to false, so their rows stay hidden until a visibility preset or
     * `setItemVisible` turns them on.
     */
    private boolean showItem99059;
    private boolean showItem99061;
    private boolean showItem99060;
    private boolean showItem99062;
    private boolean showItem99063;
    private boolean showItem99065 = true;

    /**
     * Id of the row to highlight. `applyItemVisibility` compares it with each row's id, and the
     * store grid compares it with the two grid ids. It starts at 0.
     */
    private int selectedId;

    public String getSecondaryCount()
    {
        return secondaryCount;
    }

    public String getPrimaryCount()
    {
        return primaryCount;
    }

    /**
     * Items of the store grid. Entries are appended only on the first call to
     * `createStoreSubMenuAdapter`, because later calls return the cached adapter and so add
     * nothing again.
     */
    private ArrayList<MenuItem2> subMenuItems = new ArrayList<>();
    /**
     * Created once and reused across menu rebuilds. It stays null until the first `reloadMenu`, so
     * methods that use it without a null check need the menu to have been built first.
     */
    private ArrayAdapter<SettingItemInfo> storeSubMenuAdapter;
    /**
     * Overwritten by each call to `createMenuAdapter`. After `buildMenu` it holds the last adapter
     * created there, the one for the support rows, so `refreshMenuAdapter` notifies only that
     * section.
     */
    private ArrayAdapter<SettingItemInfo> menuAdapter;
    /**
     * Replaced on each `buildMenu` through `buildProfileSection`, and set on the drawer list as
     * its adapter.
     */
    private SectionedAdapter sectionAdapter;
    private FragmentArgs loginNavigator;
    private View balanceLayout;
    /**
     * Created lazily by `getHandler` and then shared by every deferred click action.
     */
    private Handler handler;
    private FragmentActivity fragmentActivity;

    /**
     * Highlights the grid item with id 99057 and clears the flag on every other item. It then
     * invalidates the grid adapter so that its views rebind with the new `selectedId`. It needs
     * `storeSubMenuAdapter` to exist, which is only the case after `reloadMenu`.
     */
    public void selectStoreSubMenu()
    {
        for (MenuItem2 menuItem : subMenuItems)
        {
            if (menuItem.getId() == 99057)
                menuItem.setSelected(true);
            else
                menuItem.setSelected(false);
        }

        // Set alongside the item flags because `bind` draws the selected style only when an item
        // is flagged and its id also equals `selectedId`.
        selectedId = 99057;
        // `setNotifyOnChange(true)` only affects later add, insert, remove and clear calls on this
        // adapter. The explicit invalidate on the next line is what triggers the redraw.
        storeSubMenuAdapter.setNotifyOnChange(true);
        storeSubMenuAdapter.notifyDataSetInvalidated();
    }

    /**
     * Same steps as `selectStoreSubMenu`, but for grid id 99058.
     */
    public void selectLibrarySubMenu()
    {
        for (MenuItem2 menuItem : subMenuItems)
        {
            if (menuItem.getId() == 99058)
                menuItem.setSelected(true);
            else
                menuItem.setSelected(false);
        }

        selectedId = 99058;
        storeSubMenuAdapter.setNotifyOnChange(true);
        storeSubMenuAdapter.notifyDataSetInvalidated();
    }

    /**
     * Notifies only the adapter left in `menuAdapter`, which is the support rows' adapter after
     * `buildMenu`. Call `refreshSectionAdapter` to rebind every section.
     */
    public void refreshMenuAdapter()
    {
        menuAdapter.notifyDataSetChanged();
    }

    public void refreshSectionAdapter()
    {
        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * The null check lets this be called before the menu has been built; it then does nothing. The
     * adapter's own `notifyDataSetChanged` override also refreshes the grid.
     */
    public void refreshStoreSubMenuAdapter()
    {
        if (storeSubMenuAdapter != null)
            storeSubMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Data for one store grid cell: its label, icon resource, id and selected flag. `bind` and the
     * grid's click handler read it, and the two select methods change the flag.
     */
    private class MenuItem2
    {
        private String title;
        private Integer icon;
        private Integer id;
        private boolean selected;

        public MenuItem2(String title, Integer icon, Integer id, boolean selected)
        {
            this.title = title;
            this.icon = icon;
            this.id = id;
            this.selected = selected;
        }

        /**
         * Unboxes the `Integer` id, so an item built with a null id would throw here. The only
         * item added in this class has a non-null id.
         */
        public int getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public Integer getIcon()
        {
            return icon;
        }

        public boolean isSelected()
        {
            return selected;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public void setIcon(Integer icon)
        {
            this.icon = icon;
        }
    }

    /**
     * Menu and section labels filled by `loadMenuLabels` in either the English or the local string
     * set. The constructor fills them before any menu is built, and `buildMenu` reads them.
     */
    private String loginLabel = "";
    private String accountLabel = "";
    private String favoritesLabel = "";
    private String promoLabel = "";
    private String browseLabel = "";
    private String helpLabel = "";
    private String storeSectionLabel = "";
    private String libraryLabel = "";
    private String profileLabel = "";
    private String featureLabel = "";
    private String settingsSectionLabel = "";
    private String helpSectionLabel = "";
    private String notificationLabel = "";
    private String logoutLabel = "";
    private String faqLabel = "";
    private String settingsLabel = "";
    private String languageLabel = "";

    /**
     * Creates the handler on the first call. The no-argument `Handler` constructor binds to the
     * calling thread's looper, so the first call must come from a thread that has one; click
     * handlers run on the main thread.
     */
    private Handler getHandler()
    {
        if (handler == null)
            handler = new Handler();
        return handler;
    }

    /**
     * Runs after the drawer-close delay and dispatches on the id of the tapped row. Page rows set
     * `selectedId`, set the title through `FragmentTabs` and open a named page through
     * `SettingManager`'s `FragmentArgs`. Other rows call the `NavigationListener` with a numeric
     * command, a tab label or a help string, or start an activity. Ids with no branch do nothing.
     */
    private void onMenuItemSelected(final AdapterView<?> parent, int position)
    {
        // The row comes from the list's adapter, which is `sectionAdapter`, and is cast to
        // `SettingItemInfo`.
        final SettingItemInfo item = (SettingItemInfo) parent.getItemAtPosition(position);

        if (item.getId() == 99020)
        {
            // The first three branches need a logged-in session. Without one they show a toast,
            // ask `loginNavigator` to show the login screen and return before `selectedId`
            // changes, so the previous highlight stays.
            if (!ClientMeService.getInstance().getSession().isLoggedIn())
            {
                Toast.makeText(activity, "Please Login first.", Toast.LENGTH_SHORT).show();
                loginNavigator.showLogin(true);
                return;
            }
            selectedId = 99020;
            FragmentTabs.setTitleText(context.getString(R.string.account_title));
            // The first argument is the page name and the second is the header text. Both come
            // from string resources, one read through `context` and the other through `activity`.
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99020_page), activity.getResources().getString(R.string.menu_99020_header));
        }
        else if (item.getId() == 99044)
        {
            if (!ClientMeService.getInstance().getSession().isLoggedIn())
            {
                Toast.makeText(activity, "Please Login first.", Toast.LENGTH_SHORT).show();
                loginNavigator.showLogin(true);
                return;
            }
            selectedId = 99044;
            FragmentTabs.setTitleText(context.getString(R.string.account_title));
            // Same steps as the branch above, but the same page string resource is passed as both
            // the page name and the header.
            FragmentArgs args = SettingManager.getInstance().getFragmentArgs();
            Resources resources = context.getResources();
            int pageRes = R.string.menu_99044_page;
            args.openPage(resources.getString(pageRes), activity.getResources().getString(pageRes));
        }
        else if (item.getId() == 99021)
        {
            if (!ClientMeService.getInstance().getSession().isLoggedIn())
            {
                Toast.makeText(activity, "Please Login first.", Toast.LENGTH_SHORT).show();
                loginNavigator.showLogin(true);
                return;
            }
            selectedId = 99021;
            FragmentTabs.setTitleText(context.getString(R.string.account_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99021_page), activity.getResources().getString(R.string.menu_99021_header));
        }
        else if (item.getId() == 99022)
        {
            // Sends an analytics screen view under the promo tag before opening the page. The next
            // two branches send the same tag.
            trackScreen(getPromoTag());
            selectedId = 99022;
            FragmentTabs.setTitleText(context.getString(R.string.promotion_code));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99022_page), activity.getResources().getString(R.string.promotion_header));
        }
        else if (item.getId() == 99060)
        {
            trackScreen(getPromoTag());
            selectedId = 99060;
            int titleRes = R.string.menu_99060_title;
            FragmentTabs.setTitleText(context.getString(titleRes));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99060_page), activity.getResources().getString(titleRes));
        }
        else if (item.getId() == 99065)
        {
            trackScreen(getPromoTag());
            selectedId = 99065;
            int titleRes = R.string.menu_99065_title;
            FragmentTabs.setTitleText(context.getString(titleRes));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99065_page), activity.getResources().getString(titleRes));
            // As well as opening the page, it switches to the free tab when the activity is still
            // alive and the preference is on. The cast requires the activity to be a
            // `FragmentTabs`.
            if (activity != null && !activity.isFinishing() && AppPreferences.isFreeTabEnabled(activity))
            {
                ((FragmentTabs) activity).selectFreeTab();
            }
        }
        else if (item.getId() == 99023)
        {
            selectedId = 99023;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99023_title));
            // For these rows the header argument is an empty string, unlike the branches above
            // that pass a header resource.
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99023_page), "");
        }
        else if (item.getId() == 99024)
        {
            selectedId = 99024;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99024_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99024_page), activity.getResources().getString(R.string.promotion_header));
        }
        else if (item.getId() == 99025)
        {
            selectedId = 99025;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99025_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99025_page), activity.getResources().getString(R.string.promotion_header));
        }
        else if (item.getId() == 99026)
        {
            selectedId = 99026;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99026_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99026_page), activity.getResources().getString(R.string.promotion_header));
        }
        else if (item.getId() == 99027)
        {
            selectedId = 99027;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99027_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99027_page), activity.getResources().getString(R.string.promotion_header));
        }
        else if (item.getId() == 99028)
        {
            selectedId = 99028;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99028_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99028_page), "");
        }
        else if (item.getId() == 99029)
        {
            selectedId = 99029;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99029_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99029_page), "");
        }
        else if (item.getId() == 99038)
        {
            selectedId = 99038;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99038_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99038_page), "");
        }
        else if (item.getId() == 99039)
        {
            selectedId = 99039;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99039_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99039_page), "");
        }
        else if (item.getId() == 99030)
        {
            // Command rows do not change `selectedId`, so the highlight stays on whichever page
            // row was opened last.
            navigationListener.onCommand(909);
        }
        else if (item.getId() == 99050)
        {
            navigationListener.onCommand(920);
        }
        else if (item.getId() == 99031)
        {
            // Only records the selection; nothing is opened for this id.
            selectedId = 99031;
        }
        else if (item.getId() == 99032)
        {
            // Tab rows pass the row's label string to `onTabSelected` and leave `selectedId` as it
            // was.
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99032_label));
        }
        else if (item.getId() == 99040)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99040_label));
        }
        else if (item.getId() == 99033)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99033_label));
        }
        else if (item.getId() == 99063)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99063_label));
        }
        else if (item.getId() == 99045)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99045_label));
        }
        else if (item.getId() == 99046)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99046_label));
        }
        else if (item.getId() == 99066)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99066_label));
        }
        else if (item.getId() == 99062)
        {
            navigationListener.onTabSelected(context.getResources().getString(R.string.menu_99062_label));
        }
        else if (item.getId() == 99061)
        {
            // Opens a page by a fixed literal name rather than a string resource.
            SettingManager.getInstance().getFragmentArgs().openPage("courses_online", "");
        }
        else if (item.getId() == 99034)
        {
            // The URL comes from a string resource. The label string becomes the "name" extra.
            final String url = activity.getResources().getString(R.string.menu_99034_url);
            // `WebViewFragment` reads its target from the "url" and "name" extras, so those key
            // names must stay in step with it.
            Intent intent = new Intent(activity, WebViewFragment.class);
            intent.putExtra("url", url);
            intent.putExtra("name", activity.getApplicationContext().getResources().getString(R.string.menu_99034_label));
            activity.startActivity(intent);
        }
        else if (item.getId() == 99042)
        {
            navigationListener.onCommand(918);
        }
        else if (item.getId() == 99035)
        {
            trackScreen(getFaqTag());
            // With in-app help on, FAQ and support open tabs. With it off, each opens its help
            // string through `onUrlClicked`.
            if (ApiConstants.IN_APP_HELP)
            {
                navigationListener.onCommand(916);
            }
            else
            {
                navigationListener.onUrlClicked(activity.getResources().getString(R.string.menu_99035_help));
            }
        }
        else if (item.getId() == 99036)
        {
            trackScreen(getSupportTag());
            if (ApiConstants.IN_APP_HELP)
            {
                navigationListener.onCommand(917);
            }
            else
            {
                navigationListener.onUrlClicked(activity.getResources().getString(R.string.menu_99036_help));
            }
        }
        else if (item.getId() == 99037)
        {
            // Opens settings with an empty argument after sending a screen view under the settings
            // tag.
            trackScreen(getSettingsTag());
            SettingManager.getInstance().getFragmentArgs().openSettings("");
        }
        else if (item.getId() == 99051)
        {
            navigationListener.onCommand(921);
        }
        else if (item.getId() == 99013)
        {
            navigationListener.onCommand(912);
        }
        else if (item.getId() == 99019)
        {
            navigationListener.onCommand(911);
        }
        else if (item.getId() == 99043)
        {
            selectedId = 99043;
            int titleRes = R.string.menu_99043_title;
            FragmentTabs.setTitleText(context.getString(titleRes));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99043_page), activity.getResources().getString(titleRes));
        }
        else if (item.getId() == 99003)
        {
            navigationListener.onCommand(907);
        }
        else if (item.getId() == 99052)
        {
            selectedId = 99052;
            FragmentTabs.setTitleText(context.getString(R.string.menu_99052_title));
            SettingManager.getInstance().getFragmentArgs().openPage(context.getResources().getString(R.string.menu_99052_page), "");
        }
        else if (item.getId() == 99053)
        {
            // The last three branches call dedicated `FragmentArgs` methods instead of `openPage`,
            // and none of them touches `selectedId`.
            SettingManager.getInstance().getFragmentArgs().openBrowse();
        }
        else if (item.getId() == 99055)
        {
            SettingManager.getInstance().getFragmentArgs().onOpenExplore(ContentType.MAGAZINE);
        }
        else if (item.getId() == 99059)
        {
            SettingManager.getInstance().getFragmentArgs().openAccountPage("", "");
        }
    }

    /**
     * Shared by the header's overview and profile buttons. A matching id sends its command after
     * the delay. The drawer is closed for any click, including one on a view that matches neither
     * id.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.menu_profile)
            {
                getHandler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        navigationListener.onCommand(914);
                    }
                }, POST_DELAY_MS);

            }
            else if (view.getId() == R.id.menu_my_overview)
            {
                getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        navigationListener.onCommand(915);
                    }
                }, POST_DELAY_MS);
            }
            drawerLayout.closeDrawer(drawerList);
        }
    };

    /**
     * Builds a new `SectionedAdapter` whose header adapter inflates a new view on each call
     * instead of reusing `convertView`. `buildMenu` calls it on every rebuild, before any section
     * is added.
     */
    private void buildProfileSection()
    {
        sectionAdapter = new SectionedAdapter(activity, new ArrayAdapter<String>(activity, R.layout.submenu_section)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Position 0 is the profile header. Every call for that position inflates a fresh
                // header and rebinds the header fields, so `refreshProfile` and the status and
                // balance methods always write into the most recently inflated header.
                final View view;

                // the first row is the profile header, the others are plain section titles
                if (position == 0)
                {
                    view = View.inflate(getContext(), R.layout.popup_navigation_menu, null);
                    final TextView primaryBadgeText = (TextView) view.findViewById(R.id.txtPrimarySubCount);
                    final TextView secondBadgeText = (TextView) view.findViewById(R.id.txtSecondarySubCount);
                    // These fields are written only here, so they stay null until the header row
                    // has been drawn once. Methods that use them need that to have happened.
                    guestText = (TextView) view.findViewById(R.id.txtMenuGuest);
                    avatarImage = (ImageView) view.findViewById(R.id.imgMenuProfile);
                    nameText = (TextView) view.findViewById(R.id.txtMenuViewerName);
                    emailText = (TextView) view.findViewById(R.id.txtMenuViewerEmail);
                    balanceLayout = view.findViewById(R.id.lyCoinBalanceInfo);
                    // The balance area starts hidden. `showBalanceInfo` shows it again when there
                    // is a tier label or the special-flag state calls for it.
                    balanceLayout.setVisibility(View.GONE);
                    statusText = (TextView) view.findViewById(R.id.txtMembershipStatus);
                    // Tapping the status text opens the account page after the delay and closes
                    // the drawer at once.
                    statusText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            getHandler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    SettingManager.getInstance().getFragmentArgs().openAccountPage("", "");
                                }
                            }, POST_DELAY_MS);
                            drawerLayout.closeDrawer(drawerList);
                        }
                    });
                    // This listener opens the account page with null arguments immediately,
                    // without the delay or closing the drawer.
                    balanceLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            SettingManager.getInstance().getFragmentArgs().openAccountPage(null, null);
                        }
                    });
                    progressBar = (ProgressBar) view.findViewById(R.id.menuMembershipProgress);
                    profileContainer = (RelativeLayout) view.findViewById(R.id.rlProfileConainer);
                    LinearLayout profileLayout = (LinearLayout) view.findViewById(R.id.lytProfileBorder);
                    // Tapping the profile area defers the action and closes the drawer. Without a
                    // logged-in session it sends command 901. Otherwise it shows the user profile
                    // dialog through `fragmentActivity`'s support fragment manager.
                    profileLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            getHandler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (!ClientMeService.getInstance().getSession().isLoggedIn())
                                        navigationListener.onCommand(901);
                                    else
                                        new UserProfileDialog(activity, loginNavigator, false).
                                                show(fragmentActivity.getSupportFragmentManager(), "USER_PROFILE_DIALOG_FRAGMENT_TAG");
                                }
                            }, POST_DELAY_MS);
                            drawerLayout.closeDrawer(drawerList);
                        }
                    });

                    RelativeLayout myOverviewLayout = (RelativeLayout) view.findViewById(R.id.menu_my_overview);
                    RelativeLayout profileButtonLayout = (RelativeLayout) view.findViewById(R.id.menu_profile);

                    // Each of the two header buttons is shown or hidden by a boolean resource read
                    // from the `MelnevexConfig` context.
                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_my_overview))
                    {
                        myOverviewLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        myOverviewLayout.setVisibility(View.GONE);
                    }

                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_profile))
                    {
                        profileButtonLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        profileButtonLayout.setVisibility(View.GONE);
                    }

                    myOverviewLayout.setOnClickListener(profileClickListener);
                    profileButtonLayout.setOnClickListener(profileClickListener);


                    // The badge text is set even when the badge is hidden, so it already holds the
                    // count when it is shown. For example, a primary count of "3" shows the badge
                    // with "3", and "0" hides it.
                    if (primaryCount.equals("0"))
                    {
                        primaryBadgeText.setVisibility(View.GONE);
                        primaryBadgeText.setText(primaryCount);

                    }
                    else
                    {
                        primaryBadgeText.setVisibility(View.VISIBLE);
                        primaryBadgeText.setText(primaryCount);
                    }

                    if (secondaryCount.equals("0"))
                    {
                        secondBadgeText.setVisibility(View.GONE);
                        secondBadgeText.setText(secondaryCount);
                    }
                    else
                    {
                        secondBadgeText.setVisibility(View.VISIBLE);
                        secondBadgeText.setText(secondaryCount);
                    }
                    // Fills the newly inflated header with the current session's name, email,
                    // avatar, status and balance.
                    refreshProfile();
                }
                else
                {
                    view = View.inflate(getContext(), R.layout.submenu_section, null);
                }

                // The section title for this header row is the title passed to `addSection`.
                String title = getItem(position);

                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                LinearLayout horizontalLine = (LinearLayout) view.findViewById(R.id.lytHorizontal);

                // An empty title hides both the title and its divider line. For example, the
                // section added with "" in `buildMenu` gets a header row with neither.
                if (!title.isEmpty())
                {
                    txtTitle.setText(title);
                }
                else
                {
                    horizontalLine.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                }
                return view;
            }
        });
    }



    /**
     * Fixed screen names passed to `trackScreen` by the FAQ, promo, settings and support rows.
     */
    private String getFaqTag()
    {
        return "faq";
    }

    private String getPromoTag()
    {
        return "promotional-code";
    }


    private String getSettingsTag()
    {
        return "settings";
    }

    private String getSupportTag()
    {
        return "support";
    }

    /**
     * Requires the application object to be an `AnalyticsApplication`. The name is set on the
     * shared app tracker and stays there for later hits from the same tracker until it is set
     * again.
     */
    private void trackScreen(String screenName)
    {
        Tracker t = ((AnalyticsApplication) activity.getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Wraps the caller's list in an adapter that overrides `getItem` and `getCount` to read the
     * list directly, so the base adapter's own storage stays empty. Because the list is held by
     * reference, changes to it appear after a notify. Each call also stores the result in
     * `menuAdapter`.
     */
    private ArrayAdapter<SettingItemInfo> createMenuAdapter(final Context context, final List<SettingItemInfo> items)
    {
        menuAdapter = new ArrayAdapter<SettingItemInfo>(context, 0)
        {
            @Override
            public SettingItemInfo getItem(int position)
            {
                return items.get(position);
            }

            @Override
            public int getCount()
            {
                return items.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // A recycled view is assumed to be a `SettingItemView`, which holds because this
                // adapter only ever creates that type.
                if (convertView == null)
                {
                    convertView = new SettingItemView(getContext());
                }
                SettingItemView itemView = (SettingItemView) convertView;

                // The row is reset in a fixed order: data first, then white title text, then the
                // info icon turned off, then the visibility and highlight rules. Turning the info
                // icon off before `applyItemVisibility` stops a recycled view from keeping an info
                // icon from another row, since only some ids turn it back on.
                itemView.setInfo(getItem(position));

                TextView txt = (TextView) convertView.findViewById(R.id.txtMenuTitle);
                txt.setTextColor(Color.parseColor("#ffffff"));

                itemView.setShowInformation(false, "");

                applyItemVisibility(itemView, items.get(position).getId());

                return itemView;
            }
        };
        return menuAdapter;
    }

    /**
     * Shown when a row's info icon is tapped. A null or empty information string does nothing;
     * otherwise a popup anchored to the tapped view shows the text.
     */
    private SettingItemView.OnChildSettingItemClickListener itemClickListener = new SettingItemView.OnChildSettingItemClickListener()
    {
        @Override
        public void onInformationClick(View view, String information)
        {
            if (information != null && !information.isEmpty())
            {
                final View balancePopupView = LayoutInflater.from(context).inflate(R.layout.popup_information, null);
                TextView hintText = (TextView) (balancePopupView.findViewById(R.id.txtInformation));
                hintText.setText(information);
                // The typeface is loaded from the assets each time the popup opens.
                hintText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                BasePopup pop = new BasePopup(view);
                pop.setContentView(balancePopupView);
                pop.show();
            }
        }
    };

    /**
     * Shows or hides a menu row according to its visibility flag and marks the selected row.
     */
    private void applyItemVisibility(SettingItemView itemView, int id)
    {
        // Each id reads its own flag. A true flag makes the row visible and, for some ids, also
        // sets an accessibility description and an info icon with its click listener. A false flag
        // hides the row.
        if (id == 99020)
        {
            if (showItem99020)
                itemView.setVisibleItem();
            else
                itemView.setGoneItem();
        }
        else if (id == 99021)
        {
            if (showItem99021)
            {
                itemView.setVisibleItem();
                // Turns the info icon back on for this row and routes its taps to
                // `itemClickListener`, which shows the given string in a popup.
                itemView.setShowInformation(true, context.getString(R.string.menu_99021_info));
                itemView.setOnChildSettingItemClickListener(itemClickListener);
                itemView.setContentDescription(context.getString(R.string.menu_99021_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99044)
        {
            if (showItem99044)
            {
                itemView.setVisibleItem();
                itemView.setShowInformation(true, context.getString(R.string.menu_99044_info));
                itemView.setOnChildSettingItemClickListener(itemClickListener);
                itemView.setContentDescription(context.getString(R.string.menu_99044_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99022)
        {
            if (showItem99022)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99022_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99023)
        {
            if (showItem99023)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99023_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99024)
        {
            if (showItem99024)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99025)
        {
            if (showItem99025)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99026)
        {
            if (showItem99026)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99027)
        {
            if (showItem99027)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99028)
        {
            if (showItem99028)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99028_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99029)
        {
            if (showItem99029)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99029_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99038)
        {
            if (showItem99038)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99038_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99039)
        {
            if (showItem99039)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99039_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99030)
        {
            if (showItem99030)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99030_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99050)
        {
            if (showItem99050)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99050_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99031)
        {
            if (showItem99031)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99040)
        {
            if (showItem99040)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99032)
        {
            if (showItem99032)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99032_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99033)
        {
            if (showItem99033)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99033_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99063)
        {
            if (showItem99063)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99063_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99045)
        {
            if (showItem99045)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99045_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99046)
        {
            if (showItem99046)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99046_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99066)
        {
            if (showItem99066)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99066_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99062)
        {
            if (showItem99062)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99062_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99034)
        {
            if (showItem99034)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99042)
        {
            if (showItem99042)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99042_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99035)
        {
            if (showItem99035)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99035_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99036)
        {
            if (showItem99036)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99036_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99037)
        {
            if (showItem99037)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99037_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99051)
        {
            if (showItem99051)
            {
                itemView.setVisibleItem();
                itemView.setLanguageIcon();
                itemView.setContentDescription(context.getString(R.string.menu_99051_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99003)
        {
            if (showItem99003)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99003_description));
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99013)
        {
            if (showItem99013)
            {
                itemView.setVisibleItem();
                itemView.setContentDescription(context.getString(R.string.menu_99013_description));
            }
            else
            {
                itemView.setGoneItem();
            }
            // The cart counter is set whether or not the row's flag shows it. It is read from
            // `DialogHost.CartManager` on each bind, so a row that is rebound after the cart
            // changes shows the new count. For example, 3 items gives "3" and 0 hides the counter.
            int sizeOfCart = DialogHost.CartManager.getItems().size();
            if (sizeOfCart != 0)
            {
                itemView.setCounter(String.valueOf(sizeOfCart));
            }
            else
            {
                itemView.setHideCounter();
            }
        }
        else if (id == 99019)
        {
            if (showItem99019)
                itemView.setVisibleItem();
            else
                itemView.setGoneItem();
        }
        else if (id == 99043)
        {
            if (showItem99043)
                itemView.setVisibleItem();
            else
                itemView.setGoneItem();
        }
        else if (id == 99061)
        {
            if (showItem99061)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99060)
        {
            if (showItem99060)
            {
                itemView.setVisibleItem();
            }
            else
            {
                itemView.setGoneItem();
            }
        }
        else if (id == 99065)
        {
            if (showItem99065)
            {
                itemView.setCounter("N");
            }
        }
        else
        {
            // Any id without a branch here is always shown; no flag is read for it.
            itemView.setVisibleItem();
        }

        // Marks the click state only on the row whose id equals `selectedId`, and clears it on
        // every other row, which also resets recycled views.
        if (selectedId == id)
            itemView.setVisibleCickState();
        else
            itemView.setGoneCickState();
    }

    /**
     * Built once and cached, so later calls return the first adapter and ignore the new arguments.
     * The first call adds the store entry to `subMenuItems` when its boolean resource is true, and
     * then builds a list adapter whose single row holds a two-column `RecyclerView` grid of
     * `subMenuItems`.
     */
    private ArrayAdapter<SettingItemInfo> createStoreSubMenuAdapter(final Context context, final List<SettingItemInfo> items)
    {
        Log.d("20210514", "LeftSlidungMenu createStoreSectionRecyclerAdapter null != mAdapterStoreSubMenu: " + (null != storeSubMenuAdapter));
        if (storeSubMenuAdapter != null)
            return storeSubMenuAdapter;

        Resources resources = activity.getResources();
        final String libraryMenuLabel = resources.getString(R.string.sub_menu_library);
        final String storeMenuLabel = resources.getString(R.string.sub_menu_store);

        // With the resource false, no item is added and the grid has no items.
        if (resources.getBoolean(R.bool.item_sub_menu_store))
            subMenuItems.add(new MenuItem2(storeMenuLabel, R.drawable.ic_sub_menu_store, 99057, false));

        resources.getBoolean(R.bool.item_sub_menu_library);

        storeSubMenuAdapter = new ArrayAdapter<SettingItemInfo>(context, R.layout.store_submenu, R.id.subMenuLabel, items)
        {
            // Built on the first `getView` and then reused for every later call.
            private RecyclerView recyclerView;
            private View rootView;
            private GridLayoutManager gridLayoutManager;
            // Sizes and binds the grid from `subMenuItems`, not from the list passed to this
            // adapter.
            private RecyclerView.Adapter recyclerAdapter = new RecyclerView.Adapter<MenuViewHolder>()
            {
                @Override
                public int getItemCount()
                {
                    return subMenuItems.size();
                }

                @Override
                public int getItemViewType(int position)
                {
                    return super.getItemViewType(position);
                }

                @Override
                public void onBindViewHolder(MenuViewHolder holder, int position)
                {
                    Log.d("20210514", "LeftSlidungMenu mListTitleIconPair.get(position): " + subMenuItems.get(position).getTitle());
                    Log.d("20210514", "LeftSlidungMenu mListTitleIconPair.size(): " + subMenuItems.size());
                    holder.bind(subMenuItems.get(position));
                }

                @Override
                public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                {
                    // The cell is inflated against the parent for its layout parameters but not
                    // attached to it, because the `RecyclerView` adds it itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.submenu_item, parent, false);
                    return new MenuViewHolder(view);
                }

            };

            // a lone last item on an odd-sized grid takes the full row
            private void setSpanSizeLookup(GridLayoutManager gridLayoutManager)
            {
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        // For example, with 3 items the last index is 2, so item 2 spans both
                        // columns and items 0 and 1 span one each. With 2 items, every item spans
                        // one column.
                        if ((subMenuItems.size() % 2 == 0) || (position != (subMenuItems.size() - 1)))
                            return 1;
                        else
                            return 2;
                    }
                });
            }

            // Gives a cell the active background and the given icon. Nothing happens if the cell
            // view is null.
            private void applySelectedStyle(View itemView, TextView titleTextView, ImageView iconImageView, int iconResId)
            {

                if (itemView != null)
                {
                    setBackgroundCompat(itemView, ContextCompat.getDrawable(context, R.drawable.bg_sub_menu_item_active));
                    titleTextView.setTextColor(ContextCompat.getColor(context, R.color.sub_menu_text));
                    setImageResource(iconImageView, iconResId);
                }
            }

            // Gives a cell the default background, the sub-menu text color and the given icon.
            private void applyDefaultStyle(View itemView, TextView titleTextView, ImageView iconImageView, int iconResId)
            {
                setBackgroundCompat(itemView, ContextCompat.getDrawable(getContext(), R.drawable.bg_sub_menu_item_default));
                titleTextView.setTextColor(ContextCompat.getColor(context, R.color.sub_menu_text));
                setImageResource(iconImageView, iconResId);
            }


            @Override
            public SettingItemInfo getItem(int position)
            {
                return items.get(position);
            }

            @Override
            public int getCount()
            {
                return items.size();
            }


            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // The first call inflates the row through the base adapter, which writes the
                // item's string form into the label view, and attaches the grid. Every later call,
                // for any position, returns the same view and ignores `convertView`.
                if (rootView == null)
                {
                    rootView = super.getView(position, convertView, parent);
                    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

                    gridLayoutManager = new GridLayoutManager(getContext(), 2);
                    setSpanSizeLookup(gridLayoutManager);

                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(recyclerAdapter);

                }

                // Restyles each grid cell currently on screen: the default style first, then the
                // selected style when `selectedId` is one of the two grid ids and the cell's title
                // matches that id's label.
                for (int i = 0; i < recyclerView.getChildCount(); i++)
                {
                    View subMenuItemView = recyclerView.getChildAt(i);
                    MenuViewHolder menuViewHolder = (MenuViewHolder) recyclerView.getChildViewHolder(subMenuItemView);
                    String subMenuTitle = subMenuItems.get(i).getTitle();

                    applyDefaultStyle(menuViewHolder.rootView, menuViewHolder.titleView, menuViewHolder.iconView, subMenuItems.get(position).getIcon());

                    if (selectedId == 99058 && subMenuTitle.equals(libraryMenuLabel))
                    {
                        applySelectedStyle(menuViewHolder.rootView, menuViewHolder.titleView, menuViewHolder.iconView, R.drawable.ic_sub_menu_library_active);
                    }
                    else if (selectedId == 99057 && subMenuTitle.equals(storeMenuLabel))
                    {
                        applySelectedStyle(menuViewHolder.rootView, menuViewHolder.titleView, menuViewHolder.iconView, R.drawable.ic_sub_menu_store);
                    }
                }
                return rootView;
            }

            // Keeps the list row and the grid in step: notifying this adapter also rebinds every
            // grid cell.
            @Override
            public void notifyDataSetChanged()
            {
                super.notifyDataSetChanged();
                recyclerAdapter.notifyDataSetChanged();

            }

            // Holds one grid cell's views and item, and handles taps on the whole cell.
            class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
            {

                public TextView titleView;
                public ImageView iconView;
                public View rootView;
                public LinearLayout container;
                private MenuItem2 item;
                /**
                 * Filled by `bind`. The click handler reads `contentDescription` and `title` to
                 * decide whether to act.
                 */
                private int iconResId = -1;
                private String contentDescription = null;
                private String title = null;


                public MenuViewHolder(View itemView)
                {
                    super(itemView);
                    rootView = itemView;
                    this.titleView = itemView.findViewById(R.id.subMenuTitle);
                    this.iconView = itemView.findViewById(R.id.image_icon);
                    this.container = itemView.findViewById(R.id.containerSubMenuItem);
                    // The whole cell takes taps, not only its title or icon.
                    rootView.setOnClickListener(this);
                }

                public void setTitle(String title)
                {
                    titleView.setText(title);
                }


                public void setIcon(int imageResourceId)
                {
                    iconView.setImageResource(imageResourceId);
                }

                /**
                 * Called for each cell on every bind. It records the item, derives the key string
                 * and applies the selected or the default style.
                 */
                public void bind(MenuItem2 menuItem)
                {
                    item = menuItem;
                    title = menuItem.getTitle();
                    // key compared with "alacarte" on click to pick the tab
                    contentDescription = item.getTitle().equalsIgnoreCase(storeMenuLabel) ? getContext().getString(R.string.sub_menu_store_key) : getContext().getString(R.string.sub_menu_library_key);

                    setTitle(menuItem.getTitle());

                    // Drawn as selected only when the item's flag is set and `selectedId` equals
                    // its id. The select methods set both together, so either one alone gives the
                    // default style.
                    if (item.isSelected() && selectedId == menuItem.getId())
                    {
                        selectedId = item.getId();
                        // A title matching the store label, ignoring case, gets the store icon;
                        // any other title gets the active library icon.
                        iconResId = item.getTitle().equalsIgnoreCase(storeMenuLabel) ? R.drawable.ic_sub_menu_store : R.drawable.ic_sub_menu_library_active;
                        applySelectedStyle(rootView, titleView, iconView, iconResId);
                    }
                    else
                    {
                        // The default style uses the item's own icon.
                        iconResId = item.getIcon();
                        applyDefaultStyle(rootView, titleView, iconView, iconResId);
                    }
                    updateContentDescription();
                }

                /**
                 * Sets the cell's accessibility text to whichever of the two description strings
                 * equals its title, ignoring case, or to an empty string when neither matches.
                 */
                private void updateContentDescription()
                {
                    Context menuContext = LeftSlidingMenu.this.context;
                    String labelContentDescription;
                    if (item.getTitle().equalsIgnoreCase(menuContext.getString(R.string.sub_menu_first_description)))
                        labelContentDescription = menuContext.getString(R.string.sub_menu_first_description);
                    else if (item.getTitle().equalsIgnoreCase(menuContext.getString(R.string.sub_menu_second_description)))
                        labelContentDescription = menuContext.getString(R.string.sub_menu_second_description);
                    else
                        labelContentDescription = "";

                    rootView.setContentDescription(labelContentDescription);
                }


                /**
                 * First marks only the tapped item as selected in `subMenuItems`. Then, if both
                 * the key and the title are non-empty, it closes the drawer and switches tabs
                 * after the delay; if either is empty, nothing more happens.
                 */
                @Override
                public void onClick(View v)
                {
                    for (MenuItem2 subMenuItem : subMenuItems)
                    {
                        boolean isCurrentSelectedItem = item.getId() == subMenuItem.getId();
                        subMenuItem.setSelected(isCurrentSelectedItem);
                    }

                    if (!TextUtils.isEmpty(contentDescription) && !TextUtils.isEmpty(title))
                    {
                        getHandler().postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // The tab switch depends on the current page. On the store page it
                                // switches the inner tab and refreshes the content. On any other
                                // page it switches the inner tab and then selects navigation tab
                                // 1.
                                String currentPage = SettingManager.getInstance().getFragmentArgs().getPageName();
                                if (currentPage.equals(LeftSlidingMenu.this.context.getString(R.string.store_menu_page)))
                                {
                                    // A key equal to "alacarte" picks inner tab 0; any other key
                                    // picks tab 1. Both branches cast the activity to
                                    // `FragmentTabs`.
                                    if (contentDescription.equals("alacarte"))
                                    {
                                        ((FragmentTabs) activity).getSwitchCompat().setCurrentTab(0);
                                    }
                                    else
                                    {
                                        ((FragmentTabs) activity).getSwitchCompat().setCurrentTab(1);
                                    }
                                    SettingManager.getInstance().getFragmentArgs().onRefreshContent();
                                }
                                else
                                {
                                    if (contentDescription.equals("alacarte"))
                                    {
                                        ((FragmentTabs) activity).getSwitchCompat().setCurrentTab(0);
                                    }
                                    else
                                    {
                                        ((FragmentTabs) activity).getSwitchCompat().setCurrentTab(1);
                                    }

                                    ((FragmentTabs) activity).getNavigationBar().selectTab(1, true);
                                }

                            }
                        }, POST_DELAY_MS);
                        drawerLayout.closeDrawer(drawerList);
                    }
                }
            }
        };
        return storeSubMenuAdapter;
    }

    /**
     * Stores the collaborators, fills the labels and wires up row taps. The menu itself is not
     * built here; `reloadMenu` must run before the drawer has rows or before the select and
     * refresh methods that need the adapters are used.
     */
    public LeftSlidingMenu(Activity activity,
                           Context context,
                           DrawerLayout drawerLayout,
                           ListView drawerList,
                           NavigationListener navigationListener,
                           FragmentArgs loginNavigator,
                           FragmentActivity fragmentActivity)
    {

        this.activity = activity;
        this.drawerList = drawerList;
        this.drawerLayout = drawerLayout;
        this.context = context;
        this.navigationListener = navigationListener;
        this.loginNavigator = loginNavigator;
        this.fragmentActivity = fragmentActivity;

        // Must run before `buildMenu`, which reads the label fields to build its rows and section
        // titles.
        loadMenuLabels();

        setupDrawer();
    }

    /**
     * Sets the drawer's shadow and a transparent scrim, and installs the row tap handler.
     */
    private void setupDrawer()
    {
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
            {
                // The tapped row is passed along with its position and handled after the delay,
                // while the drawer starts closing at once.
                getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onMenuItemSelected(parent, position);
                    }
                }, POST_DELAY_MS);

                drawerLayout.closeDrawer(drawerList);
            }
        });
    }

    /**
     * Builds the row lists, wraps each one in an adapter and adds them as sections in a fixed
     * order: login, store grid, the untitled feature section, promotion, the optional services
     * section and the section under the logout label. Each call makes a new section adapter and
     * new row adapters but reuses the cached store adapter.
     */
    private ListView buildMenu(Activity activity, ListView mMainView, Context context)
    {
        // Each `SettingItemInfo` takes an id, which the click and visibility code switches on,
        // then icon resources, a label and a boolean.
        List<SettingItemInfo> menuCategories = new ArrayList<>();
        menuCategories.add(new SettingItemInfo(99044, R.drawable.ic_my_booking, R.drawable.ic_my_booking, accountLabel, false));
        menuCategories.add(new SettingItemInfo(99021, R.drawable.ic_favorite, R.drawable.ic_favorite, favoritesLabel, false));

        List helpCategories = new ArrayList<>();
        helpCategories.add(new SettingItemInfo(99053, R.drawable.ic_icon_service_status, R.drawable.ic_icon_service_status, browseLabel, false));
        helpCategories.add(new SettingItemInfo(99059, R.drawable.ic_icon_help, R.drawable.ic_icon_help, helpLabel, false));

        List<SettingItemInfo> storeItems = new ArrayList<>();
        // A single placeholder row with id 0 and an empty label. It only gives the store adapter
        // one position, where the grid is drawn.
        storeItems.add(new SettingItemInfo(0, R.drawable.menu_store, R.drawable.menu_store, "", false));

        List<SettingItemInfo> orderItems = new ArrayList<>();
        orderItems.add(new SettingItemInfo(99029, R.drawable.ic_icon_feature_preview, R.drawable.ic_icon_feature_preview, featureLabel, false));
        orderItems.add(new SettingItemInfo(99013, R.mipmap.ic_icon_shopping_cart, -1, notificationLabel, true));

        List<SettingItemInfo> promotionItems = new ArrayList<>();
        promotionItems.add(new SettingItemInfo(99030, R.drawable.promo_code, R.drawable.promo_code, context.getResources().getString(R.string.menu_99030_label), false));
        promotionItems.add(new SettingItemInfo(99050, R.drawable.promo_code, R.drawable.promo_code, context.getResources().getString(R.string.menu_99050_description), false));

        List<SettingItemInfo> settingItems = new ArrayList<>();
        settingItems.add(new SettingItemInfo(99066, R.drawable.ic_menu_99066, context.getResources().getString(R.string.menu_99066_label), false));
        settingItems.add(new SettingItemInfo(99034, R.drawable.ic_menu_99034, context.getResources().getString(R.string.menu_99034_label), false));
        settingItems.add(new SettingItemInfo(99040, R.drawable.ic_menu_99040, context.getResources().getString(R.string.menu_99040_label), false));
        settingItems.add(new SettingItemInfo(99046, R.drawable.ic_menu_99046, context.getResources().getString(R.string.menu_99046_label), false));
        settingItems.add(new SettingItemInfo(99045, R.drawable.ic_menu_99045, context.getResources().getString(R.string.menu_99045_label), false));
        settingItems.add(new SettingItemInfo(99033, R.drawable.ic_menu_99033, context.getResources().getString(R.string.menu_99033_label), false));
        settingItems.add(new SettingItemInfo(99063, R.drawable.ic_menu_99063, context.getResources().getString(R.string.menu_99063_label), false));
        settingItems.add(new SettingItemInfo(99032, R.drawable.ic_menu_99032, context.getResources().getString(R.string.menu_99032_label), false));
        settingItems.add(new SettingItemInfo(99061, R.drawable.ic_menu_99061, context.getResources().getString(R.string.menu_99061_label), context.getResources().getString(R.string.menu_99061_detail), false));
        settingItems.add(new SettingItemInfo(99060, R.drawable.ic_icon_feature_preview, context.getResources().getString(R.string.menu_99060_title), false));
        settingItems.add(new SettingItemInfo(99062, R.drawable.ic_menu_99062, context.getResources().getString(R.string.menu_99062_label), false));

        List<SettingItemInfo> supportItems = new ArrayList<>();
        supportItems.add(new SettingItemInfo(99042, R.drawable.ic_icon_feature_preview, context.getResources().getString(R.string.menu_99042_description), false));
        supportItems.add(new SettingItemInfo(99035, R.drawable.ic_icon_faq, faqLabel, false));
        supportItems.add(new SettingItemInfo(99037, R.drawable.ic_icon_settings, settingsLabel, false));
        supportItems.add(new SettingItemInfo(99051, R.drawable.ic_language, languageLabel, false));

        // Each call overwrites `menuAdapter`, so after these five lines it refers to
        // `helpAdapter`.
        ArrayAdapter<SettingItemInfo> displayAdapter = createMenuAdapter(activity, menuCategories);
        ArrayAdapter<SettingItemInfo> featureAdapter = createMenuAdapter(activity, orderItems);
        ArrayAdapter<SettingItemInfo> promoMenuAdapter = createMenuAdapter(activity, promotionItems);
        ArrayAdapter<SettingItemInfo> settingAdapter = createMenuAdapter(activity, settingItems);
        ArrayAdapter<SettingItemInfo> helpAdapter = createMenuAdapter(activity, supportItems);

        // Must come before `buildProfileSection` is used by `addSection`. On a rebuild it returns
        // the adapter made on the first call.
        ArrayAdapter<SettingItemInfo> storeCategoryAdapter = createStoreSubMenuAdapter(activity, storeItems);
        // Replaces `sectionAdapter` with an empty one that the following `addSection` calls fill.
        buildProfileSection();

        sectionAdapter.addSection(loginLabel, displayAdapter);
        sectionAdapter.addSection(storeSectionLabel, storeCategoryAdapter);
        // Added with an empty title, so the header row's title and divider line are hidden for
        // this section.
        sectionAdapter.addSection("", featureAdapter);
        sectionAdapter.addSection(context.getResources().getString(R.string.promotion_code), promoMenuAdapter);
        // The services section is added only when this boolean resource is true. Otherwise its
        // rows never appear, whatever their flags say.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_setting))
            sectionAdapter.addSection(context.getResources().getString(R.string.services_section_title), settingAdapter);
        sectionAdapter.addSection(logoutLabel, helpAdapter);
        // Replaces the list's adapter, so the header row is inflated again and the header fields
        // are rebound on the next draw.
        mMainView.setAdapter(sectionAdapter);
        return mMainView;
    }

    /**
     * Reads the saved language setting, with English as the default option, and compares it with
     * English's code. A match loads the English set of labels; any other value loads the local
     * set.
     */
    private void loadMenuLabels()
    {
        AppPreferences.LanguageSettings.LanguageOption english = AppPreferences.LanguageSettings.LanguageOption.ENGLISH_LANGUAGE;
        int language = AppPreferences.LanguageSettings.getLanguageSetting(context, english, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
        Log.d("20210514", "LeftSlidingMenu languageValue: " + language);
        Log.d("20210514", "LeftSlidingMenu LanguageCode: " + english.getCode());
        if (language == english.getCode())
        {
            loginLabel = context.getString(R.string.menuEnglishLoginLabel);
            accountLabel = context.getString(R.string.menuEnglishAccountLabel);
            favoritesLabel = context.getString(R.string.menuEnglishFavoritesLabel);
            promoLabel = context.getString(R.string.menuEnglishPromoLabel);
            browseLabel = context.getString(R.string.menuEnglishBrowseLabel);
            helpLabel = context.getString(R.string.menuEnglishHelpLabel);
            storeSectionLabel = context.getString(R.string.menuEnglishStoreSectionLabel);
            libraryLabel = context.getString(R.string.menuEnglishLibraryLabel);
            profileLabel = context.getString(R.string.menuEnglishProfileLabel);
            featureLabel = context.getString(R.string.menuEnglishFeatureLabel);
            settingsSectionLabel = context.getString(R.string.menuEnglishSettingsSectionLabel);
            helpSectionLabel = context.getString(R.string.menuEnglishHelpSectionLabel);
            notificationLabel = context.getString(R.string.menuEnglishNotificationLabel);
            logoutLabel = context.getString(R.string.menuEnglishLogoutLabel);
            faqLabel = context.getString(R.string.menuEnglishFaqLabel);
            settingsLabel = context.getString(R.string.menuEnglishSettingsLabel);
            languageLabel = context.getString(R.string.menuEnglishLanguageLabel);
        }
        else
        {
            loginLabel = context.getString(R.string.menuLocalLoginLabel);
            accountLabel = context.getString(R.string.menuLocalAccountLabel);
            favoritesLabel = context.getString(R.string.menuLocalFavoritesLabel);
            promoLabel = context.getString(R.string.menuLocalPromoLabel);
            browseLabel = context.getString(R.string.menuLocalBrowseLabel);
            helpLabel = context.getString(R.string.menuLocalHelpLabel);
            storeSectionLabel = context.getString(R.string.menuLocalStoreSectionLabel);
            libraryLabel = context.getString(R.string.menuLocalLibraryLabel);
            profileLabel = context.getString(R.string.menuLocalProfileLabel);
            featureLabel = context.getString(R.string.menuLocalFeatureLabel);
            settingsSectionLabel = context.getString(R.string.menuLocalSettingsSectionLabel);
            helpSectionLabel = context.getString(R.string.menuLocalHelpSectionLabel);
            notificationLabel = context.getString(R.string.menuLocalNotificationLabel);
            logoutLabel = context.getString(R.string.menuLocalLogoutLabel);
            faqLabel = context.getString(R.string.menuLocalFaqLabel);
            settingsLabel = context.getString(R.string.menuLocalSettingsLabel);
            languageLabel = context.getString(R.string.menuLocalLanguageLabel);
        }
    }

    /**
     * Tiers 1 and 2 give the same label and tier 3 the top-tier label. Any other tier gives null,
     * which `showBalanceInfo` treats as an empty balance.
     */
    private String getTierLabel(int tier)
    {
        String tierLabel = null;
        switch (tier)
        {
            case 1:
                tierLabel = context.getString(R.string.membership_tier_label);
                break;
            case 2:
                tierLabel = context.getString(R.string.membership_tier_label);
                break;
            case 3:
                tierLabel = context.getString(R.string.membership_top_tier_label);
                break;
            default:
                break;
        }
        return tierLabel;
    }


    /**
     * Also turns off indeterminate mode so the hidden bar stops animating. `showProgress` does the
     * reverse.
     */
    private void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
    }

    private void hideStatus()
    {
        statusText.setVisibility(View.GONE);
    }

    private void hideProfileContainer()
    {
        profileContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Only stores the id. Views show the new highlight after the next adapter refresh.
     */
    public void setSelectedId(int selectedId)
    {
        this.selectedId = selectedId;
    }

    public void setImageResource(ImageView imageView, int imageResourceId)
    {
        imageView.setImageResource(imageResourceId);
    }

    /**
     * "-1" is stored as "0", which hides that badge. Any other value is stored unchanged.
     */
    public void setSecondaryCount(String count)
    {
        if (count.equals("-1"))
            count = "0";

        this.secondaryCount = count;
    }

    /**
     * Stored unchanged, so only "0" hides this badge.
     */
    public void setPrimaryCount(String count)
    {
        this.primaryCount = count;
    }

    /**
     * Maps a row id to its flag; ids not listed here, such as 99065, are ignored. The new value is
     * read on the next bind, so an adapter refresh is needed for it to show.
     */
    public void setItemVisible(int item, boolean isVisible)
    {
        if (item == 99020)
            showItem99020 = isVisible;
        else if (item == 99021)
            showItem99021 = isVisible;
        else if (item == 99044)
            showItem99044 = isVisible;
        else if (item == 99022)
            showItem99022 = isVisible;
        else if (item == 99023)
            showItem99023 = isVisible;
        else if (item == 99024)
            showItem99024 = isVisible;
        else if (item == 99025)
            showItem99025 = isVisible;
        else if (item == 99026)
            showItem99026 = isVisible;
        else if (item == 99027)
            showItem99027 = isVisible;
        else if (item == 99028)
            showItem99028 = isVisible;
        else if (item == 99029)
            showItem99029 = isVisible;
        else if (item == 99038)
            showItem99038 = isVisible;
        else if (item == 99039)
            showItem99039 = isVisible;
        else if (item == 99030)
            showItem99030 = isVisible;
        else if (item == 99050)
            showItem99050 = isVisible;
        else if (item == 99031)
            showItem99031 = isVisible;
        else if (item == 99032)
            showItem99032 = isVisible;
        else if (item == 99040)
            showItem99040 = isVisible;
        else if (item == 99033)
            showItem99033 = isVisible;
        else if (item == 99063)
            showItem99063 = isVisible;
        else if (item == 99045)
            showItem99045 = isVisible;
        else if (item == 99046)
            showItem99046 = isVisible;
        else if (item == 99066)
            showItem99066 = isVisible;
        else if (item == 99062)
            showItem99062 = isVisible;
        else if (item == 99034)
            showItem99034 = isVisible;
        else if (item == 99042)
            showItem99042 = isVisible;
        else if (item == 99035)
            showItem99035 = isVisible;
        else if (item == 99036)
            showItem99036 = isVisible;
        else if (item == 99037)
            showItem99037 = isVisible;
        else if (item == 99051)
            showItem99051 = isVisible;
        else if (item == 99013)
            showItem99013 = isVisible;
        else if (item == 99003)
            showItem99003 = isVisible;
        else if (item == 99019)
            showItem99019 = isVisible;
        else if (item == 99043)
            showItem99043 = isVisible;
        else if (item == 99052)
            showItem99052 = isVisible;
        else if (item == 99053)
            showItem99053 = isVisible;
        else if (item == 99059)
            showItem99059 = isVisible;
        else if (item == 99061)
            showItem99061 = isVisible;
        else if (item == 99060)
            showItem99060 = isVisible;
    }

    /**
     * Preset for a logged-out session. Most flags come from boolean resources read through the
     * `MelnevexConfig` context, a few ids are forced on, one row depends on the connection type
     * and one is forced off.
     */
    public void applyLoggedOutVisibility()
    {
        setItemVisible(99027, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99027));
        setItemVisible(99024, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99024));
        setItemVisible(99038, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99038));
        setItemVisible(99039, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99039));
        setItemVisible(99025, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99025));
        setItemVisible(99026, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99026));
        setItemVisible(99023, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99023));
        setItemVisible(99060, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99060));
        setItemVisible(99028, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99028));
        setItemVisible(99022, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99022));
        setItemVisible(99029, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99029));
        // These ids are shown whatever the resources say.
        setItemVisible(99020, true);
        setItemVisible(99021, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99021));
        setItemVisible(99044, true);
        setItemVisible(99030, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99030));
        setItemVisible(99050, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99050));
        setItemVisible(99031, true);
        setItemVisible(99040, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99040));
        setItemVisible(99032, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99032));
        setItemVisible(99033, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99033));
        setItemVisible(99063, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99063));
        setItemVisible(99045, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99045));
        setItemVisible(99046, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99046));
        setItemVisible(99066, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99066));
        setItemVisible(99062, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99062));
        setItemVisible(99061, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99061));
        setItemVisible(99034, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99034));
        setItemVisible(99042, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99042));
        setItemVisible(99035, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99035));
        setItemVisible(99036, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99036));
        setItemVisible(99037, true);
        setItemVisible(99051, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99051));
        setItemVisible(99003, true);
        setItemVisible(99013, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99013));
        // This row is shown only when the connection type is 0 or 1. For example, a type of 2
        // hides it.
        if (NetworkChecker.getConnectionType(MelnevexConfig.getInstance().getContext()) != 0
                && NetworkChecker.getConnectionType(MelnevexConfig.getInstance().getContext()) != 1)
            setItemVisible(99019, false);
        else
            setItemVisible(99019, true);
        setItemVisible(99043, false);
    }

    /**
     * Same resource-driven flags as the logged-out preset, except the last two rows, which depend
     * on the session user. It needs the session to have a user.
     */
    public void applyLoggedInVisibility()
    {
        setItemVisible(99027, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99027));
        setItemVisible(99024, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99024));
        setItemVisible(99038, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99038));
        setItemVisible(99039, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99039));
        setItemVisible(99025, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99025));
        MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_membership_tier);
        setItemVisible(99026, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99026));
        setItemVisible(99023, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99023));
        setItemVisible(99060, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99060));
        setItemVisible(99028, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99028));
        setItemVisible(99022, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99022));
        setItemVisible(99029, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99029));
        setItemVisible(99020, true);
        setItemVisible(99021, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99021));
        setItemVisible(99044, true);
        setItemVisible(99030, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99030));
        setItemVisible(99050, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99050));
        setItemVisible(99031, true);
        setItemVisible(99040, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99040));
        setItemVisible(99032, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99032));
        setItemVisible(99033, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99033));
        setItemVisible(99063, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99063));
        setItemVisible(99045, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99045));
        setItemVisible(99046, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99046));
        setItemVisible(99066, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99066));
        setItemVisible(99062, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99062));
        setItemVisible(99061, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99061));
        setItemVisible(99034, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99034));
        setItemVisible(99042, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99042));
        setItemVisible(99035, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99035));
        setItemVisible(99036, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99036));
        setItemVisible(99037, true);
        setItemVisible(99051, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99051));
        setItemVisible(99003, true);
        setItemVisible(99013, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.item_99013));

        // One row is shown when the user has a non-empty feature list, the other when
        // `canUseFeature` is true.
        boolean isShowItem43 = ClientMeService.getInstance().getSession().getUser().canUseFeature();
        setItemVisible(99019, !ClientMeService.getInstance().getSession().getUser().getFeatures().isEmpty());
        setItemVisible(99043, isShowItem43);
    }

    /**
     * Writes the session user into the captured header views, so the header row must have been
     * inflated first. `buildProfileSection` calls it for that reason on every header inflate.
     */
    public void refreshProfile()
    {
        String displayName = ClientMeService.getInstance().getSession().getUser().getUserName();
        // Guest mode is detected by the exact user name "Guest". It shows the guest text, hides
        // the name, email and profile container, and skips the status and balance updates.
        boolean isGuest = displayName.equals("Guest");
        String email = "";

        if (isGuest)
        {
            guestText.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.GONE);
            nameText.setVisibility(View.INVISIBLE);

            hideProfileContainer();
        }
        else
        {
            showProfileContainer();
            // With a profile, the full name replaces the user name as the display name. Without
            // one, the display name becomes "n/a" but the name view is made invisible.
            if (ClientMeService.getInstance().getSession().getUser().getProfile() != null)
            {
                displayName = ClientMeService.getInstance().getSession().getUser().getProfile().getFullName();
                nameText.setVisibility(View.VISIBLE);
            }
            else
            {
                nameText.setVisibility(View.INVISIBLE);
                displayName = "n/a";
            }

            // The email line shows the user name only when a profile exists; otherwise it shows an
            // empty string.
            if (ClientMeService.getInstance().getSession().getUser().getProfile() != null)
                email = ClientMeService.getInstance().getSession().getUser().getUserName();

            emailText.setVisibility(View.VISIBLE);
            guestText.setVisibility(View.GONE);

            updateMembershipStatus();
            updateTierInfo();
        }


        emailText.setText(email);
        nameText.setText(displayName);

        ProfileDetailInfo profileDetailInfo = ClientMeService.getInstance().getSession().getUser().getProfileDetail();
        // The avatar URL is loaded only for a logged-in session with a non-empty URL. Every other
        // case, guests included, loads the default drawer image. Both paths apply the same profile
        // image transform.
        if (ClientMeService.getInstance().getSession().isLoggedIn() && profileDetailInfo != null && profileDetailInfo.getProfileImageUrl() != null && !profileDetailInfo.getProfileImageUrl().isEmpty())
        {
            Glide.with(avatarImage.getContext())
                    .load(profileDetailInfo.getProfileImageUrl())
                    .bitmapTransform(new ProfileImageTransform(avatarImage.getContext()))
                    .into(avatarImage);
        }
        else
        {
            Glide.with(avatarImage.getContext())
                    .load(R.mipmap.ic_default_profile_drawer)
                    .bitmapTransform(new ProfileImageTransform(avatarImage.getContext()))
                    .into(avatarImage);
        }
    }

    private void showProfileContainer()
    {
        profileContainer.setVisibility(View.VISIBLE);
    }


    private void showStatusText(String text)
    {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(text);
    }

    private void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    /**
     * Builds the balance text from the tier label and the special flag, or hides the balance area.
     * For example, label "L" with the flag gives "L+" followed by the free-coin label, and "L"
     * without it gives "L". An empty or null label with the flag gives just the free-coin label;
     * without the flag the area is hidden.
     */
    private void showBalanceInfo(String coinBalanceCurrent, boolean isFreeCoin)
    {
        // `TextUtils.isEmpty` is true for null as well, which covers the null label that
        // `getTierLabel` returns for an unknown tier.
        final boolean isEmptyBalance = TextUtils.isEmpty(coinBalanceCurrent);
        StringBuilder balanceInfoText = new StringBuilder("");
        TextView attachedTextView = (TextView) balanceLayout.findViewById(R.id.txtLastAccountBalance);
        if (!isEmptyBalance && isFreeCoin)
        {
            balanceInfoText.append(coinBalanceCurrent);
            balanceInfoText.append("+");
            balanceInfoText.append(context.getString(R.string.free_coin_label));
        }
        else if (!isEmptyBalance)
        {
            balanceInfoText.append(coinBalanceCurrent);
        }
        else
        {
            if (!isFreeCoin)
            {
                balanceLayout.setVisibility(View.GONE);
                return;
            }
            balanceInfoText.append(context.getString(R.string.free_coin_label));
        }
        attachedTextView.setText(balanceInfoText.toString());
        balanceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds or rebuilds the whole menu into the drawer list. Call it after changing flags or
     * labels that affect which sections exist, and before using the select methods.
     */
    public void reloadMenu()
    {
        buildMenu(activity, drawerList, context);
    }

    /**
     * Reads the user's permission level and special flag and passes the tier label and the flag to
     * `showBalanceInfo`.
     */
    public void updateTierInfo()
    {
        int tier = ClientMeService.getInstance().getSession().getUser().getUserPermission().getPermissionLevel();
        boolean isFreeCoin = ClientMeService.getInstance().getSession().getUser().hasSpecialFlag();
        showBalanceInfo(getTierLabel(tier), isFreeCoin);
    }

    /**
     * A hidden badge (no active plan) hides the status. A null badge leaves the status hidden and the progress
     * bar spinning.
     */
    private void updateMembershipStatus()
    {
        // Reads the badge from the session user each time, so calling this again after the badge
        // changes updates the text.
        final Badge badgeInfo = ClientMeService.getInstance().getSession().getUser().getBadge();
        if (badgeInfo != null)
        {
            if (badgeInfo.isHidden())
                statusText.setVisibility(View.GONE);
            else
            {
                StringBuilder msg = new StringBuilder();
                // A value (days left) of 1.0 or less gives the complete label, a newline and the
                // expiry date. Above 1.0 the text reads the prefix, the remaining amount and the
                // lower-cased unit, each separated by a space.
                if (badgeInfo.getValue() <= 1.0F)
                {
                    msg.append(context.getString(R.string.membership_status_complete));
                    msg.append("\n");
                    msg.append(badgeInfo.getExpireDateFormatted());
                }
                else
                {
                    msg.append(activity.getString(R.string.membership_status_prefix));
                    msg.append(" ");
                    msg.append(badgeInfo.getValueText());
                    msg.append(" ");
                    msg.append(context.getString(R.string.membership_status_unit).toLowerCase());
                }

                // Shows the text, then hides the progress bar so the status and the spinner are
                // not shown together.
                showStatusText(msg.toString());

                statusText.setVisibility(View.VISIBLE);
                hideProgress();
            }
        }
        else
        {
            statusText.setVisibility(View.VISIBLE);
            showProgress();
            hideStatus();
        }
    }

    /**
     * Uses `setBackground` on API 16 and above, and the older `setBackgroundDrawable` below that,
     * where `setBackground` does not exist.
     */
    private void setBackgroundCompat(View view, Drawable drawable)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }
}
