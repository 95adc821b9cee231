/*
 * Holds three content-format flags that Gson fills from the JSON keys supportsPdf, supportsEpub
 * and supportsGreelane; each getter returns its flag as read, and a key the reply leaves out reads
 * as false.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The file formats a library item is offered in ("contentFormats" of a library entry).
 */
public class ContentFormats implements Serializable {

    /**
     * Fixed at 1 so that Java serialization keeps reading stored copies while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("supportsPdf")
    private boolean supportsPdf;

    @SerializedName("supportsEpub")
    private boolean supportsEpub;

    @SerializedName("supportsGreelane")
    private boolean supportsGreelane;

    public boolean isSupportPDF() {
        return supportsPdf;
    }

    public boolean isSupportEpub() {
        return supportsEpub;
    }

    public boolean isSupportGreelane() {
        return supportsGreelane;
    }
}
