/*
 * Holds one widget entry with an icon image URL, an image URL, a link URL and a title. Nested
 * WidgetItem children are kept in widgets, so widgets form a tree. The constructor starts widgets
 * as an empty list, and getList and setList expose it through ListWrapper. Each field is bound to
 * the JSON key in its @JsonProperty.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class WidgetItem implements ListWrapper<WidgetItem> {
	@JsonProperty("iconImageUrl")
	private String iconImageUrl;
	@JsonProperty("imageUrl")
	private String imageUrl;
	@JsonProperty("linkUrl")
	private String linkUrl;
	@JsonProperty("title")
	private String title;
	@JsonProperty("widgets")
	private List<WidgetItem> widgets;

	public WidgetItem() {
		widgets = new ArrayList<WidgetItem>();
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
	public List<WidgetItem> getList() {
		return widgets;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setList(List<WidgetItem> list) {
		widgets = list;
	}
}
