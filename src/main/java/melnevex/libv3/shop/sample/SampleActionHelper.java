/*
 * Connects a shop screen to the shop API, the account service and dialogs for sample reading, wish
 * lists and book details. A helper is built through newInstance with the host activity and a
 * content type. That type later sets the detail dialog's type value, the magazine type of a sample
 * and which wish flag is read. The three request methods pass API results on to a caller callback,
 * while getSample and getSampleOfBook turn book data into a sample issue and take the user through
 * a confirmation dialog. The activity field can be swapped for the app's current activity during a
 * sample confirmation, so later calls then use that one.
 */
package melnevex.libv3.shop.sample;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;

import common.util.callback.Callbacks;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.SampleValidator;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.ContentActionHandler;
import org.jetbrains.annotations.NotNull;

public class SampleActionHelper {
    /**
     * Host activity used for dialogs, toasts and tracking; it is not final because getSample
     * replaces it when it is null or finishing at confirm time.
     */
    private FragmentActivity activity;
    /**
     * Fixed at creation; unlike the parameter of the wish-list methods, this value drives the
     * dialog type, the sample magazine type and requestWishState.
     */
    private ContentType contentType;

    private SampleActionHelper(FragmentActivity activity, ContentType contentType) {
        this.activity = activity;
        this.contentType = contentType;
    }

    /**
     * Copies the book fields a sample needs into a new issue record, marks it as a sample and sets
     * magazine type 1, which getSample overwrites from the helper's content type when the user
     * confirms a non-trial sample.
     */
    private MagazineIssueInfo toMagazineIssueInfo(BookInfo bookInfo) {
        MagazineIssueInfo magazineIssueInfo = new MagazineIssueInfo();
        magazineIssueInfo.setCoverUrl(bookInfo.getCoverUrl());
        magazineIssueInfo.setAuthor(bookInfo.getAuthor());
        magazineIssueInfo.setMagazineIssueCode(bookInfo.getCode());
        magazineIssueInfo.setMagazineName(bookInfo.getMagazineName());
        magazineIssueInfo.setMagazineType(1);
        magazineIssueInfo.setIssueName(bookInfo.getIssueName());
        magazineIssueInfo.setHeadCode(bookInfo.getHeadCode());
        magazineIssueInfo.setIsEpubFormat(bookInfo.isEpubFormat());
        magazineIssueInfo.setSample(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            magazineIssueInfo.setIssueDate(sdf.parse(""));
        } catch (Exception ignored) {

        }
        return magazineIssueInfo;

    }

    /**
     * Reports the sample request through the host activity's tracker; the cast and the call sit in
     * a catch-all, so a host that is not an ObAppCompatActivity, or a failing tracker, never stops
     * getSample.
     */
    private void trackSampleEvent(String magazineName, String issueName, String headCode, String issueCode) {
        try {
            ((ObAppCompatActivity) activity).getTracker().trackGetSample(magazineName, issueName, headCode, "Book", issueCode);
        } catch (Exception ignored) {

        }
    }

    /**
     * Only way to create a helper, since the constructor is private; neither argument is checked
     * here.
     */
    public static SampleActionHelper newInstance(FragmentActivity activity, ContentType contentType) {
        return new SampleActionHelper(activity, contentType);
    }

    /**
     * Creates a one-off audio handler in mode 3, asks it to add the item to the wish list and then
     * attaches the listener to that handler.
     */
    public void downloadAudioTrack(int itemId, ContentActionHandler.WishListListener wishListListener) {
        ContentActionHandler handler = new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 3);
        handler.addToWishList(itemId);
        handler.setWishListener(wishListListener);
    }

    /**
     * Fetches book info and forwards each delivery to the callback; a cached body and the
     * completed body can both arrive, so the callback may run twice. On error it gets null, and a
     * long toast follows only when the error carries a message; on token expiry no result is
     * delivered.
     */
    public void requestBookInfo(String id, final Callbacks.ResultCallback<BookRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(id, new ApiCallback<BookRequestResult>() {
            @Override
            public void onComplete(BookRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onCachingBody(BookRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                callback.onResult(null);
                if (!TextUtils.isEmpty(apiError.getErrorMessage())) {
                    Toast.makeText(activity, apiError.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }
        });
    }

    /**
     * Same delivery pattern as requestBookInfo, for a magazine issue: cached and final results
     * both reach the callback, errors send null plus an optional toast, and token expiry sends
     * nothing.
     */
    public void requestMagazineIssueInfo2(String id, final Callbacks.ResultCallback<MagazineIssueRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(id, new ApiCallback<MagazineIssueRequestResult>() {
            @Override
            public void onComplete(MagazineIssueRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onCachingBody(MagazineIssueRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                callback.onResult(null);
                if (!TextUtils.isEmpty(apiError.getErrorMessage())) {
                    Toast.makeText(activity, apiError.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    /**
     * Same pattern again, for a whole magazine rather than one issue.
     */
    public void requestMagazineInfo2(String id, final Callbacks.ResultCallback<MagazineRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(id, new ApiCallback<MagazineRequestResult>() {
            @Override
            public void onComplete(MagazineRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onCachingBody(MagazineRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                callback.onResult(null);
                if (!TextUtils.isEmpty(apiError.getErrorMessage())) {
                    Toast.makeText(activity, apiError.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    /**
     * Like downloadAudioTrack but in mode 4, and it removes the item from the wish list instead of
     * adding it.
     */
    public void downloadAudioBatch(int itemId, ContentActionHandler.WishListListener wishListListener) {
        ContentActionHandler handler = new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 4);
        handler.removeFromWishList(itemId);
        handler.setWishListener(wishListListener);
    }

    /**
     * Routes by the passed content type, not the helper's field: magazines and newspapers go to
     * the magazine wish list, and books, novels and cartoons go to the book list. Audio and any
     * other type make no call, so the listener is never invoked for them.
     */
    public void addToWishList(String id, ContentType contentType, ApiCallback.Listener<UserWishListInfo> callback) {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            AccountManager.getInstance().getService().AddToMyWishListMagazine(activity, callback, id);
        } else if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
            AccountManager.getInstance().getService().AddToMyWishListBook(activity, callback, id);
        } else if (contentType == ContentType.AUDIO) {
            // no wish list call for audio content
        }
    }

    /**
     * Shows the book detail dialog, checking mature content first. If settings forbid it, the
     * method returns with no feedback. Otherwise a mature-content prompt is shown, and the detail
     * dialog opens once that prompt reports back, whatever Boolean it passes.
     */
    public void showBookDialog(final BookInfo bookInfo) {
        if (bookInfo.isMatureContent()) {
            if (!ConfigChecker.canShowMatureContent(activity)) {
                return;
            }
            DialogHelper.getInstance().showMatureContentDialog(activity, new Callbacks.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isError) {
                    new BookInfoDialog(activity, bookInfo, activity.getSupportFragmentManager(), contentType.getIntValue()).show(activity.getSupportFragmentManager(), "");
                }
            });
        } else {
            new BookInfoDialog(activity, bookInfo, activity.getSupportFragmentManager(), contentType.getIntValue()).show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Mirror of addToWishList for removal, with the same routing and the same silent no-op for
     * audio and other types.
     */
    public void removeFromWishList(String id, ContentType contentType, ApiCallback.Listener<UserWishListInfo> callback) {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            AccountManager.getInstance().getService().RemoveFromMyWishListMagazine(activity, callback, id);
        } else if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
            AccountManager.getInstance().getService().RemoveFromMyWishListBook(activity, callback, id);
        } else if (contentType == ContentType.AUDIO) {
            // no wish list call for audio content
        }
    }

    /**
     * Optionally starts a settings sync, logs the sample event and, when the validator accepts the
     * issue, asks the user to confirm. The positive button reads as trial or read depending on
     * isTrialEbook, and that flag also decides what confirming does. When the validator rejects
     * the issue, a fixed message is shown instead.
     */
    public void getSample(MagazineIssueInfo magazineIssueInfo, boolean isTrialEbook, boolean matureContent) {
        // The resource flag decides whether this first sync call happens; its second argument is
        // false here and true on the trial path.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.sample_setting_enabled)) {
            SettingManager.getInstance().getSettings().setSyncing(true, false);
        }
        Resources resource = AppConfig.getInstance().getContext().getResources();
        trackSampleEvent(magazineIssueInfo.getMagazineName(), magazineIssueInfo.getIssueName(),
                magazineIssueInfo.getHeadCode(), magazineIssueInfo.getIssueCode());
        String positiveText = isTrialEbook ? resource.getString(R.string.sample_button_trial) : resource.getString(R.string.sample_button_read);
        if (SampleValidator.isSampleAvailable(AppConfig.getInstance().getContext(), magazineIssueInfo)) {
            DialogHelper.showDialog(activity, true, resource.getString(R.string.sample_dialog_title), magazineIssueInfo.getMagazineName() + "" + resource.getString(R.string.sample_dialog_message),
                    positiveText, resource.getString(R.string.sample_button_negative), true, true, new DialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Non-trial path: opens the sample in a detail dialog that ignores
                            // taps outside it.
                            if (!isTrialEbook) {
                                BookInfoDialog dialog = new BookInfoDialog(activity);
                                dialog.setCanceledOnTouchOutside(false);
                                // Uses the helper's content type, so a BOOK helper keeps type 1
                                // from toMagazineIssueInfo, while a NOVEL or MAGAZINE helper
                                // switches the issue to type 0.
                                if (contentType == ContentType.BOOK) {
                                    magazineIssueInfo.setMagazineType(1);
                                } else {
                                    magazineIssueInfo.setMagazineType(0);
                                }
                                // If the host went away while the confirmation was open, the app's
                                // current activity takes over. It is stored in the field, so later
                                // calls on this helper also use it, and the cast fails if that
                                // activity is not a FragmentActivity.
                                if (activity == null || activity.isFinishing()) {
                                    activity = (FragmentActivity) AppConfig.getInstance().getCurrentActivity();
                                }
                                dialog.show(activity, magazineIssueInfo, matureContent);
                            } else {
                                // Trial path: no dialog, only a sync call with the second flag set
                                // to true.
                                SettingManager.getInstance().getSettings().setSyncing(true, true);
                            }
                        }

                    }, null);
        } else {
            DialogHelper.showMessage(activity, "Get sample not available for this book", Toast.LENGTH_LONG);
        }
    }

    /**
     * Converts the book to a sample issue, passing its marker flag as the trial flag and its
     * mature flag through unchanged.
     */
    public void getSampleOfBook(BookInfo bookInfo) {
        getSample(toMagazineIssueInfo(bookInfo), bookInfo.isMarker(), bookInfo.isMatureContent());
    }

    /**
     * Asks the API whether the item is on the user's wish list, using the helper's content type,
     * and pushes the answer into the holder; a null holder skips the request entirely.
     */
    public void requestWishState(String itemId, AudioItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(contentType.getIntValue(), itemId, new ApiCallback<ObIsUerWishRequestResult>() {
            @Override
            public void onComplete(ObIsUerWishRequestResult result) {

                // Magazines and newspapers read the magazine flag; every other type, audio
                // included, reads the book flag. Cached and final results apply the same way, so
                // the holder may be updated twice.
                if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                    holder.setWishState(result.getResultMagazine());
                } else {
                    holder.setWishState(result.getResultBook());
                }
            }

            @Override
            public void onCachingBody(ObIsUerWishRequestResult result) {
                if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                    holder.setWishState(result.getResultMagazine());
                } else {
                    holder.setWishState(result.getResultBook());
                }
            }

            // Errors and token expiry leave the holder's current wish state unchanged.
            @Override
            public void onError(@NotNull ApiError apiError) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

        });
    }
}
