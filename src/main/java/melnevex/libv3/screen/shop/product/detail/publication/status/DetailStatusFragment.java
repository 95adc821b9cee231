/*
 * Builds a horizontal row of small labels from the header model. The order is fixed: free, in
 * library, subscription reading or listening, hot, new, then the format text. The row is hidden
 * when the model is null or no label applies. The content type only decides which subscription
 * wording is used.
 */
package melnevex.libv3.screen.shop.product.detail.publication.status;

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
import melnevex.libv3.screen.shop.product.detail.publication.header.model.HeaderDetailModel;

/**
 * The detail page's status line under the header: what the item is to this user and the shop
 * (free, in the library, readable or listenable with a subscription, hot, new) and its format.
 */
public class DetailStatusFragment extends Fragment {

    private HeaderDetailModel model;
    /**
     * Stays NONE when newInstance is given null.
     */
    private ContentType contentType = ContentType.NONE;

    public static DetailStatusFragment newInstance(HeaderDetailModel model, ContentType contentType) {
        DetailStatusFragment fragment = new DetailStatusFragment();
        fragment.model = model;
        if (contentType != null) {
            fragment.contentType = contentType;
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        row.setPadding(padding, padding, padding, padding);
        // A hidden row is still returned as the fragment's view.
        if (model == null) {
            row.setVisibility(View.GONE);
            return row;
        }
        if (model.isFree()) {
            addChip(row, getString(R.string.free));
        }
        if (model.isPurchased()) {
            addChip(row, getString(R.string.in_library));
        }
        if (model.isBuffetEligible()) {
            // AUDIO gets the listen wording. Every other type, NONE included, gets the read
            // wording.
            addChip(row, getString(contentType == ContentType.AUDIO ? R.string.buffet_listen : R.string.buffet_read));
        }
        if (model.isHot()) {
            addChip(row, getString(R.string.detail_status_hot));
        }
        if (model.isNew()) {
            addChip(row, getString(R.string.detail_status_new));
        }
        if (!TextUtils.isEmpty(model.getFormat())) {
            addChip(row, model.getFormat());
        }
        // Hides the row when no chip was added, so an empty padded strip does not appear under the
        // header.
        if (row.getChildCount() == 0) {
            row.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Each call appends one label to the end of the row, so the order of the calls above is the
     * order on screen.
     */
    private void addChip(LinearLayout row, String text) {
        TextView chip = new TextView(requireContext());
        chip.setText(text);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        chip.setPadding(dp(8), dp(2), dp(8), dp(2));
        chip.setBackgroundResource(R.drawable.bg_sort_button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 6 dp end margin spaces the chips apart. The last chip also gets it.
        params.setMarginEnd(dp(6));
        row.addView(chip, params);
    }

    /**
     * Converts dp to pixels using the display density and drops the fraction. For example, 8 dp at
     * density 2.0 gives 16 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
