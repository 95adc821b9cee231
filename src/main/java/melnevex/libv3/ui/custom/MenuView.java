package melnevex.libv3.ui.custom;

import android.app.Activity;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.d0.model.UserSession;
import melnevex.libv3.R;

/**
 * The tabs of the main screen's bottom navigation bar. It fills the bar with one item per tab:
 * the a-la-carte set for guests and users without a buffet package, the buffet set for signed-in
 * users who hold at least one. Badges ("N" for a new tab, the message count) are kept per tab and
 * put back whenever the bar is rebuilt. The activity sets the bar's tab listener itself.
 */
public class MenuView {

    /** The tabs the main screen knows; NAV_TAB_NONE stands for a page that belongs to no tab. */
    public enum MenuItemView {
        NAV_TAB_NONE,
        NAV_TAB_STORE,
        NAV_TAB_FREE,
        NAV_TAB_FREEMIUM,
        NAV_TAB_CATEGORY,
        NAV_TAB_TOPCHART,
        NAV_TAB_NEWS_FEED,
        NAV_TAB_LIBRARY,
        NAV_TAB_PROMOTION
    }

    /** The store stands second on both bars: the drawer's store cell selects bar position 1. */
    private static final MenuItemView[] ALACARTE_TABS = {
            MenuItemView.NAV_TAB_FREEMIUM, MenuItemView.NAV_TAB_STORE, MenuItemView.NAV_TAB_FREE,
            MenuItemView.NAV_TAB_TOPCHART, MenuItemView.NAV_TAB_LIBRARY};

    private static final MenuItemView[] BUFFET_TABS = {
            MenuItemView.NAV_TAB_FREEMIUM, MenuItemView.NAV_TAB_STORE, MenuItemView.NAV_TAB_CATEGORY,
            MenuItemView.NAV_TAB_NEWS_FEED, MenuItemView.NAV_TAB_LIBRARY};

    /** The tab that carries the unread-message badge. */
    private static final MenuItemView MESSAGE_TAB = MenuItemView.NAV_TAB_NEWS_FEED;

    /** One position of the bar. */
    public static class Tab {
        private final int navItem;

        Tab(int navItem) {
            this.navItem = navItem;
        }

        /** The position of this tab on the bar, as BottomNavigationBar.selectTab takes it. */
        public int getNavItem() {
            return navItem;
        }
    }

    /** A tab on the bar: where it navigates and the bar position that shows it. */
    public static class Item {
        private final MenuItemView navTab;
        private final Tab tab;

        Item(MenuItemView navTab, Tab tab) {
            this.navTab = navTab;
            this.tab = tab;
        }

        public MenuItemView getNavTab() {
            return navTab;
        }

        /** The kind of page the tab opens; each kind stands on the bar once, so it is the nav tab. */
        public MenuItemView getTabType() {
            return navTab;
        }

        public Tab getTab() {
            return tab;
        }
    }

    /** The badge of one tab, kept across rebuilds of the bar. */
    private static class BadgeState {
        String text;
        boolean hideOnSelect;
        boolean shown;
    }

    private final Activity activity;
    private final BottomNavigationBar bar;
    private final List<Item> items = new ArrayList<>();
    private final Map<MenuItemView, BadgeState> badges = new EnumMap<>(MenuItemView.class);
    /** The badges the bar shows now, by tab. */
    private final Map<MenuItemView, TextBadgeItem> shownBadges = new EnumMap<>(MenuItemView.class);
    private boolean buffetMode;
    private boolean initialized;
    /** The tab last given to setItemState or refreshTab; setVisible and setHighlight act on it. */
    private MenuItemView currentItem;
    private String[] subTitles;

    public MenuView(Activity activity, BottomNavigationBar bar) {
        this.activity = activity;
        this.bar = bar;
        if (bar != null) {
            bar.setMode(BottomNavigationBar.MODE_FIXED);
            bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
            build(hasBuffet(), MenuItemView.NAV_TAB_STORE);
        }
    }

    /** True once the bar has been filled with its tabs. */
    public boolean isInitialized() {
        return initialized;
    }

    /** True when the bar shows the buffet set of tabs. */
    public boolean isBuffetMode() {
        return buffetMode;
    }

    /** The tab at a bar position; null outside the bar. */
    public Item getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /** The item of a tab; a tab that is not on the bar (none, promotion, ...) maps to the store's item. */
    public Item getItem(MenuItemView tab) {
        return items.isEmpty() ? null : items.get(positionOf(tab));
    }

    /** The subtitle that the next tab selection tracks; null when none is set. */
    public String[] getSubTitles() {
        return subTitles;
    }

    public void setSubTitle(String subTitle) {
        subTitles = subTitle == null ? null : new String[]{subTitle};
    }

    /**
     * Rebuilds the bar for the user's current account (buffet or a-la-carte tabs) and selects the
     * given tab without notifying the listener; null or a tab not on the new bar selects the store.
     */
    public void setSelectedTab(MenuItemView tab) {
        if (bar == null) {
            return;
        }
        build(hasBuffet(), tab);
    }

    /**
     * Selects a tab and tells the bar's listener, which shows its page (the main screen's first
     * page, the store, at the start); null selects the store.
     */
    public void selectItem(MenuItemView tab) {
        if (bar != null && !items.isEmpty()) {
            bar.selectTab(positionOf(tab), true);
        }
    }

    /** Selects a tab and notifies the bar's listener; a tab not on the bar selects the store. */
    public void selectTab(MenuItemView tab) {
        if (bar != null && !items.isEmpty()) {
            bar.selectTab(positionOf(tab), true);
        }
    }

    /** Navigates to a tab as a tap would; a tab that is not on the bar is ignored. */
    public void selectNavTab(MenuItemView tab) {
        int position = indexOf(tab);
        if (bar != null && position >= 0) {
            bar.selectTab(position, true);
        }
    }

    /**
     * Gives a tab a badge with the text; with hideOnSelect false the badge stays when the tab is
     * selected, until setHighlight(false) takes it off. The tab becomes the current item.
     */
    public void setItemState(String text, boolean hideOnSelect, MenuItemView tab) {
        BadgeState state = badgeOf(tab);
        state.text = text;
        state.hideOnSelect = hideOnSelect;
        currentItem = tab;
        rebuild();
    }

    /** Shows the current item's badge; animate says whether it grows in or appears at once. */
    public void setVisible(boolean animate) {
        BadgeState state = currentItem == null ? null : badges.get(currentItem);
        if (state == null) {
            return;
        }
        state.shown = true;
        TextBadgeItem badge = shownBadge(currentItem);
        if (badge != null) {
            badge.show(animate);
        } else {
            rebuild();
        }
    }

    /** With false the current item's badge is taken off (the user has seen the tab); true puts it back. */
    public void setHighlight(boolean highlight) {
        BadgeState state = currentItem == null ? null : badges.get(currentItem);
        if (state == null || state.shown == highlight) {
            return;
        }
        state.shown = highlight;
        rebuild();
    }

    /** Redraws the bar's items, keeping the selection; the tab becomes the current item. */
    public void refreshTab(MenuItemView tab) {
        currentItem = tab;
        rebuild();
    }

    /**
     * Shows the unread-message badge on the news-feed tab: the count given, or a plain dot for
     * null; an empty text takes the badge off.
     */
    public void updateMessageBadge(String count) {
        BadgeState state = badgeOf(MESSAGE_TAB);
        state.text = count == null ? "" : count;
        state.hideOnSelect = false;
        state.shown = count == null || count.length() > 0;
        rebuild();
    }

    private BadgeState badgeOf(MenuItemView tab) {
        BadgeState state = badges.get(tab);
        if (state == null) {
            state = new BadgeState();
            badges.put(tab, state);
        }
        return state;
    }

    /** The badge the bar shows now for a tab, or null when it shows none. */
    private TextBadgeItem shownBadge(MenuItemView tab) {
        return tab == null ? null : shownBadges.get(tab);
    }

    private int indexOf(MenuItemView tab) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNavTab() == tab) {
                return i;
            }
        }
        return -1;
    }

    /** The bar position of a tab; a tab not on the bar gives the store's. */
    private int positionOf(MenuItemView tab) {
        int position = indexOf(tab);
        return position < 0 ? indexOf(MenuItemView.NAV_TAB_STORE) : position;
    }

    private void rebuild() {
        if (bar == null || !initialized) {
            return;
        }
        build(buffetMode, bar.getCurrentSelectedPosition());
    }

    private void build(boolean buffet, MenuItemView selected) {
        MenuItemView[] tabs = buffet ? BUFFET_TABS : ALACARTE_TABS;
        int position = Arrays.asList(tabs).indexOf(selected);
        build(buffet, position < 0 ? Arrays.asList(tabs).indexOf(MenuItemView.NAV_TAB_STORE) : position);
    }

    private void build(boolean buffet, int selectedPosition) {
        MenuItemView[] tabs = buffet ? BUFFET_TABS : ALACARTE_TABS;
        buffetMode = buffet;
        bar.clearAll();
        items.clear();
        shownBadges.clear();
        for (int i = 0; i < tabs.length; i++) {
            BottomNavigationItem navigationItem = new BottomNavigationItem(iconOf(tabs[i]), activity.getString(titleOf(tabs[i])));
            BadgeState state = badges.get(tabs[i]);
            if (state != null && state.shown) {
                TextBadgeItem badge = new TextBadgeItem()
                        .setText(state.text)
                        .setHideOnSelect(state.hideOnSelect);
                navigationItem.setBadgeItem(badge);
                shownBadges.put(tabs[i], badge);
            }
            bar.addItem(navigationItem);
            items.add(new Item(tabs[i], new Tab(i)));
        }
        bar.setFirstSelectedPosition(selectedPosition < 0 || selectedPosition >= tabs.length ? 0 : selectedPosition);
        bar.initialise();
        initialized = true;
    }

    private static int iconOf(MenuItemView tab) {
        switch (tab) {
            case NAV_TAB_FREE:
                return R.drawable.ic_read_free;
            case NAV_TAB_FREEMIUM:
                return R.drawable.ic_favorite;
            case NAV_TAB_CATEGORY:
                return R.drawable.ic_view_grid;
            case NAV_TAB_TOPCHART:
                return R.drawable.ic_sort_up;
            case NAV_TAB_NEWS_FEED:
                return R.drawable.ic_icon_feature_preview;
            case NAV_TAB_LIBRARY:
                return R.drawable.ic_sub_menu_library_active;
            default:
                return R.drawable.menu_store;
        }
    }

    private static int titleOf(MenuItemView tab) {
        switch (tab) {
            case NAV_TAB_FREE:
                return R.string.tab_free;
            case NAV_TAB_FREEMIUM:
                return R.string.title_freemium;
            case NAV_TAB_CATEGORY:
                return R.string.tab_category;
            case NAV_TAB_TOPCHART:
                return R.string.tab_top_charts;
            case NAV_TAB_NEWS_FEED:
                return R.string.title_news_feed;
            case NAV_TAB_LIBRARY:
                return R.string.tab_my_library;
            default:
                return R.string.shopTxt;
        }
    }

    /** The account rule the main screen uses too: signed in with at least one buffet package. */
    private static boolean hasBuffet() {
        UserContext<UserSession> session = ClientMeService.getInstance().getSession();
        return session.isLoggedIn() && session.getUser().getBuffetCount() > 0;
    }
}
