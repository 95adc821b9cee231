package melnevex.lib.ookbeeme.service.catalogapi;

import java.io.Serializable;

/**
 * The PDF sample of a catalog book or magazine ("pdfSample"); it is passed along with the item
 * (hence Serializable), the app reads nothing from it.
 */
public class PdfSample implements Serializable {

    private static final long serialVersionUID = 1L;
}
