package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification item, Serializable so it can be held inside ListNotificationInfo.
 */
public class NotificationsInfo implements Serializable {

	/**
	 * Changing this id makes previously serialized notifications fail to deserialize.
	 */
	private static final long serialVersionUID = -6076935458735595157L;

	@SerializedName("id")
	private int id;
	
	@SerializedName("appCode")
	private String appCode;
	
	@SerializedName("senderId")
	private int senderId;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("sendDate")
	private String sendDate;
	
	@SerializedName("detail")
	private String detail;
	
	@SerializedName("linkUrl")
	private String linkUrl;
	
	/**
	 * Has no SerializedName, so with default naming Gson reads the JSON key "isRead". It stays
	 * false when the key is absent.
	 */
	private boolean isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
