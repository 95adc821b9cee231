/*
 * Holds a book's page list with an error info block, a metadata URL and a viewer config. It is
 * filled either by Jackson through the annotated fields or by the JSONObject constructor. That
 * constructor reads the plain fields and nested objects, then passes the same object to
 * parsePages, which builds one PageInfo per array element. toJson reverses this and uses
 * pagesToJson for the list. Parse failures are swallowed, so a partly built instance comes back
 * instead of an exception.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfo2 {
    @JsonProperty("info")
    private ErrorInfo info;

    @JsonProperty("pages")
    private List<PageInfo> pages = new ArrayList<>();

    @JsonProperty("metadataUrl")
    private String metadataUrl;

    @JsonProperty("viewerConfig")
    private RtlSetting viewerConfig;

    public BookInfo2() {
    }

    /**
     * Reads the "pages" array from the whole book object, not from a nested object. A missing key
     * or a null argument ends parsing quietly and keeps any pages already added.
     */
    private void parsePages(JSONObject pagesObj) {
        try {
            JSONArray pagesJsonArray = pagesObj.getJSONArray("pages");
            for (int i = 0; i < pagesJsonArray.length(); i++) {
                JSONObject eachPage = pagesJsonArray.getJSONObject(i);
                PageInfo newPage = new PageInfo(eachPage, true);
                pages.add(newPage);
            }
        } catch (JSONException e) {

        } catch (NullPointerException e) {

        }
    }

    /**
     * A null entry ends the loop early, but the pages already put stay in the returned array.
     */
    private JSONArray pagesToJson() {
        JSONArray newArray = new JSONArray();
        try {
            for(PageInfo p: pages) {
                newArray.put(p.parsePageInfoToJson());
            }
        } catch (NullPointerException e) {

        }
        return newArray;
    }

    //Getter
    public ErrorInfo getInfo() {
        return info;
    }

    public List<PageInfo> getPages() {
        return pages;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public RtlSetting getViewerConfig() {
        return viewerConfig;
    }

    /**
     * A JSONException on one key skips every later put, so the result may hold only the earlier
     * keys.
     */
    public JSONObject toJson() {
        JSONObject dObj = new JSONObject();
        try {
            dObj.put("metadataUrl", metadataUrl);
            dObj.put("info", info.toJson());
            dObj.put("viewerConfig", viewerConfig.toJson());
            dObj.put("pages", pagesToJson());
        } catch (JSONException e) {
        }
        return dObj;
    }

    /**
     * Fields are read in order and the first missing or mistyped key stops the rest. For example,
     * without "viewerConfig", metadataUrl and info are set, but viewerConfig stays null and pages
     * stays empty.
     */
    public BookInfo2(JSONObject obj) {
        try {
            metadataUrl = obj.getString("metadataUrl");
            info = new ErrorInfo(obj.getJSONObject("info"));
            viewerConfig = new RtlSetting(obj.getJSONObject("viewerConfig"));
            parsePages(obj);
        } catch (JSONException e) {
        }
    }
}
