/*
 * Serializable Gson model of a lightweight entry holding code, hash, revision, SortIndex and
 * TotalResultLength, read through getters only. It serves as the element type of both the meta
 * book and the meta magazine issue result lists; its int fields read 0 when their keys are absent.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaMagazineIssueInfo implements Serializable {

    private static final long serialVersionUID = 2653666814948736688L;

    @SerializedName("Code")
    private String _code;

    @SerializedName("Hash")
    private String _hash;

    @SerializedName("Revision")
    private int _revision;

    @SerializedName("SortIndex")
    private int _sortindex;
    
    @SerializedName("TotalResultLength")
    private int _totalresultlength;

	public String getCode() {
		return _code;
	}

	public String getHash() {
		return _hash;
	}

	public int getRevision() {
		return _revision;
	}

	public int getSortIndex() {
		return _sortindex;
	}

	public int getTotalResultLength() {
		return _totalresultlength;
	}
    
    
    
}
