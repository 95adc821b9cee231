/*
 * Gson fills a course part from the JSON keys id, courseId, name and chapters, and the getters
 * hand these back as read; the class is Serializable with a fixed version id.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.skilllane.model.SkillLaneChapter;

/**
 * A part of an online course: its id, the course it belongs to, its name and its chapters.
 */
public class SkillLanePartsInfoServiceV4 implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("courseId")
    private String courseId;

    @SerializedName("name")
    private String name;

    @SerializedName("chapters")
    private List<SkillLaneChapter> chapters = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getCourseID() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public List<SkillLaneChapter> getChapters() {
        // When the reply sets chapters to null, this returns a fresh empty list each time, so a
        // caller never sees null, and adding to that list does not change the part.
        return chapters == null ? new ArrayList<SkillLaneChapter>() : chapters;
    }
}
