/*
 * Activity that reads a URL and other values from its intent extras and loads that URL into a
 * WebView with JavaScript and zoom enabled. WebPageClient logs page start and finish and, on
 * navigation, loads the requested URL into the same view.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import melnevex.libv3.R;

public class WebViewFragment extends Activity
{
	private WebView webView = null;
	private String url = "";
	private String pageName = "";
	private Bundle extras;
	private boolean canBack = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.web_view_page);
		webView = (WebView) findViewById(R.id.web_view);

		// The launching intent must carry extras with a "url" string; getExtras returns null when
		// there are none.
		extras = getIntent().getExtras();

		url = extras.getString("url");
		pageName = extras.getString("name");
		// getBoolean gives false when "canBack" is absent, replacing the field's true default.
		canBack = extras.getBoolean("canBack");
		
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		
		// the client is created but not attached to the web view
		WebPageClient webClient = new WebPageClient(this);
		Log.d("20210514","WebViewFragment url: "+ url);
		webView.loadUrl(url);
	}
	
	

	public class WebPageClient extends WebViewClient
	{
		private Activity activity = null;
		
		public WebPageClient(Activity actv)
		{
			activity = actv;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d("20210514","WebViewFragment onPageFinished url: "+ url);
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d("20210514","WebViewFragment onPageStarted url: "+ url);
		}



		/**
		 * Loads the new URL into this same WebView and returns false, so links do not leave for
		 * another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.d("20210514","WebViewFragment shouldOverrideUrlLoading url: "+ url);
			view.loadUrl(url);
			return false;
		}
	}

}
