package melnevex.libv3;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * How the shop's covers are loaded through Universal Image Loader: kept in memory and on disk,
 * decoded as RGB_565, with the placeholder shown while a cover loads, when it fails and when it has
 * no address.
 */
public final class DisplayOptions {

    private static DisplayImageOptions defaultOptions;

    private DisplayOptions() {
    }

    /** Covers with corners rounded by the radius (pixels) and the placeholder drawable. */
    public static DisplayImageOptions create(int cornerRadius, int placeholderRes) {
        return builder()
                .showImageOnLoading(placeholderRes)
                .showImageOnFail(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    /** Covers with the default cover placeholder. */
    public static synchronized DisplayImageOptions getDefault() {
        if (defaultOptions == null) {
            defaultOptions = builder()
                    .showImageOnLoading(R.drawable.ic_default_presetimg)
                    .showImageOnFail(R.drawable.ic_default_presetimg)
                    .showImageForEmptyUri(R.drawable.ic_default_presetimg)
                    .build();
        }
        return defaultOptions;
    }

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
