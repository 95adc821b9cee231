/*
 * File metadata for a download: URL, version, size, name, type, hash, checksum, flags, and a
 * preview path and size that Jackson reads from the short keys "pp" and "ps".
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DownloadFile {
    @JsonProperty("fileUrl")
    private String fileUrl;
    private int fileVersion;
    private int fileSize;
    private String fileName;
    private String fileType;
    private String fileHash;
    private String checksum;
    @JsonProperty("pp")
    private String previewPath;
    @JsonProperty("ps")
    private String previewSize;
    /**
     * Set only by the one-argument constructor; no getter exposes it.
     */
    private String rawId;
    private int fileFlags;

    public String getChecksum() {
        return checksum;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Returns fileFlags, the value setFileFlags writes.
     */
    public int getFlags() { return fileFlags; }

    public String getFileName() {
        return fileName;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getPreviewSize() {
        return previewSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getFileType() {
        return fileType;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    /**
     * Always "0", whatever the fields hold.
     */
    public String getTypeCode() {
        return "0";
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileFlags(int flags){ this.fileFlags = flags; }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sets path and size together; passing null for one of them clears it.
     */
    public void setPreview(String pp, String ps) {
        this.previewPath = pp;
        this.previewSize = ps;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileVersion(int version){ this.fileVersion = version; }

    /**
     * Leaves every field null or 0, including rawId.
     */
    public DownloadFile(){}

    public DownloadFile(String rawId) {
        this.rawId = rawId;
    }
}
