/*
 * Request whose reply is read as the audioapi AudioGroupResponse.
 */
package library;

import melnevex.lib.ookbeeme.service.audioapi.AudioGroupResponse;
import melnevex.lib.network.model.BaseRequest;

public class AudioSessionRequest extends BaseRequest<AudioGroupResponse> {
    public AudioSessionRequest(String bookId) {
    }
}
