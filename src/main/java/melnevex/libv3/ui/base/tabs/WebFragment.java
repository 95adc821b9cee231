package melnevex.libv3.ui.base.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import melnevex.libv3.ui.base.UserInfoLoader;

/**
 * The web tab: a page in a WebView. The page is the one the tab was opened with (its "url"
 * argument, else the category the main screen opened the tab with when that is a web address);
 * with Mode.CURRENT_MODE (the "MODE" argument) links open in the same tab, otherwise in the
 * device's browser.
 */
public class WebFragment extends Fragment {

    public static final String ARG_MODE = "MODE";
    public static final String ARG_URL = "url";

    /** Where the page's links open. */
    public enum Mode {
        CURRENT_MODE
    }

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle args = getArguments();
        final boolean sameTab = args != null && args.getSerializable(ARG_MODE) == Mode.CURRENT_MODE;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (sameTab) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        String url = pageUrl(args);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    private static String pageUrl(Bundle args) {
        if (args == null) {
            return null;
        }
        String url = args.getString(ARG_URL);
        if (url == null) {
            url = args.getString(UserInfoLoader.ARG_CATEGORY);
        }
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) ? url : null;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
