/*
 * Declares a POST request type whose response type is ValueBooleanCore. It keeps the list passed
 * as pairs in its items field, storing the same list object rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import java.util.List;

import melnevex.lib.api.model.PostRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class ValueBooleanItems extends PostRequest<ValueBooleanCore> {

    private List<ValueBooleanItem> items;

    public ValueBooleanItems(String appIdSkuPairs, String token, List<ValueBooleanItem> pairs) {
        this.items = pairs;
    }


}
