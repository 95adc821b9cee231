/*
 * Checks ContentType.parseType in its int, numeric-string and name forms. Known codes and names
 * map to their types, unknown ones give NONE, and every constant's own int value parses back to
 * that constant both as a number and as a string.
 */
package melnevex.lib.data.type;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContentTypeTest {

    @Test
    public void theKindCodesTheServerSendsMapToTheirTypes() {
        // The codes checked are 0 to 3, 5 and 8; this test asserts nothing for 4, 6 or 7.
        assertEquals(ContentType.MAGAZINE, ContentType.parseType(0));
        assertEquals(ContentType.BOOK, ContentType.parseType(1));
        assertEquals(ContentType.NEWSPAPER, ContentType.parseType(2));
        assertEquals(ContentType.AUDIO, ContentType.parseType(3));
        assertEquals(ContentType.DISNEYBOOK, ContentType.parseType(5));
        assertEquals(ContentType.SKILLLANE, ContentType.parseType(8));
        // An unknown code gives NONE rather than an exception.
        assertEquals(ContentType.NONE, ContentType.parseType(42));
    }

    @Test
    public void everyTypeReadsBackFromItsOwnCode() {
        // The loop covers NONE too, so NONE's own int value must parse back to NONE and not to
        // another type.
        for (ContentType type : ContentType.values()) {
            assertEquals(type, ContentType.parseType(type.getIntValue()));
            assertEquals(type, ContentType.parseType(String.valueOf(type.getIntValue())));
        }
    }

    @Test
    public void linkSegmentsAndPathNamesMapToTheirTypes() {
        assertEquals(ContentType.BOOK, ContentType.parseType("book"));
        // Name matching accepts the singular, the plural and a capital letter.
        assertEquals(ContentType.BOOK, ContentType.parseType("Books"));
        assertEquals(ContentType.MAGAZINE, ContentType.parseType("magazine"));
        assertEquals(ContentType.NEWSPAPER, ContentType.parseType("newspapers"));
        assertEquals(ContentType.AUDIO, ContentType.parseType("audio"));
        assertEquals(ContentType.DISNEYBOOK, ContentType.parseType("disney"));
        assertEquals(ContentType.SKILLLANE, ContentType.parseType("course"));
        assertEquals(ContentType.NONE, ContentType.parseType("shop"));
        // The cast selects the String overload, and a null name gives NONE.
        assertEquals(ContentType.NONE, ContentType.parseType((String) null));
    }
}
