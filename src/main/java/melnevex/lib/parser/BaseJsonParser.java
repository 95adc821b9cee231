package melnevex.lib.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON reply into a T. Subclasses read the object's content in parseCore.
 */
public abstract class BaseJsonParser<T> {

    protected abstract T parseCore(JSONObject object) throws JSONException;

    /** The parsed value, or null when the text is not the JSON object parseCore expects. */
    public T parse(String json) {
        try {
            return parseCore(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
