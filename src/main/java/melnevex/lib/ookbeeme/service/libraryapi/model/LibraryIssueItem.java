package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the "items" list, which starts empty rather than null.
 */
class LibraryIssueItem {
  @g.l.c.z.c_2("items")
  private List<NewLibraryIssueInfo> defaultList = new ArrayList<NewLibraryIssueInfo>();
}
