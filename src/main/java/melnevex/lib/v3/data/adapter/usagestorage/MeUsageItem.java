package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.Date;

import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.format.ContentType2;

/**
 * Storage used by the downloaded content of one library item in one format: its size (in MB
 * and as display text) and when it was last written.
 */
public class MeUsageItem implements UsageItemTarget {

    private final String code;
    private final String title;
    private final ContentType2 format;
    private String txtSize;
    private long datasizeMB;
    private Date modifiedDate;

    public MeUsageItem(MagazineIssueInfoReaderCore item, ContentType2 format) {
        this.code = item.getIssueCode();
        this.title = item.getDisplayTitleReader();
        this.format = format;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public ContentType2 getFormat() {
        return format;
    }

    @Override
    public String getPinKeyCode() {
        return pinKey(code);
    }

    public String getTitle() {
        return title;
    }

    public String getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(String txtSize) {
        this.txtSize = txtSize;
    }

    public long getDatasizeMB() {
        return datasizeMB;
    }

    public void setDatasizeMB(long datasizeMB) {
        this.datasizeMB = datasizeMB;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /** The preference key of an item's saved reading position. */
    public static String pinKey(String code) {
        return "pin_" + code;
    }
}
