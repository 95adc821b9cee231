/*
 * Describes one price banner with description, image URL, link URL, title and a price kept as
 * text. Nested banners of the same type sit in widgets, so a banner can hold a tree of children.
 * The constructor starts widgets as an empty list, and getList and setList expose that same list
 * through ListWrapper. Jackson binds each field to the JSON key named in its @JsonProperty.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class PriceBannerGroup implements ListWrapper<PriceBannerGroup> {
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
	private List<PriceBannerGroup> widgets;

	public PriceBannerGroup() {
		widgets = new ArrayList<PriceBannerGroup>();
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
	public List<PriceBannerGroup> getList() {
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
	public void setList(List<PriceBannerGroup> list) {
		widgets = list;
	}
}
