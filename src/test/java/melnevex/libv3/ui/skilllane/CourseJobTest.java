/*
 * Exercises the course screens end to end on the ShopBackend rule's server. Each test reaches
 * SkillLaneDetailActivity by building it from the intent that the previous activity's Robolectric
 * shadow recorded as started. After each step the test calls settle so the network answers land,
 * then reads the screen through find, shows or ShopBackend.visibleTexts. The courses in play are
 * SK301, which is paid, and SK302, the free Paper Marbling, which one test strips of lessons;
 * server.owns confirms that an enrolment reached the server.
 */
package melnevex.libv3.ui.skilllane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.libv3.widget.fragment.SkillLaneWidgetFragment;
import melnevex.testing.ShopBackend;

/**
 * A course link opens the course's detail from the server; a guest's purchase asks for sign-in and a preview
 * lesson plays. The drawer row shows the course catalog, whose More lists every course; a free course is enrolled
 * once and opens on its own screen with its first lesson playing (one without lessons plays nothing and stays), and its
 * lessons play; its My Library row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
    /**
     * Gives each test a fresh server and a guest session, and restores the JVM's proxy and TLS
     * settings after the test.
     */
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void courseLinkShowsTheCourseAndAGuestCannotBuy() throws Exception {
        // The launcher gets the deep link. Its next started intent builds FragmentTabs, and the
        // tabs' next started intent is the course detail, so each hop is built by hand from its
        // shadow.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://shop/course/SK301"));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, link).setup().get();
        ShopBackend.idle(1);
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        settle();
        SkillLaneDetailActivity detail = Robolectric.buildActivity(SkillLaneDetailActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        View screen = detail.getWindow().getDecorView();
        assertTrue(shows(screen, "Bookbinding Basics"));
        assertTrue(shows(screen, "Sewing the signatures"));
        TextView buy = detail.findViewById(R.id.buy_text);
        // The detail shows the price as a double, 499.0, while the catalog list below prints it
        // with two decimals, 499.00 THB.
        assertEquals("Buy for 499.0 THB", buy.getText().toString());

        // A guest's buy tap must finish the detail without starting any activity from it.
        detail.findViewById(R.id.buy_button).performClick();
        settle();
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // find returns the list row holding the lesson title, not the inner TextView, and that row
        // is what gets clicked.
        find(screen, "Tools and paper").performClick();
        settle();
        // Playing is checked by the lesson title appearing among the player container's visible
        // texts.
        assertTrue(ShopBackend.visibleTexts(detail.findViewById(R.id.player_container)).contains("Tools and paper"));
    }

    @Test
    public void drawerRowListsTheCoursesAndAFreeCourseIsEnrolledOnceThenOpened() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        // Signing in first means the library holds only the account's one existing title before
        // any enrolment.
        assertEquals(List.of("A Short History of Bridges"), LibraryJobTest.titles(tabs));
        // clickDrawerRow looks the row up by this id among the drawer adapter's SettingItemInfo
        // items and throws an AssertionError if there is none.
        ShopBackend.clickDrawerRow(tabs, 99061);
        settle();
        // The catalog page is found by its fragment tag. Its visible texts are the section
        // heading, the More link and the two courses of the two-column row.
        Fragment page = tabs.getSupportFragmentManager().findFragmentByTag("courses_online");
        assertTrue(page.isVisible());
        assertEquals(Arrays.asList("Highlights", "More", "Bookbinding Basics", "Paper Marbling"), ShopBackend.visibleTexts(page.getView()));

        // More: the course list with the seeded prices, and the course the two-column row leaves out
        page.getView().findViewById(R.id.textMore).performClick();
        settle();
        List<Fragment> shown = tabs.getSupportFragmentManager().getFragments();
        // The More list is taken as the most recently added fragment in the activity's manager.
        View list = ((SkillLaneWidgetFragment) shown.get(shown.size() - 1)).getView();
        // Each course shows its title and then its price; the zero-priced course shows Free. The
        // third course appears only here.
        assertEquals(Arrays.asList("Bookbinding Basics", "499.00 THB", "Paper Marbling", "Free", "Broad-Pen Lettering", "299.00 THB"),
                ShopBackend.visibleTexts(list.findViewById(R.id.rvWidgets)));
        find(list, "Paper Marbling").performClick();
        SkillLaneDetailActivity detail = Robolectric.buildActivity(SkillLaneDetailActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();
        TextView buy = detail.findViewById(R.id.buy_text);
        // Before enrolment, the free course's button reads Enroll Free.
        assertEquals("Enroll Free", buy.getText().toString());

        detail.findViewById(R.id.buy_button).performClick();
        settle();
        // The same TextView is read again after the tap; it now reads Open Course, and owns
        // confirms that the server recorded SK302 for the account.
        assertEquals("Open Course", buy.getText().toString());
        assertTrue(backend.server.owns(SignInJobTest.EMAIL, "SK302"));
        // the claim opens the course on its own screen: its first lesson plays, no second course screen
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(ShopBackend.visibleTexts(detail.findViewById(R.id.player_container)).contains("Mixing the size"));
        // Tapping another lesson row swaps the player to that lesson.
        find(detail.getWindow().getDecorView(), "Combing a pattern").performClick();
        settle();
        assertTrue(ShopBackend.visibleTexts(detail.findViewById(R.id.player_container)).contains("Combing a pattern"));
        // My Library, loaded before the enrolment, lists the course
        assertTrue(LibraryJobTest.titles(tabs).contains("Paper Marbling"));
        // its library row opens the course's screen
        ShopBackend.tapText(LibraryJobTest.libraryRows(tabs), "Paper Marbling");
        settle();
        Intent course = shadowOf(tabs).getNextStartedActivity();
        // Only the started component and the end of the LINK_URL_KEY extra are compared.
        assertEquals(SkillLaneDetailActivity.class.getName(), course.getComponent().getClassName());
        assertTrue(course.getStringExtra("LINK_URL_KEY").endsWith("/skilllane/course/SK302"));
    }

    @Test
    public void openCourseWithoutLessonsKeepsTheCourseScreen() throws Exception {
        // SK302 is served with no lessons, so opening it after enrolment has nothing to play.
        backend.server.withoutLessons("SK302");
        List<Throwable> stops = new ArrayList<>();
        // RxJava errors that no subscriber can take would otherwise go to the thread's
        // uncaught-exception handler. Collecting them lets the test require that none occurred.
        RxJavaPlugins.setErrorHandler(stops::add);
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        ShopBackend.clickDrawerRow(tabs, 99061);
        settle();
        Fragment page = tabs.getSupportFragmentManager().findFragmentByTag("courses_online");
        ShopBackend.tapText(page.getView(), "Paper Marbling");
        SkillLaneDetailActivity detail = Robolectric.buildActivity(SkillLaneDetailActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        settle();

        // Enroll Free, then Open Course: nothing to play, the screen stays
        detail.findViewById(R.id.buy_button).performClick();
        settle();
        assertEquals("Open Course", ((TextView) detail.findViewById(R.id.buy_text)).getText().toString());
        assertTrue(backend.server.owns(SignInJobTest.EMAIL, "SK302"));
        // The handler is reset before the assertion, so a failure here does not leave it installed
        // for later tests.
        RxJavaPlugins.reset();
        assertEquals(List.of(), stops);
        // With nothing to play, the detail must stay open.
        assertFalse(detail.isFinishing());
    }

    /**
     * Runs six rounds of 300 ms real sleep, for the server and client threads, plus one second of
     * main-looper clock each.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The row (the list's child) or view that shows the text. */
    private static View find(View view, String text) {
        // Matches the whole text exactly, not a part of it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // On the path to a match, each RecyclerView returns its own direct child, so
                    // the outermost RecyclerView's row is what comes back. Outside any
                    // RecyclerView, the matching TextView itself is returned, and the first match
                    // in depth-first child order wins.
                    return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
                }
            }
        }
        // Null means no view in the tree shows the text, which is what shows relies on.
        return null;
    }
}
