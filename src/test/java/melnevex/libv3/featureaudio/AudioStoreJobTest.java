/*
 * Robolectric walks through the audiobook shop against ShopBackend's local server: claiming a free
 * audiobook from a row's More list, playing samples from list tiles and from the detail page, and
 * paging a category row. Static helpers open the shop by deep link, sign in, find views by their
 * exact text, open detail pages and read server state over raw HTTP. Network answers arrive on the
 * main looper, so steps that wait on the server go through await or settle, which sleep and then
 * idle the looper in rounds. The sample player in MediaPlayerHolder is shared, so the sample tests
 * inspect it through its Robolectric shadow.
 */
package melnevex.libv3.featureaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import melnevex.lib.audio.download.PlaybackSession;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.audio.ItemView;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.testing.ShopBackend;

/** The audiobook shop, a row's full list, its samples and a free audiobook into the library. */
@RunWith(RobolectricTestRunner.class)
public class AudioStoreJobTest {
    /**
     * The rule provides the local server; its port builds the direct URLs below and its owns check
     * reads ownership on the server side.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    /** The audiobook shop tab, opened by the app's own link to it. */
    public static FragmentTabs openAudioShop() {
        // Returns the FragmentTabs activity that ShopBackend.startApp starts from this VIEW
        // intent.
        return ShopBackend.startApp(new Intent(Intent.ACTION_VIEW,
                Uri.parse("melnevex://navigate?url=store/Audiobook%20Shop&hint=audio")));
    }

    /**
     * Four rounds of a 500 ms sleep followed by one idle of the main looper, about 2 s in all,
     * give network answers time to arrive and their callbacks time to run.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(500);
            ShopBackend.idle(1);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    public static void await(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls at most 50 times, 300 ms apart, so at most 15 s. It does not fail when the
        // condition never holds; the caller's next assertion does. The closing settle always runs,
        // so work that follows the condition also finishes.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
        settle();
    }

    public static void signIn(FragmentTabs tabs) throws Exception {
        // The tap on the profile border opens the sign-in dialog, which is then the latest dialog
        // shown.
        tabs.findViewById(R.id.lytProfileBorder).performClick();
        ShopBackend.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_email)).setText("reader@shop.example");
        ((TextView) dialog.findViewById(R.id.et_password)).setText("Reader#2024");
        // Login closes the dialog once the server has answered, so waiting for it to close is the
        // signal; the session check then confirms the sign-in.
        dialog.findViewById(R.id.btn_login).performClick();
        await(() -> !dialog.isShowing());
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    public static View findText(View v, String text) {
        // contentEquals compares against the TextView's CharSequence as it is, so styled text also
        // matches. The search is depth first, and the first match in that order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an audiobook's tile in the shop and returns its detail page. */
    public static Dialog openDetail(FragmentTabs tabs, String title) throws Exception {
        // The shop fragment is looked up by the tag that is the tab's name.
        View shop = tabs.getSupportFragmentManager().findFragmentByTag("Audiobook Shop").getView();
        await(() -> findText(shop, title) != null);
        View tile = findText(shop, title);
        assertNotNull(title + " is in the audiobook shop", tile);
        ((View) tile.getParent()).performClick();
        // The tap above goes to the title's parent, the tile, rather than to the text itself; the
        // detail page then appears as a fragment under the CONTENT_DETAIL_DIALOG tag.
        await(() -> tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG") != null);
        // The returned Dialog is the fragment's window, in which the tests look up the detail
        // views.
        return ((DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG")).getDialog();
    }

    public static String get(String url, String token) throws Exception {
        // A plain HTTP GET made outside the app, used to read the server's state directly.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            // The token goes in the Authorization header in the Token token="..." form; with a
            // null token the request carries no credentials.
            c.setRequestProperty("Authorization", "Token token=\"" + token + "\"");
        }
        try (InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so a binary body such as a WAV file keeps its
            // leading bytes for startsWith checks.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private boolean inLibrary(String code) throws Exception {
        // Uses the signed-in session's access token, so this only works after signIn.
        String token = ClientMeService.getInstance().getSession().getUserInfo().getToken().getAccessToken();
        // True when the server's answer for the code contains "value":true.
        return get("http://127.0.0.1:" + backend.server.port() + "/userlibrary/app/ME_102/user/1001/library/" + code, token)
                .contains("\"value\":true");
    }

    /** The title's tile in the shop's top charts list (its row's More). */
    private static View tileInTopCharts(FragmentTabs tabs, String title) throws Exception {
        View shop = tabs.getSupportFragmentManager().findFragmentByTag("Audiobook Shop").getView();
        // The Top charts heading's parent is its row, and that row's linkView is the More link
        // clicked next.
        await(() -> findText(shop, "Top charts") != null);
        ((View) findText(shop, "Top charts").getParent()).findViewById(R.id.linkView).performClick();
        // More puts the full list into fragment_container, so the list page is up once a fragment
        // appears there.
        await(() -> tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        View list = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Returns the title's parent, the tile that also holds its price and buttons.
        return (View) findText(list, title).getParent();
    }

    /** The "Free" button of the title's tile in the shop's top charts list (its row's More). */
    private static View freeButtonInTopCharts(FragmentTabs tabs, String title) throws Exception {
        // Free is found by its text inside that tile, and it must be both shown and enabled before
        // a tap can count.
        View free = findText(tileInTopCharts(tabs, title), "Free");
        assertTrue(free.isShown() && free.isEnabled());
        return free;
    }

    @Test
    public void freeAudiobookFromTheShopGoesToTheLibraryAndOpensThePlayer() throws Exception {
        FragmentTabs tabs = openAudioShop();
        signIn(tabs);
        // The library starts without AU502, so the claim below is what adds it.
        assertEquals(false, inLibrary("AU502"));

        // the detail page's price button stays off for a free audiobook: the shop's list claims it
        freeButtonInTopCharts(tabs, "Learning to Listen").performClick();
        // Both the claim's request and the toast need the looper run before they can be checked.
        settle();
        assertEquals("Added to your library", ShadowToast.getTextOfLatestToast());
        // Ownership is checked on the server itself, not only in the app's UI.
        assertTrue(inLibrary("AU502"));

        // Leaves the top charts list and returns to the shop, where the detail page is opened from
        // the tile.
        tabs.getSupportFragmentManager().popBackStackImmediate();
        Dialog detail = openDetail(tabs, "Learning to Listen");
        // no e-book of it: no cross-sale panel
        assertFalse(detail.findViewById(R.id.cross_sale_layout).isShown());
        View listen = detail.findViewById(R.id.purchaseBar);
        // For the now owned audiobook the bottom bar is shown and enabled, and tapping it starts
        // the player.
        assertTrue(listen.isShown() && listen.isEnabled());
        listen.performClick();
        settle();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), next.getComponent().getClassName());
        // the whole audiobook: both chapters with their files
        assertEquals(2, PlaybackSession.getCurrent().getChapters().size());
        for (AudioChapterInfo chapter : PlaybackSession.getCurrent().getChapters()) {
            assertFalse(chapter.getUrl().isEmpty());
        }
    }

    @Test
    public void freeAudiobookIsNotClaimedForAGuest() throws Exception {
        FragmentTabs tabs = openAudioShop();

        // No sign-in comes first: the same Free tap is made as a guest.
        freeButtonInTopCharts(tabs, "Learning to Listen").performClick();
        settle();

        // The server shows no ownership for the reader account.
        assertFalse(backend.server.owns("reader@shop.example", "AU502"));
        // No player or other activity was started.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        // and nothing is left waiting over the list (the start's own dialogs aside): no loading dialog stays up
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing());
        }
    }

    @Test
    public void listSampleThatPlayedToItsEndPlaysAgain() throws Exception {
        String sampleUrl = "http://127.0.0.1:" + backend.server.port() + "/files/sample/AU501.wav";
        // Robolectric's player prepares only data sources it has media info for; this one gets a
        // 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sampleUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
        FragmentTabs tabs = openAudioShop();
        View tile = tileInTopCharts(tabs, "The Lantern Keeper (Audio)");
        // the shared sample player refuses a call in a wrong state, as a device's does
        MediaPlayer player = MediaPlayerHolder.getInstance().getPlayer();
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ShopBackend.tapText(tile, "Listen to Sample");
        // Waits long enough for the sample to play through.
        settle();
        // the 2 s sample has played to its end
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());

        // A second tap on the same tile, with the player in its completed state, must start the
        // sample over; under EMULATE a call that state does not accept does not pass unnoticed.
        ShopBackend.tapText(tile, "Listen to Sample");
        ShopBackend.idle(0);
        assertEquals(DataSource.toDataSource(sampleUrl), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void sampleOfAPaidAudiobookPlaysTheStandInsRecording() throws Exception {
        // the stand-in's sample of the audiobook is a WAV recording: the platform's player knows it
        String sampleUrl = "http://127.0.0.1:" + backend.server.port() + "/files/sample/AU501.wav";
        // Fetched directly, the sample's body starts with a WAV file's RIFF header.
        assertTrue(get(sampleUrl, null).startsWith("RIFF"));
        // The same registration as in the list test, so the shadow player can prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sampleUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
        FragmentTabs tabs = openAudioShop();
        Dialog detail = openDetail(tabs, "The Lantern Keeper (Audio)");
        // its e-book, The Lantern Keeper, is offered
        await(() -> detail.findViewById(R.id.cross_sale_layout).isShown());
        assertEquals("Also as an E-book", ((TextView) detail.findViewById(R.id.cross_sale_title)).getText().toString());
        TextView label = detail.findViewById(R.id.read_label);
        // Before any tap, read_label shows the sample caption.
        assertEquals(tabs.getString(R.string.sample_audio), label.getText().toString());

        // read_layout toggles the sample. The first tap plays it and switches the label to the
        // stop caption; the second tap stops it and switches the label back.
        detail.findViewById(R.id.read_layout).performClick();
        ShopBackend.idle(0);

        assertEquals(tabs.getString(R.string.stop_sample), label.getText().toString());
        assertEquals(DataSource.toDataSource(sampleUrl), shadowOf(MediaPlayerHolder.getInstance().getPlayer()).getDataSource());
        assertTrue(MediaPlayerHolder.getInstance().getPlayer().isPlaying());

        detail.findViewById(R.id.read_layout).performClick();
        ShopBackend.idle(0);
        assertEquals(tabs.getString(R.string.sample_audio), label.getText().toString());
        assertFalse(MediaPlayerHolder.getInstance().getPlayer().isPlaying());
    }

    @Test
    public void moreOnACategoryRowPagesItsOwnPricedItemsAndPlaysASample() throws Exception {
        String sampleUrl = "http://127.0.0.1:" + backend.server.port() + "/files/sample/AU501.wav";
        // 60000 ms is longer than any wait below, so the player is still playing when it is
        // checked after settle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sampleUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FragmentTabs tabs = openAudioShop();
        View shop = tabs.getSupportFragmentManager().findFragmentByTag("Audiobook Shop").getView();
        // The rows' More links appear once the shop has loaded its rows.
        await(() -> shop.findViewById(R.id.linkView) != null);
        // the category rows come after new releases, top charts and free
        RecyclerView rows = shop.findViewById(R.id.recycler_view);
        // Scrolling to the last row makes the RecyclerView bind the category rows, so their
        // headings can be found by text.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ShopBackend.idle(1);

        ((View) findText(shop, "Audio Fiction").getParent()).findViewById(R.id.linkView).performClick();
        // The tap above opens the Audio Fiction row's More list in fragment_container.
        await(() -> tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);

        // the list's next page (asked for as its end shows) is empty: the category's one audiobook, with its price
        View list = tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // gridView holds the paged items of the list.
        GridView grid = list.findViewById(R.id.gridView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each cell from the adapter, so cells that are
            // not on screen are covered too; each cell's info gives its title.
            titles.add(((AudioBookInfo) ((ItemView.FeatureBookAudioItemView) grid.getAdapter().getView(i, null, grid)).getInfo()).getTitle());
        }
        assertEquals(Arrays.asList("The Lantern Keeper (Audio)"), titles);
        // The list's shown texts in order: the heading, then the one tile's title, author, price
        // and sample button.
        assertEquals(Arrays.asList("Audio Fiction", "The Lantern Keeper (Audio)", "Mara Quill", "199.00 THB", "Listen to Sample"),
                ShopBackend.visibleTexts(list));

        // The tile's sample button plays through the same shared player.
        findText(list, "Listen to Sample").performClick();
        settle();
        assertEquals(DataSource.toDataSource(sampleUrl), shadowOf(MediaPlayerHolder.getInstance().getPlayer()).getDataSource());
        assertTrue(MediaPlayerHolder.getInstance().getPlayer().isPlaying());
    }
}
