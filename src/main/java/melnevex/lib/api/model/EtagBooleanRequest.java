/*
 * Request for a Boolean result with ETag use switched on; it stores the given key and registers it
 * through setKeyMapEtag.
 */
package melnevex.lib.api.model;

import melnevex.lib.api.client.EtagRequest;

public class EtagBooleanRequest extends EtagRequest<Boolean> {

    private String etagKey;

    public EtagBooleanRequest(String url, String etagKey) {
        setUrl(url);
        setEnableEtag(true);
        this.etagKey = etagKey;
        setKeyMapEtag(this.etagKey);
    }
}
