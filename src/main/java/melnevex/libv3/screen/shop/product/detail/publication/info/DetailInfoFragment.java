/*
 * Builds the information section's views in code from a DetailInfoModel. It shows a title, then
 * the model's description when it is not empty, then one horizontal line per row that getRows
 * returns. Each line has its label on the left and its value on the right. A null model gives a
 * hidden layout instead.
 */
package melnevex.libv3.screen.shop.product.detail.publication.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.screen.shop.product.detail.publication.info.model.DetailInfoModel;

/**
 * The detail page's information section: the description, when there is one, then a row per
 * labelled value of the model.
 */
public class DetailInfoFragment extends Fragment {

    protected DetailInfoModel model;
    /**
     * setModel keeps this NONE default when it is given a null type.
     */
    protected ContentType contentType = ContentType.NONE;

    public static DetailInfoFragment newInstance(DetailInfoModel model, ContentType contentType) {
        DetailInfoFragment fragment = new DetailInfoFragment();
        fragment.setModel(model, contentType);
        return fragment;
    }

    /**
     * Called from newInstance before the fragment is shown, so onCreateView reads the model set
     * here.
     */
    protected void setModel(DetailInfoModel model, ContentType contentType) {
        this.model = model;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        layout.setPadding(padding, padding, padding, padding);
        // The layout is still returned so the fragment has a view, but GONE takes no space on the
        // page.
        if (model == null) {
            layout.setVisibility(View.GONE);
            return layout;
        }
        TextView title = new TextView(requireContext());
        title.setText(R.string.detail_info_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(title);
        // The description view is added only when there is text, so a model without one shows no
        // empty gap under the title.
        if (!TextUtils.isEmpty(model.getDescription())) {
            TextView description = new TextView(requireContext());
            description.setText(model.getDescription());
            description.setPadding(0, dp(6), 0, dp(6));
            layout.addView(description);
        }
        // getRows has already dropped rows whose value is empty, so each line built here has a
        // value beside its label.
        for (DetailInfoModel.Row row : model.getRows(requireContext())) {
            LinearLayout line = new LinearLayout(requireContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setPadding(0, dp(2), 0, dp(2));
            TextView label = new TextView(requireContext());
            label.setText(row.getLabel());
            // Zero width with weights 1 and 2 splits the line one to two. For example, a 300 px
            // line gives the label 100 px and the value 200 px.
            line.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView value = new TextView(requireContext());
            value.setText(row.getValue());
            line.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            layout.addView(line);
        }
        return layout;
    }

    /**
     * Converts density-independent pixels to whole pixels, dropping the fraction. For example, 12
     * at density 1.5 gives 18 px. It reads the resources, so it needs the fragment attached.
     */
    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
