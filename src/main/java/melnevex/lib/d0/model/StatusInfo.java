/*
 * A status reply read by Gson or from a JSONObject, holding a user message, a success flag and a
 * logged flag. The JSONObject constructor reads only userMessage and isSuccess, so isLogged stays
 * false on that path. A missing message there becomes an empty string rather than null.
 */
package melnevex.lib.d0.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class StatusInfo {
  @SerializedName(value="userMessage")
  private String userMessage;
  @SerializedName(value="isSuccess")
  private boolean isSuccess;
  @SerializedName(value="isLogged")
  private boolean isLogged;
  public StatusInfo() {
    super();
  }

  public String getUserMessage() {
    return userMessage;
  }

  public boolean isSuccess() {
    return isSuccess;
  }

  /** Whether the server recorded the entry (the purchase log's answer). */
  public boolean isLogged() {
    return isLogged;
  }

  public void setSuccess(boolean success) {
    isSuccess = success;
  }

  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }

  public StatusInfo(JSONObject json) {
    userMessage = json.optString("userMessage");
    isSuccess =  json.optBoolean("isSuccess");
  }
}
