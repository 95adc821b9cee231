package melnevex.lib.ui.custom.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts the app ships under assets/fonts once, at start, so that they are ready when a
 * screen first needs them.
 */
public final class FontManager {

    private static final String FONT_DIR = "fonts";
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private FontManager() {
    }

    public static synchronized void init(Context context) {
        if (!FONTS.isEmpty()) {
            return;
        }
        String[] files;
        try {
            files = context.getAssets().list(FONT_DIR);
        } catch (IOException e) {
            return;
        }
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (file.endsWith(".ttf") || file.endsWith(".otf")) {
                try {
                    FONTS.put(file, Typeface.createFromAsset(context.getAssets(), FONT_DIR + "/" + file));
                } catch (RuntimeException e) {
                    // a damaged font file is left out
                }
            }
        }
    }
}
