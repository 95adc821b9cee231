/*
 * On confirmation, removes the device from the adapter's shared list, asks the dialog to remove it
 * on the server, shows the empty text once no devices remain, records an analytics event with the
 * device id and refreshes the list.
 */
package melnevex.libv3.ui.base.setting;

import android.view.View;

import melnevex.lib.ui.dialog.DialogHelper;

class RemoveConfirmListener implements DialogHelper.ConfirmListener
{
    final RemoveClickListener clickListener;

    RemoveConfirmListener(RemoveClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override public void onConfirm()
    {

        // The row is dropped locally before the server answers; only updateDevice's callback
        // records whether the removal succeeded.
        clickListener.adapter.devices.remove(clickListener.device);
        clickListener.adapter.dialog.updateDevice(clickListener.device);
        if (clickListener.adapter.devices.size() == 0)
        {
            clickListener.adapter.dialog.emptyText.setVisibility(View.VISIBLE);
        }
        clickListener.adapter.dialog.getAnalytics().trackDeviceRemoved(clickListener.device.getDeviceId());
        // Makes the ListView read the shorter list again through the adapter's getCount and
        // getItem.
        clickListener.adapter.notifyDataSetChanged();
    }
}
