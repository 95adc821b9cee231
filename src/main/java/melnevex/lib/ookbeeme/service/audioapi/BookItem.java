/*
 * Holds one book entry that Jackson fills from JSON: text fields, a price kept as a string, and
 * nested entries in widgets. The widgets list is shared by getWidgets and getList, and both
 * setWidgets and setList replace it.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class BookItem implements ListWrapper<BookItem> {

  @JsonProperty("description")
  private String description;
  @JsonProperty("imageUrl")
  private String imageUrl;
  @JsonProperty("linkUrl")
  private String linkUrl;
  @JsonProperty("price")
  private String price;
  @JsonProperty("title")
  private String title;
  /**
   * Starts as an empty list, so the list getters return an empty list rather than null until a
   * setter replaces it.
   */
  @JsonProperty("widgets")
  private List<BookItem> widgets = new ArrayList<>();

  public String getDescription() {
    return description;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getPrice() {
    return price;
  }

  public String getTitle() {
    return title;
  }

  public List<BookItem> getWidgets() {
    return widgets;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the same list as getWidgets, so changes through either are shared.
   */
  @Override
  public List<BookItem> getList() {
    return widgets;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setWidgets(List<BookItem> widgets) {
    this.widgets = widgets;
  }

  /**
   * Assigns the same field as setWidgets; passing null makes both list getters return null.
   */
  @Override
  public void setList(List<BookItem> items) {
    widgets = items;
  }
}
