package melnevex.libv3.pricedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.detailloader.ContentDetailLoader;
import melnevex.libv3.feature.purchase.option.BuffetPurchaseDialog;
import melnevex.libv3.featureaudio.AudioStoreJobTest;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.ui.base.BuyWebMainView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.download.LibraryJobTest;
import melnevex.testing.ShopBackend;

/**
 * The price list of a book's detail page and buying it through Google Play. The billing
 * stand-in answers unpaid; only the test's own store (PaidStore) pays. Another payment
 * channel from the server's price list, paid through the cart at a gateway that answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    private static final String USER = "reader@shop.example";

    @Rule public ShopBackend backend = new ShopBackend();

    @Test
    public void paidPurchaseAddsTheBookToTheLibrary() throws Exception {
        FragmentTabs tabs = openPriceListAndChoose("BK1001");
        bindStore(tabs, new PaidStore());
        BuyActivity buy = startBuyActivity(tabs);

        ShadowActivity.IntentForResult screen = storeScreen(buy);
        assertNotNull("the store's purchase screen opens", screen);
        Intent paid = new Intent();
        paid.putExtra("INAPP_PURCHASE_DATA", PaidStore.PURCHASE);
        paid.putExtra("INAPP_DATA_SIGNATURE", "signature");
        shadowOf(buy).receiveResult(screen.intent, Activity.RESULT_OK, paid);
        settle();

        assertTrue(backend.server.owns(USER, "BK1001"));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void unpaidPurchaseGrantsNothing() throws Exception {
        FragmentTabs tabs = openPriceListAndChoose("BK1001");
        BuyActivity buy = startBuyActivity(tabs);

        assertFalse("no store purchase screen without billing", started(buy, "store.BUY"));
        assertFalse(backend.server.owns(USER, "BK1001"));
    }

    @Test
    public void ownedBookIsNotSoldAgain() throws Exception {
        FragmentTabs tabs = openPriceListAndChoose("BK1001");
        bindStore(tabs, new PaidStore());
        BuyActivity buy = startBuyActivity(tabs);
        Intent paid = new Intent();
        paid.putExtra("INAPP_PURCHASE_DATA", PaidStore.PURCHASE);
        paid.putExtra("INAPP_DATA_SIGNATURE", "signature");
        shadowOf(buy).receiveResult(storeScreen(buy).intent, Activity.RESULT_OK, paid);
        settle();

        // The bought book is in the library at once: its detail page offers no price to buy it again.
        started(tabs, null);
        ContentDetailLoader.create(ContentType.BOOK, tabs).newIdRequest("BK1001").load("");
        settle();
        DialogFragment detail = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG");
        assertFalse(detail.getDialog().findViewById(R.id.view_price_button).isEnabled());
        assertFalse("no second purchase screen", started(tabs, BuyActivity.class.getName()));
    }

    /**
     * A free issue is claimed from its detail page (View Price takes its free option) and opens in full;
     * My Library, already loaded before the claim, lists it.
     */
    @Test
    public void freeIssueIsClaimedFromItsDetailPageAndOpensInFull() throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        signIn(tabs);
        assertEquals(List.of("A Short History of Bridges"), LibraryJobTest.titles(tabs));
        ContentDetailLoader.create(ContentType.MAGAZINE, tabs).newIdRequest("MG02-2409").load("");
        settle();
        Dialog detail = ((DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG")).getDialog();
        assertTrue(ShopBackend.visibleTexts(detail.getWindow().getDecorView()).contains("Free"));
        assertTrue(detail.findViewById(R.id.view_price_button).isEnabled());
        assertFalse(backend.server.owns(USER, "MG02-2409"));

        detail.findViewById(R.id.view_price_button).performClick();
        settle();
        settle();

        assertTrue(backend.server.owns(USER, "MG02-2409"));
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ObViewerMainView.class.getName(), next.getComponent().getClassName());
        ObViewerMainView reader = Robolectric.buildActivity(ObViewerMainView.class, next).setup().get();
        assertEquals("MG02-2409", reader.getIssue().getIssueCode());
        assertFalse(reader.getIssue().isSample());
        assertEquals(3, reader.getPages().size());
        assertTrue(LibraryJobTest.titles(tabs).contains("Green Table Autumn 2024"));
    }

    /**
     * A magazine's subscription paid through another channel (PayPlus, from the server's price
     * list): the cart pays it at the gateway, whose page sends the reader back unpaid; nothing is bought.
     */
    @Test
    public void otherChannelLeftUnpaidBuysNothing() throws Exception {
        leaveUnpaid("3 issues for 149.00 THB (PayPlus)", "PAYPLUS");

        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.server.owns(USER, "MG01-2409"));
    }

    /**
     * A channel whose method code comes from the server's options (123 Service, method CS)
     * reaches its gateway page through the cart and comes back cancelled; nothing is bought.
     */
    @Test
    public void channelWithMethodCodeLeftUnpaidBuysNothing() throws Exception {
        leaveUnpaid("3 issues for 149.00 THB (123 Service)", "123_PAYMENT");

        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.server.owns(USER, "MG01-2409"));
    }

    /**
     * Carrier billing (a row with no method, offered for the seeded magazine's carrier channel)
     * asks for the phone number and sends the carrier's one-time-code request, which the stand-in's
     * carrier (no operator connected) refuses: no code is asked for and nothing is bought.
     */
    @Test
    public void carrierBillingRequestsACodeThatTheCarrierRefuses() throws Exception {
        // the cart lives for the process: a subscription left in it by another test is not bought again
        DialogHost.CartManager.reset();
        FragmentTabs tabs = ShopBackend.startApp();
        Dialog prices = issuePrices(tabs);
        RecyclerView rows = prices.findViewById(R.id.rv_price_items);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ShopBackend.idle(1);
        tap(prices.getWindow().getDecorView(), "3 issues for 149.00 THB (Mobile billing)");

        Dialog phone = ShadowDialog.getLatestDialog();
        assertEquals("Please enter your AIS mobile number", ((android.widget.TextView) phone.findViewById(R.id.PHONE_PROMPT)).getText().toString());
        ((EditText) phone.findViewById(R.id.PHONE_INPUT)).setText("0812345678");
        ((android.widget.CheckBox) phone.findViewById(R.id.TERMS_CHECKBOX)).setChecked(true);
        phone.findViewById(R.id.SUBMIT_BUTTON).performClick();
        assertEquals("Please wait a moment.", ShadowToast.getTextOfLatestToast());
        settle();

        // the carrier answered (no connection failure was logged) and refused: no code dialog, nothing bought
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PaymentManager").isEmpty());
        assertFalse(phone.isShowing());
        assertEquals(phone, ShadowDialog.getLatestDialog());
        assertFalse(new melnevex.lib.account.PaymentManager(tabs).isPhoneVerified());
        assertFalse(backend.server.owns(USER, "MG01-2409"));
    }

    /**
     * Signs in and opens the price list of the seeded issue MG01-2409 from its detail page: the issue
     * is in the plans, so past the plans ("Buy Book") to the issue's own prices.
     */
    private static Dialog issuePrices(FragmentTabs tabs) throws Exception {
        signIn(tabs);
        ContentDetailLoader.create(ContentType.MAGAZINE, tabs).newIdRequest("MG01-2409").load("");
        settle();
        DialogFragment detail = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG");
        detail.getDialog().findViewById(R.id.view_price_button).performClick();
        settle();
        tap(find(tabs.getSupportFragmentManager(), BuffetPurchaseDialog.class).getDialog().getWindow().getDecorView(), "Buy Book");
        return find(tabs.getSupportFragmentManager(), ViewPriceDialog.class).getDialog();
    }

    /**
     * Puts the magazine's subscription row in the cart, pays the cart's channel group and follows
     * the gateway's page back to the app unpaid, as the main activity gets the page's result.
     */
    private static void leaveUnpaid(String row, String channel) throws Exception {
        // the cart lives for the process: each test starts with an empty one, as a new process does
        DialogHost.CartManager.reset();
        FragmentTabs tabs = ShopBackend.startApp();
        tap(issuePrices(tabs).getWindow().getDecorView(), row);
        // added to the cart: the reader views it, chooses the channel and pays
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        View cart = find(tabs.getSupportFragmentManager(), DialogHost.class).getView();
        ((Spinner) ((ViewGroup) cart).getChildAt(1)).setSelection(
                new ArrayList<>(DialogHost.CartManager.getItemsByMagazine().keySet()).indexOf(channel) + 1);
        tap(cart, "Pay");

        ShadowActivity.IntentForResult payment = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(BuyWebMainView.class.getName(), payment.intent.getComponent().getClassName());
        BuyWebMainView page = Robolectric.buildActivity(BuyWebMainView.class, payment.intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(payment.intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the gateway's page leads back to the app's callback address, as the web view follows it
        String gatewayPage = AudioStoreJobTest.get(shadowOf(web).getLastLoadedUrl(), null);
        String back = gatewayPage.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        shadowOf(web).getWebViewClient().onPageFinished(web, back);
        assertTrue(page.isFinishing());
        // a device has shared storage (the main activity asks about it for every result)
        ShadowEnvironment.addExternalDir("shared");
        shadowOf(tabs).receiveResult(payment.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle();
    }

    /** Taps the view showing the text (or the nearest of its parents that takes taps). */
    private static void tap(View root, String text) throws Exception {
        View v = AudioStoreJobTest.findText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Starts the app, signs in, opens the item's detail page and chooses the first price of its list. */
    private static FragmentTabs openPriceListAndChoose(String code) throws Exception {
        FragmentTabs tabs = ShopBackend.startApp();
        signIn(tabs);
        chooseFirstPrice(tabs, code);
        return tabs;
    }

    private static void chooseFirstPrice(FragmentTabs tabs, String code) throws Exception {
        // A widget tap or a shop link opens the detail page through this loader.
        ContentDetailLoader.create(ContentType.BOOK, tabs).newIdRequest(code).load("");
        settle();
        DialogFragment detail = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("CONTENT_DETAIL_DIALOG");
        View priceButton = detail.getDialog().findViewById(R.id.view_price_button);
        assertTrue("view price enabled; price " + ((android.widget.TextView) detail.getDialog().findViewById(R.id.price_text)).getText()
                + ", " + ((android.widget.TextView) detail.getDialog().findViewById(R.id.read_label)).getText(), priceButton.isEnabled());
        priceButton.performClick();
        settle();
        ViewPriceDialog prices = find(tabs.getSupportFragmentManager(), ViewPriceDialog.class);
        assertNotNull("the price list shows", prices);
        List<String> shown = ShopBackend.visibleTexts(prices.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Version: 1.0"));
        RecyclerView list = prices.getDialog().findViewById(R.id.rv_price_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners()) {
                list.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no price to choose");
    }

    private static BuyActivity startBuyActivity(FragmentTabs tabs) throws Exception {
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertNotNull("the purchase screen starts", next);
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, next).setup().get();
        settle();
        return buy;
    }

    /** The store's purchase screen the activity started for a result, or null. */
    public static ShadowActivity.IntentForResult storeScreen(Activity activity) {
        ShadowActivity.IntentForResult screen = null;
        for (ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult(); r != null;
                r = shadowOf(activity).getNextStartedActivityForResult()) {
            if ("store.BUY".equals(r.intent.getAction())) {
                screen = r;
            }
        }
        return screen;
    }

    /** Drains the started activities; whether one had the action or class (null: none wanted). */
    private static boolean started(Activity activity, String actionOrClass) {
        boolean found = false;
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            found |= actionOrClass != null && (actionOrClass.equals(i.getAction())
                    || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()));
        }
        return found;
    }

    public static void bindStore(Activity activity, IInAppBillingService.Stub store) {
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "billing"), store);
    }

    public static void signIn(FragmentTabs tabs) throws Exception {
        ShopBackend.clickDrawerRow(tabs, 99044);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText(USER);
        ((EditText) dialog.findViewById(R.id.et_password)).setText("Reader#2024");
        dialog.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 10 && !ClientMeService.getInstance().getSession().isLoggedIn(); i++) {
            settle();
        }
        settle();
        assertTrue(ClientMeService.getInstance().getSession().isLoggedIn());
    }

    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            ShopBackend.idle(1);
        }
    }

    /** The test's own Play store: billing works and a purchase is paid; the bought item is owned until consumed. */
    public static class PaidStore extends IInAppBillingService.Stub {
        static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"item.bk1001\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}";
        private final ArrayList<String> owned = new ArrayList<>();

        @Override public int isBillingSupported(int version, String pkg, String type) {
            return 0;
        }

        @Override public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            return answer;
        }

        @Override public Bundle getPurchases(int version, String pkg, String type, String token) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
            ArrayList<String> data = new ArrayList<>();
            for (String sku : owned) {
                data.add(PURCHASE);
            }
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(data));
            return answer;
        }

        @Override public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
            owned.add(sku);
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override public int consumePurchase(int version, String pkg, String token) {
            owned.clear();
            return 0;
        }
    }
}
