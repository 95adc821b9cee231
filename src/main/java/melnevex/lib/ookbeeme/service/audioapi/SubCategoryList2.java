/*
 * Wraps a subCate list of SubCategoryItem and has no other fields. The list starts empty, and
 * setList swaps in the caller's list, null included, which getList then returns.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class SubCategoryList2 implements ListWrapper<SubCategoryItem> {
  @JsonProperty("subCate")
  private List<SubCategoryItem> subCate;

  public SubCategoryList2() {
    subCate = new ArrayList<SubCategoryItem>();
  }

  @Override
  public List<SubCategoryItem> getList() {
    return subCate;
  }

  @Override
  public void setList(List<SubCategoryItem> scli) {
    subCate = scli;
  }
}
