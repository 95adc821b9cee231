package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page file of an issue: its index in the source document, the file id and download URL the
 * content API gives, and the local file once downloaded.
 */
public class PageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String KEY_SOURCE_PAGE_INDEX = "sourcePageIndex";
    private static final String KEY_FILE_ID = "fileId";
    private static final String KEY_URL = "url";
    private static final String KEY_FILE_PATH = "filePath";

    @SerializedName(KEY_SOURCE_PAGE_INDEX)
    private int sourcePageIndex;

    @SerializedName(KEY_FILE_ID)
    private String fileId;

    @SerializedName(KEY_URL)
    private String url;

    @SerializedName(KEY_FILE_PATH)
    private String filePath;

    public PageInfo() {
    }

    /**
     * Reads a page written by parsePageInfoToJson. The local file path is taken only when
     * withFilePath is set, since a path is valid only on the device that stored it.
     */
    public PageInfo(JSONObject json, boolean withFilePath) {
        sourcePageIndex = json.optInt(KEY_SOURCE_PAGE_INDEX);
        fileId = json.optString(KEY_FILE_ID, null);
        url = json.optString(KEY_URL, null);
        if (withFilePath) {
            filePath = json.optString(KEY_FILE_PATH, null);
        }
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }

    public String getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public JSONObject parsePageInfoToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_SOURCE_PAGE_INDEX, sourcePageIndex);
            json.put(KEY_FILE_ID, fileId);
            json.put(KEY_URL, url);
            json.put(KEY_FILE_PATH, filePath);
        } catch (JSONException e) {
            // put only fails for non-finite numbers.
        }
        return json;
    }
}
