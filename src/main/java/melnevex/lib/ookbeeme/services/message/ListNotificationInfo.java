package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

/**
 * Serializable. Its elements are NotificationsInfo, which is also Serializable, so the whole list
 * can be serialized.
 */
public class ListNotificationInfo implements ListWrapper<NotificationsInfo>, Serializable{

	/**
	 * Starts empty, so getList() is not null when "items" is absent from the JSON.
	 */
	@SerializedName("items")
	private List<NotificationsInfo> _list = new ArrayList<NotificationsInfo>();

	/**
	 * Changing this id makes previously serialized lists fail to deserialize.
	 */
	private static final long serialVersionUID = 4706255596410051791L;

	@Override
	public List<NotificationsInfo> getList() {
		return _list;
	}

	@Override
	public void setList(List<NotificationsInfo> l) {
		_list = l;
	}

}
