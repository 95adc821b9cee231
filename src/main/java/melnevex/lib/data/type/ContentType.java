package melnevex.lib.data.type;

import java.util.Locale;

/**
 * The kinds of content the shop sells, with the numeric codes the API sends ("kind", "contentType"
 * and the int extras the screens pass around): magazine 0, book 1, newspaper 2, audio 3, novel 4,
 * Disney book 5, writer book 6, article 7, online course (SkillLane) 8, cartoon 10. NONE (-1)
 * stands for an unknown or missing type.
 */
public enum ContentType {
    NONE(-1),
    MAGAZINE(0),
    BOOK(1),
    NEWSPAPER(2),
    AUDIO(3),
    NOVEL(4),
    DISNEYBOOK(5),
    WRITER(6),
    ARTICLE(7),
    SKILLLANE(8),
    CARTOON(10);

    private final int intValue;

    ContentType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * The type with the given code; an unknown code gives NONE.
     */
    public static ContentType parseType(int value) {
        for (ContentType type : values()) {
            if (type.intValue == value) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * Reads a type from text: a numeric code, or a name as the links and the API paths write it
     * ("book", "books", "magazine", "audio", "disney", "course", ...), in any case. Anything else
     * gives NONE.
     */
    public static ContentType parseType(String value) {
        if (value == null) {
            return NONE;
        }
        String text = value.trim().toLowerCase(Locale.ROOT);
        if (text.matches("-?\\d+")) {
            try {
                return parseType(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                return NONE;
            }
        }
        switch (text) {
            case "magazine":
            case "magazines":
            case "magazineissue":
                return MAGAZINE;
            case "book":
            case "books":
            case "ebook":
                return BOOK;
            case "newspaper":
            case "newspapers":
                return NEWSPAPER;
            case "audio":
            case "audios":
            case "audiobook":
            case "audiobooks":
                return AUDIO;
            case "novel":
            case "novels":
                return NOVEL;
            case "disney":
            case "disneybook":
            case "disneybooks":
                return DISNEYBOOK;
            case "cartoon":
            case "cartoons":
                return CARTOON;
            case "article":
            case "articles":
                return ARTICLE;
            case "skilllane":
            case "course":
            case "courses":
                return SKILLLANE;
            case "writer":
            case "writerbook":
                return WRITER;
            default:
                return NONE;
        }
    }
}
