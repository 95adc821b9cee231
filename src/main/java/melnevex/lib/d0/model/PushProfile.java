/*
 * Tracks a push device token and the date it was last registered, kept as text in dd-MM-yyyy form.
 * needsRegister decides whether the token must be sent again. The profile round-trips through JSON
 * under the keys deviceToken and register, and the date is written only when set.
 */
package melnevex.lib.d0.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import melnevex.lib.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProfile {
  private static final String KEY_DEVICE_TOKEN = "deviceToken";
  private static final String KEY_REGISTER = "register";

  private String deviceToken;
  private String registerDate;

  public PushProfile(String deviceToken) {
    this.deviceToken = deviceToken;
  }

  public String getDeviceToken() {
    return deviceToken;
  }

  /**
   * Re-registration is needed when no date was recorded or when the passed token differs from the
   * stored one. It is also needed when DateUtils.daysBetween reports more than 7 days since the
   * stored date, so a result of exactly 7 still returns false.
   */
  public boolean needsRegister(String deviceToken) {
    if (registerDate == null) {
      return true;
    }
    if (!deviceToken.equals(this.deviceToken)) {
      return true;
    }
    // The pattern must match how registerDate was stored. A string in another form throws
    // ParseException here.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    Date registerDate = null;

    try {
      registerDate = dateFormatter.parse(this.registerDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    long daysDiff = DateUtils.daysBetween(registerDate, Calendar.getInstance().getTime());
    return daysDiff > 7;
  }

  /**
   * A JSONException is swallowed, and whatever was put before it is returned.
   */
  public JSONObject toJson() {
    JSONObject jso = new JSONObject();
    try {
      jso.put(KEY_DEVICE_TOKEN, deviceToken);
      if (registerDate != null) {
        jso.put(KEY_REGISTER, registerDate);
      }
    } catch (JSONException ex) {
      // no-op
    }
    return jso;
  }

  public void setDeviceToken(String token) {
    this.deviceToken = token;
  }

  public void setRegisterDate(String dateString) {
    this.registerDate = dateString;
  }

  /**
   * A missing register key gives a null date, so a profile restored without it always needs
   * registering. A missing token becomes an empty string.
   */
  public PushProfile(JSONObject json) {
    deviceToken = json.optString(KEY_DEVICE_TOKEN, "");
    registerDate = json.optString(KEY_REGISTER, null);
  }
}
