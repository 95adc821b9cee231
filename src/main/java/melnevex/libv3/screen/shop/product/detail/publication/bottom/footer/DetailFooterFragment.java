/*
 * Shows the signed-in user's review form at the foot of the detail page and sends the review to
 * the shop. newInstance stores the content type, the model and the listener in fields.
 * onCreateView builds the form in code, or returns a hidden empty layout when there is no item
 * code. The send button runs sendReview, which checks sign-in, rating and text, then posts through
 * NewObService. On success, onSent clears the form and calls the listener. Errors and token expiry
 * re-enable the button.
 */
package melnevex.libv3.screen.shop.product.detail.publication.bottom.footer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.util.callback.Callbacks.ResultCallback;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.ProfileDetailInfo;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.model.DetailFooterModel;
import melnevex.libv3.service.shop.newservice.NewObService;

/**
 * The foot of the detail page: the signed-in user's review form (stars, a title and the text).
 * A sent review is reported to the callback, which reloads the reviews and the rating.
 */
public class DetailFooterFragment extends Fragment {

    /**
     * Stays NONE when newInstance gets null; its int value is sent with the review.
     */
    private ContentType contentType = ContentType.NONE;
    private DetailFooterModel model;
    private ResultCallback<Void> reviewSentListener;

    /**
     * Created only when the form is built, so they stay null for a hidden form; sendReview is
     * reachable only from the button, which exists only then.
     */
    private RatingBar ratingBar;
    private EditText subjectInput;
    private EditText textInput;
    private Button sendButton;

    public static DetailFooterFragment newInstance(ContentType contentType, DetailFooterModel model,
                                                   ResultCallback<Void> reviewSentListener) {
        DetailFooterFragment fragment = new DetailFooterFragment();
        if (contentType != null) {
            fragment.contentType = contentType;
        }
        fragment.model = model;
        fragment.reviewSentListener = reviewSentListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        layout.setPadding(padding, padding, padding, padding);
        // No model or no item code means nothing can be reviewed under a code, so the layout is
        // hidden and no fields are made.
        if (model == null || TextUtils.isEmpty(model.getItemCode())) {
            layout.setVisibility(View.GONE);
            return layout;
        }
        TextView title = new TextView(requireContext());
        title.setText(R.string.detail_review_write);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(title);
        ratingBar = new RatingBar(requireContext());
        ratingBar.setNumStars(5);
        // Whole-star steps, so rounding in sendReview yields 0 to 5.
        ratingBar.setStepSize(1f);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        subjectInput = new EditText(requireContext());
        subjectInput.setHint(R.string.detail_review_subject);
        subjectInput.setSingleLine(true);
        layout.addView(subjectInput);
        textInput = new EditText(requireContext());
        textInput.setHint(R.string.detail_review_text);
        textInput.setMinLines(3);
        layout.addView(textInput);
        sendButton = new Button(requireContext());
        sendButton.setText(R.string.detail_review_submit);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReview();
            }
        });
        layout.addView(sendButton);
        return layout;
    }

    /** Only a signed-in user with a rating and a text sends; the title defaults to the item's. */
    private void sendReview() {
        if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            Toast.makeText(getActivity(), R.string.detail_review_sign_in, Toast.LENGTH_LONG).show();
            return;
        }
        // A rating of 0 means no star was picked and is treated as incomplete, just as blank text
        // is.
        int rating = Math.round(ratingBar.getRating());
        String text = textInput.getText().toString().trim();
        if (rating < 1 || text.isEmpty()) {
            Toast.makeText(getActivity(), R.string.detail_review_incomplete, Toast.LENGTH_LONG).show();
            return;
        }
        String subject = subjectInput.getText().toString().trim();
        // A blank title falls back to the item's title; if that is null, the subject is sent as
        // "".
        if (subject.isEmpty() && model.getTitle() != null) {
            subject = model.getTitle();
        }
        // Disabled while the request runs to block double sends. onComplete, onError and
        // onTokenExpired re-enable it; onCachingBody does not.
        sendButton.setEnabled(false);
        NewObService.Companion.getInstance().getObShopAPI().requestObSubmitReview(contentType.getIntValue(),
                model.getItemCode(), getReviewerName(), text, rating, subject, new ApiCallback<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        onSent();
                    }

                    @Override
                    public void onCachingBody(Object result) {
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        if (sendButton != null) {
                            sendButton.setEnabled(true);
                        }
                        // getActivity() is null once the fragment is detached; the toast is then
                        // skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.detail_review_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onTokenExpired(@NonNull String message) {
                        // Token expiry only re-enables the button and shows no message.
                        if (sendButton != null) {
                            sendButton.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Resets the form to no stars and empty fields before the toast. The listener is then called
     * with null, its Void result, so the page can reload reviews and rating.
     */
    private void onSent() {
        if (sendButton != null) {
            sendButton.setEnabled(true);
            ratingBar.setRating(0);
            subjectInput.setText("");
            textInput.setText("");
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.detail_review_sent, Toast.LENGTH_SHORT).show();
        }
        if (reviewSentListener != null) {
            reviewSentListener.onResult(null);
        }
    }

    /** The profile's full name, else the account's user name. */
    private String getReviewerName() {
        // Falls back in order: full name, then user name, then "". For example, a profile with no
        // full name and user name "reader1" gives "reader1".
        UserSession session = ClientMeService.getInstance().getUserContext().getUserInfo();
        if (session == null) {
            return "";
        }
        ProfileDetailInfo profile = session.getProfileDetail();
        if (profile != null && !TextUtils.isEmpty(profile.getFullName())) {
            return profile.getFullName();
        }
        return session.getUserName() != null ? session.getUserName() : "";
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating: 12 dp at density 1.5 gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
