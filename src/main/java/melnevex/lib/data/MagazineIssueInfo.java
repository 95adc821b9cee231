package melnevex.lib.data;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older, local description of one magazine issue or book that the sample and reader screens
 * pass around. parseToJson writes the fields under the keys of the library JSON.
 */
public class MagazineIssueInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String issueCode;
    private String issueName;
    private String magazineName;
    private String headCode;
    private String coverUrl;
    private String author;
    private int magazineType;
    private int readDirection;
    private boolean epubFormat;
    private boolean sample;
    private Date issueDate;

    public MagazineIssueInfo() {
    }

    public MagazineIssueInfo(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public void setMagazineIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getHeadCode() {
        return headCode;
    }

    public void setHeadCode(String headCode) {
        this.headCode = headCode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The kind of the issue: 0 magazine, 1 book (the codes of ContentType).
     */
    public int getMagazineType() {
        return magazineType;
    }

    public void setMagazineType(int magazineType) {
        this.magazineType = magazineType;
    }

    public int getReadDirection() {
        return readDirection;
    }

    public void setReadDirection(int readDirection) {
        this.readDirection = readDirection;
    }

    public boolean isEpubFormat() {
        return epubFormat;
    }

    public void setIsEpubFormat(boolean epubFormat) {
        this.epubFormat = epubFormat;
    }

    public boolean isSample() {
        return sample;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * The same keys LibraryIssueInfo reads: code, smallTitle, magazineName, magazineCode, kind,
     * coverImageUri, author, and isRtl for a right-to-left read direction.
     */
    public JSONObject parseToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", issueCode);
            json.put("smallTitle", issueName);
            json.put("magazineName", magazineName);
            json.put("magazineCode", headCode);
            json.put("kind", magazineType);
            json.put("coverImageUri", coverUrl);
            json.put("author", author);
            json.put("isRtl", readDirection == 1);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which none of these fields are.
        }
        return json;
    }
}
