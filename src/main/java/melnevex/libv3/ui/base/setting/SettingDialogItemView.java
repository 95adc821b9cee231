/*
 * Compound row view that inflates setting_dialog_item_view into itself and holds the title,
 * detail, info and submenu image children. setInfo copies three strings from a SettingItem without
 * touching visibility; the setGone and setVisible methods each toggle one child. The children are
 * looked up once in the constructor, so every setter relies on the layout having all four ids.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.libv3.R;

public class SettingDialogItemView extends LinearLayout
{
	private ImageView submenuView;
	private TextView infoView, titleView, detailView;
	
	public SettingDialogItemView(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children are added directly under this
		// LinearLayout.
		inflater.inflate(R.layout.setting_dialog_item_view, this, true);

		bindViews();

	}

	private void bindViews()
	{
		titleView = (TextView) findViewById(R.id.title_text);
		detailView = (TextView) findViewById(R.id.detail_text);
		infoView = (TextView) findViewById(R.id.info_text);
		submenuView = (ImageView) findViewById(R.id.submenu_image);

	}

	public void setGoneInfo()
	{
		infoView.setVisibility(View.GONE);
	}

	public void setGoneDatil()
	{
		detailView.setVisibility(View.GONE);
	}

	public void setGoneSubmenu()
	{
		// The submenu image uses INVISIBLE rather than GONE, so its space stays reserved, while
		// the info and detail views collapse.
		submenuView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets text only; callers choose visibility with the other methods.
	 */
	public void setInfo(SettingItem setting)
	{
		titleView.setText(setting.getTitle());
		detailView.setText(setting.getDetail());
		infoView.setText(setting.getInfo());
	}

	public void setVisibleDatil()
	{
		detailView.setVisibility(View.VISIBLE);
	}

	public void setVisibleInfo()
	{
		infoView.setVisibility(View.VISIBLE);
	}

	public void setVisibleSubMenu()
	{
		submenuView.setVisibility(View.VISIBLE);
	}

}
