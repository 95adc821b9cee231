/*
 * Shows the detail page's rating summary and its reviews. The reviews are copied in at creation.
 * The rating summary may arrive later through setRating. onCreateView builds a title, a rating
 * container filled by bindRating, and one view per review. setRating stores the rating and redraws
 * only while the view exists. onDestroyView drops the container, so a later rating is just stored
 * until the view is made again.
 */
package melnevex.libv3.screen.shop.product.detail.publication.bottom.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melnevex.libv3.R;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.review.item.ReviewItem;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;

/**
 * The detail page's reviews: the rating summary (average, number of reviews, a bar per star count)
 * once {@link #setRating} hands it over, then the reviews, newest as the server orders them.
 */
public class ReviewListFragment extends Fragment {

    /**
     * A copy of the list given to newInstance, so later changes to the caller's list do not reach
     * this fragment.
     */
    private final List<ReviewItem> reviews = new ArrayList<>();
    private DetailRatingJson.DetailRatingDataEntity rating;
    /**
     * Non-null only between onCreateView and onDestroyView; setRating uses it as the test for
     * whether it can draw now.
     */
    private LinearLayout ratingView;

    public static ReviewListFragment newInstance(List<ReviewItem> reviews) {
        ReviewListFragment fragment = new ReviewListFragment();
        if (reviews != null) {
            fragment.reviews.addAll(reviews);
        }
        return fragment;
    }

    /** Shows the rating summary; it may come before the view exists. */
    public void setRating(DetailRatingJson.DetailRatingDataEntity rating) {
        this.rating = rating;
        if (ratingView != null) {
            bindRating();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(requireContext());
        title.setText(R.string.detail_reviews_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(title);

        ratingView = new LinearLayout(requireContext());
        ratingView.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ratingView);
        // Draws whatever rating has arrived so far; when it is still null, the container is
        // hidden.
        bindRating();

        // The empty message is added when there are no reviews; the loop below then adds nothing.
        if (reviews.isEmpty()) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.detail_reviews_empty);
            empty.setPadding(0, dp(6), 0, 0);
            layout.addView(empty);
        }
        for (ReviewItem review : reviews) {
            layout.addView(createReviewView(review));
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Cleared so a setRating call after the view is gone stores the rating without touching
        // the old view.
        ratingView = null;
        super.onDestroyView();
    }

    private void bindRating() {
        // Cleared first so each call replaces the summary instead of stacking another below it.
        ratingView.removeAllViews();
        if (rating == null) {
            ratingView.setVisibility(View.GONE);
            return;
        }
        ratingView.setVisibility(View.VISIBLE);
        LinearLayout summary = new LinearLayout(requireContext());
        summary.setOrientation(LinearLayout.HORIZONTAL);
        RatingBar stars = new RatingBar(requireContext(), null, android.R.attr.ratingBarStyleSmall);
        stars.setNumStars(5);
        // Tenth-star steps let a fractional average such as 4.3 show partly filled stars.
        stars.setStepSize(0.1f);
        stars.setRating(rating.getOverallRating());
        summary.addView(stars);
        TextView average = new TextView(requireContext());
        // Average to one decimal in US format, then the pluralised review count: an average of 4.0
        // with 12 reviews gives " 4.0  " followed by the plural string for 12.
        average.setText(String.format(Locale.US, " %.1f  ", rating.getOverallRating())
                + getResources().getQuantityString(R.plurals.detail_reviews_count,
                rating.getNumberOfReview(), rating.getNumberOfReview()));
        summary.addView(average);
        ratingView.addView(summary);

        // Ordered from five stars down to one, so row i is labelled 5 - i.
        int[] counts = {rating.getRate5(), rating.getRate4(), rating.getRate3(), rating.getRate2(), rating.getRate1()};
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        for (int i = 0; i < counts.length; i++) {
            LinearLayout line = new LinearLayout(requireContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(requireContext());
            label.setText(String.valueOf(5 - i));
            line.addView(label, new LinearLayout.LayoutParams(dp(24), ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar bar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Each bar is its star count out of the sum of all counts. Counts 6, 3, 1, 0, 0 give a
            // total of 10, so the five-star bar is 6/10 full. A total of 0 uses max 1, so every
            // bar shows empty.
            bar.setMax(total > 0 ? total : 1);
            bar.setProgress(counts[i]);
            line.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView count = new TextView(requireContext());
            count.setText(String.valueOf(counts[i]));
            count.setPadding(dp(6), 0, 0, 0);
            line.addView(count);
            ratingView.addView(line);
        }
    }

    private View createReviewView(ReviewItem review) {
        LinearLayout item = new LinearLayout(requireContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(0, dp(8), 0, dp(8));
        // The subject line is left out when empty; the text line is always added.
        if (!TextUtils.isEmpty(review.getSubject())) {
            TextView subject = new TextView(requireContext());
            subject.setText(review.getSubject());
            subject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.addView(subject);
        }
        TextView text = new TextView(requireContext());
        text.setText(review.getText());
        item.addView(text);
        // Reviewer, date and the verified mark are joined with " · " only between parts that are
        // present. A reviewer with no date but a verified purchase gives "name · " followed by the
        // verified text.
        StringBuilder byline = new StringBuilder();
        if (!TextUtils.isEmpty(review.getReviewer())) {
            byline.append(review.getReviewer());
        }
        if (!TextUtils.isEmpty(review.getDate())) {
            if (byline.length() > 0) {
                byline.append(" · ");
            }
            byline.append(review.getDate());
        }
        if (review.isVerifiedPurchase()) {
            if (byline.length() > 0) {
                byline.append(" · ");
            }
            byline.append(getString(R.string.detail_review_verified));
        }
        TextView by = new TextView(requireContext());
        by.setText(byline.toString());
        by.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.addView(by);
        return item;
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
