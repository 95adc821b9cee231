/*
 * newInstance packs the link, title and content type into the fragment arguments so they survive
 * re-creation. onCreateView builds the screen in code: a bar holding the title and a close button,
 * with a WebView below it that fills the rest of the screen and loads the link.
 */
package melnevex.libv3.page.shop.link;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;

/**
 * A web page of a shop item (its web link) over the whole screen, titled with the item's name.
 */
public class LinkDialogFragment extends DialogFragment {

    private static final String ARG_URL = "link_url";
    private static final String ARG_TITLE = "link_title";
    private static final String ARG_CONTENT_TYPE = "link_content_type";

    public static LinkDialogFragment newInstance(String url, String title, ContentType contentType) {
        LinkDialogFragment fragment = new LinkDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        // A null content type is stored as NONE's int value, so the argument is always present.
        args.putInt(ARG_CONTENT_TYPE, contentType == null ? ContentType.NONE.getIntValue() : contentType.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the full-screen,
        // untitled theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This throws if the fragment was created without arguments, so it must be made through
        // newInstance.
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(requireContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(requireContext());
        title.setText(args.getString(ARG_TITLE));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 12 dp is converted to pixels for the screen density; at density 2.0 this gives 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        // A width of 0 with weight 1 lets the title take all the width the close button leaves,
        // which keeps the button at the right edge.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button close = new Button(requireContext());
        close.setText(R.string.profile_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids an exception when the tap comes after
                // the state was saved.
                dismissAllowingStateLoss();
            }
        });
        bar.addView(close);
        layout.addView(bar);
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links that are followed inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 makes the WebView fill all the height below the bar.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        String url = args.getString(ARG_URL);
        // With no link, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return layout;
    }
}
