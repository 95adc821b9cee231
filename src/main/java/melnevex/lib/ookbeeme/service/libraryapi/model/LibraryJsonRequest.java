/*
 * Passes LibraryCore.class, the URL and the AuthorInfo to AuthorizedRequest, typing that request
 * on LibraryCore.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class LibraryJsonRequest extends AuthorizedRequest<LibraryCore> {

  public LibraryJsonRequest(String url, AuthorInfo oAuthorInfo) {

    super(LibraryCore.class, url, oAuthorInfo);
  }
}
