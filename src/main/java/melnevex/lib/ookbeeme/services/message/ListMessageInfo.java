package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

/**
 * Message page read from the JSON "items" array.
 */
public class ListMessageInfo implements ListWrapper<MessageInfo>{

	/**
	 * Starts empty, so getList() is not null when the key is absent. An explicit null or
	 * setList(null) leaves it null.
	 */
	@SerializedName("items")
	private List<MessageInfo> _list = new ArrayList<MessageInfo>();

	@Override
	public List<MessageInfo> getList() {
		return _list;
	}

	@Override
	public void setList(List<MessageInfo> l) {
		_list = l;
	}

}
