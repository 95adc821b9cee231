/*
 * Serializable Gson model of a single free item record, mapped from camelCase JSON keys unlike the
 * PascalCase keys of MagazineInfo. It holds issue, magazine and digital-edition details read
 * through getters, and it is the payload type of ObMeFreeRequestResult.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObMeFreeInfo implements Serializable{
	
	private static final long serialVersionUID = -7470980293041095121L;

	@SerializedName("code")
	private String _code;
	
	@SerializedName("title")
	private String _title;
	
	@SerializedName("coverImageUrl")
	private String _coverImageUrl;
	
	/**
	 * Dates stay raw strings; nothing here parses or checks their format, so callers must parse
	 * them.
	 */
	@SerializedName("releaseDate")
	private String _releaseDate;
	
	@SerializedName("issueName")
	private String _issueName;
	
	@SerializedName("magazineName")
	private String _magazineName;
	
	@SerializedName("magazineCode")
	private String _magazineCode;
	
	@SerializedName("paperPrintLength")
	private int _paperPrintLength;
	
	@SerializedName("permissionLevel")
	private int _permissionLevel;
	
	@SerializedName("digitalSizeDisplayText")
	private String _digitalSizeDisplayText;

	/**
	 * Byte counts are int, so the largest size they can hold is Integer.MAX_VALUE; the matching
	 * display text arrives precomputed beside each count.
	 */
	@SerializedName("digitalSizeByteCount")
	private int _digitalSizeByteCount;

	@SerializedName("digitalPageCount")
	private int _digitalPageCount;

	@SerializedName("digitalInteractiveSizeDisplayText")
	private String _digitalInteractiveSizeDisplayText;

	@SerializedName("digitalInteractiveSizeByteCount")
	private int _digitalInteractiveSizeByteCount;

	@SerializedName("digitalFormat")
	private String _digitalFormat;
	
	@SerializedName("availableDate")
	private String _availableDate;

	/**
	 * This getter is spelled geIssueName, and callers must use that exact name.
	 */
	public String geIssueName() {
		return _issueName;
	}

	public String getAvailableDate() {
		return _availableDate;
	}

	public String getCode() {
		return _code;
	}

	public String getCoverImageUrl() {
		return _coverImageUrl;
	}

	public String getDigitalFormat() {
		return _digitalFormat;
	}

	public int getDigitalInteractiveSizeByteCount() {
		return _digitalInteractiveSizeByteCount;
	}

	public String getDigitalInteractiveSizeDisplayText() {
		return _digitalInteractiveSizeDisplayText;
	}

	public int getDigitalPageCount() {
		return _digitalPageCount;
	}

	public int getDigitalSizeByteCount() {
		return _digitalSizeByteCount;
	}

	public String getDigitalSizeDisplayText() {
		return _digitalSizeDisplayText;
	}

	public String getMagazineCode() {
		return _magazineCode;
	}

	public String getMagazineName() {
		return _magazineName;
	}

	public int getPaperPrintLength() {
		return _paperPrintLength;
	}

	public int getPermissionLevel() {
		return _permissionLevel;
	}

	public String getReleaseDate() {
		return _releaseDate;
	}

	public String getTitle() {
		return _title;
	}


	/**
	 * The constructor is empty because Gson fills the fields directly; any absent key leaves its
	 * field null or 0.
	 */
	public ObMeFreeInfo() {
		
	}

}
