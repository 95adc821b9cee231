package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One message from the message list, mapped by Gson from the key named in each annotation.
 */
public class MessageInfo implements Serializable {

	/**
	 * Changing this id makes previously serialized messages fail to deserialize.
	 */
	private static final long serialVersionUID = -7932147868350058267L;

	@SerializedName("id")
	private int id;

	@SerializedName("senderId")
	private int senderId;

	@SerializedName("title")
	private String title;

	/**
	 * The JSON key is "subTitle" but the field and accessors say subtitle. The annotation must
	 * stay if either is renamed.
	 */
	@SerializedName("subTitle")
	private String subtitle;

	@SerializedName("isRead")
	private boolean isRead;

	/**
	 * Dates are kept as raw strings. No format is parsed or checked here.
	 */
	@SerializedName("expiredDate")
	private String expiredDate;

	@SerializedName("date")
	private String date;

	@SerializedName("body")
	private String body;

	@SerializedName("imageUrl")
	private String imageUrl;

	/**
	 * A missing width or height decodes to 0.
	 */
	@SerializedName("imageWidth")
	private int imageWidth;

	@SerializedName("imageHeight")
	private int imageHeight;

	@SerializedName("linkUrl")
	private String linkUrl;
	
	/**
	 * Null when the JSON has no imageLinks key, so check it before iterating. The elements must be
	 * Serializable for the message to serialize.
	 */
	@SerializedName("imageLinks")
	private List<MessageMappingInfo> imageLinks;

	/**
	 * A missing isAutoDisplay decodes to false.
	 */
	@SerializedName("isAutoDisplay")
	private boolean isAutoDisplay;
	
	public boolean isAutoDisplay() {
		return isAutoDisplay;
	}

	public void setAutoDisplay(boolean isAutoDisplay) {
		this.isAutoDisplay = isAutoDisplay;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public List<MessageMappingInfo> getImageLinks() {
		return imageLinks;
	}

	public void setImageLinks(List<MessageMappingInfo> imageLinks) {
		this.imageLinks = imageLinks;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
