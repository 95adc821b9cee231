/*
 * Adapts a list of DeviceInfo entries to item_registered_device rows for RegisteredDevicesDialog.
 * Counts, items and ids come from its own devices list and not from ArrayAdapter's internal
 * storage, so removing from devices and then calling notifyDataSetChanged is what updates the
 * list. Each row shows the platform and local id, hides the package and registration fields, and
 * gets a RemoveClickListener carrying this adapter and that row's device. The dialog field lets
 * those listeners reach back to the fragment.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import logging.LogUtil;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.api.device.DeviceInfo;
import melnevex.libv3.R;

class DeviceListAdapter extends ArrayAdapter<DeviceInfo>
{

	/**
	 * Holds the caller's list; RemoveConfirmListener removes from it directly, and getItem casts
	 * each element to DeviceInfo.
	 */
	final List devices;
	final RegisteredDevicesDialog dialog;

	/**
	 * userInfo goes to ArrayAdapter as its resource id; rows are inflated in getView instead, and
	 * the dialog passes 0.
	 */
	DeviceListAdapter(RegisteredDevicesDialog dialog, Context context, int userInfo, List devicesList)
	{
		super(context, userInfo);
		this.dialog = dialog;
		devices = devicesList;
	}

	@Override public DeviceInfo getItem(int position)
	{
		return (DeviceInfo) devices.get(position);
	}

	@Override public long getItemId(int position)
	{
		// The row id is its position, so ids shift when a device above is removed.
		return position;
	}

	@Override public int getCount()
	{
		return devices.size();
	}

	@Override public View getView(final int position, View view, ViewGroup parent)
	{
		// A recycled row view is reused; only a fresh row is inflated.
		if (view == null)
		{
			LayoutInflater
					inflater =
					(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_registered_device, null);
		}

		final DeviceInfo device = getItem(position);
		TextView deviceNoTxt = (TextView) view.findViewById(R.id.device_platform_text);
		TextView packageNameText = (TextView) view.findViewById(R.id.package_name_text);
		TextView regidText = (TextView) view.findViewById(R.id.reg_id_text);
		TextView localIdText = (TextView) view.findViewById(R.id.local_id_text);
		// A missing platform is shown as the literal text "null".
		if (device.getDevicePlatform() == null)
			deviceNoTxt.setText("null");
		else
			deviceNoTxt.setText(device.getDevicePlatform());
		// INVISIBLE hides these fields but keeps their space in the row.
		packageNameText.setVisibility(View.INVISIBLE);
		regidText.setVisibility(View.INVISIBLE);
		localIdText.setText(device.getDeviceLocalIdText());
		ImageView removeIconImg = (ImageView) view.findViewById(R.id.remove_icon);
		LogUtil.debug("ID", "localID " + device.getDeviceLocalIdText());
		LogUtil.debug("ID", "MatchineID " + ApiConstants.machineId);
		// the current device cannot be removed from its own list
		if (device.getDeviceLocalIdText().equals(ApiConstants.machineId))
		{
			removeIconImg.setVisibility(View.GONE);
		}
		else
		{
			removeIconImg.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind, so a recycled row's icon always targets the device
		// now shown in it.
		removeIconImg.setOnClickListener(new RemoveClickListener(this , device));
		return view;
	}
}
