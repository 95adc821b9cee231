/*
 * Checks the news feed page and the article tab against the ShopBackend rule's server, plus how
 * the article client reports a missing article. Both list tests force a measure and layout at a
 * fixed size, because RecyclerView binds view holders only for rows inside a laid-out area. Titles
 * are then read from the bound holders, or by the texts helper's depth-first walk of the views.
 * The error test calls the Slothnews suspend function from Java through runBlocking and expects an
 * ApiException to come out.
 */
package melnevex.libv3.ui.v4.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.libv3.ui.base.setting.SettingManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import melnevex.libv3.R;
import melnevex.libv3.net.core.ApiException;
import melnevex.libv3.net.core.Slothnews;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/**
 * The news feed (the NEWS_FEED tab's page) lists the feed service's articles, newest first,
 * from the service's own https host; tapping one opens the article. The drawer's Articles row opens
 * the article tab with the shop's articles.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedJobTest {

    /**
     * Starts a fresh server for each test and points the app's services and fixed hosts at it.
     */
    @Rule
    public ShopBackend backend = new ShopBackend();

    @Test
    public void feedListsArticlesNewestFirstAndOpensOne() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // The bar's NEWS_FEED tab opens this page (FragmentTabs.selectTab); the bar shows it to a
        // plan member only, which no test can make (billing answers unpaid), so the page is opened by its key.
        SettingManager.getInstance().getFragmentArgs().openPage(tabs.getString(R.string.tab_my_self), tabs.getString(R.string.title_news_feed));
        settle();
        // The page is registered under the my-self tab's tag, so it is looked up by that string
        // and cast to NewsFeedFragment.
        NewsFeedFragment feed = (NewsFeedFragment) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_my_self));
        RecyclerView list = feed.requireView().findViewById(R.id.recyclerView);
        // A 1080 by 1920 area lays out all three rows; a row outside it would have no holder, and
        // the loop below would throw a NullPointerException on it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtTitle)).getText().toString());
        }
        // The feed lists the three articles with the newest first.
        assertEquals(Arrays.asList("Listening on the move", "Why bind your own notebook", "Five short mysteries for autumn"), titles);

        // Clicks the Content view of the second row, Why bind your own notebook. The started
        // intent is then read from the application's shadow.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Content).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ObNewsFeedArticle article = Robolectric.buildActivity(ObNewsFeedArticle.class, open).setup().get();
        settle();
        List<String> texts = texts(article.getWindow().getDecorView());
        // The first non-empty text on the article screen is its title. texts.toString() is the
        // failure message, so a miss lists every text that was found.
        assertEquals("Why bind your own notebook", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Paper, thread and patience."));
    }

    @Test
    public void drawerRowOpensTheArticlesTab() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        // clickDrawerRow throws if the drawer holds no row with this id.
        ShopBackend.clickDrawerRow(tabs, 99060);
        settle();
        Fragment page = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_article));
        assertTrue(page.isVisible());
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // A taller 4000-pixel area than the feed test uses, so that every row of this list is laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The tab lists the same three titles in the reverse of the feed's order.
        assertEquals(Arrays.asList("Five short mysteries for autumn", "Why bind your own notebook", "Listening on the move"), texts(list));
    }

    @Test
    public void anArticleTheServiceLacksIsAnErrorWithTheServiceMessage() throws Exception {
        // Built directly, outside the app's own client setup.
        Slothnews api = new Slothnews("YOUR_API_KEY", false);
        try {
            // runBlocking hands the lambda a scope and a continuation; passing that continuation
            // as the last argument is how Java calls the Kotlin suspend function getArticle.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> {
                try {
                    return api.getArticle("404", next);
                } catch (Exception e) {
                    // Wraps anything thrown while the call itself runs, so the lambda needs no
                    // checked-exception clause; the catch below still expects an ApiException to
                    // leave runBlocking.
                    throw new IllegalStateException(e);
                }
            });
            // Reached only if the article call returns normally.
            fail("no error");
        } catch (ApiException e) {
            // The error carries the 404 status, and its message is the service's text followed by
            // its error name.
            assertEquals(404, e.getCode());
            assertEquals("Article 404 not found ArticleNotFound", e.getMessage());
        }
    }

    private static void settle() throws InterruptedException {
        // Runs four rounds of 300 ms real sleep, each followed by one second of main-looper clock.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    /**
     * Walks depth-first in child order and skips empty TextViews. Unlike ShopBackend.visibleTexts,
     * it ignores visibility.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
