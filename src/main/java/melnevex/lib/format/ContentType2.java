package melnevex.lib.format;

/**
 * The file format of a downloaded item. The int value is what the library table stores
 * (LibraryIssueInfo.activeFormat); the name is the key of the download-complete preference.
 */
public enum ContentType2 {
    NONE(0),
    PDF(1),
    Epub(2),
    GREELANE(3),
    Audio(4);

    private final int value;

    ContentType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The format with the given value; an unknown value gives NONE.
     */
    public static ContentType2 fromValue(int value) {
        for (ContentType2 type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
