/*
 * An AuthorizedRequest for AudioChapterGroupResponse; its constructor hands the response class,
 * url and AuthorInfo straight to the superclass.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class AudioChapterGroupLoader extends AuthorizedRequest<AudioChapterGroupResponse> {
  public AudioChapterGroupLoader(String url, AuthorInfo authorInfo) {
    super(AudioChapterGroupResponse.class, url, authorInfo);
  }
}
