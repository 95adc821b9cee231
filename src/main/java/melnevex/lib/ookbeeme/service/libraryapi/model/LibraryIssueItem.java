/*
 * Gson target that reads the JSON "items" array into a list of NewLibraryIssueInfo, starting
 * empty.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

class LibraryIssueItem {
  @SerializedName("items")
  private List<NewLibraryIssueInfo> defaultList = new ArrayList<NewLibraryIssueInfo>();
}
