/*
 * Holds one price-banner widget: description, image URL, link URL, title and a price stored as a
 * string. Child widgets of the same type are kept in widgets, which the constructor sets to an
 * empty list. getList returns that list and setList replaces it for ListWrapper callers. JSON keys
 * map to fields through the @JsonProperty names.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class PriceBannerWidget implements ListWrapper<PriceBannerWidget> {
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
	@JsonProperty("widgets")
	private List<PriceBannerWidget> widgets;

	public PriceBannerWidget() {
		widgets = new ArrayList<PriceBannerWidget>();
	}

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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public List<PriceBannerWidget> getList() {
		return widgets;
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

	@Override
	public void setList(List<PriceBannerWidget> list) {
		widgets = list;
	}
}
