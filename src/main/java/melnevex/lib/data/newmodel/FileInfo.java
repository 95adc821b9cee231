package melnevex.lib.data.newmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One content file of an issue as the content API lists it (file id and download URL), with the
 * local path once the file is downloaded.
 */
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("fileId")
    private String fileId;

    @SerializedName("primaryUrl")
    private String primaryUrl;

    private transient String filePath;

    public String getFileId() {
        return fileId;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
