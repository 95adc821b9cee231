/*
 * Gson model that pairs the "lastestSyncLibrary" string with the "items" array, read into
 * GetMagazineLibraryInfo objects. Getters and setters expose both fields directly.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ListGetMagazineLibrary {

  @SerializedName("lastestSyncLibrary")
  private String lastestSyncLibrary;

  @SerializedName("items")
  private List<GetMagazineLibraryInfo> _list = new ArrayList<>();

  public String getLastestSyncLibrary() {
    return lastestSyncLibrary;
  }

  public List<GetMagazineLibraryInfo> getList() {
    return _list;
  }

  public void setLastestSyncLibrary(String lastestSyncLibrary) {
    this.lastestSyncLibrary = lastestSyncLibrary;
  }

  /**
   * Stores the given reference, so later getList calls return the caller's own list.
   */
  public void setList(List<GetMagazineLibraryInfo> list) {
    this._list = list;
  }
}
