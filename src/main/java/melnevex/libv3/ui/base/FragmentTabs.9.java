package melnevex.libv3.ui.base;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import build.config.FeatureFlags;
import cache.collection.CacheMap;
import logging.LogUtil;
import serialization.json.core.JsonConverter;
import tools.annotations.nullness.NotNullable;
import melnevex.lib.AppEnvironment;
import melnevex.lib.PreferenceStore;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.client.error.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.app.config.AppConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialog;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.store.adapter.CatalogListAdapter;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.store.util.MagazineSelection;
import melnevex.libv3.store.util.StorePreferences;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.utilities.AccountSettingsHelper;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.DeepLinkRouter;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
	public static final int REQUEST_CODE_ACTIVITY = 1122;
	private int backgroundColor;
	private Drawable.Callback drawableCallback;
	private String badgeCount = "0";
	private static ImageView badgeImage;
	public AlertHelper alertHelper;
	public static String lastUrl;
	public static String accessToken;
	private static final int PERMISSION_REQUEST_CODE = 9000;
	private boolean hasNewMessage = false;
	private boolean isResumed = false;
	private int appMessageCount = 0;
	private long refreshIntervalMs = 1000 * 60 * 15;
	public static boolean isActive2 = false;
	private MagazineSelection analyticsHelper = new MagazineSelection();
	private Drawable backgroundDrawable;
	private String searchQuery = "";
	private boolean isBusy=false;
	private GcmRegistrar optionsHelper;
	private String currentCountry = "n";
	private SignInDialog dialog;
	private LeftSlidingMenu drawerController;
	private SharedPreferences preferences;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler();
	private ListNotificationInfo notificationInfo;
	private Runnable pendingAction;
	private HeadSetReceiver headSetReceiver;

	private LoadingDialog loadingDialog;

	private TextView titleText2;
	private ImageButton backButton;
	private ObSwitchCompat switchCompat;
	private CatalogInfo selectedCatalog;

	private void loadNotifications(String msisdn, String appCode, int pageIndex) {
		if (!FeatureFlags.NOTIFICATIONS_ENABLED) {
			return;
		}
		String type = ClientMeService.getInstance().getSession().getAccount().getUser().getUserType();
		ApiClient.Companion.getInstance().getMessageApi().getNotifications(ApiConstants.APP_ID,
				ClientMeService.getInstance().getSession().getAccount().getUser().getRemoteId(), type,
				msisdn, appCode, pageIndex, 2, new ApiCallback<GetNotificationsCore>() {
					@Override
					public void onComplete(GetNotificationsCore response) {
						if (response.getData() == null) {
							Toast.makeText(FragmentTabs.this, "data is null",
									Toast.LENGTH_SHORT).show();
							return;
						}
						List<NotificationsInfo> serverList = response.getData()
								.getList();
						final ListNotificationInfo data = response.getData();
						SharedPreferences sharedPreferences = PreferenceStore
								.getUserPreferences(FragmentTabs.this,
										ClientMeService.getInstance().getSession().getAccount().getUser().getRemoteId());

						// carry the read state over from the offline list
						List<NotificationsInfo> localList = loadOfflineNotifications();
						for (NotificationsInfo serverInfo : serverList) {
							for (NotificationsInfo localInfo : localList) {
								if (localInfo.getId() == serverInfo.getId()) {
									serverInfo.setRead(localInfo.isRead());
								}
							}
						}
						data.setList(serverList);

						String notificationDataJson = new JsonConverter().toJson(serverList);
						LogUtil.debug("database", "save notification home");
						sharedPreferences
						.edit()
						.putString("key_offline_notification", notificationDataJson)
						.apply();

						int unreadNotification = countUnreadNotifications(serverList);
						drawerController.setPrimaryCount(String
								.valueOf(unreadNotification));
						drawerController.refreshSectionAdapter();
						notificationInfo = data;
					}

					@Override
					public void onError(@NotNullable ApiError error) {
						List<NotificationsInfo> offlineList = loadOfflineNotifications();
						int unreadNotification = countUnreadNotifications(offlineList);
						drawerController.setPrimaryCount(String
								.valueOf(unreadNotification));
						drawerController.refreshSectionAdapter();
					}

					@Override
					public void onCachingBody(GetNotificationsCore response) {
					}

					@Override
					public void onTokenExpired(@NotNullable String checkError) {
					}
				});
	}

	private void showCountryPicker(
			final DialogInterface.OnClickListener onClickListener) {
		LayoutInflater layoutInflater = (LayoutInflater) FragmentTabs.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = layoutInflater.inflate(
				R.layout.dialog_list_picker, null);
		TextView title = (TextView) dialogLayout.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.select_country));

		TextView input = (TextView)dialogLayout.findViewById(R.id.input);
		input.setVisibility(View.GONE);
		ListView listView = (ListView) dialogLayout.findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		final ArrayList<CatalogInfo> list = (ArrayList<CatalogInfo>) CatalogState.getInstance().getCatalogs();
		//Create list adapter
		final CatalogListAdapter listAdapter = new CatalogListAdapter(this, list);
		listView.setAdapter(listAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);

		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				CatalogInfo catalog = CatalogState.getInstance().getSelectedCatalog();
				CatalogInfo previousCatalog = CatalogState.getInstance().getSelectedCatalog();
				if (catalog != null) {
					setCountryFlag(catalog.getCountryCode());
					if(!catalog.equals(previousCatalog)){
						CatalogState.getInstance().setOriginCatalog(catalog);
					}
					SharedPreferences sharedPreferences = StorePreferences
							.get(FragmentTabs.this);
					sharedPreferences
							.edit()
							.putString("key_country_code",
									catalog.getCountryCode()).apply();
					if (onClickListener != null) {
						onClickListener.onClick(dialog, id);
					}
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						final CatalogInfo originCatalog = CatalogState.getInstance().getOriginCatalog();
						markSelectedPackage(list,originCatalog);
						CatalogState.getInstance().setSelectedCatalog(originCatalog);
						dialog.dismiss();
					}
				});

		builder.setView(dialogLayout);
		final AlertDialog dialog = builder.create();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogInfo previousCatalog = CatalogState.getInstance().getOriginCatalog();
				selectedCatalog = (CatalogInfo) parent.getItemAtPosition(position);
					if(previousCatalog != null) {
						if (!previousCatalog.equals(selectedCatalog)) {
							refreshSelectedCatalog(list, listAdapter);
							enableView(dialog.getButton(Dialog.BUTTON_POSITIVE));
						} else {
							refreshSelectedCatalog(list, listAdapter);
							disableView(dialog.getButton(Dialog.BUTTON_POSITIVE));
						}
					}else{
						refreshSelectedCatalog(list, listAdapter);
						enableView(dialog.getButton(Dialog.BUTTON_POSITIVE));
					}
			}
		});

		dialog.show();
		disableView(dialog.getButton(Dialog.BUTTON_POSITIVE));

	}

	private void animateBackgroundColor(int newColor) {
		int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.HONEYCOMB) {
			Drawable existingBackground = backgroundDrawable;
			Drawable newColorDrawable = new ColorDrawable(newColor);

			Drawable parensDrawable = getResources().getDrawable(
					R.drawable.background_overlay);
			Drawable newDrawable = new LayerDrawable(new Drawable[] {
					newColorDrawable, parensDrawable });
			if (existingBackground == null) {
				if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					newDrawable.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable drawable = new TransitionDrawable(
						new Drawable[] { existingBackground, newDrawable });
				if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					drawable.setCallback(drawableCallback);
				}
				drawable.startTransition(200);
			}
			backgroundDrawable = newDrawable;
		}
		backgroundColor = newColor;
	}

	private void requestAccessToken2(String serviceId, String smsText,
			boolean saveLastToken) {
		showLoadingDialog2();
		NewObService.Companion.getInstance().getObServicePaymentAPI().requestAccessToken(smsText, serviceId, new ApiCallback<SmartPaymentAccessTokenCore>() {
			@Override
			public void onComplete(SmartPaymentAccessTokenCore response) {
				hideProgressDialog();

				lastUrl = response.getResult().getMsisdn();
				if (response.getResult().isSuccess()) {
					if (saveLastToken) {
						accessToken = response.getResult().getToken();
						// forget the kept token after 25 minutes
						new CountDownTimer(25 * 60 * 1000, 25 * 60 * 1000) {
							@Override
							public void onTick(long millisUntilFinished) {}
							@Override
							public void onFinish() {
								accessToken = null;

							}
						}.start();
					}
					requestSmartClaim(response.getResult().getToken(),
							serviceId);
				} else {
					Toast.makeText(getApplicationContext(),
							"RequestAccessToken Not Success.", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onCachingBody(SmartPaymentAccessTokenCore response) {
				hideProgressDialog();

				lastUrl = response.getResult().getMsisdn();
				if (response.getResult().isSuccess()) {
					if (saveLastToken) {
						accessToken = response.getResult().getToken();
						new CountDownTimer(25 * 60 * 1000, 25 * 60 * 1000) {
							@Override
							public void onTick(long millisUntilFinished) {}
							@Override
							public void onFinish() {
								accessToken = null;

							}
						}.start();
					}
					requestSmartClaim(response.getResult().getToken(),
							serviceId);
				} else {
					Toast.makeText(getApplicationContext(),
							"RequestAccessToken Not Success.", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onError(@NotNullable ApiError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						"RequestAccessToken Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NotNullable String checkError) {

			}
		});
	}

	private void refreshAccountInfo() {
		if (!ClientMeService.getInstance().getSession().isSignedIn()) {
			return;
		}

		UserProfileRequest.getInstance().requestProfile(this, new UserProfileRequest.UserProfileListener() {
			@Override
			public void onError(ApiError error) {

			}

			@Override
			public void onSuccess(SettingsRequest request) {

			}
		});

	}

	private void handleAirpayResult(String url) {

		String source = "shopapp://airpay.result/?";

		String message = "";
		String result = "";
		String v3inv = "";

		String allQps = url;
		allQps = allQps.substring(allQps.indexOf(source) + source.length());
		String[] qpArr = allQps.split("&");
		for (String q : qpArr) {
			if (q.indexOf("result=") > -1) {
				result = q.substring(7).toLowerCase();
			}
			if (q.indexOf("message=") > -1) {
				message = q.substring(8).replace("%20", " ");
			}
			if (q.indexOf("inv=") > -1) {
				v3inv = q.substring(4);
			}
		}

		if (result.equals("success")) {
			handlePaymentSuccess(this, "AIRPAY", v3inv);
			DialogUtils.dismiss(DialogHost.getInstance(), true);
		} else {
			Toast.makeText(this,"sss", Toast.LENGTH_LONG).show();
			DialogUtils.dismiss(DialogHost.getInstance(), true);
			if (!TextUtils.isEmpty(message)) {

				Toast.makeText(this, "Transaction error : " + message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Transaction error ", Toast.LENGTH_LONG).show();
			}
		}

	}


	private void requestSmartClaim(String token, final String serviceId) {
		showLoadingDialog2();
		NewObService.Companion.getInstance().getObServicePaymentAPI().requestSmartClain(
				ClientMeService.getInstance().getSession().getAccount().getProfile().getUserId(),
				token, serviceId, new ApiCallback<SmartClaimCore>() {
			@Override
			public void onComplete(SmartClaimCore response) {
				hideProgressDialog();
				if (response.getResult().isSuccess()) {
					handlePaymentSuccess(FragmentTabs.this, "SMART",
							serviceId);
				} else {
					Log.d("20210514", "FragmentTabs requestClaim onComplete");
					Toast.makeText(FragmentTabs.this,
							response.getResult().getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCachingBody(SmartClaimCore response) {
				hideProgressDialog();
				if (response.getResult().isSuccess()) {
					handlePaymentSuccess(FragmentTabs.this, "SMART",
							serviceId);
				} else {
					Log.d("20210514", "FragmentTabs requestClaim onCachingBody");
					Toast.makeText(FragmentTabs.this,
							response.getResult().getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(@NotNullable ApiError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						"RequestClaim Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NotNullable String checkError) {

			}
		});
	}

	private void syncPurchaseLogs(){

		List<UserPurchaseLogInfo> list = new ArrayList<>();
		list.addAll(OrmUserPurchaseLogDbManager.INSTANCE.getAllUnSyncLogInfo());

		if(!list.isEmpty()){
			String appId = ApiConstants.APP_ID;
			for(final UserPurchaseLogInfo logInfo : list){
				int melnevexNumericId = logInfo.getMelnevexNumbericId();
				NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(logInfo,appId,melnevexNumericId,new ApiCallback<SuccessResponse>() {
					@Override
					public void onComplete(SuccessResponse response) {
						if(response != null && response.isSuccess()){
							if(response.getData().isSaved()){
								logInfo.setIsLoggedToServer(true);
								logInfo.createOrUpdateToDatabase();
							}
						}
					}
					@Override
					public void onCachingBody(SuccessResponse response) {
						if(response != null && response.isSuccess()){
							if(response.getData().isSaved()){
								logInfo.setIsLoggedToServer(true);
								logInfo.createOrUpdateToDatabase();
							}
						}
					}
					@Override
					public void onError(@NotNullable ApiError error) {}
					@Override
					public void onTokenExpired(@NotNullable String checkError) {
					}
				});
			}
		}
		list.clear();
	}

	private void handleIntent(Intent intent) {
		final String action = intent.getAction();
		final Uri data = intent.getData();
		if ((Intent.ACTION_VIEW.equals(action)) && (data != null)
				&& (data.toString().contains("www.store.example"))) {
			Uri appLinkData = DeepLinkRouter.convertAppLink(intent);
			intent.setData(appLinkData);
			Log.d("appLinkDataConvert", appLinkData + "");
		}

		final String appScheme = AppConfig.getInstance().getContext().getResources()
				.getString(R.string.app_scheme);
		if (hasScheme(appScheme, intent)) {
			final Uri uri = intent.getData();
			trackPageView(uri.toString());

			final String scheme = uri.getScheme();
			final String host = uri.getHost();
			List<String> urlSegments = uri.getPathSegments();

			if (TextUtils.equals(host, "navigate")) {
				String url = uri.getQueryParameter("url");
				String hint = uri.getQueryParameter("hint");
				if (url != null && hint != null) {
					DeepLinkRouter.navigate(uri.toString(), this);
				}
			} else {
				final boolean hasShareHost = TextUtils.equals(host, "u");
				final boolean hasContentType = !urlSegments.isEmpty();
				if (hasShareHost) {
					if (hasContentType) {
						// shared links under /u/r/ need a signed-in user, so open them after login
						if (uri.toString().contains("://u/r/")&& !ClientMeService.getInstance().getSession().isSignedIn()){
							showLoginDialog(false);
							pendingAction = new Runnable() {
								@Override
								public void run() {
									AudioActions.openContent(uri.toString(), null,0, AppConfig.getInstance().getCurrentActivity(),0,false);
								}
							};
						}else {
							AudioActions.openContent(uri.toString(), null, 0, AppConfig.getInstance().getCurrentActivity(), 0,false);
						}
					}
				} else {
					if (hasContentType) {
						AudioActions.openContent(uri.toString(), null, 0, AppConfig.getInstance().getCurrentActivity(),
								ContentType.parseType(urlSegments.get(0)).getIntValue(), false);
					} else if(host.equals("airpay.result")){
						handleAirpayResult(intent.getData().toString());
					} else {
						AudioActions.openContent(uri.toString(),
								null,0, AppConfig.getInstance().getCurrentActivity(),
								ContentType.MAGAZINE.getIntValue(), false);
					}
				}
			}
		} else {
			resetState();
		}
	}

	private void requestStoragePermission() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			if (!Environment.isExternalStorageManager()) {
				showAllFilesAccessDialog();
			}
		}else{
			ActivityCompat.requestPermissions(FragmentTabs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},123321);
			AppPreferences.getInstance(this).setManageAccessFile(true);
		}
	}

	private void checkDownloadQueue() {
		AccountSettingsHelper.apply(this,
				ClientMeService.getInstance().getSession().getAccount().getSettings());

		if (AppEnvironment.getInstance().getLaunchActivity() == null) {
			restartApp();
			return;
		}
		CacheMap downloadQueue = AppPreferences.getDownloadQueue(
				FragmentTabs.this);
		if (!downloadQueue.isEmpty()) {
			enqueueDownloads(downloadQueue, true, false);
			String message = getString(R.string.download_queue_message_start) + " "
					+ downloadQueue.size() + " "
					+ getString(R.string.download_queue_message_items)
					+ " " + getString(R.string.download_queue_message_end);
			DialogUtils.show(this, DialogHelper.createConfirmDialog(this,
					true, getString(R.string.download_queue_title),
					message,
					getString(R.string.download_queue_open),
					getString(R.string.download_queue_later), true,true, new DialogHelper.OnConfirmListener() {
						@Override
						public void onConfirm() {
							DownloadQueueDialog d = new DownloadQueueDialog(FeatureFlags.DOWNLOAD_QUEUE_MODE, true);
							d.setPrimaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.download_queue_primary));
							d.setSecondaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.download_queue_secondary));
							d.show(getSupportFragmentManager(), "");
						}
					}, null, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					}));
		}
	}

}
