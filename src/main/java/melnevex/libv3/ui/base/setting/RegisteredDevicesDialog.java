/*
 * Dialog-styled fragment that lists devices registered to the signed-in user or to a user passed
 * to setUser, and lets rows other than this machine be removed. onStart checks login and network,
 * builds a separate UserContext when a selected user is managed, gives that context to
 * deviceService and calls loadDevices, whose callback installs a DeviceListAdapter. Removal runs
 * from the adapter through RemoveClickListener and RemoveConfirmListener back into updateDevice,
 * which sets changed once the server answers true. On dismiss, the DismissCallback receives
 * changed, so the caller learns whether anything was removed. setUser must come before onStart to
 * take effect.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Observable;

import app.config.FeatureFlags;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.device.DeviceInfo;
import melnevex.lib.api.device.DeviceListResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.libv3.R;
import melnevex.libv3.service.session.ServiceObserveManager;

public class RegisteredDevicesDialog extends ShopBaseFragment
{

    /**
     * Called once from onDismiss with true only if at least one removal request returned true.
     */
    public interface DismissCallback
    {
        void onResult(boolean changed);
    }

    private FrameLayout container;
    private View rootView;
    private ListView deviceList;
    /**
     * Package-private so RemoveConfirmListener can show it once the last device is removed.
     */
    TextView emptyText;
    private TextView limitText;
    private ImageView closeButton;
    /**
     * Attached to the activity in onStart and detached in onStop; it receives the session before
     * devices are loaded.
     */
    private ServiceObserveManager deviceService = new ServiceObserveManager();
    private ProgressBar loadingBar;
    /**
     * Static: newInstance writes it, so the value applies to every instance until the next
     * newInstance call.
     */
    private static boolean showLayoutHeader;

    private boolean useSelectedUser;
    private AuthorInfo selectedUser;
    /**
     * Only ever set to true and never reset, so one successful removal makes the dismiss result
     * true.
     */
    private boolean changed;

    /**
     * Sends a removal request for the device's class and local id under the selected user or the
     * current session token. Both the network and cached bodies set changed on true; token expiry
     * and errors leave it unchanged. RemoveConfirmListener calls this after the row is already
     * gone from the local list.
     */
    final void updateDevice(DeviceInfo deviceInfo)
    {
        AuthorInfo currentUser = ClientMeService.getInstance().getUserContext().getSession().getToken();
        AuthorInfo user = useSelectedUser ? selectedUser : currentUser;
        ApiClient.Companion.getInstance().getDeviceApi().removeDevice(user, user.getMelnevexNumericId(), deviceInfo.getDeviceClass(), deviceInfo.getDeviceLocalId(), new ApiCallback<Boolean>()
        {
            @Override public void onComplete(Boolean resultObject)
            {
                if (resultObject)
                    changed = true;
            }

            @Override public void onCachingBody(Boolean resultObject)
            {
                if (resultObject)
                    changed = true;
            }

            @Override public void onTokenExpired(String message)
            {

            }

            @Override public void onError(ApiError serviceError)
            {

            }
        });
    }

    private DismissCallback dismissCallback;

    private void loadDevices()
    {
        AuthorInfo currentUser = ClientMeService.getInstance().getUserContext().getSession().getToken();
        currentUser = useSelectedUser ? selectedUser : currentUser;
        // The numeric id and the auth object both come from the same chosen user, so a managed
        // user's devices are fetched with that user's token.
        ApiClient.Companion.getInstance().getDeviceApi().getDevices(currentUser, currentUser.getMelnevexNumericId(), new ApiCallback<DeviceListResponse>()
        {

            @Override public void onComplete(DeviceListResponse resultObject)
            {
                // A null or empty list hides the spinner and shows the empty text; the adapter is
                // still installed afterwards.
                if (resultObject.getData().getList() == null || resultObject.getData().getList().size() == 0)
                {
                    loadingBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                deviceList.setAdapter(createAdapter(resultObject.getData().getList()));
                loadingBar.setVisibility(View.GONE);

                // Every branch below hides limitText, whether or not corporate info exists or the
                // header flag is set.
                if (ClientMeService.getInstance().getUserContext().getSession().getCorporateInfo() != null)
                {
                    limitText.setVisibility(View.GONE);
                }
                else
                {
                    if (showLayoutHeader)
                    {
                        limitText.setVisibility(View.GONE);
                    }
                    else
                        limitText.setVisibility(View.GONE);
                }
            }

            // Handles a cached response body exactly like onComplete; whichever body arrives
            // installs a new adapter, and a later one replaces it.
            @Override public void onCachingBody(DeviceListResponse resultObject)
            {
                if (resultObject.getData().getList() == null || resultObject.getData().getList().size() == 0)
                {
                    loadingBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                deviceList.setAdapter(createAdapter(resultObject.getData().getList()));
                loadingBar.setVisibility(View.GONE);
                if (ClientMeService.getInstance().getUserContext().getSession().getCorporateInfo() != null)
                {
                    limitText.setVisibility(View.GONE);
                }
                else
                {
                    if (showLayoutHeader)
                    {
                        limitText.setVisibility(View.GONE);
                    }
                    else
                        limitText.setVisibility(View.GONE);
                }
            }

            @Override public void onTokenExpired(String message)
            {

            }

            // Hides the spinner and, when an error object is given, shows its message for
            // Toast.LENGTH_LONG.
            @Override public void onError(ApiError serviceError)
            {
                loadingBar.setVisibility(View.GONE);
                if (serviceError != null)
                {
                    serviceError.getMessage();
                    DialogHelper.showMessage(getActivity(), serviceError.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * The adapter gets 0 as its resource id; the item click listener does nothing, so rows react
     * only through their remove icon.
     */
    private ArrayAdapter<DeviceInfo> createAdapter(final List<DeviceInfo> devices)
    {
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, getActivity(), 0, devices);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });

        return deviceListAdapter;

    }

    /**
     * The header is only switched to visible here; when the flag is false it keeps whatever
     * visibility the layout gives it.
     */
    private void bindViews(View root)
    {
        RelativeLayout layoutHeader = (RelativeLayout) root.findViewById(R.id.layout_header);
        if (showLayoutHeader)
        {
            layoutHeader.setVisibility(View.VISIBLE);
        }
        deviceList = (ListView) root.findViewById(R.id.device_list);
        emptyText = (TextView) root.findViewById(R.id.empty_text);
        loadingBar = (ProgressBar) root.findViewById(R.id.loading_bar);
        limitText = (TextView) root.findViewById(R.id.limit_text);
        closeButton = (ImageView) root.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // dismiss() leads to onDismiss, which reports the changed flag.
                dismiss();
            }
        });
    }

    /**
     * Sets the shared static header flag before creating the fragment; the instance itself holds
     * no copy.
     */
    public static RegisteredDevicesDialog newInstance(boolean showLayout)
    {
        showLayoutHeader = showLayout;
        RegisteredDevicesDialog fragment = new RegisteredDevicesDialog();
        return fragment;
    }

    /**
     * Marks the fragment as managing this user instead of the signed-in one; loadDevices,
     * updateDevice and onStart all read useSelectedUser.
     */
    public void setUser(AuthorInfo user)
    {
        useSelectedUser = true;
        this.selectedUser = user;
    }

    public void setDismissCallback(DismissCallback callback)
    {
        dismissCallback = callback;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * With the feature flag on, the fragment's theme is used and the title bar is removed through
     * requestFeature while the window has no content yet; otherwise the registered_devices_dialog
     * style is used. Both paths set the dialog_animation window animations.
     */
    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog;
        if (FeatureFlags.useThemedDialog)
        {
            dialog = new Dialog(getActivity(), getTheme());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        }
        else
        {
            dialog = new Dialog(getActivity(), R.style.registered_devices_dialog);
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        return dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Same one-time inflate and cache as the about screen: the field, not the parameter,
        // decides whether views are built.
        if (this.container == null)
        {
            rootView = inflater.inflate(R.layout.dialog_registered_devices, container, false);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.container = new FrameLayout(getActivity());
            this.container.setLayoutParams(params);
            rootView.setClickable(true);

            bindViews(rootView);

            this.container.addView(rootView);

            return this.container;
        }
        else
            return this.container;

    }

    @Override protected String getScreenName()
    {
        return "registered-devices";
    }

    @Override public void onDismiss(DialogInterface dialog)
    {
        // The callback fires after the base dismiss handling and only when one was set.
        super.onDismiss(dialog);
        if (dismissCallback != null)
            dismissCallback.onResult(changed);
    }

    /**
     * Order matters: tracking, attaching deviceService, the login and network checks, building the
     * session, handing it to deviceService, then loading.
     */
    @Override public void onStart()
    {
        super.onStart();
        trackScreenView();
        deviceService.attach(getActivity());

        boolean isLogin = ClientMeService.getInstance().getUserContext().isLoggedIn();

        boolean isCurrentUser = true;
        if (useSelectedUser)
        {
            isCurrentUser = false;
        }

        // The login check only applies to the signed-in user; a selected user skips it and goes on
        // to load.
        if (isCurrentUser && !isLogin)
        {
            loadingBar.setVisibility(View.GONE);
            return;
        }
        // Without a network the method returns before any session is set or request sent.
        if (!NetworkChecker.isNetworkAvailable(getActivity()))
        {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        UserContext<UserSession> userContext = ClientMeService.getInstance().getUserContext();
        if (useSelectedUser)
        {
            // a separate session is built for the user being managed
            selectedUser.setUserId(-2);
            UserSession userSession = new UserSession("ManageUser");
            userContext = new UserContext<>(userSession, selectedUser);
            // The new context reuses the shared API client's network service.
            userContext.setConfig(ClientMeService.getInstance().getApiClient().getNetworkService());
            selectedUser.refreshExpireTime();
            userSession.setToken(selectedUser);
        }

        // The context given here is either the shared one or the one just built for the selected
        // user.
        deviceService.setSession(userContext);
        loadDevices();
    }

    @Override public void update(Observable observable, Object o)
    {

    }

    @Override protected void refreshContent()
    {

    }

    @Override public void onStop()
    {
        // Detaches before the base stop, matching the attach in onStart.
        deviceService.detach();
        super.onStop();
    }

}
