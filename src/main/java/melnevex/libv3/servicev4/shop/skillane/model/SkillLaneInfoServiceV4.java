/*
 * Gson fills this detail from the reply's "data" object, and the getters hand the values on
 * unchanged. Booleans read false, the price reads 0 and strings read null when their keys are
 * missing.
 */
package melnevex.libv3.servicev4.shop.skillane.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;

/**
 * The shop v4 detail of a course: its id (the course code), name and price, its intro video and
 * image, and its parts with their chapters.
 */
public class SkillLaneInfoServiceV4 implements Serializable {

    /**
     * The JSON key is "courseId", but the field and getter are named id.
     */
    @SerializedName("courseId")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Kept apart from isFree; a reply with no price reads 0 here even when isFree is false.
     */
    @SerializedName("price")
    private float price;

    @SerializedName("isFree")
    private boolean isFree;

    @SerializedName("previewVideo")
    private String previewVideo;

    @SerializedName("previewImage")
    private String previewImage;

    @SerializedName("isDisableIntro")
    private boolean isDisableIntro;

    /**
     * Stays empty when the reply has no "parts" key, so getParts can be looped without a null
     * check in that case.
     */
    @SerializedName("parts")
    private List<SkillLanePartsInfoServiceV4> parts = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public boolean isDisableIntro() {
        return isDisableIntro;
    }

    public List<SkillLanePartsInfoServiceV4> getParts() {
        return parts;
    }
}
