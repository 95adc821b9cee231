/*
 * Serializable Gson model of a magazine record whose fields map to PascalCase JSON keys and are
 * read through getters only. Nested data arrives as a BookInfo for the latest issue and as two
 * lists of AutoSubscriptionsInfo, one for AutoSubscriptions and one for Subscriptions.
 * parseToOlderMagazineInfo bridges this model to the type in melnevex.lib.data through that type's
 * setters.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagazineInfo implements Serializable {

	/**
	 * Keeping this value fixed lets instances serialized earlier still deserialize; changing it
	 * makes Java serialization reject older streams.
	 */
	private static final long serialVersionUID = 409568768814198963L;

	@SerializedName("Code")
	private String _code;

	@SerializedName("Country")
	private String _country;

	@SerializedName("CoverUrl")
	private String _coverurl;

	@SerializedName("Description")
	private String _description;

	/**
	 * Hash and HashExpire are kept as the raw strings received; nothing here parses them or checks
	 * expiry.
	 */
	@SerializedName("Hash")
	private String _hash;

	@SerializedName("HashExpire")
	private String _hashexpire;

	@SerializedName("ISBN")
	private String _isbn;

	/**
	 * This is a primitive flag, so it reads false whenever the key is absent.
	 */
	@SerializedName("IsFetchedFromCache")
	private boolean _isfetchedfromcache;

	@SerializedName("Language")
	private String _language;

	/**
	 * This field is null when the reply has no LatestIssue object, since no default is set for it.
	 */
	@SerializedName("LatestIssue")
	private BookInfo _latestissueinfo;

	@SerializedName("AutoSubscriptions")
	private List<AutoSubscriptionsInfo> _sublistAutoSubscriptionsinfo;

	@SerializedName("MagazineIssueCount")
	private int _magazineissuecount;

	@SerializedName("Name")
	private String _name;

	/**
	 * The price is a plain int, with its currency in a separate string field; nothing here
	 * converts or formats it.
	 */
	@SerializedName("RealPrice")
	private int _realprice;

	@SerializedName("RealPriceCurrency")
	private String _realpricecurrency;

	@SerializedName("Revision")
	private int _revision;

	@SerializedName("Subscriptions")
	private List<AutoSubscriptionsInfo> _sublistsubscriptions;

	@SerializedName("Summary")
	private String _summary;

	public String getCode() {
		return _code;
	}

	public String getCountry() {
		return _country;
	}

	public String getCoverUrl() {
		return _coverurl;
	}

	public String getDescription() {
		return _description;
	}

	public String getHash() {
		return _hash;
	}

	public String getHashExpire() {
		return _hashexpire;
	}

	public String getISBN() {
		return _isbn;
	}

	public boolean getIsFetchedFromCache() {
		return _isfetchedfromcache;
	}

	public String getLanguage() {
		return _language;
	}

	public BookInfo getLatestIssueInfo() {
		return _latestissueinfo;
	}

	public int getMagazineIssueCount() {
		return _magazineissuecount;
	}

	public String getName() {
		return _name;
	}

	public int getRealPrice() {
		return _realprice;
	}

	public String getRealPriceCurrency() {
		return _realpricecurrency;
	}

	public int getRevision() {
		return _revision;
	}

	public List<AutoSubscriptionsInfo> getSubListAutoSubscriptionsInfo() {
		return _sublistAutoSubscriptionsinfo;
	}

	public List<AutoSubscriptionsInfo> getSubListSubscriptions() {
		return _sublistsubscriptions;
	}

	public String getSummary() {
		return _summary;
	}

	/**
	 * Both subscription lists start empty, so callers can iterate them without null checks when
	 * their keys are missing.
	 */
	public MagazineInfo() {
		_sublistAutoSubscriptionsinfo = new ArrayList<AutoSubscriptionsInfo>();
		_sublistsubscriptions = new ArrayList<AutoSubscriptionsInfo>();
	}

	/**
	 * Copies only code and name into the melnevex.lib.data model; no other field carries over.
	 */
	public melnevex.lib.data.MagazineInfo parseToOlderMagazineInfo() {

		melnevex.lib.data.MagazineInfo olderInfo = new melnevex.lib.data.MagazineInfo();

		olderInfo.setMagazineCode(_code);
		olderInfo.setMagazineName(_name);

		return olderInfo;
	}

}
