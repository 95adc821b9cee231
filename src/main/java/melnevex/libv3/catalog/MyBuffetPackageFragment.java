/*
 * Builds a scrolling column of plain text lines from the current session when the view is made.
 * The tab index stored in the arguments picks between the corporate package and the active
 * subscription plans. A placeholder line stands in when nothing was added. setTabIndex must run
 * before the view is created, since onCreateView reads the index only then.
 */
package melnevex.libv3.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.d0.c.o0.plan.SubscriptionPlan;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserContext;
import melnevex.lib.d0.model.UserSession;
import melnevex.libv3.R;

/**
 * The signed-in user's buffet packages. Tab 0 lists the user's own subscription plans, tab 1 the
 * corporate package (company, days left). FragmentTabs shows it as a dialog; HomeTabsFragment
 * uses one per page of its pager (there it is added to a container, so it shows no dialog).
 */
public class MyBuffetPackageFragment extends DialogFragment {

    public static final int TAB_PERSONAL = 0;
    public static final int TAB_CORPORATE = 1;

    private static final String ARG_TAB_INDEX = "tab_index";

    public MyBuffetPackageFragment() {
    }

    public static MyBuffetPackageFragment newInstance() {
        MyBuffetPackageFragment fragment = new MyBuffetPackageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /** Picks the tab shown; call it before the fragment is shown or added. */
    public void setTabIndex(int tabIndex) {
        // Arguments are absent when the fragment was built with the no-argument constructor rather
        // than newInstance, so a bundle is made and attached here. Keeping the index in the
        // arguments lets it come back with the fragment's saved state.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putInt(ARG_TAB_INDEX, tabIndex);
    }

    public int getTabIndex() {
        // Falls back to TAB_PERSONAL when there are no arguments or no stored index.
        return getArguments() == null ? TAB_PERSONAL : getArguments().getInt(ARG_TAB_INDEX, TAB_PERSONAL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels by the screen density and truncated; for example, density 2.75
        // gives 44 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        scrollView.addView(list);

        addLine(list, getString(R.string.message_package_title));
        // A missing session context or session leaves any false, so only the title and the
        // placeholder line show.
        UserContext<UserSession> context = ClientMeService.getInstance().getSession();
        UserSession session = context == null ? null : context.getSession();
        boolean any = false;
        if (session != null) {
            // Only TAB_CORPORATE picks the corporate branch; any other index, even an unknown one
            // such as 5, lists the personal plans.
            if (getTabIndex() == TAB_CORPORATE) {
                PermissionDetails corporate = session.getCorporateInfo();
                // Both the corporate flag and its details are needed; if either is missing nothing
                // is added and the placeholder follows.
                if (session.isCorporate() && corporate != null) {
                    addLine(list, corporate.getCompanyName());
                    addLine(list, String.valueOf(corporate.getRemainingDayCount()));
                    any = true;
                }
            } else {
                List<SubscriptionPlan> plans = session.getCatalogInfos();
                if (plans != null) {
                    for (SubscriptionPlan plan : plans) {
                        // Inactive plans are skipped, so a list holding only inactive plans still
                        // ends with the placeholder line.
                        if (!plan.isActive()) {
                            continue;
                        }
                        addLine(list, plan.getTitle());
                        addLine(list, plan.getPlanEndDateUtc());
                        any = true;
                    }
                }
            }
        }
        if (!any) {
            addLine(list, getString(R.string.catalog_empty));
        }
        return scrollView;
    }

    private void addLine(LinearLayout list, String text) {
        TextView view = new TextView(requireContext());
        // A null text becomes an empty line rather than being skipped, so each entry still takes
        // its row.
        view.setText(text == null ? "" : text);
        list.addView(view);
    }
}
