/*
 * Request whose reply is read as the audioapi ItemListResponse.
 */
package library;

import melnevex.lib.ookbeeme.service.audioapi.ItemListResponse;
import melnevex.lib.network.model.BaseRequest;

public class AudioItemRequest extends BaseRequest<ItemListResponse> {
    public AudioItemRequest(String sessionId) {
    }
}
