/*
 * Gson model of one followed entry with a numeric id, a code, a name and a numeric type. Unlike
 * the read-only shop models it has setters, so instances can also be built in code before use.
 * Getters return the stored values with no null defaults.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUserFollowInfo implements Serializable {

    /**
     * Fixed so that serialized follow entries stay readable after the class is rebuilt.
     */
    private static final long serialVersionUID = -1886229123309166215L;

    @SerializedName("Id")
    private int _id;

    @SerializedName("Code")
    private String _code;

    @SerializedName("Name")
    private String _name;

    @SerializedName("Type")
    private int _type;

    public GetUserFollowInfo() {
    }

    public int getId() {
        return _id;
    }

    public String getCode() {
        return _code;
    }

    public String getName() {
        return _name;
    }

    public int getType() {
        return _type;
    }

    public void setId(int id) {
        _id = id;
    }

    public void setCode(String code) {
        _code = code;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setType(int type) {
        _type = type;
    }

}
