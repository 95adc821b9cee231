/*
 * Wraps the latestIssue object of a JSON response as a MagazineIssue, built by the org.json
 * constructor or replaced later through the setter.
 */
package melnevex.lib.d0.c.o0.magazine;

import com.fasterxml.jackson.annotation.JsonProperty;

import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestIssueInfo {

	@JsonProperty("latestIssue")
	private MagazineIssue latestIssue;

	@JsonProperty("addedIssues")
	private Object addedIssues;

	private LibraryIssueInfo libraryIssueInfo;

	/**
	 * If latestIssue is missing or not an object, getJSONObject throws JSONException; the trace is
	 * printed and latestIssue stays null.
	 */
	public LatestIssueInfo(JSONObject jsonObject) {
		try {
			this.latestIssue = new MagazineIssue(jsonObject.getJSONObject("latestIssue"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public MagazineIssue getLatestIssue() {
		return latestIssue;
	}

	public void setLatestIssue(MagazineIssue latestIssue) {
		this.latestIssue = latestIssue;
	}
}
