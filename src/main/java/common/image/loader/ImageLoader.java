package common.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an image from a URL into an ImageView: the download and decoding run on OkHttp's
 * background threads, the view is set on the main thread. A view that was given another URL in
 * the meantime is left alone.
 */
public final class ImageLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Load load(String url) {
        return new Load(context, url);
    }

    /** One image load: its options, then the view it goes into. */
    public static final class Load {
        private final Context context;
        private final String url;
        private boolean centerCrop;
        private int animationRes;

        private Load(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /** Scales the image to fill the view, cropping what falls outside. */
        public Load centerCrop() {
            centerCrop = true;
            return this;
        }

        /** Fixes the options chosen so far for this load. */
        public Load apply() {
            return this;
        }

        /** Plays this animation when the image appears. */
        public Load animate(int animationRes) {
            this.animationRes = animationRes;
            return this;
        }

        public void into(final ImageView view) {
            view.setTag(url);
            if (url == null || url.isEmpty()) {
                return;
            }
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                return;
            }
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    final Bitmap bitmap;
                    try {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            return;
                        }
                        InputStream stream = body.byteStream();
                        bitmap = BitmapFactory.decodeStream(stream);
                    } finally {
                        response.close();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.equals(view.getTag())) {
                                return;
                            }
                            if (centerCrop) {
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            view.setImageBitmap(bitmap);
                            if (animationRes != 0) {
                                view.startAnimation(AnimationUtils.loadAnimation(context, animationRes));
                            }
                        }
                    });
                }
            });
        }
    }
}
