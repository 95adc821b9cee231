/*
 * Holds one subcategory entry with an icon image URL, an image URL, a link URL and a title. Its
 * child subcategories are in subCate, so entries nest to any depth. The constructor starts subCate
 * empty, and getList and setList read and replace that list for ListWrapper callers. Fields are
 * bound to the JSON keys given in @JsonProperty.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class SubCategoryItem implements ListWrapper<SubCategoryItem> {
  @JsonProperty("iconImageUrl")
  private String iconImageUrl;
  @JsonProperty("imageUrl")
  private String imageUrl;
  @JsonProperty("linkUrl")
  private String linkUrl;
  @JsonProperty("title")
  private String title;
  @JsonProperty("subCate")
  private List<SubCategoryItem> subCate;

  public SubCategoryItem() {
    subCate = new ArrayList<SubCategoryItem>();
  }

  public String getIconImageUrl() {
    return iconImageUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setIconImageUrl(String iconImageUrl) {
    this.iconImageUrl = iconImageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  @Override
  public List<SubCategoryItem> getList() {
    return subCate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public void setList(List<SubCategoryItem> list) {
    subCate = list;
  }
}
