/*
 * Header detail screen that adds a freemium timer icon, an ads icon and their tooltips, plus its
 * own rules for showing the buffet layout. updateTimerIcon builds the timer text by putting the
 * formatted VIP free time from FreemiumManager's config into the timer_tooltip string, or uses a
 * default string when there is no config. It also wires tap listeners on both icons and, on its
 * first call with isShow true, may show tooltips on its own depending on AppPreferences flags.
 * showFullTooltip shows the ads tooltip and chains the timer tooltip after it is dismissed;
 * showTimeOnlyTooltip shows just the timer one. Tooltips are kept in the inherited tooltip and
 * pendingTooltip fields so onConfigurationChanged can dismiss them.
 */
package melnevex.libv3.ui.freemium;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.utils.TimeUtils;
import melnevex.libv3.R;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.HeaderDetailModel;
import melnevex.libv3.listener.DetailCallback;
import logging.LogUtil;
import common.util.callback.Callbacks.ResultCallback;

public class FreemiumTimerFragment extends HeaderDetailFragment {
    /**
     * Last built timer text. The show methods and updateTimerIcon rebuild it, and the about-icon
     * tap listener reads it at tap time, so the newest build wins.
     */
    private String timerText;
    private int unusedCounter;
    private FreemiumConfig freemiumConfig;

    /**
     * This is to check it is already show tooltip or not
     */
    private boolean tooltipShown;
    /**
     * Stops showTimeOnlyTooltip from showing again within this fragment instance. The timer
     * tooltip's dismiss listeners also set it.
     */
    private boolean timerTooltipShown;

    /**
     * False while the inherited headerModel is unset or not yet ready; setBuffetVisible treats
     * that as a reason to show the buffet.
     */
    private boolean isCallbackReady() {
        return headerModel != null && headerModel.isReady();
    }

    /**
     * Arguments and callback are set through inherited methods before the fragment is attached.
     */
    public static FreemiumTimerFragment newInstance2(HeaderDetailModel contentOption, ContentType type,
                                                     ResultCallback<String> callbackName, DetailCallback callback) {
        FreemiumTimerFragment fragment = new FreemiumTimerFragment();
        fragment.setArguments(contentOption, type, callbackName);
        fragment.setFragmentCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. The tooltip code reads the config from FreemiumManager again each time.
        freemiumConfig = FreemiumManager.getInstance().getFreemiumConfig();
        // Reset so that the first updateTimerIcon call after creation may show tooltips on its
        // own.
        isLoaded = false;
    }

    @Override
    protected void updateButtonsVisibility() {
        super.updateButtonsVisibility();
    }

    /**
     * With visible true, the buffet goes through the parent when ads are disabled and the user
     * owns the issue, or when the header is not ready. When the user is logged out with ads
     * disabled, the layout is only shown if requested. In every other case, for example a
     * logged-in user with ads disabled, no ownership and a ready header, nothing changes.
     */
    @Override
    public void setBuffetVisible(boolean visible) {
        if (visible) {
            boolean isDisableAds = ClientMeService.getInstance().getSession().getUser().getUserPermission().isAdsDisabled();
            if ((isDisableAds && ownsIssue()) || !isCallbackReady()) {
                super.setBuffetVisible(true);
            } else if (!ClientMeService.getInstance().getUserContext().isLoggedIn() && isDisableAds) {
                // Only shows the layout if the buffet was requested and is not already visible.
                if (isBuffetRequested && buffetLayout.getVisibility() != View.VISIBLE) {
                    showLayout(buffetLayout);
                }
            }
        } else {
            super.setBuffetVisible(false);
        }
    }

    /**
     * Placeholder searched for in the timer_tooltip string and replaced by the formatted free
     * time.
     */
    private final String timeUnit = "MINUTE";

    /**
     * Clears the show-tooltip preference before the guard, so it is cleared even when this returns
     * early. Dismissing this tooltip also clears the timer-tooltip preference.
     */
    private void showTimeOnlyTooltip() {
        AppPreferences.setShowTooltip(getActivity(), false);
        LogUtil.e("pzd31", "show timer toolt ip");
        if (timerTooltipShown)
            return;
        timerTooltipShown = true;
        FreemiumConfig config = FreemiumManager.getInstance().getFreemiumConfig();
        this.timerText = getContext().getString(R.string.timer_tooltip);
        // A string without the placeholder is used unchanged. When the placeholder is there but no
        // config is available, the whole text becomes timer_tooltip_default instead.
        if (timerText.contains(timeUnit)) {
            if (config != null) {
                timerText = timerText.replace(timeUnit,
                        TimeUtils.formatDuration(config.getDisplayVipFreeTime()));
            } else {
                timerText = getContext().getString(R.string.timer_tooltip_default);
            }
        }
        // Kept in pendingTooltip so onConfigurationChanged can dismiss it.
        pendingTooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(aboutIcon)
                .backgroundColor(getContext().getResources().getColor(R.color.tooltip_background))
                .arrowColor(getContext().getResources().getColor(R.color.tooltip_background))
                .maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
                .text(timerText)
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip simpleTooltip) {
                        timerTooltipShown = true;
                        AppPreferences.setShowTimerTooltip(getActivity(), false);

                    }
                }).dismissOnOutsideTouch(true).focusable(true)
                .transparentOverlay(false)
                .build();

        pendingTooltip.show();
    }

    // Shows the ads tooltip; once it is dismissed, the timer tooltip follows.
    private void showFullTooltip() {
        AppPreferences.setShowTooltip(getActivity(), false);
        LogUtil.e("pzd31", "show toolt ip");
        // The guard is per instance. The preference cleared just above is what stops a later
        // instance from showing it again.
        if (tooltipShown)
            return;
        tooltipShown = true;
        FreemiumConfig config = FreemiumManager.getInstance().getFreemiumConfig();
        // The ads tooltip below uses ads_tooltip. This text is built now for the timer tooltip
        // chained after it is dismissed.
        this.timerText = getContext().getString(R.string.timer_tooltip);
        if (timerText.contains(timeUnit)) {
            if (config != null) {
                timerText = timerText.replace(timeUnit,
                        TimeUtils.formatDuration(config.getDisplayVipFreeTime()));
            } else {
                timerText = getContext().getString(R.string.timer_tooltip_default);
            }
        }
        tooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(adsAnchorIcon)
                .backgroundColor(getContext().getResources().getColor(R.color.tooltip_background))
                .arrowColor(getContext().getResources().getColor(R.color.tooltip_background))
                .maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
                .text(getString(R.string.ads_tooltip))
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip simpleTooltip) {

                        // The dismiss can arrive after the fragment has left its activity, and the
                        // builder needs the activity and context.
                        if (isAdded() && getActivity() != null) {
                            pendingTooltip = new SimpleTooltip.Builder(getActivity())
                                    .anchorView(aboutIcon)
                                    .backgroundColor(getContext().getResources().getColor(R.color.tooltip_background))
                                    .arrowColor(getContext().getResources().getColor(R.color.tooltip_background))
                                    .maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
                                    .text(timerText)
                                    .gravity(Gravity.BOTTOM)
                                    .animated(true)
                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                        @Override
                                        public void onDismiss(SimpleTooltip simpleTooltip) {
                                            timerTooltipShown = true;
                                            AppPreferences.setShowTimerTooltip(getActivity(), false);
                                        }
                                    })
                                    .transparentOverlay(false)
                                    .build();

                            pendingTooltip.show();
                            // Clears the show-tooltip preference again once the chained timer
                            // tooltip is up.
                            AppPreferences.setShowTooltip(getActivity(), false);

                        }
                    }
                })
                .transparentOverlay(false)
                .build();

        tooltip.show();
    }

    /**
     * When aboutIcon is null, the whole body is skipped, but isLoaded is still set to true. Later
     * calls then never show tooltips on their own.
     */
    public void updateTimerIcon(boolean isShow) {
        LogUtil.e("pzd31", "time icon first");

        if (aboutIcon != null) {
            FreemiumConfig config = FreemiumManager.getInstance().getFreemiumConfig();
            this.timerText = getContext().getString(R.string.timer_tooltip);
            if (timerText.contains(timeUnit)) {
                if (config != null) {
                    timerText = timerText.replace(timeUnit,
                            TimeUtils.formatDuration(config.getDisplayVipFreeTime()));
                } else {
                    timerText = getContext().getString(R.string.timer_tooltip_default);
                }
            }

            // Taps build a new tooltip each time and replace the stored reference. Automatic
            // tooltips depend on the preferences, but taps do not.
            adsAnchorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(adsAnchorIcon)
                            .backgroundColor(getContext().getResources().getColor(R.color.tooltip_background))
                            .arrowColor(getContext().getResources().getColor(R.color.tooltip_background))
                            .maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
                            .text(getContext().getString(R.string.ads_tooltip))
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();

                    tooltip.show();
                }
            });
            aboutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(aboutIcon)
                            .backgroundColor(getContext().getResources().getColor(R.color.tooltip_background))
                            .arrowColor(getContext().getResources().getColor(R.color.tooltip_background))
                            .maxWidth(getContext().getResources().getDimension(R.dimen.tooltip_text_size))
                            .text(timerText)
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();

                    pendingTooltip.show();
                }
            });
            // isShow false hides the icon on every call. isShow true shows the icon and tooltips
            // only on the first call, while isLoaded is false.
            if (isShow) {
                if (!isLoaded) {
                    // With the show-tooltip flag set, the full chain runs. Otherwise the timer
                    // tooltip shows only when its own flag is set. With both flags cleared, no
                    // tooltip appears, but the icon is still made visible.
                    if (AppPreferences.isShowTooltip(getActivity())) {
                        LogUtil.e("pzd31", "show tooltip");
                        showFullTooltip();
                    } else {
                        if (AppPreferences.isShowTimerTooltip(getActivity()) && !AppPreferences.isShowTooltip(getActivity())) {
                            LogUtil.e("pzd31", "show only time ");
                            showTimeOnlyTooltip();
                        }
                    }

                    LogUtil.e("pzd31", "time not gone");
                    aboutIcon.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.e("pzd31", "time gone");
                aboutIcon.setVisibility(View.GONE);
            }

        }
        // Marks the first pass as done, so tooltips appear at most once per fragment creation.
        isLoaded = true;
    }

    @Override
    public void readNow() {
        super.readNow();
    }

    /**
     * On a configuration change, each non-null tooltip is dismissed when its isShowing() is true.
     * tooltip is handled before pendingTooltip.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("pzd31", "screen changed");
        if (tooltip != null && pendingTooltip != null) {
            LogUtil.e("pzd31", "ssfasfewfrwfff");
            if (tooltip.isShowing()) {
                LogUtil.e("pzd28", "screen changed and ads show");
                tooltip.dismiss();
            } else {
                if (pendingTooltip.isShowing()) {
                    LogUtil.e("pzd31", "ssfffsdfswfrewfrf");
                    LogUtil.e("pzd28", "screen changed and timer show");
                    pendingTooltip.dismiss();
                }
            }

            // When tooltip was showing, the branch above did not check pendingTooltip, so it is
            // checked here.
            if (pendingTooltip.isShowing()) {
                LogUtil.e("pzd31", "ssffff");
                pendingTooltip.dismiss();
            }
        } else {

            if (tooltip != null) {
                if (tooltip.isShowing()) {
                    LogUtil.e("pzd28", "screen changed and ads show");
                    tooltip.dismiss();
                }
            }

        }

        // Also covers the case where tooltip is null but pendingTooltip exists.
        if (pendingTooltip != null) {
            LogUtil.e("pzd31", "sssss");
            if (pendingTooltip.isShowing()) {
                pendingTooltip.dismiss();
            }
        }
    }
}
