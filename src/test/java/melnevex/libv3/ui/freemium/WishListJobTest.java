package melnevex.libv3.ui.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.testing.ShopBackend;

/** J17: the wish button of a detail page asks a guest to sign in, then adds the item; its page shows it added. */
@RunWith(RobolectricTestRunner.class)
public class WishListJobTest {
    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void guestSignsInAndAddsTheAudiobookToTheWishList() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        Fragment detail = openDetail(tabs, "melnevex://shop/audio/501");

        detail.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(1);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        ((EditText) signIn.findViewById(R.id.et_email)).setText("reader@shop.example");
        ((EditText) signIn.findViewById(R.id.et_password)).setText("Reader#2024");
        signIn.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 20 && !ClientMeService.getInstance().getSession().isLoggedIn(); i++) {
            wait(1);
        }
        wait(2);

        detail.getView().findViewById(R.id.wish_list_layout).performClick();
        wait(2);
        ((DialogFragment) detail).dismissAllowingStateLoss();
        wait(1);

        Fragment again = openDetail(tabs, "melnevex://shop/audio/501");
        ImageView icon = again.getView().findViewById(R.id.wish_list_icon);
        assertEquals(R.mipmap.ic_wish_list_added, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    static Fragment openDetail(FragmentTabs tabs, String link) throws InterruptedException {
        ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(tabs, FragmentTabs.class).putExtra("link", link)));
        wait(3);
        return tabs.getSupportFragmentManager().findFragmentByTag(ContentDetailDialog.TAG);
    }

    static void wait(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }
}
