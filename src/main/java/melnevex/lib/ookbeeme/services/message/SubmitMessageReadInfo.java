package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SubmitMessageReadInfo {

	@SerializedName("isSuccess")
	private boolean isSuccess;
	
	@SerializedName("userMessage")
	private String userMessage;

    /**
     * No-arg constructor for Gson decoding through the annotated fields.
     */
    public SubmitMessageReadInfo(){

    }

	public String getUserMessage() {
		return userMessage;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

    /**
     * Manual parse path. For missing keys optBoolean gives false and optString gives "", so
     * userMessage is not left null.
     */
    public SubmitMessageReadInfo(JSONObject jsonObject){
        isSuccess = jsonObject.optBoolean("isSuccess");
        userMessage = jsonObject.optString("userMessage");
    }

}
