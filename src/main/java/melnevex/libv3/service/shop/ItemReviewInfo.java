/*
 * Serializable Gson model that carries the start, length and totalReviewAvailable counters beside
 * a Reviews list of ReviewsItem, all read through getters.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemReviewInfo implements Serializable {

	private static final long serialVersionUID = -4451170163473309248L;

	@SerializedName("start")
	private int _start;

	@SerializedName("length")
	private int _length;

	@SerializedName("totalReviewAvailable")
	private int _totalReviewAvailable;

	@SerializedName("Reviews")
	private List<ReviewsItem> _reviewsitem;

	public int getStart() {
		return _start;
	}

	public List<ReviewsItem> getSublistReviewsInfo() {
		return _reviewsitem;
	}

	public int getTotalReviewAvailable() {
		return _totalReviewAvailable;
	}

	public int getlength() {
		return _length;
	}

	/**
	 * The list starts empty, so a reply with no Reviews key gives an empty list, while the int
	 * counters stay 0 when their keys are absent.
	 */
	public ItemReviewInfo() {
		_reviewsitem = new ArrayList<ReviewsItem>();
	}

}
