/*
 * A panel inflated from XML wires its go button and the keyboard's search action to one search
 * routine in onFinishInflate. That routine trims the keyword, requests the first page of shop
 * results, converts each returned widget into a FeatureItemInfo, and hands the list to
 * showResults. showResults either shows the empty text and removes the current results, or
 * replaces them with a new ShelfFragment. Results go into the child fragment manager of the
 * fragment holding this view, so the panel must sit inside a fragment.
 */
package melnevex.libv3.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.libv3.R;
import melnevex.libv3.listeners.CountListener;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * The search page's field and results (SearchDialogFragment's search layout): the keyword is
 * searched over every kind of item of the shop (the shop v4 search, by title and author); the
 * first page of matches shows in a ShelfFragment, which loads the next pages as it scrolls, and
 * no match shows the empty text.
 */
public class SearchPanel extends LinearLayout {

    /**
     * Only the first request is made here, starting at 0 with this many results; later pages are
     * left to the ShelfFragment.
     */
    private static final int PAGE_SIZE = 20;

    private EditText keywordInput;
    private TextView emptyText;

    /**
     * The fields stay null until onFinishInflate, so nothing may touch them before inflation ends.
     */
    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide search_keyword, search_empty and search_go, plus the
        // search_results container used in showResults.
        keywordInput = findViewById(R.id.search_keyword);
        emptyText = findViewById(R.id.search_empty);
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and is consumed; other actions return
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // A blank keyword sends no request and leaves the current results as they are. The trimmed
        // keyword is final so the callbacks can pass it on.
        final String keyword = keywordInput.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        // ContentType.NONE searches every kind of item. The mature filter and access token are
        // read at the moment of the request.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestGetSearchShopInfoByType(ContentType.NONE,
                ConfigChecker.isHideMatureEnabled(getContext()), keyword, 0, PAGE_SIZE, ApiConstants.APP_CODE,
                ClientMeService.getInstance().getAccount().getSession().getUser().getAccessToken(), new ApiCallback<SearchShopResult>() {
                    // Only the complete response updates the screen; a cached body is ignored.
                    @Override
                    public void onCachingBody(SearchShopResult result) {
                    }

                    @Override
                    public void onComplete(SearchShopResult result) {
                        List<FeatureItemInfo> items = new ArrayList<>();
                        // A null result, data or widget list counts as no match, so the empty text
                        // shows.
                        if (result != null && result.getData() != null && result.getData().getWidgets() != null) {
                            for (SearchShopWidgetInfo widget : result.getData().getWidgets()) {
                                items.add(widget.toFeatureItemInfo());
                            }
                        }
                        showResults(items, keyword);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // A failed request is shown the same way as a search with no match.
                        showResults(new ArrayList<FeatureItemInfo>(), keyword);
                    }

                    // Token expiry is ignored, so the screen keeps whatever it showed before.
                    @Override
                    public void onTokenExpired(String message) {
                    }
                });
    }

    private void showResults(List<FeatureItemInfo> items, String keyword) {
        // The reply can arrive after the panel has left the window; it then changes nothing.
        if (!isAttachedToWindow()) {
            return;
        }
        // findFragment walks up from this view to the fragment that owns it, and throws
        // IllegalStateException when there is none.
        FragmentManager manager = FragmentManager.findFragment(this).getChildFragmentManager();
        ShelfFragment shown = (ShelfFragment) manager.findFragmentById(R.id.search_results);
        if (items.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            if (shown != null) {
                // The commit allows state loss because the reply may come after the host's state
                // was saved; in that case the removal may not survive a restore.
                manager.beginTransaction().remove(shown).commitAllowingStateLoss();
            }
            return;
        }
        emptyText.setVisibility(View.GONE);
        // Replace swaps out any earlier results, and the keyword goes along so the shelf can load
        // further pages; count changes are ignored.
        manager.beginTransaction().replace(R.id.search_results, ShelfFragment.newInstance(items, ContentType.NONE, keyword,
                new CountListener() {
                    @Override
                    public void onCountChanged(int count) {
                    }
                })).commitAllowingStateLoss();
    }
}
