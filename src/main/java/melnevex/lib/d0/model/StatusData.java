/*
 * Read-only Gson view of a status reply with a success flag and a user message. Missing keys leave
 * false and null.
 */
package melnevex.lib.d0.model;

import com.google.gson.annotations.SerializedName;

public class StatusData {
  @SerializedName(value="isSuccess")
  private boolean isSuccess;
  @SerializedName(value="userMessage")
  private String userMessage;

  public String getUserMessage() {
    return userMessage;
  }

  public boolean isSuccess() {
    return isSuccess;
  }
}
