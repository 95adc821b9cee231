package melnevex.lib.ookbeeme.service.catalogapi;

import g.l.c.z.c_2;

public class BookCrossSaleInfo {
    @c_2("bookCode")
    private String bookCode;

    /**
     * Returns "" rather than null when no bookCode was set.
     */
    public String getBookCode() {
        return bookCode == null ? "" : bookCode;
    }
}
