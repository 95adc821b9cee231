package app.config;

/**
 * The audio book package widget and the names of its entries. The *_KEY constants are the entry
 * names; the *_VALUE fields hold the link of each entry once the package widget has been loaded
 * (ObAudioAPI.startGetAudioWidgetPackage), and are null before.
 */
public final class Configurations {

    private Configurations() {
    }

    /** Link path of the audio book package widget, relative to the audio API's service URL. */
    public static final String KEY_AUDIO_BOOK_PACKGAGE = "app/YOUR_APP_ID/widget/audiobookpackage";

    public static final String AUDIO_BOOK_ID_KEY = "id";
    public static final String AUDIO_BOOK_TITLE_KEY = "title";
    public static final String AUDIO_BOOK_PRICE_KEY = "price";
    public static final String AUDIO_BOOK_COVER_KEY = "cover";
    public static final String AUDIO_BOOK_AUTHOR_KEY = "author";
    public static final String AUDIO_BOOK_FORMAT_KEY = "format";

    public static String AUDIO_BOOK_ID_VALUE;
    public static String AUDIO_BOOK_TITLE_VALUE;
    public static String AUDIO_BOOK_PRICE_VALUE;
    public static String AUDIO_BOOK_COVER_VALUE;
    public static String AUDIO_BOOK_AUTHOR_VALUE;
    public static String AUDIO_BOOK_FORMAT_VALUE;
}
