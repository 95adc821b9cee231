/*
 * A POST request type, not a response, whose response type is AudioGroupResponse.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.PostRequest;

public class DetailResponse extends PostRequest<AudioGroupResponse> {
  
}
