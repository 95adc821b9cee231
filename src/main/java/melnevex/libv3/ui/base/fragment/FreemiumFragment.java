/*
 * Builds the freemium tab as a scrolling column of sections, rebuilt from each shop response.
 * onViewCreated first reports the screen to the host, if one was passed in, with the mode's
 * tracking name, then calls load. Every answer, including a missing token, an error or an expired
 * token, ends in showSections, which clears the column and redraws it. A tap goes through
 * OpenItem: books and magazine issues go to readFree, and other types go to AudioActions. The
 * pending request is disposed and the column dropped in onDestroyView, so callbacks that arrive
 * later do nothing.
 */
package melnevex.libv3.ui.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppEnvironment;
import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.action.CompletionListener;
import melnevex.libv3.magazine.FreemiumOpener;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfoList;
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.SmallBannerPagerSlideItemType;
import melnevex.libv3.utilities.AudioActions;

/**
 * The freemium tab (free reading for a limited time): the shop's freemium feature page, one row
 * per section with its items; a tap reads a book or magazine issue in the freemium reader and
 * opens any other item's detail. The main activity opens it in the
 * store's à-la-carte or buffet mode (the "MODE" argument), which the screen is tracked under.
 * Reading an item still goes through the reader's own freemium time and access checks.
 */
public class FreemiumFragment extends Fragment {

    /** The store mode the tab was opened in. */
    public enum Mode {
        ALACARTE_MODE(AnalyticsApplication.ALACARTE_MODE),
        BUFFET_MODE(AnalyticsApplication.BUFFET_MODE);

        /**
         * Sent as the section argument of trackScreen, next to the fixed screen name.
         */
        private final String trackingName;

        Mode(String trackingName) {
            this.trackingName = trackingName;
        }

        public String getTrackingName() {
            return trackingName;
        }
    }

    /**
     * Its value must be put in the arguments as a Mode through putSerializable, since getMode
     * reads it back that way.
     */
    public static final String ARG_MODE = "MODE";

    private static final String SCREEN_NAME = "freemium";

    /**
     * Only the second constructor sets this. After the no-argument constructor it is null, and the
     * screen is not tracked.
     */
    private FragmentArgs fragmentArgs;
    private LinearLayout sections;
    /**
     * Kept only so onDestroyView can dispose of the running shop request.
     */
    private Disposable request;

    public FreemiumFragment() {
    }

    public FreemiumFragment(FragmentArgs fragmentArgs) {
        this.fragmentArgs = fragmentArgs;
    }

    /** The mode from the arguments; à la carte when none is given. */
    public Mode getMode() {
        Bundle args = getArguments();
        // An absent bundle, an absent key or a value of another type all fail the instanceof
        // check, so each falls back to à la carte.
        Object mode = args == null ? null : args.getSerializable(ARG_MODE);
        return mode instanceof Mode ? (Mode) mode : Mode.ALACARTE_MODE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        // Kept in a field so showSections can redraw it. The ScrollView holds this one column as
        // its only child.
        sections = new LinearLayout(requireContext());
        sections.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(sections);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentArgs != null) {
            fragmentArgs.trackScreen(SCREEN_NAME, getMode().getTrackingName());
        }
        load();
    }

    @Override
    public void onDestroyView() {
        // Disposing and nulling both fields make a late callback stop at the guard in showSections
        // instead of touching a dead view.
        if (request != null) {
            request.dispose();
            request = null;
        }
        sections = null;
        super.onDestroyView();
    }

    /** Asks the shop for the freemium page; the shop's requests need the session's token. */
    private void load() {
        // A guest has no token, so the empty message is shown at once and no request is sent.
        if (AccountManager.getInstance().getUserSession().getToken() == null) {
            showSections(null);
            return;
        }
        request = NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestFreemium(new ApiCallback<FreemiumRequestResult>() {
                    @Override
                    public void onComplete(FreemiumRequestResult result) {
                        // The cached body and the final body may both arrive. Each call clears the
                        // column first, so the second redraws over the first instead of adding
                        // rows twice.
                        showSections(result == null ? null : result.getData());
                    }

                    @Override
                    public void onCachingBody(FreemiumRequestResult result) {
                        showSections(result == null ? null : result.getData());
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Errors show the same empty message as an empty page.
                        showSections(null);
                    }

                    @Override
                    public void onTokenExpired(String message) {
                        showSections(null);
                    }
                });
    }

    private void showSections(FreemiumInfoList page) {
        // requireContext would throw once the fragment is detached, so a detached fragment or
        // destroyed view ends here.
        if (sections == null || !isAdded()) {
            return;
        }
        sections.removeAllViews();
        // Set only when a row is really added. A section whose widget list is null or empty adds
        // nothing, not even its title. For example, a page with two sections where one is empty
        // shows one row, and a page whose sections are all empty shows the catalog_empty text.
        boolean any = false;
        if (page != null && page.getItems() != null) {
            for (FreemiumInfo section : page.getItems()) {
                List<WidgetFreemiumInfo> items = section.getWidgets();
                if (items == null || items.isEmpty()) {
                    continue;
                }
                if (!TextUtils.isEmpty(section.getTitle())) {
                    TextView title = new TextView(requireContext());
                    title.setText(section.getTitle());
                    sections.addView(title);
                }
                SmallBannerPagerSlideItemType row = new SmallBannerPagerSlideItemType(requireContext());
                // Each row gets its own listener over its own list, so a position is an index
                // within that section only.
                row.setInfo(items, new OpenItem(items));
                sections.addView(row);
                any = true;
            }
        }
        if (!any) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.catalog_empty);
            sections.addView(empty);
        }
    }

    /** Opens the tapped item of a row: its link, else its code, as an item of its content type. */
    private class OpenItem implements BaseViewType.ItemClickListener {
        private final List<WidgetFreemiumInfo> items;

        OpenItem(List<WidgetFreemiumInfo> items) {
            this.items = items;
        }

        @Override
        public void onItemClick(int position) {
            // Positions outside the row's list, or a tap while the fragment has no activity, are
            // ignored.
            if (position < 0 || position >= items.size() || getActivity() == null) {
                return;
            }
            WidgetFreemiumInfo item = items.get(position);
            // Only books and magazines go to the freemium reader. Every other parsed type goes to
            // AudioActions along with the whole row list and the tapped position.
            ContentType type = ContentType.parseType(item.getContentType());
            if (type == ContentType.BOOK || type == ContentType.MAGAZINE) {
                readFree(item, type);
                return;
            }
            // A null or empty link falls back to the item's code.
            String link = TextUtils.isEmpty(item.getLinkUrl()) ? item.getCode() : item.getLinkUrl();
            int contentType = type.getIntValue();
            AudioActions.openContent(link, items, position, getActivity(), contentType, item.isMatureContent());
        }
    }

    /**
     * Reads a free book or magazine issue in the freemium reader: a guest is asked to sign in
     * first; the server starts today's free reading and gives the time left, and with none left
     * the reader does not open.
     */
    private void readFree(final WidgetFreemiumInfo item, final ContentType type) {
        if (!ClientMeService.getInstance().getUserContext().isLoggedIn()) {
            // The host is taken from SettingManager, not from fragmentArgs, so the sign-in prompt
            // works even when the fragment was built without one.
            FragmentArgs host = SettingManager.getInstance().getFragmentArgs();
            if (host != null) {
                host.onShowLogin(true, false);
            }
            return;
        }
        FreemiumManager.getInstance().startRead(new CompletionListener() {
            @Override
            public void onComplete(boolean timeLeft) {
                // The server answers later, so the fragment may be detached by then. With no
                // activity the result is dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!timeLeft) {
                    // With no free time left, a zero time is shown in the time-remaining message
                    // and nothing opens.
                    Toast.makeText(activity, getString(R.string.freemium_time_remain, "00:00"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Maps the widget onto a library entry: the item's code becomes the issue code and
                // its head code the magazine code. A book gets the book item type with issue type
                // 1, a magazine the magazine item type with issue type 0.
                UserLibraryInfo info = new UserLibraryInfo();
                info.setIssueCode(item.getCode());
                info.setMagazineCode(item.getHeadCode());
                info.setMagazineName(item.getTitle());
                info.setCoverUrl(item.getCoverUrl());
                info.setItemType(type == ContentType.BOOK ? UserLibraryInfo.ITEM_TYPE_BOOK : UserLibraryInfo.ITEM_TYPE_MAGAZINE);
                info.setMagazineIssueType(type == ContentType.BOOK ? 1 : 0);
                info.setSupportPdf(true);
                // The reader's callbacks are left empty, so closing, cancelling or picking a
                // format here changes nothing on this screen.
                FreemiumOpener opener = new FreemiumOpener(activity, info, new ViewerCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSelect(ViewerItem issue, ContentType2 format) {
                    }

                    @Override
                    public void onStateChanged(boolean loading) {
                    }
                }, false);
                // The opener is marked ready before AppEnvironment launches it.
                opener.setReadyState(true);
                AppEnvironment.getInstance().launch(opener);
            }
        });
    }
}
