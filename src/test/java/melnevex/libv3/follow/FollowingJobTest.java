package melnevex.libv3.follow;

import static org.junit.Assert.assertEquals;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInJobTest;
import melnevex.libv3.ui.browse.BrowseMobile;
import melnevex.testing.ShopBackend;

/** J11: after following an author in browse, the books section's "Following" page lists the author's books. */
@RunWith(RobolectricTestRunner.class)
public class FollowingJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void followedAuthorsBooksAreListed() {
        FragmentTabs tabs = ShopBackend.startApp();
        SignInJobTest.signIn(tabs, SignInJobTest.EMAIL, SignInJobTest.PASSWORD);
        tabs = open("melnevex://navigate?url=browse/book&hint=browse");
        Fragment browse = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_browse));
        BrowseMobile books = (BrowseMobile) browse.getChildFragmentManager().getFragments().get(0).getView();
        ((RecyclerView) books.getChildAt(1)).getChildAt(0).performClick();
        SignInJobTest.waitFor(() -> false, 5);
        ((ViewGroup) ((ViewGroup) books.getChildAt(2)).getChildAt(0)).getChildAt(2).performClick();
        SignInJobTest.waitFor(() -> false, 5);

        tabs = open("melnevex://navigate?url=book/follow&hint=following");
        Fragment following = tabs.getSupportFragmentManager().findFragmentByTag(
                tabs.getString(R.string.section_book) + "/" + tabs.getString(R.string.tab_follow));
        List<String> titles = new ArrayList<>();
        collect(following.getView().findViewById(R.id.grid_view), titles);
        assertEquals(Arrays.asList("The Lantern Keeper", "The Quiet Harbor"), titles);
    }

    @Test
    public void aGuestFollowsNothing() {
        FragmentTabs tabs = open("melnevex://navigate?url=book/follow&hint=following");
        View page = tabs.getSupportFragmentManager().findFragmentByTag(
                tabs.getString(R.string.section_book) + "/" + tabs.getString(R.string.tab_follow)).getView();
        TextView empty = page.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(tabs.getString(R.string.follow_empty), empty.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.grid_view).getVisibility());
    }

    private static FragmentTabs open(String link) {
        FragmentTabs tabs = ShopBackend.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        SignInJobTest.waitFor(() -> false, 6);
        return tabs;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
