/*
 * Shows a browse screen for books or magazines: a two-entry spinner sits above a child list
 * fragment. Each spinner entry loads a widget list from the shop API by a fixed widget ID, and the
 * user can follow or unfollow an author or publisher from the list. A spinner selection goes
 * through onTabSelected to one of four load methods, which either reuse a cached
 * WidgetRequestResult or request a new one, then hand its sub-widget list to showWidgets.
 * Base-class state (firstLoad, refreshing, requestsLoaded, tabIndex, widgets) decides whether each
 * response is shown, only cached, or applied as a refresh. Follow actions go through the account
 * follow service and end in onFollowResult.
 */
package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.core.config.AppConfig;
import melnevex.libv3.R;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.baseclass.BaseBrowseFragment;
import org.jetbrains.annotations.NotNull;

/**
 * Spinner position 0 means authors for books and magazines for magazines; position 1 means
 * publishers for both content types.
 */
public class BrowseWidgetFragment extends BaseBrowseFragment<WidgetInfo> {

    protected ProgressBar progressBar;

    /**
     * The child fragment that displays the widgets, despite its name. It is null until the first
     * showWidgets call, and the refresh branches and onFollowResult call it without a null check.
     */
    private WidgetListFragment adapter;

    /**
     * Cached responses, one per widget endpoint. While no refresh is running, a non-null value
     * lets the matching load method show the list at once without a request.
     */
    private WidgetRequestResult authorResult;
    /**
     * Written only by the requestPublisherBook prefetch. The callbacks in loadPublisherBook read
     * the response but do not store it here.
     */
    private WidgetRequestResult publisherBookResult;
    private WidgetRequestResult magazineResult;
    private WidgetRequestResult publisherMagazineResult;

    public BrowseWidgetFragment(int contentType, FragmentArgs args) {
        super(contentType, args);
    }

    /**
     * Stores the list in the base-class widgets field and displays it. The first call attaches the
     * child fragment, and later calls only push new data into it.
     */
    private void showWidgets(List<WidgetInfo> subListSubwidgets) {
        widgets = subListSubwidgets;

        if (adapter == null) {
            // Created once and then reused, so switching tabs refreshes the existing child
            // fragment instead of replacing it.
            adapter = new WidgetListFragment(subListSubwidgets, contentType, tabIndex, args);
            FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();

            // The container id must match the layout that onCreateView inflated for this content
            // type, because each layout holds only one of the two containers.
            if (contentType == ContentType.BOOK.getIntValue()) {
                beginTransaction.replace(R.id.bookWidgetContainer, adapter);
            } else {
                beginTransaction.replace(R.id.magazineWidgetContainer, adapter);
            }
            // fragment open transition
            beginTransaction.setTransition(4097);
            beginTransaction.commit();

        } else {
            // Passes contentType and tabIndex again so the existing list can adapt to the tab now
            // selected.
            adapter.updateData(subListSubwidgets, contentType, tabIndex);
        }
    }

    /**
     * Sends a follow request for the author in info for the given user. The response goes to
     * onFollowResult with follow set to true and report type 3. info, previous and i are captured
     * so the callback can pass them on.
     */
    private void followAuthor(final WidgetInfo info, final boolean previous, final int i, int userId) {
        AccountManager.getInstance().getFollowService().followAuthor(getActivity(),
                new ApiCallback.Listener<UserFollowInfo>() {
                    @Override
                    public void onResponse(ApiResponse<UserFollowInfo> response) {
                        // report type 3: author
                        onFollowResult(response, info, previous, true, i, 3);
                    }
                },
                info.getId(), userId);
    }

    /**
     * Same flow as followAuthor, but it calls the publisher endpoint and reports with type 4.
     */
    private void followPublisher(final WidgetInfo info, final boolean previous, final int i, int userId) {
        AccountManager.getInstance().getFollowService().followPublisher(getActivity(),
                new ApiCallback.Listener<UserFollowInfo>() {
                    @Override
                    public void onResponse(ApiResponse<UserFollowInfo> response) {
                        // report type 4: publisher
                        onFollowResult(response, info, previous, true, i, 4);
                    }
                },
                info.getId(), userId);
    }

    /**
     * Unfollow counterpart of followAuthor. It passes follow as false, so onFollowResult flips the
     * list to the unfollowed state, and it uses the same report type 3.
     */
    private void unfollowAuthor(final WidgetInfo info, final boolean previous, final int i, int userId) {
        AccountManager.getInstance().getFollowService().unfollowAuthor(getActivity(),
                new ApiCallback.Listener<UserFollowInfo>() {
                    @Override
                    public void onResponse(ApiResponse<UserFollowInfo> response) {
                        onFollowResult(response, info, previous, false, i, 3);
                    }
                },
                info.getId(), userId);
    }

    /**
     * Unfollow counterpart of followPublisher, with follow set to false and report type 4.
     */
    private void unfollowPublisher(final WidgetInfo info, final boolean previous, final int i, int userId) {
        AccountManager.getInstance().getFollowService().unfollowPublisher(getActivity(),
                new ApiCallback.Listener<UserFollowInfo>() {
                    @Override
                    public void onResponse(ApiResponse<UserFollowInfo> response) {
                        onFollowResult(response, info, previous, false, i, 4);
                    }
                },
                info.getId(), userId);
    }

    /**
     * Prefetches the book-publisher widgets into publisherBookResult without touching the UI. The
     * cached body and the final body both overwrite the field. Token expiry and errors leave it as
     * it was, which is null if it was never filled.
     */
    private void requestPublisherBook() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_book", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                publisherBookResult = result;
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                publisherBookResult = result;
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onError(@NotNull ApiError error) {

            }
        });
    }

    /**
     * Prefetch for the magazine-publisher endpoint. It only fills publisherMagazineResult, which
     * lets a later loadPublisherMagazine skip its request.
     */
    private void requestPublisherMagazine() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_magazine", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                publisherMagazineResult = result;
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                publisherMagazineResult = result;
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onError(@NotNull ApiError error) {

            }
        });
    }

    /**
     * Prefetch for the magazine endpoint. It only fills magazineResult, for loadMagazine to reuse.
     */
    private void requestMagazine() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.magazine", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                magazineResult = result;
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                magazineResult = result;
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onError(@NotNull ApiError error) {

            }
        });
    }


    /**
     * Loads the author list for book tab 0. The first time it is not the initial load, it also
     * starts the publisher and magazine prefetches.
     */
    private void loadAuthorWidget() {
        // A cached result is reused only outside a refresh. A refresh always goes to the network
        // so that the list can be replaced.
        if (!refreshing && authorResult != null) {
            showWidgets(authorResult.getResult().getSubListSubwidgets());
            return;
        }

        // The progress bar is shown only for loads after the first one, and not during a refresh.
        if (!firstLoad && !refreshing) {
            showProgress();
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.author", new ApiCallback<WidgetRequestResult>() {
            // onCachingBody and onComplete share the same body. If both fire on the first load,
            // the first call clears firstLoad, so the second call takes the else branch: it shows
            // the list again and triggers the prefetches.
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                // Here the progress bar is hidden before the refreshing check. The other load
                // methods hide it only in the non-refresh branch.
                progressBar.setVisibility(View.GONE);

                if (!refreshing) {
                    authorResult = result;
                    if (firstLoad) {
                        firstLoad = false;

                        // On the very first response, the list is shown only if the user is still
                        // on book tab 0. For example, if the spinner moved to tab 1 meanwhile, the
                        // result is cached but not displayed.
                        if (contentType == ContentType.BOOK.getIntValue()
                                && (tabIndex == 0)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                        // requestsLoaded makes the three prefetches run once per fragment, no
                        // matter how often the author list reloads.
                        if (!requestsLoaded) {
                            loadPublisherRequests();
                            requestsLoaded = true;
                        }
                    }
                } else {
                    // In a refresh, the new list replaces widgets and goes straight to the
                    // existing child fragment. It is not written to authorResult. Clearing
                    // refreshing re-enables the cache shortcut.
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                progressBar.setVisibility(View.GONE);

                if (!refreshing) {
                    authorResult = result;
                    if (firstLoad) {
                        firstLoad = false;

                        if (contentType == ContentType.BOOK.getIntValue()
                                && (tabIndex == 0)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                        if (!requestsLoaded) {
                            loadPublisherRequests();
                            requestsLoaded = true;
                        }
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            // On failure, the progress bar is hidden and the refresh flag is reset, so a later
            // refresh or tab switch can start a new request.
            @Override
            public void onError(@NotNull ApiError error) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }
        });
    }

    /**
     * Loads the publisher list for book tab 1. It uses the same cache, progress and refresh rules
     * as loadAuthorWidget but starts no prefetches.
     */
    private void loadPublisherBook() {
        if (!refreshing && publisherBookResult != null) {
            showWidgets(publisherBookResult.getResult().getSubListSubwidgets());
            return;
        }

        if (!firstLoad && !refreshing) {
            showProgress();
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_book", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    if (firstLoad) {
                        firstLoad = false;

                        // On the very first response, the list is shown only for book tab 1. Any
                        // other tab leaves the screen unchanged.
                        if (contentType == ContentType.BOOK.getIntValue()
                                && (tabIndex == 1)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    if (firstLoad) {
                        firstLoad = false;

                        if (contentType == ContentType.BOOK.getIntValue()
                                && (tabIndex == 1)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            // Token expiry is handled like an error here: the progress bar is hidden and the
            // refresh flag is reset.
            @Override
            public void onTokenExpired(@NotNull String token) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }

            @Override
            public void onError(@NotNull ApiError error) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }
        });
    }

    /**
     * Maps the spinner position to tabIndex and a load method based on the content type. Positions
     * other than 0 and 1 do nothing, since each spinner adapter holds two titles.
     */
    private void onTabSelected() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            // Book screen: position 0 loads authors and position 1 loads book publishers.
            switch (spinner.getSelectedItemPosition()) {
                case 0:
                    tabIndex = 0;
                    loadAuthorWidget();;
                    break;

                case 1:
                    tabIndex = 1;
                    loadPublisherBook();
                    break;
            }
        } else {
            // Magazine screen: position 0 loads magazines and position 1 loads magazine
            // publishers.
            switch (spinner.getSelectedItemPosition()) {
                case 0:
                    tabIndex = 0;
                    loadMagazine();;
                    break;

                case 1:
                    tabIndex = 1;
                    loadPublisherMagazine();
                    break;
            }
        }


    }


    /**
     * Loads the publisher list for magazine tab 1. Unlike loadPublisherBook, its callbacks also
     * store the response in publisherMagazineResult for reuse.
     */
    private void loadPublisherMagazine() {
        if (!refreshing && publisherMagazineResult != null) {
            showWidgets(publisherMagazineResult.getResult().getSubListSubwidgets());
            return;
        }

        if (!firstLoad && !refreshing) {
            showProgress();
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_magazine", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    publisherMagazineResult = result;
                    if (firstLoad) {
                        firstLoad = false;

                        // On the very first response, the list is shown only if the screen is a
                        // magazine screen on tab 1.
                        if (contentType == ContentType.MAGAZINE.getIntValue()
                                && (tabIndex == 1)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    publisherMagazineResult = result;
                    if (firstLoad) {
                        firstLoad = false;

                        if (contentType == ContentType.MAGAZINE.getIntValue()
                                && (tabIndex == 1)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }

            }

            @Override
            public void onTokenExpired(@NotNull String token) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }

            @Override
            public void onError(@NotNull ApiError error) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }
        });
    }


    /**
     * Loads the magazine list for magazine tab 0. It caches the response in magazineResult and
     * otherwise follows the same rules as loadPublisherMagazine.
     */
    private void loadMagazine() {
        if (!refreshing && magazineResult != null) {
            showWidgets(magazineResult.getResult().getSubListSubwidgets());
            return;
        }

        if (!firstLoad && !refreshing) {
            showProgress();
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.magazine", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    magazineResult = result;
                    if (firstLoad) {
                        firstLoad = false;

                        // On the very first response, the list is shown only for a magazine screen
                        // on tab 0, the default spinner position for magazines.
                        if (contentType == ContentType.MAGAZINE.getIntValue()
                                && (tabIndex == 0)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    magazineResult = result;
                    if (firstLoad) {
                        firstLoad = false;

                        if (contentType == ContentType.MAGAZINE.getIntValue()
                                && (tabIndex == 0)) {
                            showWidgets(result.getResult().getSubListSubwidgets());
                        }
                    } else {
                        showWidgets(result.getResult().getSubListSubwidgets());
                    }
                } else {
                    widgets = result.getResult().getSubListSubwidgets();
                    adapter.updateWidgets(widgets);
                    refreshing = false;
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }

            @Override
            public void onError(@NotNull ApiError error) {
                progressBar.setVisibility(View.GONE);
                refreshing = false;
            }
        });
    }

    /**
     * The contentType parameter holds the report type, 3 for authors and 4 for publishers, and
     * shadows the field. this.contentType below is the screen's book or magazine type. previous
     * and position are accepted but not read here.
     */
    private void onFollowResult(ApiResponse<UserFollowInfo> response, WidgetInfo info, boolean previous, boolean follow, int position, int contentType) {
        // On success the list shows the new follow state and the account data is refreshed. On
        // failure only the server message is shown as a short toast, and the list keeps its old
        // state.
        if (response.isSuccess()) {
            adapter.updateFollowState(follow);
            AccountService.getInstance().refresh();
        } else {
            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The follow report is sent whether or not the request succeeded. The title is taken
        // from the followed item itself.
        AccountService.getInstance().reportFollow(contentType, this.contentType, info.getId(),
                info.getTitle(), follow);
        // Runs on both paths after the report, so a successful follow triggers two refresh calls.
        AccountService.getInstance().refresh();
    }

    /**
     * Makes the bar visible. The load callbacks hide it with GONE, which removes its layout space.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, which keeps the bar's space in the layout, unlike the GONE used in the load
     * callbacks.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches a follow tap. On book screens, tab 0 follows an author and tab 1 follows a
     * publisher. Other tab values and unknown content types send nothing.
     */
    @Override
    protected void onFollowItem(int contentType, int tabIndex, WidgetInfo widgetInfo, int position) {
        // Reads the signed-in user's id through a chain of getters. Each step must return a value
        // for the follow request to be built.
        int userId = ClientMeService.getInstance().getState().getMe().getUser().getUserId();
        widgetInfo.getId();

        if (contentType == ContentType.BOOK.getIntValue()) {
            if (tabIndex == 0) {
                followAuthor(widgetInfo, true, position, userId);
            } else if (tabIndex == 1) {
                followPublisher(widgetInfo, true, position, userId);
            }
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
            // Magazine screens always follow a publisher, whichever tab is selected.
            followPublisher(widgetInfo, true, position, userId);
        }
    }

    /**
     * Mirrors onFollowItem with the unfollow calls, using the same content-type and tab mapping.
     */
    @Override
    protected void onUnfollowItem(int contentType, int tabIndex, WidgetInfo widgetInfo, int position) {
        int userId = ClientMeService.getInstance().getState().getMe().getUser().getUserId();
        widgetInfo.getId();

        if (contentType == ContentType.BOOK.getIntValue()) {
            if (tabIndex == 0) {
                unfollowAuthor(widgetInfo, true, position, userId);
            } else if (tabIndex == 1) {
                unfollowPublisher(widgetInfo, true, position, userId);
            }
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
            // As with following, magazine screens always unfollow a publisher, whichever tab is
            // selected.
            unfollowPublisher(widgetInfo, true, position, userId);
        }

    }

    /**
     * Starts background prefetches chosen by boolean resources, so later tab switches can show
     * cached lists without waiting.
     */
    @Override
    protected void loadPublisherRequests() {
        // The book-publisher list is prefetched only when its resource flag is set.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.publisherBookEnabled)) {
            requestPublisherBook();
        }

        // Either magazine flag enables both magazine prefetches together.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.browseMagazineEnabled)
                || AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.magazineEnabled)) {
            requestMagazine();
            requestPublisherMagazine();
        }
    }

    /**
     * Builds the view only once per instance: the layout, spinner titles and selection listener.
     * Later calls return the same root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container,
            @androidx.annotation.Nullable Bundle savedInstanceState) {
        // A rootView that is already set skips the setup, so the spinner listener and adapter are
        // not attached twice.
        if (rootView == null) {
            if (contentType == ContentType.BOOK.getIntValue()) {
                rootView = inflater.inflate(R.layout.fragmentBrowseBook, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragmentBrowseMagazine, container, false);
            }

            // Titles for the book spinner, authors then publishers, in the order that
            // onTabSelected maps positions.
            tabTitles = new String[2];
            tabTitles[0] = getActivity().getResources().getString(R.string.browseAuthor);
            tabTitles[1] = getActivity().getResources().getString(R.string.browsePublisher);

            // Titles for the magazine spinner, magazines then publishers, in the same position
            // order.
            String[] publisherTabTitles = new String[2];
            publisherTabTitles[0] = getActivity().getResources().getString(R.string.browseMagazine);
            publisherTabTitles[1] = getActivity().getResources().getString(R.string.browsePublisher);

            this.publisherTabTitles =  publisherTabTitles;

            spinner = rootView.findViewById(R.id.browseSpinner);
            progressBar = rootView.findViewById(R.id.progressBar);

            // The title set must match the content type, because onTabSelected reads positions
            // under that type's mapping.
            if (contentType == ContentType.BOOK.getIntValue()) {
                ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tabTitles);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(aa);
            } else {
                ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, publisherTabTitles);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(aa);
            }

            // The listener ignores the reported position and calls onTabSelected, which reads the
            // spinner's current selection itself.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onTabSelected();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Returns the same view each time, including one built by an earlier call.
        return rootView;
    }
}
