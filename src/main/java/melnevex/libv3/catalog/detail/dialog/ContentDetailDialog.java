package melnevex.libv3.catalog.detail.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;

/**
 * The detail of one catalog item (job J16): its cover, title, the people and publisher behind it
 * and its description. It opens as a dialog, or over the whole screen (the fullscreen
 * variants). updateText replaces the description, for the text that arrives later.
 */
public abstract class ContentDetailDialog extends DialogFragment {

    public static final String TAG = "CONTENT_DETAIL_DIALOG";

    protected FragmentActivity activity;
    protected ContentType contentType;
    protected String code;
    protected String title;
    private final boolean fullScreen;
    private TextView descriptionView;
    private String description;

    protected ContentDetailDialog(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    protected ContentDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                                  boolean fullScreen) {
        this.activity = activity;
        this.contentType = contentType;
        this.code = code;
        this.title = title;
        this.fullScreen = fullScreen;
    }

    protected abstract String getCoverUrl();

    /** The people and the publisher, one line. */
    protected abstract String getSubtitle();

    protected abstract String getDescription();

    public void showDialog(FragmentManager fragmentManager) {
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    /** Replaces the description shown. */
    public void updateText(String text) {
        description = text;
        if (descriptionView != null) {
            descriptionView.setText(text);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                fullScreen ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen : 0);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = dp(16);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.setBackgroundColor(0xFFFFFFFF);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        scroll.addView(layout);

        ImageView cover = new ImageView(requireContext());
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(cover, new LinearLayout.LayoutParams(dp(140), dp(200)));
        if (!TextUtils.isEmpty(getCoverUrl())) {
            Glide.with(requireContext()).load(getCoverUrl()).into(cover);
        }
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        TextView subtitleView = new TextView(requireContext());
        subtitleView.setText(getSubtitle());
        subtitleView.setGravity(Gravity.CENTER);
        layout.addView(subtitleView);
        descriptionView = new TextView(requireContext());
        descriptionView.setPadding(0, padding, 0, padding);
        descriptionView.setText(description != null ? description : getDescription());
        layout.addView(descriptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button close = new Button(requireContext());
        close.setText(R.string.profile_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layout.addView(close);
        return scroll;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The non-empty parts joined with " · ". */
    protected static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(" · ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
