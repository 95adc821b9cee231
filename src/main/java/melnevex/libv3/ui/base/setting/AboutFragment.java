/*
 * Builds an About screen that shows an app label, the installed version and a description, with
 * rows that open the open-source licenses screen or a localized policy URL. The layout is inflated
 * once and wrapped in a FrameLayout kept in a field, so later onCreateView calls return that same
 * container instead of inflating again. onStart records a screen view and an about-view analytics
 * event each time the fragment starts.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.Observable;

import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.config.ApiConstants;
import melnevex.libv3.R;
import melnevex.libv3.utilities.ResourceUtils;

public class AboutFragment extends ShopBaseFragment
{

	private View rootView;
	private FrameLayout container;

	private TextView appNameText;
	private TextView versionText;
	private RelativeLayout licensesRow, termsRow, privacyRow;

	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedState)
	{
		// The container parameter shadows the field, so this checks the cached wrapper and not the
		// parent passed in; only the first call inflates and binds.
		if (this.container == null)
		{
			rootView = inflater.inflate(R.layout.fragment_about, container, false);
			appNameText = (TextView) rootView.findViewById(R.id.app_name_text);
			versionText = (TextView) rootView.findViewById(R.id.version_text);
			licensesRow = (RelativeLayout) rootView.findViewById(R.id.licenses_row);
			termsRow = (RelativeLayout) rootView.findViewById(R.id.terms_row);
			privacyRow = (RelativeLayout) rootView.findViewById(R.id.privacy_row);

			// Opens the licenses activity from the Play services oss-licenses library.
			licensesRow.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					startActivity(new Intent(getActivity(), OssLicensesMenuActivity.class));
				}
			});

			// The terms row and the privacy row each resolve the localized policy_url string and
			// hand it to any activity that handles ACTION_VIEW.
			termsRow.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(ResourceUtils.getLocalizedString(getActivity(), R.string.policy_url)));
					startActivity(i);
				}
			});

			privacyRow.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(ResourceUtils.getLocalizedString(getActivity(), R.string.policy_url)));
					startActivity(i);
				}
			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			// The app-name text is filled with ApiConstants.machineId as it stands.
			appNameText.setText(ApiConstants.machineId);

			// Example: versionName "2.1" and versionCode 45 give "2.1 (45)"; if the package lookup
			// throws, the version text is left blank.
			String versionName = "";
			try
			{
				PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				versionName = pInfo.versionName + " (" + pInfo.versionCode + ")";
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			versionText.setText(versionName);
			((TextView) rootView.findViewById(R.id.about_info_text)).setText(R.string.about_description);

			this.container = new FrameLayout(getActivity());
			this.container.setLayoutParams(params);
			// A clickable root consumes touches, so taps on empty space do not reach views beneath
			// the fragment.
			rootView.setClickable(true);
			this.container.setLayoutParams(params);
			this.container.addView(rootView);
			return this.container;
		}
		else
			return this.container;
	}

	@Override protected String getScreenName()
	{
		return "about";
	}

	@Override public void onStart()
	{
		super.onStart();
		trackScreenView();
		getAnalytics().trackAboutView();
	}

	/**
	 * Left empty: this screen does not react to observed changes or content refreshes.
	 */
	@Override public void update(Observable observable, Object o)
	{

	}

	@Override protected void refreshContent()
	{

	}
}
