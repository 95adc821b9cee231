/*
 * Drives the header of a shop product-detail screen for books, magazines, newspapers and audio. It
 * fills in title, author, price, badges and cover, and wires the sample, read-now, view-price,
 * wish-list, library, subscribe, share and cross-sale controls. A caller builds it with
 * newInstance, whose setArguments stores the model and content type and works out ownership;
 * onCreate then reads both to build the share helper, DetailButtonManager and tracker.
 * onViewCreated binds views, sets button states, fills text, fires the cross-sale and free-access
 * requests and attaches listeners. Network replies and DetailButtonManager callbacks update shared
 * fields such as contentPermissionLevel, owned, isBuffetUnlocked and hasSubscriptionPrice, which
 * the access and button-state methods then read; most API callbacks handle a cached body and the
 * final response the same way.
 */
package melnevex.libv3.ui.freemium;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.jetbrains.annotations.NotNull;
import common.image.loader.ImageLoader;
import common.util.callback.Callbacks.ResultCallback;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import logging.LogUtil;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.ItemRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.network.core.response.LibraryBookResponse;
import melnevex.lib.network.core.response.LibraryItemResponse;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioContentResult;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.libv3.R;
import melnevex.libv3.buffet.custom.PressLayout;
import melnevex.libv3.control.DetailButtonManager;
import melnevex.libv3.detail.AccessCallback;
import melnevex.libv3.listener.DetailCallback;
import melnevex.libv3.shop.sample.SampleActionHelper;
import melnevex.libv3.purchase.PurchaseFlow;
import melnevex.libv3.feature.purchase.option.BuffetPurchaseDialog;
import melnevex.libv3.feature.purchase.option.PurchaseOptionView;
import melnevex.libv3.magazine.IssueLauncher;
import melnevex.libv3.feature.viewer.AudioLauncher;
import melnevex.libv3.feature.viewer.LibraryInfoHolder;
import melnevex.libv3.detailloader.ContentDetailLoader;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.HeaderDetailModel;
import melnevex.libv3.page.shop.link.LinkDialogFragment;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.ItemRatingInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson.AudioDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson.DetailRatingDataEntity;
import melnevex.libv3.test.LibraryHelper;
import melnevex.libv3.tracking.ContentTracker;
import melnevex.libv3.tracking.ShopTracker;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DownloadHelper;
import melnevex.libv3.utilities.IssueActionRunner;
import melnevex.libv3.utilities.MediaPlayerHolder;

/**
 * Implements DetailEventListener because onCreate constructs DetailButtonManager with this
 * fragment, and the manager reports back through onButtonStateChanged, onWishListCheck,
 * onViewPriceUpdate, onContentReady, onBuffetRequested and onBuffetUnlocked.
 */
public class HeaderDetailFragment extends ShopBaseFragment implements DetailButtonManager.DetailEventListener {
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The root view is stored before the base class sees the view.
		rootView = view;

		super.onViewCreated(view, savedInstanceState);

		// The order matters: bindViews must run first because every later step dereferences the
		// view fields, and updateButtonsVisibility also needs detailButtonManager from onCreate.
		// bindHeaderDetails writes the static text and price placeholder, loadHeaderData starts
		// the asynchronous cross-sale and free-access requests, and bindHeaderData attaches click
		// listeners and may overwrite the price text with a bundle link.
		bindViews(view);
		updateButtonsVisibility();
		bindHeaderDetails(headerModel);
		loadHeaderData();
		bindHeaderData(headerModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// The layout is inflated without attaching to the container; the fragment manager adds the
		// returned view itself.
		return inflater.inflate(R.layout.fragment_header_detail, container, false);
	}

	private final String TAG = LogUtil.tag(HeaderDetailFragment.class);
	/**
	 * Set only through setArguments; onCreate, onViewCreated and most handlers dereference it
	 * without a null check, so the fragment must get it before it is attached.
	 */
	protected HeaderDetailModel headerModel;
	/**
	 * Chooses every per-type branch (audio versus book family versus magazine/newspaper); like
	 * headerModel it must be set before onCreate.
	 */
	protected ContentType contentType;
	/**
	 * Receives onDetailReady 800 ms after each scheduleCallback, which can run several times;
	 * newInstance sets it, and scheduleCallback does not check it for null.
	 */
	public DetailCallback fragmentCallback;
	/**
	 * Lazily filled by isDisney, checkAccess and checkAccessWithCallback, and reloaded by
	 * refreshLibraryState so access checks see the latest local library row.
	 */
	private UserLibraryInfo userLibraryInfo;
	/**
	 * Filled by a cross-sale reply: a book code while viewing audio, or an audio id (as text)
	 * while viewing anything else; openCrossSale loads the opposite content type with it.
	 */
	private String crossSaleCode;

	/**
	 * Becomes true when the item is owned, when onBuffetUnlocked is called, or from the audio
	 * content reply; the manager gets the same value through setBuffetUnlocked.
	 */
	private boolean isBuffetUnlocked = false;
	/**
	 * Set true by a free-access reply or by onBuffetRequested.
	 */
	protected boolean isBuffetRequested = false;
	protected boolean isLoaded;
	private boolean isInitialized = false;
	/**
	 * Set true once onSubscriptionPriceReady has shown a subscription price; updateViewPriceButton
	 * uses it to keep the view-price button enabled for free or accessible items that still have a
	 * subscription offer.
	 */
	private boolean hasSubscriptionPrice = false;
	protected float headerAlpha;
	/**
	 * Called with the parent bundle's code when the bundle price text is tapped.
	 */
	private ResultCallback<String> bundleListener;
	/**
	 * Created in onCreate with this fragment as listener; it decides buffet availability and calls
	 * back when button states should change.
	 */
	protected DetailButtonManager detailButtonManager;

	private TextView savingText, titleText, authorText, publisherText, firstLinkText, secondLinkText, priceText, originalPriceText;

	private LinearLayout firstLinkLayout, secondLinkLayout;
	private TextView crossSaleTitle;
	private TextView crossSaleSubtitle;
	private ImageView crossSaleIcon;
	protected RelativeLayout crossSaleLayout;

	private ImageView sideIcon;
	private RatingBar ratingBar;
	private TextView libraryText;
	private TextView ratingCountText;
	private TextView ratingLabelText;
	private Button crossSaleButton;

	private ImageView shareButton;
	private ImageView coverIcon;
	private ImageView wishListIcon;
	private TextView wishListText;
	private LinearLayout wishListLayout;

	protected LinearLayout buffetLayout;
	protected TextView buffetText;

	/**
	 * Prefers the user's local library row for this issue and falls back to one built from the
	 * detail data; it returns null only when the item is not in the library and the data is none
	 * of the three known detail types.
	 */
	private UserLibraryInfo getUserLibraryInfo() {
		UserLibraryInfo info = getLibraryInfoFromDb();
		return info == null ? buildUserLibraryInfo() : info;
	}

	/**
	 * Mirrors whether the item is currently in the wish list; updateWishListButton picks its icon
	 * from it and wishListListener uses it to word the success toast, so the add/remove methods
	 * set it before sending their request.
	 */
	private boolean isAddingToWishList;

	private LinearLayout saveLayout;

	private ShopTracker tracker;
	private ImageView actionIcon;
	private AutoResizeTextView readLabel;

	protected TextView narratorText;
	protected TextView narratorTitle;

	private LinearLayout badgeLayout, extraLayout;

	/**
	 * Reset to false in onCreate and again after the ads anchor listener is attached, so
	 * updateButtonsVisibility attaches that listener on every call.
	 */
	private boolean isAdsShown;

	private PressLayout subscribeButton;
	private RelativeLayout viewPriceButton;

	private TextView subscribeText;
	private ImageView subscribeIcon, libraryIcon;
	private PressLayout libraryButton;
	private RelativeLayout readNowLayout;
	private LinearLayout readLayout;
	protected TextView permissionLabel;
	/**
	 * Empty until updatePriceDisplay stores a single-issue price for a paid item; while it stays
	 * empty onSubscriptionPriceReady may replace the price text, and once set it blocks that.
	 */
	private String singleIssuePrice;

	private LoadingDialog progressDialog;
	/**
	 * tooltip holds whichever ads tooltip was last built; setBuffetVisible and
	 * onConfigurationChanged dismiss it if it is showing.
	 */
	protected SimpleTooltip pendingTooltip, tooltip;
	private ImageView decorIconA, decorIconB, decorIconC, decorIconD;
	protected ImageView adsAnchorIcon;
	/** The free-time (timer) info icon; a subclass shows it and anchors its tooltip on it. */
	protected ImageView aboutIcon;
	private ImageView badgeAvailable, badgeHot, badgeNew;
	/**
	 * Stays empty until a free-access reply copies the model's issue code here; shareIssue and
	 * setBuffetVisible's caller rely on it.
	 */
	private String currentIssueCode = "";
	/**
	 * Computed from local ownership data in setArguments and recomputed in refreshLibraryState
	 * after purchases or library changes; many button branches key off it.
	 */
	private boolean owned;
	private View rootView;

	/**
	 * Showing the buffet section hides the ads anchor icon when ads are not allowed for this item
	 * and the user is either logged out or does not own it, and dismisses any open ads tooltip
	 * first. Hiding only collapses the layout.
	 */
	public void setBuffetVisible(boolean isVisible) {
		if (isVisible) {
		    LogUtil.e("pzd30", "show buffet");
			boolean isLoggedIn = ClientMeService.getInstance().getSession().isLoggedIn();
			boolean isOwned = ownsIssue();
			if (!headerModel.isAdsAllowed()) {
				if (!isLoggedIn || !isOwned) {
					adsAnchorIcon.setVisibility(View.GONE);
				}
			}
			if (tooltip != null && tooltip.isShowing()) {
				LogUtil.e("pzd28", "screen changed and ads show 22");
				tooltip.dismiss();
			}
			showLayout(buffetLayout);
		} else {
			LogUtil.e("pzd30", "no show buffet");
			hideLayout(buffetLayout);
		}
	}

	private SignInDialog pendingDialog;
	/**
	 * Built in onCreate from the model's issue code and head code; every share choice goes through
	 * it.
	 */
	private IssueActionRunner shareHelper;
	protected LinearLayout bundledLayout;
	/**
	 * Groups audio-only behaviour; as an inner class it reads and writes the outer fragment's
	 * views and fields directly.
	 */
	private AudioSection audioPanel = new AudioSection();

	public class AudioSection {
	    /**
	     * Stops the shared player and returns the control to its sample state, which also swaps
	     * the click listener back to sampleClickListener.
	     */
	    private View.OnClickListener stopClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.e("pzd25", "press stop state");
				MediaPlayerHolder.getInstance().stop();
				showStopState();
			}
		};

		/**
		 * Does nothing when offline or when the detail data is not audio. The audio id must be
		 * numeric text, since Integer.parseInt throws otherwise.
		 */
		private View.OnClickListener sampleClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AudioUtils.isConnected(getActivity())) {
					if (headerModel.getData() instanceof AudioDetailInfo) {
						AudioDetailInfo data = (AudioDetailInfo) headerModel.getData();
						MediaPlayerHolder.getInstance().play(data.getSampleFileUrl(), Integer.parseInt(data.getAudioId()), new MediaPlayerHolder.PlaybackListener() {
							@Override
							public void onPlaybackStarted() {
								// Playback callbacks can arrive after the user has left; each one
								// checks for a current activity and isAdded before touching views
								// or calling getActivity.
								if (MelnevexConfig.get().getCurrentActivity() != null && isAdded()) {
									showStartState();
									tracker.trackSampleStart(getActivity());
								}
							}

							@Override
							public void onPlaybackStopped() {
								if (MelnevexConfig.get().getCurrentActivity() != null && isAdded()) {
									showStopState();
									tracker.trackSampleStop(getActivity());
								}
							}

							@Override
							public void onPlaybackLoading() {
								if (MelnevexConfig.get().getCurrentActivity() != null && isAdded()) {
									showLoadingState();
								}
							}
						});
					}
				}
			}
		};

		/**
		 * Turns ContentActionHandler's add/remove results into the wish-list button state.
		 */
		private ContentActionHandler.WishListListener wishListCallback = new ContentActionHandler.WishListListener() {
			@Override
			public void onAddWishList() {
				updateWishListState(true);
			}

			@Override
			public void onRemoveWishList() {
				updateWishListState(false);
			}
		};

		/**
		 * Only acts for audio. A paid item the user does not own gets an active preview control;
		 * free or owned audio gets a disabled one. Ratings are hidden, the narrator is filled in,
		 * and the sample listener is attached even when the layout is disabled.
		 */
		public void initAudioState() {
			if (contentType == ContentType.AUDIO) {
				LogUtil.e("pzd25", "init state");
				if (!headerModel.isFree() && !owned) {
					LogUtil.e("pzd25", "true audio pre");
					readLayout.setEnabled(true);
					readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
					actionIcon.setImageResource(R.drawable.ic_listen_preview);
				} else {
					LogUtil.e("pzd25", "false audio pre");
					readLayout.setEnabled(false);
					readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
					actionIcon.setImageResource(R.drawable.ic_listen_disabled);
				}
				hideAudioStats();
				updateNarrator();
				readLayout.setOnClickListener(sampleClickListener);
			}
		}

		/**
		 * Disables the control while the sample buffers so repeated taps cannot start another
		 * playback.
		 */
		public void showLoadingState() {
			LogUtil.e("pzd25", "loading state");
			readLayout.setEnabled(false);
			readLabel.setText(getString(R.string.loading));
		}

		/**
		 * Once playback starts, the same control becomes a stop button by swapping in
		 * stopClickListener.
		 */
		public void showStartState() {
			LogUtil.e("pzd25", "start state");
			readLayout.setEnabled(true);
			readLayout.setOnClickListener(stopClickListener);
			readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
			readLabel.setText(getString(R.string.stop_sample));
			actionIcon.setImageResource(R.drawable.ic_stop_sample);
		}

		public void showStopState() {
			LogUtil.e("pzd25", "stop state");
			readLayout.setEnabled(true);
			readLayout.setOnClickListener(sampleClickListener);
			readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
			readLabel.setText(getString(R.string.sample_audio));
			actionIcon.setImageResource(R.drawable.ic_listen_sample);
		}

		private void startAudioDownload(UserLibraryInfo userLibraryInfo, boolean isSample) {
			new AudioLauncher(MelnevexConfig.get().getCurrentActivity()).launch(userLibraryInfo, isSample);
		}

		/**
		 * Adds the audio item to the wish list through ContentActionHandler, registers
		 * wishListCallback to update the button, and tracks the add.
		 */
		public void purchaseAudio(int issueCode) {
			ContentActionHandler handler = new ContentActionHandler((FragmentActivity) MelnevexConfig.get().getCurrentActivity(), ContentType.AUDIO.getIntValue(), 3);
			handler.addToWishList(issueCode);
			handler.setWishListener(wishListCallback);
			tracker.trackAddWishList(getActivity());
		}

		private void hideAudioStats() {
			ratingBar.setVisibility(View.INVISIBLE);
			ratingCountText.setVisibility(View.INVISIBLE);
		}

		/**
		 * Removes the audio item from the wish list and tracks the removal; wishListCallback then
		 * turns the button back to its not-added look.
		 */
		public void rentAudio(int issueCode) {
			ContentActionHandler handler = new ContentActionHandler((FragmentActivity) MelnevexConfig.get().getCurrentActivity(), ContentType.AUDIO.getIntValue(), 4);
			handler.removeFromWishList(issueCode);
			handler.setWishListener(wishListCallback);
			tracker.trackRemoveWishList(getActivity());
		}

		/**
		 * Asks the catalog for a book that pairs with this audio. Both the cached body and the
		 * final reply show the cross-sale layout when book info is present; the isAdded guard
		 * matters because getResources throws once the fragment is detached.
		 */
		private void loadBookCrossSaleAudio() {
			String audioCode = headerModel.getIssueCode();
			ApiClient.instance.getApi().getCatalogApi()
					.getCrossSale("audio", audioCode, new ApiCallback<CrossSaleCore>() {
						@Override
						public void onCachingBody(CrossSaleCore responseJson) {
							if (!isAdded()) return;
							// getData() is dereferenced without a check, so a reply must always
							// carry a data object.
							if (responseJson.getData().getBookCrossSaleInfo() != null) {
								crossSaleCode = responseJson.getData().getBookCrossSaleInfo().getBookCode();
								getResources().getIdentifier(
										getResources().getString(R.string.cross_sale_book_icon), "drawable",
										MelnevexConfig.get().getCurrentActivity().getApplicationContext().getPackageName());
								showLayout(crossSaleLayout);
								crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_book);
								crossSaleTitle.setText(getResources().getString(R.string.cross_sale_book_title));
								crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_book_subtitle));
							}
						}

						@Override
						public void onComplete(CrossSaleCore responseJson) {
							if (!isAdded()) return;
							if (responseJson.getData().getBookCrossSaleInfo() != null) {
								crossSaleCode = responseJson.getData().getBookCrossSaleInfo().getBookCode();
								getResources().getIdentifier(
										getResources().getString(R.string.cross_sale_book_icon), "drawable",
										MelnevexConfig.get().getCurrentActivity().getApplicationContext().getPackageName());
								showLayout(crossSaleLayout);
								crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_book);
								crossSaleTitle.setText(getResources().getString(R.string.cross_sale_book_title));
								crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_book_subtitle));
							}
						}

						@Override
						public void onError(@NotNull ApiError error) {

						}

						@Override
						public void onTokenExpired(@NotNull String message) {

						}
					});
		}

		/**
		 * Fills the narrator row only when the detail data is audio.
		 */
		private void updateNarrator() {
			if (headerModel.getData() instanceof AudioDetailInfo) {
				AudioDetailInfo data = (AudioDetailInfo) headerModel.getData();
				narratorTitle.setText(getString(R.string.narrator));
				bindText(data.getNarrator(), narratorText);
			}
		}

		/**
		 * Only the final reply updates the button; cached bodies, errors and token expiry leave it
		 * as it was. It reads the session user's author info directly, so it relies on
		 * checkWishList having confirmed the login.
		 */
		private void checkAudioWishList(int audioId) {
			Log.i("pzd26", "audio check wish list");
			String accessToken = ClientMeService.getInstance().getSession().getUser().getAuthorInfo().getAccessToken();
			int melnevexId = ClientMeService.getInstance().getSession().getUser().getAuthorInfo().getMelnevexNumericId();

			ApiClient.instance.getApi().getWishApi()
					.requestWishState(accessToken, 2, melnevexId, ApiConstants.APP_CODE, String.valueOf(audioId), new ApiCallback<AudioItemResponse>() {
						@Override
						public void onComplete(AudioItemResponse responseJson) {
							updateWishListState(responseJson.getData().isWished());
						}

						@Override
						public void onCachingBody(AudioItemResponse responseJson) {

						}

						@Override
						public void onError(@NotNull ApiError error) {

						}

						@Override
						public void onTokenExpired(@NotNull String message) {

						}
					});
		}
	}

	/**
	 * Asks the audio API whether this item is unlocked for the user and pushes the result into
	 * isBuffetUnlocked and the button manager, both from the cached body and from the final reply.
	 * An error forces the manager to locked. updateButtonsVisibility calls it for every content
	 * type.
	 */
	private void checkAudioWishList() {
		ApiClient.instance.getApi().getAudioApi()
				.getAudioContent(contentType, headerModel.getIssueCode(), new ApiCallback<AudioContentResult>() {
					@Override
					public void onCachingBody(AudioContentResult audioContentResult) {
						if (audioContentResult != null && audioContentResult.getData() != null) {
							isBuffetUnlocked = audioContentResult.getData().isUnlocked();
							detailButtonManager.setBuffetUnlocked(isBuffetUnlocked);
							detailButtonManager.refresh();
						}
					}

					@Override
					public void onComplete(AudioContentResult audioContentResult) {
						if (audioContentResult != null && audioContentResult.getData() != null) {
							isBuffetUnlocked = audioContentResult.getData().isUnlocked();
							detailButtonManager.setBuffetUnlocked(isBuffetUnlocked);
							detailButtonManager.refresh();
						}
					}

					@Override
					public void onError(@NotNull ApiError apiError) {
						Log.i(TAG, "onRequestFail: " + apiError.getMessage());
						detailButtonManager.setBuffetUnlocked(false);
						detailButtonManager.refresh();
					}

					@Override
					public void onTokenExpired(@NotNull String s) {

					}
				});
	}

	/**
	 * Each badge follows its own flag. The badge row is hidden only when none applies; this method
	 * never makes the row visible again.
	 */
	private void updateBadges(HeaderDetailModel model) {

		if (model.isNew()) {
			badgeNew.setVisibility(View.VISIBLE);
		} else {
			badgeNew.setVisibility(View.GONE);
		}

		if (model.isHot()) {
			badgeHot.setVisibility(View.VISIBLE);
		} else {
			badgeHot.setVisibility(View.GONE);
		}

		if (model.isAvailable()) {
			badgeAvailable.setVisibility(View.VISIBLE);
		} else {
			badgeAvailable.setVisibility(View.GONE);
		}

		if (!model.isHot() && !model.isAvailable() && !model.isNew()) {
			badgeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A "-" anywhere in the original price means it cannot be shown, and the text becomes ": N/A".
	 * Any other value keeps its text and gets strike-through added to the existing paint flags, so
	 * a bound price such as "120" is drawn crossed out.
	 */
	private void applyStrikePrice(HeaderDetailModel model) {
		if (model.getOriginalPrice().contains("-")) {
			originalPriceText.setText(": N/A");
		} else {
			originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * Audio asks for a matching book; every other type asks for a matching audio title.
	 */
	private void loadSecondaryContent() {
		if (contentType == ContentType.AUDIO) {
			audioPanel.loadBookCrossSaleAudio();
		} else {
			loadBookCrossSale();
		}
	}

	private void showListenLabel() {
		readLabel.setText(MelnevexConfig.get().getContext().getString(R.string.sample_audio));
		readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
		actionIcon.setImageResource(R.drawable.ic_listen_sample);
	}

	/**
	 * Returns at once unless the app_code resource equals ApiConstants.APP_CODE, so cross-sale
	 * appears only in that build. The reply stores the audio id as text in crossSaleCode for
	 * openCrossSale.
	 */
	private void loadBookCrossSale() {
	    if (!getResources().getString(R.string.app_code).equals(ApiConstants.APP_CODE)) return;
		String bookCode = headerModel.getIssueCode();

		ApiClient.instance.getApi().getCatalogApi()
				.getCrossSale("book", bookCode, new ApiCallback<CrossSaleCore>() {
					@Override
					public void onCachingBody(CrossSaleCore responseJson) {
						if (!isAdded()) return;
						if (responseJson.getData().getAudioCrossSaleInfo() != null) {
							crossSaleCode = String.valueOf(responseJson.getData().getAudioCrossSaleInfo().getAudioId());
							showLayout(crossSaleLayout);
							crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_audio);
							crossSaleTitle.setText(getResources().getString(R.string.cross_sale_audio_title));
							crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_audio_subtitle));
							getResources().getIdentifier(
									getResources().getString(R.string.cross_sale_audio_icon), "drawable",
									MelnevexConfig.get().getContext().getPackageName());
						}
					}

					@Override
					public void onComplete(CrossSaleCore responseJson) {
						if (!isAdded()) return;
						if (responseJson.getData().getAudioCrossSaleInfo() != null) {
							crossSaleCode = String.valueOf(responseJson.getData().getAudioCrossSaleInfo().getAudioId());
							showLayout(crossSaleLayout);
							crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_audio);
							crossSaleTitle.setText(getResources().getString(R.string.cross_sale_audio_title));
							crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_audio_subtitle));
							getResources().getIdentifier(
									getResources().getString(R.string.cross_sale_audio_icon), "drawable",
									MelnevexConfig.get().getContext().getPackageName());
						}
					}

					@Override
					public void onError(@NotNull ApiError error) {

					}

					@Override
					public void onTokenExpired(@NotNull String message) {

					}
				});
	}

	private void showReadLabel() {
		readLabel.setText(MelnevexConfig.get().getContext().getString(R.string.read_sample_magazine));
		readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
		actionIcon.setImageResource(R.drawable.ic_read_sample);
	}


	/**
	 * Uses the same app-code gate as the cross-sale request, so other builds never get a
	 * permission level from the server and keep the default of 3. The buffet section is hidden
	 * first and shown again by the reply. Book, Disney book, novel and cartoon share one endpoint,
	 * audio has its own, and the rest (magazine, newspaper) use the generic one; all share
	 * createFreeListener.
	 */
	private void requestFreeAccess() {
		if (!getString(R.string.app_code).equals(ApiConstants.APP_CODE)) return;
		setBuffetVisible(false);
		String label = getResources().getString(R.string.free_request_label);
		String issueCode = headerModel.getIssueCode();

		if (contentType == ContentType.BOOK || contentType == ContentType.DISNEYBOOK
				|| contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
			NewObService.Companion.getInstance().getObCatalogAPI()
					.requestMelnevexMeFreeForBook(issueCode, label, createFreeListener());
		} else if (contentType == ContentType.AUDIO) {
			NewObService.Companion.getInstance().getObCatalogAPI()
					.requestMelnevexMeFreeForAudio(issueCode, label, createFreeListener());
		} else {
			NewObService.Companion.getInstance().getObCatalogAPI()
					.requestGetMelnevexMeFree(issueCode, label, createFreeListener());
		}
	}

	/**
	 * A logged-out user always sees the not-in-list state. For a logged-in user, Disney book,
	 * novel and cartoon are skipped, owned items are skipped, audio goes through the audio wish
	 * check, and other types ask the shop API, which returns separate book and magazine answers.
	 */
	private void checkWishList(String issueCode) {
		Log.i("pzd26", "check wish list");
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			if (contentType != ContentType.DISNEYBOOK && contentType != ContentType.NOVEL && contentType != ContentType.CARTOON) {
				if (owned) return;

				if (contentType == ContentType.AUDIO) {
					audioPanel.checkAudioWishList(Integer.parseInt(issueCode));
					return;
				}
				NewObService.Companion.getInstance().getObShopAPI()
						.requestGetIsUserWishInfo(contentType.getIntValue(), issueCode, new ApiCallback<ObIsUerWishRequestResult>() {
							@Override
							public void onCachingBody(ObIsUerWishRequestResult responseJson) {
								// Of the types that reach here only BOOK matches this test, so a
								// book reads getResultBook and a magazine or newspaper reads
								// getResultMagazine.
								if (contentType.getIntValue() == ContentType.BOOK.getIntValue() || contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue() || contentType.getIntValue() == ContentType.NOVEL.getIntValue() || contentType.getIntValue() == ContentType.CARTOON.getIntValue()) {
									Log.i("pzd26", "check request success book");
									updateWishListState(responseJson.getResultBook());
								} else {
									Log.i("pzd26", "check request success mag");
									updateWishListState(responseJson.getResultMagazine());
								}
							}

							@Override
							public void onComplete(ObIsUerWishRequestResult responseJson) {
								if (contentType.getIntValue() == ContentType.BOOK.getIntValue() || contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue() || contentType.getIntValue() == ContentType.NOVEL.getIntValue() || contentType.getIntValue() == ContentType.CARTOON.getIntValue()) {
									Log.i("pzd26", "check request success book");
									updateWishListState(responseJson.getResultBook());
								} else {
									Log.i("pzd26", "check request success mag");
									updateWishListState(responseJson.getResultMagazine());
								}
							}

							@Override
							public void onError(@NotNull ApiError apiError) {
							}

							@Override
							public void onTokenExpired(@NotNull String s) {

							}
						});
			}
		} else {
			Log.i("pzd26", "check authorize wishlist");
			updateWishListState(false);
		}
	}

	/**
	 * Pressed shows the subscribed icon, highlight colour and subscribed text; otherwise the plain
	 * subscribe look.
	 */
	private void updateSubscribeIcon(boolean isPressed) {
		if (isPressed) {
			subscribeIcon.setImageResource(R.drawable.ic_subscribed);
			subscribeText.setTextColor(getResources().getColor(R.color.highlight));
			subscribeText.setText(getResources().getString(R.string.subscribed));
		} else {
			subscribeIcon.setImageResource(R.drawable.ic_subscribe);
			subscribeText.setTextColor(getResources().getColor(R.color.normal));
			subscribeText.setText(getResources().getString(R.string.subscribe));
		}
	}

	/**
	 * Runs from the free-access reply, which may arrive twice; setOnClickListener replaces the
	 * previous listener, so taps are never handled twice. Until a reply arrives, neither the
	 * subscribe nor the library button has a listener from here.
	 */
	private void bindActionClicks() {
		if (isMagazineType(contentType)) {
			subscribeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AudioUtils.isConnected(getActivity())) {
						// The press state is flipped first, then the button is disabled so a
						// second tap cannot start another request. authorizeToggle undoes both
						// when access is denied; otherwise the API callback re-enables the button
						// and sets the final press state.
						subscribeButton.setPress(!subscribeButton.isPressed());
						subscribeButton.setEnabled(false);
						if (authorizeToggle(subscribeButton)) {
							if (subscribeButton.isPressed()) {
								showProgressDialog();
								LogUtil.e("pzd25", "subscribe " + headerModel.getHeadCode());
								subscribe(headerModel.getHeadCode());
							} else {
								showProgressDialog();
								LogUtil.e("pzd25", "unsubscribe " + headerModel.getHeadCode());
								unsubscribe(headerModel.getHeadCode());
							}
						}
					} else {
						subscribeButton.setPress(!subscribeButton.isPressed());
					}

					updateSubscribeIcon(subscribeButton.isPressed());
				}
			});
		}

		// Follows the same optimistic-toggle pattern as subscribe, but for adding or removing the
		// issue in the user's library.
		libraryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AudioUtils.isConnected(getActivity())) {
					libraryButton.setPress(!libraryButton.isPressed());
					libraryButton.setEnabled(false);
					if (authorizeToggle(libraryButton)) {
						if (libraryButton.isPressed()) {
							showProgressDialog();
							LogUtil.e("pzd25", "add " + headerModel.getIssueCode());
							addToLibrary(headerModel.getIssueCode());
						} else {
							showProgressDialog();
							LogUtil.e("pzd25", "remove " + headerModel.getIssueCode());
							removeFromLibrary(headerModel.getIssueCode());
						}
					}
				} else {
					libraryButton.setPress(!libraryButton.isPressed());
				}

				updateLibraryButton(libraryButton.isPressed());
			}
		});
	}

	/**
	 * The in-wish-list look: visible, highlighted and enabled.
	 */
	private void showWishListButton() {
		wishListLayout.setVisibility(View.VISIBLE);
		wishListText.setVisibility(View.VISIBLE);
		wishListIcon.setImageResource(R.mipmap.ic_wish_list_added);
		wishListText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.highlight));
		wishListText.setEnabled(true);
	}

	/**
	 * Besides answering whether the type supports subscriptions (magazine or newspaper), it
	 * enables or disables the subscribe button and greys it out for other types, so calling it has
	 * visible effects.
	 */
	private boolean isMagazineType(ContentType contentType) {
		boolean isSubscribe = false;
		if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
			isSubscribe = true;
		}

		subscribeButton.setEnabled(isSubscribe);
		if (!isSubscribe) {
			subscribeIcon.setImageResource(R.drawable.ic_subscribe_disabled);
			subscribeText.setTextColor(getResources().getColor(R.color.inactive));
		}
		getResources().getInteger(R.integer.subscribe_mode);
		return isSubscribe;
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	}

	/**
	 * Any dialog already showing is dismissed first so only one is tracked in progressDialog.
	 * Nothing is shown once the fragment has no activity.
	 */
	private void showProgressDialog() {
		dismissProgressDialog();

		if (getActivity() == null) return;

		progressDialog = new LoadingDialog(getActivity());
		progressDialog.show(false, getString(R.string.please_wait));
	}

	/**
	 * new Handler() binds to the calling thread's looper, so the callback runs on the UI thread
	 * when called from UI code. Every call posts its own delayed task, so the listener can receive
	 * onDetailReady several times.
	 */
	private void scheduleCallback() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentCallback.onDetailReady();
			}
		}, 800L);
	}

	/**
	 * Overloads Fragment's Bundle-based setArguments with direct fields and works out ownership
	 * from local data immediately. headerModel and contentType must not be null, because both are
	 * dereferenced here.
	 */
	public void setArguments(HeaderDetailModel headerModel, ContentType contentType, ResultCallback<String> bundleListener) {
		this.headerModel = headerModel;
		this.contentType = contentType;
		this.bundleListener = bundleListener;
		this.owned = AudioUtils.getInstance().isOwned(MelnevexConfig.get().getContext(), this.contentType.getIntValue(), this.headerModel.getIssueCode());
		LogUtil.e("pzd30", "Own This Book " + this.owned);
	}

	/**
	 * Decides whether the view-price button is usable. Owners keep it only for magazines and
	 * newspapers. For a non-owner with read access, only a paid magazine or newspaper with a
	 * subscription price keeps it: always when not in the buffet, and in the buffet only when the
	 * user's level is below the content level. Without read access it is enabled unless the item
	 * is free and has no subscription price. Example: paid magazine, accessible, subscription
	 * price, in buffet, user level 1 versus content level 3 gives enabled.
	 */
	private void updateViewPriceButton() {
		Log.d("20210514", "HeaderDetailFragment showViewPriceButton isOwnedThisBook: " + owned);
		// owners only keep the view price button for magazines & newspapers
		if (owned) {
			if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
				setViewPriceEnabled(true);
			} else {
				setViewPriceEnabled(false);
			}
			return;
		}
		Log.d("20210514", "HeaderDetailFragment showViewPriceButton contentAccessibility(false): " + isContentAccessible(false));
		Log.d("20210514", "HeaderDetailFragment mContentType: " + contentType);
		Log.d("20210514", "HeaderDetailFragment mDetailButtonManager.isAvailableInBuffet(): " + detailButtonManager.isAvailableInBuffet());
		Log.d("20210514", "HeaderDetailFragment !mHeaderDetailModel.isFree(): " + !headerModel.isFree());
		Log.d("20210514", "HeaderDetailFragment isAvailableSubscriptionPrice: " + hasSubscriptionPrice);
		Log.d("20210514", "HeaderDetailFragment getUserPermissionLevel(): " + getUserPermissionLevel());
		Log.d("20210514", "HeaderDetailFragment contentPermissionLevel: " + contentPermissionLevel);
		// this book has permission to read
		if (isContentAccessible(false)) {
			// for paid magazine & newspaper with a subscription price
			if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
				if (headerModel.isFree()) {
					setViewPriceEnabled(false);
				} else if (hasSubscriptionPrice) {

					// is available in buffet
					if (detailButtonManager.isAvailableInBuffet()) {

						// this user can purchase
						if (getUserPermissionLevel() < contentPermissionLevel) {
							setViewPriceEnabled(true);
						}
						// this user cannot purchase
						else {
							setViewPriceEnabled(false);
						}
					}
					// is not available in buffet
					else {
						setViewPriceEnabled(true);
					}

				} else {
					setViewPriceEnabled(false);
				}
			}
			// other content types
			else {
				setViewPriceEnabled(false);
			}
		}
		// this book doesn't have permission to read
		else {
			if (headerModel.isFree() && !hasSubscriptionPrice) {
				setViewPriceEnabled(false);
			} else {
				setViewPriceEnabled(true);
			}
		}
	}

	/**
	 * Tracks the purchase intent and opens the purchase dialog on the current activity; a
	 * completed purchase refreshes ownership and buttons.
	 */
	private void showAddLibraryDialog() {
		tracker.trackPurchase(getActivity());
		new PurchaseDialog(new PurchaseRequest(headerModel, contentType, isDisney()), MelnevexConfig.get().getCurrentActivity()) {
			@Override
			public void onPurchaseComplete() {
				refreshLibraryState();
			}
		}.show(getChildFragmentManager());
	}

	/**
	 * Recomputes ownership, reloads the library row, and reruns the manager and
	 * updateButtonsVisibility; the last step can schedule onDetailReady again and repeats the
	 * audio unlock request.
	 */
	private void refreshLibraryState() {
		owned = AudioUtils.getInstance().isOwned(MelnevexConfig.get().getContext(), contentType.getIntValue(), headerModel.getIssueCode());
		userLibraryInfo = getUserLibraryInfo();
		detailButtonManager.refresh();
		updateButtonsVisibility();
	}

	/**
	 * At most one purchase-options dialog is kept; showPurchaseOptions closes any previous one
	 * before opening a new one.
	 */
	private BuffetPurchaseDialog purchaseOptionDialog;

	/**
	 * Logged-out users are sent to login. A free item is claimed directly. A paid item in the
	 * buffet gets the options dialog unless it is a Disney item while Disney is not allowed, in
	 * which case, like items outside the buffet, it goes straight to the purchase dialog.
	 */
	final void onPurchaseClicked() {
		boolean isLoggedIn = ClientMeService.getInstance().getSession().isLoggedIn();

		// show purchase options for logged in users
		if (isLoggedIn) {

			// for free content, claim it directly
			if (headerModel.isFree()) purchaseIssue();
			else {

				// for paid content which is available in buffet
				// we should show purchase options
				if (detailButtonManager.isAvailableInBuffet()) {
					if (isDisney() && !MelnevexConfig.get().isDisneyAllowed()) {
						showAddLibraryDialog();
					} else {
						showPurchaseOptions();
					}
				}

				// for paid content which is not available in buffet
				// just show buy now
				else {
					showAddLibraryDialog();
				}
			}
		} else {
			SettingManager.getInstance().getFragmentArgs().onShowLogin(false, false);
		}
	}

	/**
	 * Closing refreshes the library state, buy-now switches to the plain purchase dialog, and
	 * success refreshes and then shows a please-wait dialog. That dialog is closed later by the
	 * library-refresh event in update, by onDetach, or by the next dismissProgressDialog.
	 */
	private void showPurchaseOptions() {
		if (purchaseOptionDialog != null) {
			purchaseOptionDialog.close();
			purchaseOptionDialog = null;
		}

		purchaseOptionDialog = new BuffetPurchaseDialog(getUserLibraryInfo());
		purchaseOptionDialog.setListener(new PurchaseOptionView.Listener() {
			@Override
			public void onClose() {
				purchaseOptionDialog.close();
				refreshLibraryState();
			}

			@Override
			public void onBuyNow() {
				purchaseOptionDialog.close();
				showAddLibraryDialog();
			}

			@Override
			public void onSuccess() {
				purchaseOptionDialog.close();
				refreshLibraryState();
				showConfirmDialog();
			}
		});
		// Shown through getFragmentManager, while the purchase and link dialogs use the child
		// fragment manager.
		purchaseOptionDialog.showDialog(getFragmentManager(), "NEW_PURCHASE_OPTION");
	}

	/**
	 * Claims a free item. Success refreshes state and opens it. ALREADY_PURCHASE writes a local
	 * library row marked à la carte, refreshes settings and state, and then opens it the same way.
	 * NO_PRICE shows a message and UNAUTHORIZED opens login; other errors only close the progress
	 * dialog.
	 */
	private void purchaseIssue() {
		showProgressDialog();
		new PurchaseFlow(getActivity(), new PurchaseFlow.PurchaseResultListener() {
			@Override
			public void onError(PurchaseFlow.PurchaseError reason) {
				dismissProgressDialog();
				switch (reason) {
					case NO_PRICE:
						DialogHelper.showMessage(getActivity(), "There's no price for this book", Toast.LENGTH_LONG);
						break;
					case UNAUTHORIZED:
						showLoginDialog();
						break;
					case ALREADY_PURCHASE:
						// the claimed (or already owned) item is the user's own: its library row lets Read open it in full
						UserLibraryInfo claimed = buildUserLibraryInfo();
						claimed.setIsALaCarte(true);
						LibraryHelper.addLibraryItem(getActivity(), claimed, AccountManager.getInstance().getUserId());
						SettingManager.getInstance().getSettings().refresh(false, false);
						refreshLibraryState();
						readNow();
						break;
					default:
						break;
				}
			}

			@Override
			public void onSuccess() {
				dismissProgressDialog();
				refreshLibraryState();
				readNow();
			}
		}).requestPurchase(new PurchaseRequest(headerModel, contentType, isDisney()), contentType);
	}

	/**
	 * Marks the info as launched from this action point, dispatches to the audio or book path, and
	 * then logs a CONTENT_VIEW event with the issue code and content type.
	 */
	final void startAction(UserLibraryInfo info, boolean isSample) {
		info.setIsFromActionPoint(true);
		if (contentType == ContentType.AUDIO) {
			startAudioAction(info, isSample);
		} else {
			startBookAction(info, isSample);
		}
		
	    Log.d("20210514", "HeaderDetailFragment startAction");
	    Log.d("20210514", "HeaderDetailFragment startAction CONTENT_VIEW: " + info.getContentType());
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", "" +info.getIssueCode());
        eventValue.put("af_content_type", info.getContentType());
        AppsFlyerLib.getInstance().logEvent(getActivity(), "CONTENT_VIEW", eventValue);
	}

	/**
	 * Returns an empty string when there is no saving: the minimum is not below the maximum, or
	 * the minimum is -1. Otherwise it returns "SAVE n%", and hides the saving row when n rounds to
	 * 0. Example: min 80, max 100 gives 20, so "SAVE 20%"; min 99.6, max 100 gives 0 and a hidden
	 * row. The row's visibility is left alone on the empty-string path.
	 */
	private String buildSavePercentText(float minPrice, float maxPrice, String currency, @Nullable String subPrice) {
		if (minPrice >= maxPrice || minPrice == -1) {
			return "";
		}

		int savePercent = calculateDiscountPercent(maxPrice, minPrice);
		String text = "SAVE" + " " + String.valueOf(savePercent) + "%";

		if (savePercent < 1) {
			saveLayout.setVisibility(View.GONE);
		} else {
			saveLayout.setVisibility(View.VISIBLE);
		}

		return text;
	}

	/**
	 * Rounds the gap as a percentage of maxPrice, so maxPrice must be non-zero; callers only get
	 * here with min below max. Example: max 150, min 120 gives round(3000/150) = 20.
	 */
	private int calculateDiscountPercent(float maxPrice, float minPrice) {
		return Math.round(Math.abs(maxPrice - minPrice) * 100.0F / maxPrice);
	}

	/**
	 * Looks the issue up in the current user's local library database; null means the user has no
	 * row for it.
	 */
	private UserLibraryInfo getLibraryInfoFromDb() {
		return OrmUserLibraryDatabaseManager
				.getInstance(MelnevexConfig.get().getContext(), AccountManager.getInstance().getUserId())
				.getUserLibraryInfoByIssueCode(headerModel.getIssueCode());
	}

	/**
	 * Starts a download of the item built from the detail data, with a progress dialog shown while
	 * it starts and closed when it completes.
	 */
	final void showDownloadPrompt() {
		new DownloadHelper(getActivity()).startDownload(buildUserLibraryInfo(), new DownloadHelper.DownloadListener() {
			@Override
			public void onDownloadStarted() {
				showProgressDialog();
			}

			@Override
			public void onDownloadComplete(boolean isMature) {
				dismissProgressDialog();
			}

			@Override
			public void onDownloadError(boolean isMature) {
			}

			@Override
			public void onDownloadCancel(boolean isWifiDownload) {
			}
		});
	}

	/**
	 * Content permission level used by every access check and by buildUserLibraryInfo; it stays 3
	 * until a free-access reply supplies the server value.
	 */
	private int contentPermissionLevel = 3;

	/**
	 * Needs a session user. updateViewPriceButton treats a level below contentPermissionLevel as a
	 * user who still has a reason to buy, and updateButtonsVisibility treats 0 as the level that
	 * sees ads.
	 */
	private int getUserPermissionLevel() {
		return ClientMeService.getInstance().getSession().getUser().getUserPermission().getPermissionLevel();
	}

	/**
	 * Opens the detail of the cross-sold item, which is the other content type; it depends on
	 * crossSaleCode having been filled by a cross-sale reply.
	 */
	private void openCrossSale() {
		if (contentType == ContentType.AUDIO) {
			ContentDetailLoader.create(ContentType.BOOK, (FragmentActivity) MelnevexConfig.get().getCurrentActivity())
					.newIdRequest(crossSaleCode)
					.load("");
		} else {
			ContentDetailLoader.create(ContentType.AUDIO, (FragmentActivity) MelnevexConfig.get().getCurrentActivity())
					.newIdRequest(crossSaleCode)
					.load("");
		}
	}

	/**
	 * Every link needs connectivity before its dialog opens. An empty first link hides the first
	 * link row, and an empty publisher link hides secondLinkLayout, while an empty second link or
	 * author link only leaves that text without a click listener.
	 */
	private void bindHeaderData(final HeaderDetailModel model) {
		if (!TextUtils.isEmpty(model.getFirstLink())) {
			firstLinkText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AudioUtils.isConnected(getActivity())) {
						openLinkDialog(model.getFirstLink());
					}
				}
			});
		} else {
			firstLinkLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(model.getPublisherLink())) {
			publisherText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AudioUtils.isConnected(getActivity())) {
						openLinkDialog(model.getPublisherLink());
					}
				}
			});
		} else {
			secondLinkLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(model.getSecondLink())) {
			secondLinkText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AudioUtils.isConnected(getActivity())) {
						openLinkDialog(model.getSecondLink());
					}
				}
			});
		}

		if (!TextUtils.isEmpty(model.getAuthorLink())) {
			authorText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AudioUtils.isConnected(getActivity())) {
						openLinkDialog(model.getAuthorLink());
					}
				}
			});
		}

		crossSaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AudioUtils.isConnected(getActivity())) {
					openCrossSale();
				}
			}
		});

		// View price sends a logged-out user to login with a toast; otherwise it runs the same
		// purchase routing as onPurchaseClicked.
		viewPriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AudioUtils.isConnected(getActivity())) {
					if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
						Toast.makeText(MelnevexConfig.get().getContext(), getResources().getString(R.string.login_required), Toast.LENGTH_SHORT).show();
						SettingManager.getInstance().getFragmentArgs().onShowLogin(false, false);
					} else {
						onPurchaseClicked();
					}
				}
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen index maps to the array order, so changing the items means changing
				// the branches below; each share also needs connectivity and is tracked under its
				// own label.
				final CharSequence[] items = {"Facebook", "Twitter", "Line", "Other..."};
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(MelnevexConfig.get().getContext().getString(R.string.share_title));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							if (AudioUtils.isConnected(getActivity())) {
								shareHelper.shareFacebook();
								tracker.trackShare("Facebook", getActivity());
							}
						} else if (item == 1) {
							if (AudioUtils.isConnected(getActivity())) {
								shareHelper.shareTwitter();
								tracker.trackShare("Twitter", getActivity());
							}
						} else if (item == 2) {
							if (AudioUtils.isConnected(getActivity())) {
								shareHelper.shareLine();
								tracker.trackShare("Line", getActivity());
							}
						} else if (item == 3) {
							if (AudioUtils.isConnected(getActivity())) {
								shareHelper.shareOther();
								tracker.trackShare("Other", getActivity());
							}
						}
					}
				});
				builder.create().show();
			}
		});

		// When the book, or the magazine's available issue, belongs to a bundle, the first parent
		// replaces the price text with a tappable bundle link. Later price callbacks write
		// priceText again and can replace it.
		if (model.getData() instanceof BookDetailInfo) {
			BookDetailInfo data = (BookDetailInfo) model.getData();

			if (!CollectionUtils.isEmpty(data.getParentBooks())) {
				bindBundle(data.getParentBooks().get(0));
			}
		} else if (model.getData() instanceof MagazineDetailInfo) {
			MagazineDetailInfo data = (MagazineDetailInfo) model.getData();

			if (!CollectionUtils.isEmpty(data.getAvailableIssue().getParent())) {
				bindBundle(data.getAvailableIssue().getParent().get(0));
			}
		}

		// setupSecondaryAction attaches the audio sample listener first, and initAudioState then
		// decides whether that control is enabled, so the order matters for audio.
		setupSecondaryAction();
		setupReadNowLabel();

		if (contentType == ContentType.AUDIO) {
			LogUtil.e("pzd25", "setToAudio");
			audioPanel.initAudioState();
		}
	}

	/**
	 * Uses currentIssueCode, which stays empty until a free-access reply has arrived.
	 */
	private void shareIssue() {
		new IssueActionRunner(MelnevexConfig.get().getCurrentActivity(), currentIssueCode, headerModel.getHeadCode(), contentType.getIntValue())
				.share();
	}

	private void loadHeaderData() {
		loadSecondaryContent();
		requestFreeAccess();
	}

	/**
	 * The CompoundButton twin of authorizeToggle: on denied access it re-enables the control and
	 * flips its checked state back.
	 */
	private boolean revertIfNotAuthorized(@NonNull CompoundButton buttonView) {
		if (!checkAccess(true, true)) {
			buttonView.setEnabled(true);
			buttonView.setChecked(!buttonView.isChecked());
			return false;
		} else {
			return true;
		}
	}

	private View headerView;

	/**
	 * After binding, the wish list, read and view-price controls start disabled;
	 * DetailButtonManager callbacks and the access results enable them later.
	 */
	private void bindViews(View view) {
		headerView = view;
		titleText = (TextView) view.findViewById(R.id.title_text);
		shareButton = (ImageView) view.findViewById(R.id.share_button);
		authorText = (TextView) view.findViewById(R.id.author_text);
		ratingCountText = (TextView) view.findViewById(R.id.rating_count_text);
		narratorText = (TextView) view.findViewById(R.id.narrator_text);
		narratorTitle = (TextView) view.findViewById(R.id.narrator_title);
		badgeAvailable = (ImageView) view.findViewById(R.id.badge_available);
		badgeNew = (ImageView) view.findViewById(R.id.badge_new);
		badgeHot = (ImageView) view.findViewById(R.id.badge_hot);
		publisherText = (TextView) view.findViewById(R.id.publisher_text);
		firstLinkText = (TextView) view.findViewById(R.id.first_link_text);
		firstLinkLayout = (LinearLayout) view.findViewById(R.id.first_link_layout);
		secondLinkLayout = (LinearLayout) view.findViewById(R.id.second_link_layout);
		badgeLayout = (LinearLayout) view.findViewById(R.id.badge_layout);
		secondLinkText = (TextView) view.findViewById(R.id.second_link_text);
		ratingLabelText = (TextView) view.findViewById(R.id.format_text);
		originalPriceText = (TextView) view.findViewById(R.id.original_price_text);
		priceText = (TextView) view.findViewById(R.id.price_text);
		coverIcon = (ImageView) view.findViewById(R.id.cover_image);
		crossSaleLayout = (RelativeLayout) view.findViewById(R.id.cross_sale_layout);
		buffetLayout = (LinearLayout) view.findViewById(R.id.buffet_layout);
		crossSaleIcon = (ImageView) view.findViewById(R.id.cross_sale_icon);
		crossSaleTitle = (TextView) view.findViewById(R.id.cross_sale_title);
		crossSaleSubtitle = (TextView) view.findViewById(R.id.cross_sale_subtitle);
		crossSaleButton = (Button) view.findViewById(R.id.cross_sale_button);
		extraLayout = (LinearLayout) view.findViewById(R.id.extra_layout);
		permissionLabel = (TextView) view.findViewById(R.id.permission_label);
		buffetText = (TextView) view.findViewById(R.id.buffet_text);
		subscribeButton = (PressLayout) view.findViewById(R.id.subscribe_button);
		subscribeIcon = (ImageView) view.findViewById(R.id.subscribe_icon);
		subscribeText = (TextView) view.findViewById(R.id.subscribe_text);
		libraryButton = (PressLayout) view.findViewById(R.id.library_button);
		libraryIcon = (ImageView) view.findViewById(R.id.library_icon);
		libraryText = (TextView) view.findViewById(R.id.library_text);
		viewPriceButton = (RelativeLayout) view.findViewById(R.id.view_price_button);
		readLayout = (LinearLayout) view.findViewById(R.id.read_layout);
		readLabel = (AutoResizeTextView) view.findViewById(R.id.read_label);
		actionIcon = (ImageView) view.findViewById(R.id.action_icon);
		readNowLayout = (RelativeLayout) view.findViewById(R.id.read_now_layout);
		wishListLayout = (LinearLayout) view.findViewById(R.id.wish_list_layout);
		wishListText = (TextView) view.findViewById(R.id.wish_list_text);
		wishListIcon = (ImageView) view.findViewById(R.id.wish_list_icon);
		ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		savingText = (TextView) view.findViewById(R.id.saving_text);
		saveLayout = (LinearLayout) view.findViewById(R.id.save_layout);
		decorIconA = (ImageView) view.findViewById(R.id.decor_icon_a);
		decorIconB = (ImageView) view.findViewById(R.id.decor_icon_b);
		decorIconC = (ImageView) view.findViewById(R.id.decor_icon_c);
		decorIconD = (ImageView) view.findViewById(R.id.decor_icon_d);
		adsIcon = (ImageView) view.findViewById(R.id.ads_icon);
		adsAnchorIcon = (ImageView) view.findViewById(R.id.ads_anchor_icon);
		aboutIcon = (ImageView) view.findViewById(R.id.about_icon);
		wishListLayout.setEnabled(false);
		readLayout.setEnabled(false);
		viewPriceButton.setEnabled(false);
	}

	/**
	 * True only when the user's local library row exists and is flagged buffet, which is what
	 * addToLibrary writes; bindHeaderDetails uses it for the initial library button state.
	 */
	private boolean isBuffetOwned(String issueCode) {
		UserLibraryInfo libraryInfo = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.get().getContext(), AccountManager.getInstance().getUserId()).getUserLibraryInfoByIssueCode(issueCode);
		return libraryInfo != null && libraryInfo.isBuffet();
	}


	/**
	 * Replaces the progressDialog reference without closing an earlier one, then shows a
	 * non-cancellable please-wait dialog.
	 */
	private void showConfirmDialog() {
		progressDialog = new LoadingDialog(getActivity());
		progressDialog.show(false, MelnevexConfig.get().getContext().getString(R.string.please_wait));
	}

	/**
	 * The factory that sets model, type, bundle listener and detail callback before the fragment
	 * is attached, as onCreate requires.
	 */
	public static HeaderDetailFragment newInstance(HeaderDetailModel headerModel,
			ContentType contentType,
			ResultCallback<String> bundleListener,
			DetailCallback callback) {
		HeaderDetailFragment fragment = new HeaderDetailFragment();
		fragment.setArguments(headerModel, contentType, bundleListener);
		fragment.setFragmentCallback(callback);
		return fragment;
	}

	/**
	 * Cached and final replies do the same thing: store the server's permission level, copy the
	 * issue code, mark the buffet as requested, show the buffet section only when that code is
	 * non-empty, set the permission badge, attach the subscribe and library listeners, and tell
	 * the manager. An error hides the section and marks the request as not made; token expiry
	 * changes nothing.
	 */
	private ApiCallback<ObMeFreeRequestResult> createFreeListener() {
		return new ApiCallback<ObMeFreeRequestResult>() {
			@Override
			public void onCachingBody(ObMeFreeRequestResult responseJson) {
				Log.d("20210514", "HeaderDetailFragment obMeFreeRequestListener onCachingBody");
				LogUtil.e("pzd30", "HeaderDetailFragment jump to buffet");
				contentPermissionLevel = responseJson.getResult().getPermissionLevel();
				currentIssueCode = headerModel.getIssueCode();
				isBuffetRequested = true;
				setBuffetVisible(!currentIssueCode.isEmpty());

				setPermissionLabel(responseJson.getResult().getPermissionLevel());
				bindActionClicks();
				detailButtonManager.setBuffetRequested(true);
				detailButtonManager.refresh();
			}

			@Override
			public void onComplete(ObMeFreeRequestResult responseJson) {
				Log.d("20210514", "HeaderDetailFragment obMeFreeRequestListener onComplete");
				LogUtil.e("pzd30", "HeaderDetailFragment jump to buffet");
				contentPermissionLevel = responseJson.getResult().getPermissionLevel();
				currentIssueCode = headerModel.getIssueCode();
				isBuffetRequested = true;
				setBuffetVisible(!currentIssueCode.isEmpty());

				setPermissionLabel(responseJson.getResult().getPermissionLevel());
				bindActionClicks();
				detailButtonManager.setBuffetRequested(true);
				detailButtonManager.refresh();
			}

			@Override
			public void onError(@NotNull ApiError deprecationJson) {
				Log.d("20210514", "HeaderDetailFragment obMeFreeRequestListener onError: " +
						deprecationJson.toString());
				setBuffetVisible(false);
				detailButtonManager.setBuffetRequested(false);
				detailButtonManager.refresh();
			}

			@Override
			public void onTokenExpired(@NotNull String s) {

			}
		};
	}

	/**
	 * Shows "Bundled <name>" in link colour at the bundle text size (the dimension resource in
	 * pixels); tapping passes the parent bundle code to bundleListener. A null parent leaves the
	 * price untouched.
	 */
	private void bindBundle(final BookDetailParentBook bookParent) {
		if (bookParent == null) return;

		bindText("Bundled " + bookParent.getName(), priceText);

		priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.bundle_text_size));
		priceText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.link));
		priceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundleListener.onResult(bookParent.getCode());
			}
		});
	}

	/**
	 * Checked in priority order. Any format containing "ePub" (case-sensitive) disables the read
	 * control first. For audio, paid and not owned enables the preview, while free or owned
	 * disables it. Non-audio items disable it when already accessible, Disney or a marker item,
	 * and otherwise enable the sample only when purchasable.
	 */
	@Override
	public void onButtonStateChanged() {
		if (headerModel.getFormat().contains("ePub")) {
			setReadEnabled(false);
			readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
			actionIcon.setImageResource(R.drawable.ic_read_disabled);
		} else {
			if (contentType == ContentType.AUDIO && !headerModel.isFree() && !owned) {
				setReadEnabled(true);
				readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
				actionIcon.setImageResource(R.drawable.ic_listen_preview);
			} else if (contentType == ContentType.AUDIO && headerModel.isFree()) {
				setReadEnabled(false);
				readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
				actionIcon.setImageResource(R.drawable.ic_listen_disabled);
			} else if (contentType == ContentType.AUDIO && owned) {
				setReadEnabled(false);
				readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
				actionIcon.setImageResource(R.drawable.ic_listen_disabled);
			} else if (isContentAccessible(false) || isDisney() || headerModel.isMarker()) {
                LogUtil.e("pzd25", "should show");
				setReadEnabled(false);
				readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
				actionIcon.setImageResource(R.drawable.ic_read_disabled);
			} else {
				if (headerModel.isPurchasable()) {
					setReadEnabled(true);
					readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
					actionIcon.setImageResource(R.drawable.ic_read_sample);
				} else {
                    LogUtil.e("pzd25", "should show");
					setReadEnabled(false);
					readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
					actionIcon.setImageResource(R.drawable.ic_read_disabled);
				}
			}
		}
	}

	/**
	 * Audio always goes through the audio launcher, whether sample or full.
	 */
	protected void startAudioAction(UserLibraryInfo info, boolean isSample) {
		audioPanel.startAudioDownload(info, isSample);
	}

	/**
	 * Needs a current activity and passes the config access check first. A sample stores the info
	 * in LibraryInfoHolder and a full read clears it, so the viewer can tell the two apart; the
	 * dialog receives the item's mature-content flag.
	 */
	protected void startBookAction(UserLibraryInfo info, boolean isSample) {
		if (MelnevexConfig.get().getCurrentActivity() == null) return;

		BookInfoDialog viewer = new BookInfoDialog(MelnevexConfig.get().getCurrentActivity());
		viewer.setCanceledOnTouchOutside(false);

		if (!MelnevexConfig.get().checkAccess(MelnevexConfig.get().getCurrentActivity(), -1)) {
			return;
		}

		if (isSample) {
			LibraryInfoHolder.getInstance().setLibraryInfo(info);
		} else {
			LibraryInfoHolder.getInstance().setLibraryInfo(null);
		}

		viewer.setSampleMode(isSample);
		viewer.show(MelnevexConfig.get().getCurrentActivity(), info, info.isMatureContent());
	}

	protected ImageView adsIcon;

	/**
	 * Loads the library info on first use; it throws when getUserLibraryInfo returns null, i.e.
	 * when the item is not in the library and the detail data is of an unknown type.
	 */
	protected boolean isDisney() {
		if (userLibraryInfo == null) {
			userLibraryInfo = getUserLibraryInfo();
		}

		return userLibraryInfo.isDisney();
	}

	/**
	 * Tracks listen or read by type. With a local library row it asks for a full open; without one
	 * it builds the info and asks for a sample. startReadFlow still downgrades to a sample when
	 * access is denied.
	 */
	public void readNow() {
		if (contentType == ContentType.AUDIO) {
			tracker.trackListen(getActivity());
		} else {
			tracker.trackRead(getActivity());
		}
		UserLibraryInfo info = getLibraryInfoFromDb();
		if (info != null) {
            Log.d("20210514", "HeaderDetailFragment readNow userLibraryInfo.getIssueCode(): " + info.getIssueCode());
            Log.d("20210514", "HeaderDetailFragment readNow userLibraryInfo.getIssueCode(): " + info.getContentType());
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", "" +info.getIssueCode());
            eventValue.put("af_content_type", info.getContentType());

			startReadFlow(info, false);
		} else {
            Log.d("20210514", "HeaderDetailFragment readNow buildUserLibraryInfo().getIssueCode(): " + buildUserLibraryInfo().getIssueCode());
            Log.d("20210514", "HeaderDetailFragment readNow buildUserLibraryInfo().getIssueCode(): " + buildUserLibraryInfo().getContentType());
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", "" +buildUserLibraryInfo().getIssueCode());
            eventValue.put("af_content_type", buildUserLibraryInfo().getContentType());

			startReadFlow(buildUserLibraryInfo(), true);
		}
	}

	/**
	 * Schedules onDetailReady when the item is owned or is not a marker item; with no model it
	 * does nothing.
	 */
	@Override
	public void onContentReady() {
		if (headerModel != null) {
			if (ownsIssue() || !headerModel.isMarker()) {
				scheduleCallback();
			}
		}
	}

	/**
	 * The flag is cleared before the request so wishListListener reports the result as a removal.
	 */
	public void removeBookFromWishList(String bookCode) {
		isAddingToWishList = false;
		AccountManager.getInstance().getService().RemoveFromMyWishListBook(MelnevexConfig.get().getCurrentActivity(), wishListListener, bookCode);
	}

	@Override
	public void onBuffetRequested() {
		isBuffetRequested = true;
	}

	public void removeMagazineFromWishList(String magazineCode) {
		isAddingToWishList = false;
		AccountManager.getInstance().getService().RemoveFromMyWishListMagazine(MelnevexConfig.get().getCurrentActivity(), wishListListener, magazineCode);
	}

	/**
	 * A rotation moves the anchor icon, so any open ads tooltip is dismissed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        LogUtil.e("pzd28", "screen changed 22");
		if (tooltip != null && tooltip.isShowing()) {
            LogUtil.e("pzd28", "screen changed and ads show 22");
			tooltip.dismiss();
		}
	}

	/**
	 * Reads headerModel and contentType, so setArguments must already have run; the detail button
	 * manager is created here, before onViewCreated uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new IssueActionRunner(MelnevexConfig.get().getCurrentActivity(), headerModel.getIssueCode(), headerModel.getHeadCode(), contentType.getIntValue());
		detailButtonManager = new DetailButtonManager(this);
		tracker = new ShopTracker(ShopTracker.TrackerScreen.SHOP_DETAIL);
		isAdsShown = false;
		singleIssuePrice = "";
        Log.d("20210514", "HeaderDetailFragment onCreate");
	}

	/**
	 * Closes a showing dialog before detach so it does not outlive the activity window.
	 */
	@Override
	public void onDetach() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

		super.onDetach();
	}

	/**
	 * Each start hands the current library info to the tracker and records category, subcategory
	 * and publisher.
	 */
	@Override
	public void onStart() {
		super.onStart();

		tracker.setLibraryInfo(getUserLibraryInfo());
		if (headerModel != null) trackShopDetails(headerModel);
	}

	/**
	 * Each id/name pair is sent only when its id is valid; the publisher name comes from the
	 * model's second link text.
	 */
	private void trackShopDetails(HeaderDetailModel model) {
		ContentTracker contentTracker = new ContentTracker();
		if (contentTracker.isValid(model.getCategoryId())) {
			contentTracker.setCategoryId(model.getCategoryId(), getActivity());
			contentTracker.setCategoryName(model.getCategoryName(), getActivity());
		}
		if (contentTracker.isValid(model.getSubcategoryId())) {
			contentTracker.setSubcategoryId(model.getSubcategoryId(), getActivity());
			contentTracker.setSubcategoryName(model.getSubcategoryName(), getActivity());
		}
		if (contentTracker.isValid(model.getPublisherId())) {
			contentTracker.setPublisherId(model.getPublisherId(), getActivity());
			contentTracker.setPublisherName(model.getSecondLinkText(), getActivity());
		}
	}

	/**
	 * Stops any sample playback when the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		MediaPlayerHolder.getInstance().stop();
		super.onStop();
	}

	/**
	 * Reacts to the library-refresh analytic event by closing a waiting dialog and recomputing
	 * ownership and buttons; other events are ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof AnalyticEvent) {
			AnalyticEvent event = (AnalyticEvent) arg;
			if (event.getType() == AnalyticEvent.EVENT_REFRESH_LIBRARY) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				refreshLibraryState();
			}
		}
	}

	/**
	 * Checked in order: logged out reports onNotLoggedIn and false; an à la carte row is allowed;
	 * a buffet row depends on buffet access for the content level and Disney flag; anything else
	 * is allowed only when the manager says it is in the buffet and buffet access passes. When a
	 * callback is given, exactly one of its methods is called.
	 */
	protected boolean checkAccessWithCallback(boolean checkRead, AccessCallback callback) {
		if (userLibraryInfo == null) {
			userLibraryInfo = getUserLibraryInfo();
		}

		boolean isLoggedIn = ClientMeService.getInstance().getSession().isLoggedIn();
		boolean isAccessible = false;

		if (!isLoggedIn) {
			if (callback != null) callback.onNotLoggedIn();
			return false;
		}

		if (userLibraryInfo.isALaCarte()) {
			if (callback != null) callback.onAllowedAccess();
			return true;
		}

		if (userLibraryInfo.isBuffet()) {
			boolean canRead = AudioUtils.isBuffetAccessible(MelnevexConfig.get().getCurrentActivity(), contentPermissionLevel, userLibraryInfo.isDisney(), checkRead);
			if (canRead) {
				if (callback != null) callback.onAllowedAccess();
			} else if (callback != null) {
				callback.onForbiddenAccess();
			}
			return canRead;
		}

		if (detailButtonManager.isAvailableInBuffet() && AudioUtils.isBuffetAccessible(MelnevexConfig.get().getCurrentActivity(), contentPermissionLevel, userLibraryInfo.isDisney(), checkRead)) {
			isAccessible = true;
		}

		if (isAccessible) {
			if (callback != null) callback.onAllowedAccess();
		} else if (callback != null) {
			callback.onForbiddenAccess();
		}
		return isAccessible;
	}

	/**
	 * Undoes the optimistic toggle from bindActionClicks when access is denied: re-enables the
	 * button and flips the press state back, and checkAccess may already have opened login.
	 */
	private boolean authorizeToggle(PressLayout pressLayout) {
		if (!checkAccess(true, true)) {
			pressLayout.setEnabled(true);
			pressLayout.setPress(!pressLayout.isPressed());
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Unlike checkAccessWithCallback, this ignores à la carte and buffet rows and asks only
	 * whether the user may use the buffet at contentPermissionLevel; when logged out it can open
	 * login.
	 */
	protected boolean checkAccess(boolean canShowLogin, boolean checkRead) {

		if (userLibraryInfo == null) {
			userLibraryInfo = getUserLibraryInfo();
		}

		if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
			if (canShowLogin) {
				SettingManager.getInstance().getFragmentArgs().showLogin(false);
			}
			return false;
		}

		return AudioUtils.isBuffetAccessible(MelnevexConfig.get().getCurrentActivity(), contentPermissionLevel, userLibraryInfo.isDisney(), checkRead);
	}

	/**
	 * The callback-free form of checkAccessWithCallback, used for button decisions.
	 */
	protected boolean isContentAccessible(boolean checkRead) {
        return checkAccessWithCallback(checkRead, null);
	}

	/**
	 * Sets enabled and clickable together; this is how DetailButtonManager callbacks turn the read
	 * control on and off.
	 */
	protected void setReadEnabled(boolean enabled) {
		readLayout.setEnabled(enabled);
		readLayout.setClickable(enabled);
	}

	protected void setViewPriceEnabled(boolean enabled) {
		Log.d("20210514", "HeaderDetailFragment enableViewPriceButton: " + enabled);
		if (enabled) {
			viewPriceButton.setBackgroundResource(R.drawable.bg_view_price_enabled);
			viewPriceButton.setEnabled(true);
		} else {
			viewPriceButton.setBackgroundResource(R.drawable.bg_view_price_disabled);
			viewPriceButton.setEnabled(false);
		}
	}

	public void addBookToWishList(String bookCode) {
		isAddingToWishList = true;
		AccountManager.getInstance().getService().AddToMyWishListBook(MelnevexConfig.get().getCurrentActivity(), wishListListener, bookCode);
	}

	/**
	 * Shared by the four book/magazine add and remove methods; isAddingToWishList picks the label.
	 * A success status updates the button, and a body message of exactly "Success" also shows a
	 * toast and refreshes the account service; any other message is shown as is.
	 */
	private ApiCallback.Listener<UserWishListInfo> wishListListener = new ApiCallback.Listener<UserWishListInfo>() {
		@Override
		public void onResponse(ApiResponse<UserWishListInfo> response) {
			if (response.isSuccess()) {
				String text = "";
				if (isAddingToWishList) {
					updateWishListState(true);
					text = "Add Wishlist ";
				} else {
					updateWishListState(false);
					text = "Remove Wishlist ";
				}
				if (response.getBody().getMessage().equals("Success")) {
					if(MelnevexConfig.get().getCurrentActivity() != null) {
						DialogHelper.showMessage(MelnevexConfig.get().getCurrentActivity(), text+"Success", Toast.LENGTH_SHORT);
					}
					AccountService.getInstance().refresh();
				}
			    else {
                    DialogHelper.showMessage(MelnevexConfig.get().getCurrentActivity(), response.getBody().getMessage(), Toast.LENGTH_SHORT);
                }
			} else {
				DialogHelper.showMessage(MelnevexConfig.get().getCurrentActivity(), "Connect to service not success.", Toast.LENGTH_SHORT);
			}
		}
	};

	public void addMagazineToWishList(String magazineCode) {
		isAddingToWishList = true;
		AccountManager.getInstance().getService().AddToMyWishListMagazine(MelnevexConfig.get().getCurrentActivity(), wishListListener, magazineCode);
	}

	@Override
	public void onBuffetUnlocked() {
		isBuffetUnlocked = true;
	}

	/**
	 * Stores the state, redraws the button and replaces the click listener. The listener captures
	 * added, so the next tap does the opposite action: magazines and newspapers use the magazine
	 * API, audio uses audioPanel with a numeric issue code, and the rest use the book API.
	 */
	protected void updateWishListState(final boolean added) {
		Log.i("pzd26", "update wish list button ");
		if (added) {
			isAddingToWishList = true;
			showWishListButton();
		} else {
			isAddingToWishList = false;
			Log.i("pzd26", "update wish list button is wish fault");
			updateWishListButton(true);
		}
		wishListLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AudioUtils.isConnected(getActivity())) {
					if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
						SettingManager.getInstance().getFragmentArgs().showLogin(false);
					} else {
						if (added) {
							if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
								removeMagazineFromWishList(headerModel.getIssueCode());
							} else {
								if (contentType == ContentType.AUDIO) {
									audioPanel.rentAudio(Integer.parseInt(headerModel.getIssueCode()));
								} else {
									removeBookFromWishList(headerModel.getIssueCode());
								}
							}
						} else {
							if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
								addMagazineToWishList(headerModel.getIssueCode());
							} else {
								if (contentType == ContentType.AUDIO) {
									audioPanel.purchaseAudio(Integer.parseInt(headerModel.getIssueCode()));
								} else {
									addBookToWishList(headerModel.getIssueCode());
								}
							}
						}
					}
				}
			}
		});
	}

	public boolean ownsIssue() {
		return owned;
	}

	/**
	 * The count is the sum of the five star buckets; buckets 3, 0, 1, 2, 4 show "(10)".
	 */
	public void bindRating(DetailRatingDataEntity ratingInfo) {
		ratingBar.setRating(ratingInfo.getOverallRating());
		String text =
				"(" + String.valueOf(ratingInfo.getRate1() + ratingInfo.getRate2() + ratingInfo.getRate3() + ratingInfo.getRate4() + ratingInfo.getRate5()) + ")";
		ratingCountText.setText(text);
	}

	public void bindItemRating(ItemRatingInfo ratingInfo) {
		ratingBar.setRating(ratingInfo.getOverallRating());
		String text =
				"(" + String.valueOf(ratingInfo.getRate1() + ratingInfo.getRate2() + ratingInfo.getRate3() + ratingInfo.getRate4() + ratingInfo.getRate5()) + ")";
		ratingCountText.setText(text);
	}

	/**
	 * Acts only while no single-issue price has been stored. It shows the saving text, puts the
	 * single price in the price field and " with <savePrice>" in the subscription text, sets
	 * hasSubscriptionPrice and recomputes the view-price button.
	 */
	public void onSubscriptionPriceReady(float subscriptionFrom,
			float subscriptionTo,
			String subscriptionCurrency,
			String singlePrice,
			String savePrice) {
		Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice singleIssuePrice.equals(\"\"): " + singleIssuePrice.equals(""));
		if (singleIssuePrice.equals("")) {
			savingText.setText(buildSavePercentText(subscriptionFrom, subscriptionTo, subscriptionCurrency, savePrice));

			final TextView buyText = (TextView) headerView.findViewById(R.id.subscription_price_text);
			buyText.setVisibility(View.VISIBLE);

			bindText(singlePrice, priceText);
			bindText(" with " + savePrice, buyText);
			hasSubscriptionPrice = true;
			onViewPriceUpdate();
		}
	}

	/**
	 * Free items keep their free label. For a paid item the stored price blocks any later
	 * onSubscriptionPriceReady, and the saving text is rebuilt from the same range.
	 */
	public void updatePriceDisplay(float subscriptionFrom,
			float subscriptionTo,
			String subscriptionCurrency,
			String singlePrice) {
		if (!headerModel.isFree()) {
			singleIssuePrice = singlePrice;
			savingText.setText(buildSavePercentText(subscriptionFrom, subscriptionTo, subscriptionCurrency, null));
			bindText(singlePrice, priceText);
		}
	}

	/**
	 * Items the user cannot open yet get an active wish-list button, except Disney and novel
	 * items, which get a disabled one; the server state is fetched only when the wish_list_enabled
	 * flag is set. Accessible items get a disabled button.
	 */
	@Override
	public void onWishListCheck() {
		Log.i("pzd26", "should show add first");
		if (!isContentAccessible(false)) {
			if (isDisney() || contentType == ContentType.NOVEL) {
				updateWishListButton(false);
			} else {
				Log.i("pzd26", "should show add to wish list");
				updateWishListButton(true);
				if (MelnevexConfig.get().getContext().getResources().getBoolean(R.bool.wish_list_enabled)) {
					checkWishList(headerModel.getIssueCode());
				}
			}
		} else {
			updateWishListButton(false);
		}
	}

	/**
	 * The read-now row is always hidden here. Owners get a disabled read control, disabled wish
	 * list, view price only for magazines and newspapers, and the buffet marked unlocked, and then
	 * onDetailReady is scheduled. For non-owners at permission level 0 with ads allowed, the ads
	 * anchor icon and its tooltip are set up; buffet-eligible items also schedule onDetailReady.
	 */
	protected void updateButtonsVisibility() {
		readNowLayout.setVisibility(View.GONE);
		Log.d("20210514", "HeaderDetailFragment setButtonVisibility isOwnedThisBook: " + owned);
		if (owned) {
			LogUtil.e("pzd25", "test enable false");
			readLayout.setEnabled(false);
			readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
			actionIcon.setImageResource(R.drawable.ic_read_disabled);
			updateWishListButton(false);
			if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
				setViewPriceEnabled(true);
			} else {
				setViewPriceEnabled(false);
			}
			isBuffetUnlocked = true;
			detailButtonManager.setBuffetUnlocked(true);

			scheduleCallback();
		} else {
      	    LogUtil.e("pzd30", "not own this book");
			if (getUserPermissionLevel() == 0) {
				if (headerModel.isAdsAllowed()) {
					if (!isAdsShown) {
					    LogUtil.e("pzd31", "header detail m ads");
						adsAnchorIcon.setVisibility(View.VISIBLE);
						adsAnchorIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								tooltip = new SimpleTooltip.Builder(getActivity())
										.anchorView(adsAnchorIcon)
										.backgroundColor(getContext().getResources().getColor(R.color.active))
										.arrowColor(getContext().getResources().getColor(R.color.active))
										.maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
										.text(getContext().getString(R.string.ads_tooltip))
										.gravity(Gravity.BOTTOM)
										.animated(true)
										.transparentOverlay(false)
										.build();

								tooltip.show();

							}
						});
						isAdsShown = false;
					}

                    LogUtil.e("pzd31", "header detail m ads");
					// The first-run tooltip opens on its own for non-marker or buffet-eligible
					// items while the preference allows it, and dismissing it turns the preference
					// off so it does not open again.
					if (!headerModel.isBookMarker() || headerModel.isBuffetEligible()) {
                        LogUtil.e("pzd31", "header detail m ads 21");
						if (AppPreferences.isShowTooltip(getActivity())) {
                            LogUtil.e("pzd31", "header detail m ads 22");
							tooltip = new SimpleTooltip.Builder(getActivity())
									.anchorView(adsAnchorIcon)
									.backgroundColor(getContext().getResources().getColor(R.color.active))
									.arrowColor(getContext().getResources().getColor(R.color.active))
									.maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
									.text(getContext().getString(R.string.ads_tooltip))
									.gravity(Gravity.BOTTOM)
									.animated(true)
									.onDismissListener(new SimpleTooltip.OnDismissListener() {
										@Override
										public void onDismiss(SimpleTooltip tooltip) {
											AppPreferences.setShowTooltip(getActivity(), false);
										}
									})
									.transparentOverlay(false)
									.build();

							tooltip.show();
						}
					}
				}
			}


			if (headerModel.isBuffetEligible()) {
				scheduleCallback();
			}
		}

		// Every branch disables the wish list, so onWishListCheck is what later re-enables it.
		if (contentType == ContentType.DISNEYBOOK) {
			updateWishListButton(false);
		} else if (contentType == ContentType.NOVEL) {
			updateWishListButton(false);
		} else if (contentType == ContentType.CARTOON) {
			updateWishListButton(false);
		} else {
			Log.i("pzd26", "set button visibility audio");
			updateWishListButton(false);
		}

		// Runs for every content type and refreshes the unlock state in the manager.
		checkAudioWishList();
	}

	/**
	 * Allowed access opens the item as requested, forbidden access downgrades to a sample, and a
	 * logged-out user gets the login screen.
	 */
	protected void startReadFlow(final UserLibraryInfo info, final boolean isSample) {
		checkAccessWithCallback(false, new AccessCallback() {
			@Override
			public void onAllowedAccess() {
				startAction(info, isSample);
			}

			@Override
			public void onForbiddenAccess() {
				startAction(info, true);
			}

			@Override
			public void onNotLoggedIn() {
				showLoginDialog();
			}
		});
	}

	@Override
	public void onViewPriceUpdate() {
		updateViewPriceButton();
	}

	protected void showLoginDialog() {
		SettingManager.getInstance().getFragmentArgs().showLogin(false);
	}

	/**
	 * The price shows the free label or "-" until price callbacks arrive. For magazines and
	 * newspapers the subscribe button starts pressed when the user holds a permission named by the
	 * upper-cased head code, and the library button starts pressed when a buffet row exists.
	 */
	protected void bindHeaderDetails(HeaderDetailModel headerModel) {
		titleText.setText(headerModel.getIssueName());

		if (!TextUtils.isEmpty(headerModel.getAuthorLink())) {
			authorText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
		} else {
			authorText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
		}

		if (!TextUtils.isEmpty(headerModel.getSecondLink())) {
			secondLinkText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.link));
		} else {
			secondLinkText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), android.R.color.black));
		}

		if (!TextUtils.isEmpty(headerModel.getPublisherLink())) {
			publisherText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.link));
		} else {
			publisherText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), android.R.color.black));
		}

		if (!TextUtils.isEmpty(headerModel.getFirstLink())) {
			firstLinkText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.link));
		} else {
			firstLinkText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), android.R.color.black));
		}

		authorText.setText(headerModel.getAuthor());
		bindText(headerModel.getPublisherText(), publisherText);
		bindText(headerModel.getNarrator(), narratorText);

		if (headerModel.isFree()) bindText(getString(R.string.free), priceText);
		else bindText("-", priceText);

		bindText(headerModel.getOriginalPrice(), originalPriceText);
		applyStrikePrice(headerModel);

		bindText(headerModel.getFormat(), ratingLabelText);

		bindText(headerModel.getFirstLinkText(), firstLinkText);
		bindText(headerModel.getSecondLinkText(), secondLinkText);

		ImageLoader.with(getActivity()).load(headerModel.getCoverUrl()).centerCrop().apply().animate(android.R.anim.fade_in).into(coverIcon);

		updateBadges(headerModel);

		if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
			boolean isPressed = ClientMeService.getInstance().getSession().getUser().hasPermission(this.headerModel.getHeadCode().toUpperCase());
			subscribeButton.setPress(isPressed);
			updateSubscribeIcon(subscribeButton.isPressed());
		}

		libraryButton.setPress(isBuffetOwned(this.headerModel.getIssueCode()));
		updateLibraryButton(libraryButton.isPressed());

	}

	/**
	 * Pressed shows the in-library icon and text; otherwise the add-to-library look.
	 */
	private void updateLibraryButton(boolean isPressed) {
		if (isPressed) {
			libraryIcon.setImageResource(R.drawable.ic_in_library);
			libraryText.setTextColor(getResources().getColor(R.color.highlight));
			libraryText.setText(getResources().getString(R.string.in_library));
		} else {
			libraryIcon.setImageResource(R.drawable.ic_add_library);
			libraryText.setTextColor(getResources().getColor(R.color.normal));
			libraryText.setText(getResources().getString(R.string.add_to_library));
		}
	}

	/**
	 * Book, Disney book and audio use the book library endpoint; other types use the generic one,
	 * both with PUT. Success re-enables the button, keeps it pressed, refreshes settings and saves
	 * the local row marked buffet so isBuffetOwned sees it; an error shows a toast and unpresses
	 * the button.
	 */
	private void addToLibrary(String issueCode) {
		tracker.trackAddToLibrary(getActivity());
		AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getUser().getAuthorInfo();

		if (contentType.getIntValue() == ContentType.BOOK.getIntValue()
				|| contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue()
				|| contentType.getIntValue() == ContentType.AUDIO.getIntValue()) {

			ApiClient.instance.getApi().getLibraryApi()
					.updateLibraryBook(authorInfo, HttpMethod.PUT, issueCode, contentType.getIntValue(), new ApiCallback<LibraryBookResponse>() {
						@Override
						public void onCachingBody(LibraryBookResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(true);
							SettingManager.getInstance().getSettings().refresh(false, false);
							// Reuses the existing local row when there is one, otherwise builds it
							// from the detail data, before flagging it buffet.
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							userLibraryInfo.setIsBuffet(true);
							LibraryHelper.addLibraryItem(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onComplete(LibraryBookResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(true);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							userLibraryInfo.setIsBuffet(true);
							LibraryHelper.addLibraryItem(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onError(ApiError deprecationJson) {
							Toast.makeText(MelnevexConfig.get().getContext(), "Add to library fail", Toast.LENGTH_SHORT).show();
							libraryButton.setEnabled(true);
							libraryButton.setPress(false);
							dismissProgressDialog();
						}

						@Override
						public void onTokenExpired(String s) {

						}
					});
		} else {
			ApiClient.instance.getApi().getLibraryApi()
					.updateLibrary(authorInfo, HttpMethod.PUT, issueCode, contentType
							.getIntValue(), new ApiCallback<LibraryItemResponse>() {
						@Override
						public void onCachingBody(LibraryItemResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(true);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							userLibraryInfo.setIsBuffet(true);
							LibraryHelper.addLibraryItem(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onComplete(LibraryItemResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(true);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							userLibraryInfo.setIsBuffet(true);
							LibraryHelper.addLibraryItem(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onError(ApiError deprecationJson) {
							Toast.makeText(MelnevexConfig.get().getContext(), "Add to library fail", Toast.LENGTH_SHORT).show();
							libraryButton.setEnabled(true);
							libraryButton.setPress(false);
							dismissProgressDialog();
						}

						@Override
						public void onTokenExpired(String s) {

						}
					});
		}
	}

	/**
	 * Shown picks the added or not-added look from isAddingToWishList; hidden greys it out without
	 * changing visibility. Either way the layout's enabled state follows isShown.
	 */
	private void updateWishListButton(boolean isShown) {
		if (isShown) {
			if (isAddingToWishList) {
				showWishListButton();
			} else {
				Log.i("pzd26", "not aadd wish list button but enable");
				wishListLayout.setVisibility(View.VISIBLE);
				wishListText.setVisibility(View.VISIBLE);
				wishListIcon.setImageResource(R.drawable.ic_wish_list);
				wishListText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
			}
		} else {
			Log.i("pzd26", "wishlist fault");
			wishListIcon.setImageResource(R.drawable.ic_wish_list_disabled);
			wishListText.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.inactive));
		}
		wishListLayout.setEnabled(isShown);
	}

	/**
	 * Mirrors addToLibrary with DELETE; success deletes the local row so the library button starts
	 * unpressed next time, and an error restores the pressed state.
	 */
	private void removeFromLibrary(String issueCode) {
		tracker.trackRemoveFromLibrary(getActivity());
		AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getUser().getAuthorInfo();

		if (contentType.getIntValue() == ContentType.BOOK.getIntValue()
				|| contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue()
				|| contentType.getIntValue() == ContentType.AUDIO.getIntValue()) {
			ApiClient.instance.getApi().getLibraryApi()
					.updateLibraryBook(authorInfo, HttpMethod.DELETE, issueCode, contentType.getIntValue(), new ApiCallback<LibraryBookResponse>() {
						@Override
						public void onCachingBody(LibraryBookResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(false);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							LibraryHelper.deleteFromLibrary(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onComplete(LibraryBookResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(false);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							LibraryHelper.deleteFromLibrary(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onError(ApiError deprecationJson) {
							Toast.makeText(MelnevexConfig.get().getContext(), "Remove from library fail", Toast.LENGTH_SHORT).show();
							libraryButton.setEnabled(true);
							libraryButton.setPress(true);
							dismissProgressDialog();
						}

						@Override
						public void onTokenExpired(String s) {

						}
					});
		} else {
			ApiClient.instance.getApi().getLibraryApi()
					.updateLibrary(authorInfo, HttpMethod.DELETE, issueCode, contentType
							.getIntValue(), new ApiCallback<LibraryItemResponse>() {
						@Override
						public void onCachingBody(LibraryItemResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(false);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							LibraryHelper.deleteFromLibrary(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onComplete(LibraryItemResponse responseJson) {
							libraryButton.setEnabled(true);
							libraryButton.setPress(false);
							SettingManager.getInstance().getSettings().refresh(false, false);
							UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
							LibraryHelper.deleteFromLibrary(MelnevexConfig.get().getCurrentActivity(), userLibraryInfo, AccountManager.getInstance().getUserId());
							dismissProgressDialog();
						}

						@Override
						public void onError(ApiError deprecationJson) {
							Toast.makeText(MelnevexConfig.get().getContext(), "Remove from library fail", Toast.LENGTH_SHORT).show();
							libraryButton.setEnabled(true);
							libraryButton.setPress(true);
							dismissProgressDialog();
						}

						@Override
						public void onTokenExpired(String s) {

						}
					});
		}
	}

	/**
	 * Success keeps the button pressed and asks the account service for fresh subscription info;
	 * an error shows a toast and unpresses the button.
	 */
	private void subscribe(String issueCode) {
		tracker.trackSubscribe(getActivity());
		AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getUser().getAuthorInfo();

		ApiClient.instance.getApi().getLibraryApi().subscribe(authorInfo, issueCode, true, new ApiCallback<MagazineSubscriptionResultList>() {
			@Override
			public void onCachingBody(MagazineSubscriptionResultList responseJson) {
				subscribeButton.setEnabled(true);
				subscribeButton.setPress(true);
				refreshAccountInfo();
				dismissProgressDialog();
			}

			@Override
			public void onComplete(MagazineSubscriptionResultList responseJson) {
				subscribeButton.setEnabled(true);
				subscribeButton.setPress(true);
				refreshAccountInfo();
				dismissProgressDialog();
			}

			@Override
			public void onError(ApiError deprecationJson) {
				Toast.makeText(MelnevexConfig.get().getContext(), "Subscribe fail", Toast.LENGTH_SHORT).show();
				subscribeButton.setEnabled(true);
				subscribeButton.setPress(false);
				dismissProgressDialog();
			}

			@Override
			public void onTokenExpired(String s) {

			}
		});
	}

	/**
	 * Maps the server permission level to a badge: 3 is the Disney or premium label by item type,
	 * 2 and 1 share the member text with different backgrounds, 0 is the free label, and anything
	 * else shows "Unknown".
	 */
	private void setPermissionLabel(int permission) {

		switch (permission) {
			case 3:
				if (isDisney()) {
					permissionLabel.setText(getString(R.string.permission_disney));
					permissionLabel.setBackgroundResource(R.drawable.bg_permission_disney);
				} else {
					permissionLabel.setText(getString(R.string.permission_premium));
					permissionLabel.setBackgroundResource(R.drawable.bg_permission_premium);
				}
				break;
			case 2:
				permissionLabel.setText(getString(R.string.permission_member));
				permissionLabel.setBackgroundResource(R.drawable.bg_permission_member);
				break;
			case 1:
				permissionLabel.setText(getString(R.string.permission_member));
				permissionLabel.setBackgroundResource(R.drawable.bg_permission_default);
				break;
			case 0:
				permissionLabel.setText(getString(R.string.permission_free));
				permissionLabel.setBackgroundResource(R.drawable.bg_permission_default);
				break;
			default:
				permissionLabel.setText("Unknown");
				permissionLabel.setBackgroundResource(R.drawable.bg_permission_default);
				break;
		}
	}

	/**
	 * Success unpresses the button and hands the code to a new SubscribeRequest; an error restores
	 * the pressed state with a toast.
	 */
	private void unsubscribe(final String issueCode) {
		tracker.trackUnsubscribe(getActivity());
		AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getUser().getAuthorInfo();

		ApiClient.instance.getApi().getLibraryApi().unsubscribe(authorInfo, issueCode, new ApiCallback<Boolean>() {
			@Override
			public void onCachingBody(Boolean responseJson) {
				subscribeButton.setEnabled(true);
				subscribeButton.setPress(false);
				SubscribeRequest.create().setCode(issueCode);
				dismissProgressDialog();
			}

			@Override
			public void onComplete(Boolean responseJson) {
				subscribeButton.setEnabled(true);
				subscribeButton.setPress(false);
				SubscribeRequest.create().setCode(issueCode);
				dismissProgressDialog();
			}

			@Override
			public void onError(ApiError deprecationJson) {
				Toast.makeText(MelnevexConfig.get().getContext(), "UnSubscribe fail", Toast.LENGTH_SHORT).show();
				subscribeButton.setEnabled(true);
				subscribeButton.setPress(true);
				dismissProgressDialog();
			}

			@Override
			public void onTokenExpired(String s) {

			}
		});
	}

	private void showFreeAccessLabel() {
		readLabel.setText(MelnevexConfig.get().getContext().getString(R.string.read_free));
		readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.free_label));
		readLayout.setBackgroundResource(R.drawable.bg_read_free);
		actionIcon.setBackgroundResource(R.drawable.ic_read_free);
	}

	/**
	 * Opens the link in a child dialog titled with the issue name.
	 */
	private void openLinkDialog(String webUrl) {
		LinkDialogFragment dialog = LinkDialogFragment.newInstance(webUrl, headerModel.getIssueName(), contentType);
		dialog.show(getChildFragmentManager(), "");
	}

	/**
	 * Builds library info from the detail data using the current contentPermissionLevel; any other
	 * data type yields null, which callers such as isDisney do not guard.
	 */
	private UserLibraryInfo buildUserLibraryInfo() {
		if (headerModel.getData() instanceof MagazineDetailInfo) {
			return ((MagazineDetailInfo) headerModel.getData()).getLibraryIssueInfo(contentType, contentPermissionLevel);
		} else if (headerModel.getData() instanceof BookDetailInfo) {
			return ((BookDetailInfo) headerModel.getData()).getLibraryIssueInfo(contentType, contentPermissionLevel);
		} else if (headerModel.getData() instanceof AudioDetailInfo) {
			return ((AudioDetailInfo) headerModel.getData()).getUserLibraryIssueInfo(contentType, contentPermissionLevel);
		}

		return null;
	}

	/**
	 * Magazines and newspapers fetch issue info behind a loading dialog and show the first result
	 * as a sample, doing nothing when the head code is empty or the list comes back empty. Book,
	 * novel and cartoon open a sample viewer; audio gets the sample player listener. Disney books
	 * get no listener here.
	 */
	private void setupSecondaryAction() {
		if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
			showReadLabel();

			readLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(headerModel.getHeadCode())) return;

					if (AudioUtils.isConnected(getActivity())) {
						final LoadingDialog dialog = new LoadingDialog(MelnevexConfig.get().getCurrentActivity());
						dialog.show(true, getString(R.string.loading));

						SampleActionHelper.newInstance((FragmentActivity) MelnevexConfig.get().getCurrentActivity(), contentType).requestMagazineIssueInfo2(headerModel.getIssueCode(), new ResultCallback<MagazineIssueRequestResult>() {
							@Override
							public void onResult(MagazineIssueRequestResult magazineIssueRequestResult) {
								dialog.dismiss();

								if (magazineIssueRequestResult == null || CollectionUtils.isEmpty(magazineIssueRequestResult.getResult())) {
									return;
								}

								BookInfo bookInfo = magazineIssueRequestResult.getResult().get(0);
								SampleActionHelper.newInstance((FragmentActivity) MelnevexConfig.get().getCurrentActivity(), contentType).showBookDialog(bookInfo);
								tracker.trackMagazineSample(getActivity());
							}
						});
					}

				}
			});
		} else if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
			updateBookActionLabel();
			readLayout.setOnClickListener(new View.OnClickListener() {
				// Opens the viewer in sample mode for book data and then re-binds the click.
				private void openBookViewer(View v) {
					if (headerModel.getData() instanceof BookDetailInfo) {
						IssueLauncher launcher = new IssueLauncher();

						UserLibraryInfo userLibraryInfo = getUserLibraryInfo();
						userLibraryInfo.setSample(true);

						launcher.launchViewer((FragmentActivity) MelnevexConfig.get().getCurrentActivity(), userLibraryInfo);
						tracker.trackBookSample(getActivity());
					}

					rebindClick(v);
				}

				// after the first sample launch, later clicks skip the permission checks
				private void rebindClick(View v) {
					updateBookActionLabel();

					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openBookViewer(view);
						}
					});
				}

				@Override
				public void onClick(View v) {
					if (AudioUtils.isConnected(getActivity())) {
						PermissionChecker checker = new PermissionChecker(MelnevexConfig.get().getCurrentActivity(),
								MelnevexConfig.get().getCurrentActivity().getResources().getString(R.string.storage_permission_message), PermissionChecker.STORAGE);

						// Without storage permission the tap only requests it, so the user must
						// tap again once it is granted.
						if (!checker.isGranted()) {
							checker.requestPermission();
							return;
						}
                        if (!MelnevexConfig.get().checkAccess(MelnevexConfig.get().getCurrentActivity(), -1)) {
                            return;
                        }
						openBookViewer(v);
					}
				}
			});
		} else if (contentType == ContentType.AUDIO) {
			showListenLabel();
			readLayout.setOnClickListener(audioPanel.sampleClickListener);
		}
	}

	private void setupReadNowLabel() {
		// This local readLabel hides the field of the same name and refers to the read-now row's
		// own text.
		TextView readLabel = (TextView) headerView.findViewById(R.id.read_now_text);

		if (contentType == ContentType.AUDIO) {
			readLabel.setText(getString(R.string.listen_now));
		} else {
			readLabel.setText(getString(R.string.read_now));
		}

		readNowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readNow();
			}
		});
	}


	/**
	 * Fires a subscription refresh and ignores its result either way.
	 */
	private void refreshAccountInfo() {
		SubscribeRequest.create().subscribe(getActivity(), new SubscribeRequest.SubscribeListener() {
			@Override
			public void onError(ApiError deprecationJson) {

			}

			@Override
			public void onSuccess(ItemRequest item) {

			}
		});
	}

	private void updateBookActionLabel() {
		readLabel.setText(MelnevexConfig.get().getContext().getString(R.string.read_sample));
		readLabel.setTextColor(ContextCompat.getColor(MelnevexConfig.get().getContext(), R.color.active));
		actionIcon.setImageResource(R.drawable.ic_read_sample);
	}

	/**
	 * A protected hook so a subclass can change how every bound text is written.
	 */
	protected void bindText(String text, TextView view) {
		view.setText(text);
	}

	public void setFragmentCallback(DetailCallback callback) {
		fragmentCallback = callback;
	}

	/**
	 * This fragment supplies no screen name and sends no screen view; tracking goes through the
	 * ShopTracker calls made for each action.
	 */
	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	protected void trackScreenView() {
	}

}
