package melnevex.libv3.ui.audio.topchart;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.R;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;

/**
 * A row of an audio chart: the rank, the cover, title and author, the price as its buy button and
 * the sample button ("stop" while the item's sample plays). The price goes to onAddToLibraryClick
 * for a free audiobook, else to onDetailClick (the purchase); the sample button to
 * onSampleViewClick. A tap on the rest of the row is left to the list.
 */
public class TopAudioItemView extends LinearLayout {

    /** Rows with the rank in front. */
    public static final int STYLE_RANKED = 0;
    /** Rows without the rank. */
    public static final int STYLE_PLAIN = 1;

    private final AudioItemListener listener;
    private final TextView rank;
    private final ImageView cover;
    private final TextView title;
    private final TextView author;
    private final TextView priceButton;
    private final TextView sampleButton;
    private AudioBookInfo info;

    public TopAudioItemView(Context context, AudioItemListener listener, int style) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad);
        rank = new TextView(context);
        rank.setMinWidth((int) (24 * density));
        rank.setVisibility(style == STYLE_PLAIN ? GONE : VISIBLE);
        addView(rank);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setAdjustViewBounds(true);
        addView(cover, new LayoutParams((int) (64 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(VERTICAL);
        text.setPadding(pad, 0, pad, 0);
        title = new TextView(context);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(title);
        author = new TextView(context);
        author.setMaxLines(1);
        author.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(author);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        priceButton = new TextView(context);
        priceButton.setPadding(0, pad, pad, pad);
        buttons.addView(priceButton);
        sampleButton = new TextView(context);
        sampleButton.setPadding(pad, pad, pad, pad);
        buttons.addView(sampleButton);
        text.addView(buttons);
        addView(text, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        priceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null || TopAudioItemView.this.listener == null) {
                    return;
                }
                if (info.isFree()) {
                    TopAudioItemView.this.listener.onAddToLibraryClick(info);
                } else {
                    TopAudioItemView.this.listener.onDetailClick(info);
                }
            }
        });
        sampleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null && TopAudioItemView.this.listener != null) {
                    TopAudioItemView.this.listener.onSampleViewClick(info, v);
                }
            }
        });
    }

    /** Shows the audiobook (a recycled row is rebound). */
    public void setInfo(AudioBookInfo info) {
        this.info = info;
        title.setText(info.getTitle());
        author.setText(info.getAuthorName());
        priceButton.setText(info.getPriceTextDigitalPrice());
        sampleButton.setText(info.isActiveSample() ? R.string.stop_sample : R.string.sample_audio);
        cover.setContentDescription(info.getTitle());
        String imageUrl = !TextUtils.isEmpty(info.getCoverUrl()) ? info.getCoverUrl() : info.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
    }

    /** The row's place in the chart (shown from 1). */
    public void setTitle(int position) {
        rank.setText(String.valueOf(position + 1));
    }
}
