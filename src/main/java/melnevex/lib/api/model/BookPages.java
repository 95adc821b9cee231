/*
 * Holds the page list of a book built from a JSON reply. The constructor reads the "data" object
 * for the metadata URL, the viewer setting and the pages array, and Gson turns that array into
 * PageInfo objects. The list is then read or replaced through ListWrapper.
 */
package melnevex.lib.api.model;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import melnevex.lib.d0.model.ListWrapper;

public class BookPages implements ListWrapper<PageInfo> {

    @SerializedName("pages")
    private List<PageInfo> pages = new ArrayList<>();

    @SerializedName("metadataUrl")
    private String metadataUrl;

    @SerializedName("viewerConfig")
    private RtlSetting viewerConfig;
    /**
     * Expects "data" to hold a "pages" array; a missing metadataUrl becomes "" through optString.
     */
    public BookPages(JSONObject jsonObject){
        Gson gson = new Gson();

        JSONObject data = jsonObject.optJSONObject("data");

        this.metadataUrl = data.optString("metadataUrl");
        JSONObject setting = data.optJSONObject("viewerConfig");
        this.viewerConfig = new RtlSetting(setting);

        JSONArray pagesArray =  data.optJSONArray("pages");

        // The TypeToken keeps the List<PageInfo> element type, which a plain List class would
        // lose.
        this.pages = gson.fromJson(pagesArray.toString(), new TypeToken<List<PageInfo>>(){}.getType());
    }


    public String getMetadataUrl() {
        return metadataUrl;
    }

    /**
     * Gives the viewer setting's RTL flag, or false when no setting object is held.
     */
    public boolean isViewerConfigEnabled() {
        if (this.viewerConfig != null) {
            return viewerConfig.isRtl();
        }
        return false;
    }

    @Override
    public List<PageInfo> getList() {
        return pages;
    }

    @Override
    public void setList(List<PageInfo> list) {
        this.pages = list;
    }
}
