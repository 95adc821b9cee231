package melnevex.libv3.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import android.app.Activity;

/**
 * Runs a payment page of the web payment channels. Extras: "url" (the page),
 * "key_callback_url" (where the channel sends the buyer back), "type" (the channel's pay code)
 * and "InvoiceNumber". When the page reaches the callback address the screen closes with
 * RESULT_OK and the result the main activity reads: "data_result" (the result page's title,
 * e.g. "... Payment Success"), "inv" (the callback's inv parameter, else the invoice number),
 * "crc", "purchase_message_result" (its message parameter), "purchase_result" (true when its
 * result parameter says "success") and "result" (the whole callback address, which the main
 * activity reads the same parameters from). Leaving before
 * that closes with RESULT_CANCELED and "data_result" = "data_noresult".
 */
public class BuyWebMainView extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CALLBACK_URL = "key_callback_url";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INVOICE = "InvoiceNumber";

    private WebView webView;
    private ProgressBar progressBar;
    private String callbackUrl;
    private boolean finished;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        webView = new WebView(this);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = android.view.Gravity.CENTER;
        layout.addView(progressBar, progressParams);
        setContentView(layout);

        callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (isCallback(url)) {
                    finishWithResult(url, view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            finishWithoutResult();
            return;
        }
        webView.loadUrl(url);
    }

    boolean isCallback(String url) {
        return callbackUrl != null && !callbackUrl.isEmpty() && url != null && url.startsWith(callbackUrl);
    }

    /** The result the main activity reads, from the callback address and the result page's title. */
    Intent buildResult(String url, String title) {
        Uri uri = Uri.parse(url);
        Intent data = new Intent();
        String invoice = uri.getQueryParameter("inv");
        if (invoice == null) {
            invoice = getIntent().getStringExtra(EXTRA_INVOICE);
        }
        data.putExtra("data_result", title == null ? "" : title);
        data.putExtra("inv", invoice);
        data.putExtra("crc", uri.getQueryParameter("crc"));
        data.putExtra("purchase_message_result", uri.getQueryParameter("message"));
        String result = uri.getQueryParameter("result");
        data.putExtra("purchase_result", result != null && result.toLowerCase(java.util.Locale.US).contains("success"));
        data.putExtra("result", url);
        data.putExtra(EXTRA_TYPE, getIntent().getIntExtra(EXTRA_TYPE, 0));
        return data;
    }

    private void finishWithResult(String url, String title) {
        if (finished) {
            return;
        }
        finished = true;
        setResult(RESULT_OK, buildResult(url, title));
        finish();
    }

    private void finishWithoutResult() {
        if (finished) {
            return;
        }
        finished = true;
        Intent data = new Intent();
        data.putExtra("data_result", "data_noresult");
        data.putExtra("inv", getIntent().getStringExtra(EXTRA_INVOICE));
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithoutResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
