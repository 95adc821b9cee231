package melnevex.lib.v3.skilllane.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chapter (video lesson) of an online course: its id and name, stamped by the course screen with
 * the part and course it belongs to.
 */
public class SkillLaneChapter implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    private String partId;
    private String partName;
    private String courseId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartName() {
        return partName;
    }
}
