/*
 * Holds one audiobook entry from a user's library, with its chapters kept in the chapters field.
 * The ListWrapper pair getList and setList read and write that same field, just as getChapters and
 * setChapters do. Jackson binds JSON keys to fields through @JsonProperty, and the no-argument
 * constructor leaves everything at default values. Two other constructors copy the same ten scalar
 * fields from an ObAudioUserData or a UserLibraryInfo. Neither sets chapters, so a converted entry
 * has null chapters until one of the setters supplies a list.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import melnevex.lib.d0.model.ListWrapper;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class AudioLibraryInfo implements ListWrapper<AudioChapter> {
	@JsonProperty("addedDate")
	String addedDate;
	@JsonProperty("audioId")
	int audioId;
	@JsonProperty("author")
	String author;
	@JsonProperty("chapters")
	List<AudioChapter> chapters;
	@JsonProperty("coverImageUrl")
	String coverImageUrl;
	@JsonProperty("duration")
	int duration;
	@JsonProperty("isRemove")
	boolean isRemove;
	@JsonProperty("issueDate")
	String issueDate;
	@JsonProperty("narrator")
	String narrator;
	@JsonProperty("permissionLevel")
	int permissionLevel;
	@JsonProperty("title")
	String title;

	public AudioLibraryInfo() {
	}

	public String getAddedDate() {
		return addedDate;
	}

	public int getAudioId() {
		return audioId;
	}

	public String getAuthor() {
		return author;
	}

	public List<AudioChapter> getChapters() {
		return chapters;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public int getDuration() {
		return duration;
	}

	public String getIssueDate() {
		return issueDate;
	}

	@Override
	public List<AudioChapter> getList() {
		return this.chapters;
	}

	public String getNarrator() {
		return narrator;
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public String getTitle() {
		return title;
	}

	public boolean isRemove() {
		return isRemove;
	}

	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setChapters(List<AudioChapter> chapters) {
		this.chapters = chapters;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	@Override
	public void setList(List<AudioChapter> list) {
		this.chapters = list;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	@Override
	public String toString() {
		return "AudioRetrieveLibraryInfo [audioId=" + audioId + ", title=" + title + ", coverImageUrl="
				+ coverImageUrl + ", issueDate=" + issueDate + ", addedDate=" + addedDate + "]";
	}

	public void setRemove(boolean remove) {
		isRemove = remove;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Copies the scalar fields from AcceptMediaList. audioId comes from getAudiobookId and
	 * coverImageUrl from getImageUrl, and chapters stays null. A null argument throws
	 * NullPointerException at the first getter call.
	 */
	public AudioLibraryInfo(ObAudioUserData AcceptMediaList) {

		this.audioId = AcceptMediaList.getAudiobookId();
		this.issueDate = AcceptMediaList.getIssueDate();
		this.addedDate = AcceptMediaList.getAddedDate();
		this.isRemove = AcceptMediaList.isRemove();
		this.author = AcceptMediaList.getAuthor();
		this.duration = AcceptMediaList.getDuration();
		this.narrator = AcceptMediaList.getNarrator();
		this.title = AcceptMediaList.getTitle();
		this.coverImageUrl = AcceptMediaList.getImageUrl();
		this.permissionLevel = AcceptMediaList.getPermissionLevel();
	}

	/**
	 * Copies the same ten fields as the ObAudioUserData constructor, but from differently named
	 * getters. addedDate comes from getPurchaseDate, title from getDisplayTitleReader and
	 * coverImageUrl from getCoverUrl. chapters is again left null.
	 */
	public AudioLibraryInfo(UserLibraryInfo AcceptMediaList) {
		this.audioId 		   = AcceptMediaList.getAudioBookID();
		this.issueDate 		   = AcceptMediaList.getIssueDate();
		this.addedDate 		   = AcceptMediaList.getPurchaseDate();
		this.isRemove  		   = AcceptMediaList.isRemove();
		this.author 		   = AcceptMediaList.getAuthor();
		this.duration  		   = AcceptMediaList.getDuration();
		this.narrator  		   = AcceptMediaList.getNarrator();
		this.title	  		   = AcceptMediaList.getDisplayTitleReader();
		this.coverImageUrl     = AcceptMediaList.getCoverUrl() ;
		this.permissionLevel   = AcceptMediaList.getPermissionLevel() ;
	}


}
