/*
 * A ParamRequest for AudioChapterInfoResponse, created from a url, an id, an idType and a page
 * number.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ParamRequest;

public class AudioChapterRequest extends ParamRequest<AudioChapterInfoResponse> {
  public AudioChapterRequest(String url, String id, String idType, int page) {
  }
}
