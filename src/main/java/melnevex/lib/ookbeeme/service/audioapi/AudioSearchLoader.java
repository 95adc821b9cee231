/*
 * An AuthorizedRequest for SuccessResponse; the constructor forwards the response class, url and
 * AuthorInfo to the superclass unchanged.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class AudioSearchLoader extends AuthorizedRequest<SuccessResponse> {
	public AudioSearchLoader(String url, AuthorInfo authorInfo) {
		super(SuccessResponse.class, url, authorInfo);
	}
}
