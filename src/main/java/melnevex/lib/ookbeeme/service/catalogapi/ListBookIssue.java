/*
 * ListWrapper of book issues, bound to the items key through Jackson's @JsonProperty. The list
 * starts empty, and setList swaps in the given list by reference.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListBookIssue implements ListWrapper<BookIssueInfo>{

	@JsonProperty("items")
	private List<BookIssueInfo> _list = new ArrayList<BookIssueInfo>();

	@Override
	public List<BookIssueInfo> getList()
	{
		return _list;
	}

	@Override
	public void setList(List<BookIssueInfo> list)
	{
		_list = list;
	}
}
