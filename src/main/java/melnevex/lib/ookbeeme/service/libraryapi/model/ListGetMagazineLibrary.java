package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync marker plus item list. The list starts empty, but setList can replace it with null.
 */
public class ListGetMagazineLibrary {

  @g.l.c.z.c_2("lastestSyncLibrary")
  private String lastestSyncLibrary;

  @g.l.c.z.c_2("items")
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

  public void setList(List<GetMagazineLibraryInfo> list) {
    this._list = list;
  }
}
