/*
 * Handles a tap on a device row's remove icon by showing a confirmation dialog with localized
 * title, message and button labels over the owning dialog's activity. Confirming runs
 * RemoveConfirmListener and cancelling runs RemoveCancelListener; each receives this listener so
 * it can reach the adapter and the device.
 */
package melnevex.libv3.ui.base.setting;

import android.content.res.Resources;
import android.view.View;

import melnevex.lib.api.device.DeviceInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.utilities.ResourceUtils;

class RemoveClickListener implements View.OnClickListener
{

    /**
     * Both fields are read by RemoveConfirmListener to find the shared list, the dialog and the
     * device to remove.
     */
    final DeviceListAdapter adapter;
    final DeviceInfo device;

    RemoveClickListener(DeviceListAdapter adapter, DeviceInfo device)
    {
        this.adapter = adapter;
        this.device = device;
    }

    @Override public void onClick(View v)
    {
        // Localized resources are used so every label follows the app's chosen language.
        Resources resources = ResourceUtils.getLocalizedResources(adapter.dialog.getActivity());
        DialogHelper.showConfirmDialog(adapter.dialog.getActivity(),
                true,
                resources.getString(R.string.remove_device_title),
                resources.getString(R.string.remove_device_message),
                resources.getString(R.string.remove_device_positive),
                resources.getString(R.string.remove_device_negative),
                true,
                true,
                new RemoveConfirmListener(this),
                new RemoveCancelListener(this));

    }
}
