/*
 * Routes a link the user picked to the screen that shows it. The static openers and most instance
 * methods pass the link to route. route drops empty links and dead screens, and blocks mature
 * items when mature content is hidden. It sends web addresses without "/app/" to the browser and
 * derives a content type and item code from the rest. Courses go to the course screen or a course
 * widget dialog, other widget links to a widget dialog, and the remaining links to a detail loader
 * by URL or by code. buyByCode loads an audio widget row and pushes it as a list on the back
 * stack; share and reportTrackError act on the held screen directly.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.libv3.R;
import melnevex.libv3.audiowidget.FeatureBookAudioFragment;
import melnevex.libv3.detailloader.ContentDetailLoader;
import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.widget.fragment.GenericWidgetFragment;
import melnevex.libv3.widget.fragment.SkillLaneWidgetFragment;

/**
 * Opens what the user picked in a shop list, a widget or a link: a shop link goes to the detail
 * screen of its item (purchase, access and sample checks happen there), a course to the course
 * screen and a course list or sort link to the course list, another list or sort link (a shelf's
 * "see all") to the shop's list page, a web address to the browser, an audio row's link to the
 * row's list. Mature items stay closed when the user hides mature content.
 */
public class AudioActions {

    /**
     * The screen that the instance methods use; the static openers take their screen as an
     * argument instead.
     */
    private final Activity activity;

    public AudioActions(Activity activity) {
        this.activity = activity;
    }

    // ---- links ----

    /**
     * The kind of a shop link from its path (".../audio/42", ".../book/..."), else the fallback; a novel list's
     * fallback is a book's, as its items are books.
     */
    static ContentType typeOfLink(String link, ContentType fallback) {
        // Segments are compared in lower case and the first one naming a known kind wins, so
        // "/app/x/audio/book/1" counts as audio.
        Uri uri = Uri.parse(link);
        for (String segment : uri.getPathSegments()) {
            String s = segment.toLowerCase();
            if (s.equals("audio") || s.equals("audiobook")) {
                return ContentType.AUDIO;
            } else if (s.equals("book") || s.equals("ebook")) {
                return ContentType.BOOK;
            } else if (s.equals("magazine") || s.equals("magazineissue")) {
                return ContentType.MAGAZINE;
            } else if (s.equals("newspaper")) {
                return ContentType.NEWSPAPER;
            } else if (s.equals("skilllane") || s.equals("course")) {
                return ContentType.SKILLLANE;
            }
        }
        // With no kind segment the fallback is used: "/app/x/list/9" with fallback NOVEL gives
        // BOOK, and with fallback NONE it stays NONE.
        return fallback == ContentType.NOVEL ? ContentType.BOOK : fallback;
    }

    /** The item code of a link: its "id" parameter, else its last path segment; a bare code as is. */
    static String codeOfLink(String link) {
        // A string without a slash is taken as a code already and is not parsed, so "A123" returns
        // "A123".
        if (!link.contains("/")) {
            return link;
        }
        Uri uri = Uri.parse(link);
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        return !TextUtils.isEmpty(id) ? id : uri.getLastPathSegment();
    }

    private static void route(String link, String title, Activity activity, int contentType, boolean mature) {
        // Both checks come before anything that uses the activity, so a closing screen opens
        // nothing.
        if (TextUtils.isEmpty(link) || !AudioUtils.isActivityValid(activity)) {
            return;
        }
        // The mature check runs before any routing, the browser case included, so a blocked item
        // opens in no form.
        if (mature && !ConfigChecker.canShowMatureContent(activity)) {
            Toast.makeText(activity, R.string.access_denied, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean web = link.startsWith("http://") || link.startsWith("https://");
        ContentType type = typeOfLink(link, ContentType.parseType(contentType));
        // Web addresses containing "/app/" are in-app links and carry on through routing; any
        // other http or https address goes to the system viewer.
        if (web && !link.contains("/app/")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return;
        }
        String code = codeOfLink(link);
        // Courses are settled here and never reach the detail loader. A widget link opens as a
        // dialog on a fragment screen; anything else goes to the course screen by code.
        if (type == ContentType.SKILLLANE) {
            if (link.contains("/widgets/") && activity instanceof FragmentActivity) {
                SkillLaneWidgetFragment.newSkillLaneInstance(link, title).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
            } else {
                AudioUtils.getInstance().loadSkilllane(code, title, activity, null);
            }
            return;
        }
        // Any other widget link opens a dialog list of its kind; outside a FragmentActivity it
        // falls through to the detail path.
        if (link.contains("/widgets/") && activity instanceof FragmentActivity) {
            GenericWidgetFragment.newGenericInstance(link, title, type).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
            return;
        }
        // An unknown kind, an empty code or a host without fragments ends here silently; a link
        // with no kind segment and fallback NONE stops here.
        if (type == ContentType.NONE || TextUtils.isEmpty(code) || !(activity instanceof FragmentActivity)) {
            return;
        }
        ContentDetailLoader loader = ContentDetailLoader.create(type, (FragmentActivity) activity);
        // && binds before ||, so the condition reads web, or a slash with no "://". Web links and
        // relative paths load by URL; bare codes and links with a non-web scheme load by the
        // extracted code.
        if (web || link.contains("/") && !link.contains("://")) {
            loader.newUrlRequest(link, type).load(title == null ? "" : title);
        } else {
            loader.newIdRequest(code).load(title == null ? "" : title);
        }
    }

    /**
     * Each static opener routes its link with no title, the caller's content type as fallback, and
     * the caller's mature flag.
     */
    public static void openContent(String link, List<?> items, int position, Activity activity, int contentType,
                                   boolean mature) {
        route(link, null, activity, contentType, mature);
    }

    public static void openIssue(String issueCode, List<?> items, int position, Activity activity, int contentType,
                                 boolean mature) {
        route(issueCode, null, activity, contentType, mature);
    }

    public static void openItem(String link, List<?> items, int position, Activity activity, int contentType,
                                boolean mature) {
        route(link, null, activity, contentType, mature);
    }

    public static void openLink(String link, List<?> items, int position, Activity activity, int contentType,
                                boolean mature) {
        route(link, null, activity, contentType, mature);
    }

    public static void playAudio(String link, List<?> items, int position, Activity activity, int contentType,
                                 boolean mature) {
        route(link, null, activity, contentType, mature);
    }

    public static void openWidgetLink(String link, List<?> items, int position, Activity activity, int contentType,
                                      boolean mature) {
        route(link, null, activity, contentType, mature);
    }

    /**
     * The only static opener that forwards a title, which reaches the widget dialog, the course
     * screen or the detail loader.
     */
    public static void openWidgetLink(String link, String title, List<?> items, int position, Activity activity,
                                      int contentType, boolean mature) {
        route(link, title, activity, contentType, mature);
    }

    public void openLink(String link, String title) {
        // With fallback NONE, a link whose path names no kind opens only if it is a browser,
        // course or widget link.
        route(link, title, activity, ContentType.NONE.getIntValue(), false);
    }

    public void openSection(String link, String title) {
        // With the audio fallback, a section link whose path names no kind still opens as audio.
        route(link, title, activity, ContentType.AUDIO.getIntValue(), false);
    }

    public void handleLink(String link, String code) {
        // The link is preferred, and the code is used only when the link is empty; a bare code
        // loads by id.
        route(TextUtils.isEmpty(link) ? code : link, null, activity, ContentType.AUDIO.getIntValue(), false);
    }

    // ---- audiobooks ----

    /** The audiobook's detail screen: player, sample, purchase and buffet access live there. */
    public void openAudioDetail(AudioBookInfo item, String source) {
        if (item == null) {
            return;
        }
        String link = item.getLinkUrl();
        // Without a link URL the audio id is routed as a bare code, so it loads by id; the item's
        // name becomes the title.
        route(TextUtils.isEmpty(link) ? item.getAudioIdFromLinkUrl() : link, item.getName(), activity,
                ContentType.AUDIO.getIntValue(), false);
    }

    public void openAudio(AudioBookInfo item, String source) {
        // Opening and playing both lead to the same detail screen as openAudioDetail.
        openAudioDetail(item, source);
    }

    public void playAudiobook(AudioBookInfo item, String source) {
        openAudioDetail(item, source);
    }

    /**
     * An audio row's link ("see all") with the row's title: the row's audiobooks on a page over the
     * shop (Back returns), paged from the link. A link to an item opens the item.
     */
    public void buyByCode(final String link, final String title) {
        // Empty links, non-widget links and hosts without fragments take the normal route with the
        // audio fallback, so a link to an item opens that item.
        if (TextUtils.isEmpty(link) || !link.contains("/widgets/") || !(activity instanceof FragmentActivity)) {
            route(link, title, activity, ContentType.AUDIO.getIntValue(), false);
            return;
        }
        final FragmentActivity host = (FragmentActivity) activity;
        // The row is fetched asynchronously, so the screen may have closed before the answer
        // arrives.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(link, 0, 60,
                new ApiCallback<ObAudioWidgetCoreRequestResult>() {
                    @Override
                    public void onComplete(ObAudioWidgetCoreRequestResult result) {
                        AudioBookInfo row = result.getResult();
                        // A missing row, or a screen that is gone when the answer comes, ends
                        // quietly with nothing shown.
                        if (row == null || !AudioUtils.isActivityValid(host)) {
                            return;
                        }
                        // The caller's title replaces the row's own only when it is non-empty.
                        if (!TextUtils.isEmpty(title)) {
                            row.setTitle(title);
                        }
                        // The list receives a copy of the row's widgets, the row itself, the link,
                        // the row's total and NO_FOLLOW.
                        FeatureBookAudioFragment list = new FeatureBookAudioFragment(new ArrayList<>(row.getWidgets()),
                                row, link, ContentType.AUDIO.getIntValue(), row.getTotal(), false, NO_FOLLOW, 0);
                        // replace with addToBackStack puts the list over the current content of
                        // fragment_container, and Back brings that content back.
                        host.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, list)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .addToBackStack(null)
                                .commit();
                    }

                    // Cached bodies, errors and expired tokens open nothing; only a completed
                    // response shows the list.
                    @Override
                    public void onCachingBody(ObAudioWidgetCoreRequestResult result) {
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                    }

                    @Override
                    public void onTokenExpired(@NonNull String message) {
                    }
                });
    }

    /** A row's list has nothing to follow: no one waits for it to come or go. */
    private static final FollowListener NO_FOLLOW = new FollowListener() {
        @Override
        public void onFollow(int contentType, int subTab, WidgetInfo widget, int position) {
        }

        @Override
        public void onUnfollow(int contentType, int subTab, WidgetInfo widget, int position) {
        }

        @Override
        public void onFollowStart() {
        }

        @Override
        public void onFollowEnd() {
        }
    };

    // ---- sharing and reports ----

    public void share(String text, String link) {
        // Sharing needs a live screen to start the chooser from.
        if (!AudioUtils.isActivityValid(activity)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? text : text + "\n" + link);
        // A null chooser title leaves the system's default heading in place.
        activity.startActivity(Intent.createChooser(send, null));
    }

    public void reportTrackError(AudioBookInfo item, String content) {
        // The report is only shown to the user, as a long toast, and only while the screen is
        // alive.
        if (AudioUtils.isActivityValid(activity)) {
            Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
        }
    }
}
