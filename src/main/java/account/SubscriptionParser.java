/*
 * Parser that unwraps the reply's "d" object and builds a SubscriptionInfo from it.
 */
package account;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.parser.BaseJsonParser;

public class SubscriptionParser extends BaseJsonParser<SubscriptionInfo> {
    @Override
    protected SubscriptionInfo parseCore(JSONObject object) throws JSONException {
        // A reply without a "d" object throws JSONException out of parseCore.
        JSONObject body = object.getJSONObject("d");
        return new SubscriptionInfo(body);
    }
}
