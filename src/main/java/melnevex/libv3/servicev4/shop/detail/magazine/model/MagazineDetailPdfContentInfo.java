package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The PDF of an issue: its page count and file size in bytes.
 */
public class MagazineDetailPdfContentInfo implements Serializable {

    @SerializedName("pageCount")
    private int pageCount;

    @SerializedName("fileSize")
    private long fileSize;
}
