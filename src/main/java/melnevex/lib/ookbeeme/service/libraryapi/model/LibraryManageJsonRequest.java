/*
 * Holds an issue code and an AuthorInfo in private fields with no accessors.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.api.model.AuthorInfo;

public class LibraryManageJsonRequest {

  private String _issueCode;
  private AuthorInfo _author;
}
