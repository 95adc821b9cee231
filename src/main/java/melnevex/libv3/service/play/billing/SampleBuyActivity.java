/*
 * Shows a fixed list of six test products and launches a purchase flow for whichever row is
 * tapped. onCreate creates and starts BillingHelper, pairs each label with the SKU at the same
 * index in a map, and binds the maps to a ListView through ProductListAdapter. onActivityResult
 * handles only REQUEST_CODE_BUY: it parses the returned purchase JSON and logs whether a productId
 * was found. Nothing is redeemed or consumed.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.libv3.R;

import org.json.JSONException;
import org.json.JSONObject;

import logging.LogUtil;

public class SampleBuyActivity extends Activity {
	
	public static final String EXTRA_SKU = "buy_sku";
	public static final String EXTRA_WIDGET_ID = "buy_widget_id";
	public static final int REQUEST_CODE_BUY = 1001;
	
	private String sku;
	private String widgetId;
	private int type;
	
	private BillingHelper billingHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_buy);
		// type still holds its default value 0 here, because nothing assigns it before this call.
		billingHelper = new BillingHelper(this, type);
		billingHelper.startSetup();
		// skus and headList must keep the same length and order, since the loop indexes skus by
		// headList's index. For example, row 2 is labelled "purchase" and buys
		// "android.test.purchased".
		final String[] skus = {"test.audio.book", "testaudiobook",
				"android.test.purchased", "android.test.canceled",
				"android.test.refunded", "android.test.item_unavailable"};
		List< HashMap< String, String > > aList = new ArrayList<>();
		String headList[] = {"simple 1", "simple 2", "purchase", "cancel", "refund", "unavailable"};
		// The "head" key stores the label and the "tail" key stores the SKU. Through to[], they
		// fill text_head and text_tail by matching index.
		String tailList[] = {"head", "tail"};
		int to[] = {R.id.text_head, R.id.text_tail};
		for (int i = 0; i < headList.length; i++) {
			HashMap< String, String > temp = new HashMap<>();
			temp.put(tailList[0], headList[i]);
			temp.put(tailList[1], skus[i]);
			aList.add(temp);
		}
		LogUtil.log("Audio.Billing", "show view ");
		ListView listView = (ListView) findViewById(R.id.list_products);
		ProductListAdapter adapter = new ProductListAdapter(this, R.layout.item_sample_buy, aList, tailList, to);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
				try {
					// The widget id is read from the launching intent at click time. Missing
					// extras throw an exception, which is caught and closes the activity.
					Intent intent = getIntent();
					sku = skus[position];
					widgetId = intent.getExtras().getString(EXTRA_WIDGET_ID);
					LogUtil.log("Audio.Billing", "sku:" + sku + ", widget_id:" + widgetId);
					billingHelper.launchPurchaseFlow(sku, REQUEST_CODE_BUY, SampleBuyActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		billingHelper.dispose();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BUY) {
			// data is read before resultCode is checked, so it must be non-null for this request
			// code.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == RESULT_OK) {
				JSONObject jo = null;
				String productId = null;
				try {
					jo = new JSONObject(purchaseData);
					productId = jo.getString("productId");
					
					LogUtil.log("Audio.Billing.Buy", "You have bought the " + productId + ". Excellent!");
				} catch (JSONException e) {
					LogUtil.log("Audio.Billing.Buy", "You haven't bought it. Sorry, for some reasons!");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * super is called without the list, so getCount is overridden to report data's size. getView
	 * fills each view id in ids with product.get(keys[i]), which pairs keys and ids by index. It
	 * reuses convertView when one is given and inflates layoutResId otherwise.
	 */
	class ProductListAdapter extends ArrayAdapter<List< HashMap< String, String > >> {
		private Context context;
		private int layoutResId;
		private List< HashMap< String, String > > data;
		private String[] keys;
		private int[] ids;
		
		public ProductListAdapter(Context context, int layoutResourceId, List< HashMap< String, String > > data, String[] keys, int[] ids) {
			super(context, layoutResourceId);
			LogUtil.log("Audio", "show list");
			this.context = context;
			this.layoutResId = layoutResourceId;
			this.data = data;
			this.keys = keys;
			this.ids = ids;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogUtil.log("Audio", "show" + position);
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(layoutResId, parent, false);
			}
			
			HashMap< String, String > product = data.get(position);
			// ids drives the loop, so keys must hold at least as many entries as ids.
			for (int i = 0; i < ids.length; i++) {
				((TextView) view.findViewById(ids[i])).setText(product.get(keys[i]));
			}
			
			return view;
		}
	}
	
}
