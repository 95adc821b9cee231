/*
 * An AuthorizedRequest for AudioChapterInfoResponse; the constructor passes the response class,
 * url and AuthorInfo up unchanged.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class AudioChapterLoader extends AuthorizedRequest<AudioChapterInfoResponse> {
  public AudioChapterLoader(String url, AuthorInfo authorInfo) {
    super(AudioChapterInfoResponse.class, url, authorInfo);
  }
}
