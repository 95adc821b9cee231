/*
 * Holds a list of catalogs plus the index of the default one, exposed through ListWrapper.
 */
package melnevex.lib.d0.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;

public class CatalogList implements ListWrapper<CatalogInfo> {
  /**
   * Uses a Jackson annotation while catalogs uses Gson's. Under Gson the field name itself, which
   * equals the key, does the mapping.
   */
  @JsonProperty("defaultCatalogIndex")
  private int defaultCatalogIndex;
  @SerializedName(value="catalogs")
  private List<CatalogInfo> catalogs;

  public int getDefaultCatalogIndex(){
    return defaultCatalogIndex;
  }

  /**
   * Starts with an empty list, so getList is non-null until setList replaces the reference,
   * possibly with null.
   */
  public CatalogList() {
    catalogs = new ArrayList<>();
  }

  @Override
  public List<CatalogInfo> getList() {
    return catalogs;
  }

  @Override
  public void setList(List<CatalogInfo> list) {
    this.catalogs = list;
  }
}
