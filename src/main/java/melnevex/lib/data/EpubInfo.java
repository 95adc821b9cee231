package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored description of a downloaded EPUB (the epInfo.ob file).
 */
public class EpubInfo {

    private final JSONObject json;

    /**
     * Text that is not a JSON object gives an empty description.
     */
    public EpubInfo(String json) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public JSONObject toJson() {
        return json;
    }
}
