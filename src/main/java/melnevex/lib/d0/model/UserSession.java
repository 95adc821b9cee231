/*
 * Holds what is known about the signed-in user: name, token, profiles, push profile, plans,
 * magazine permissions, offline-access timing and corporate details. Setters fill it from server
 * replies. setSubscriptionPlans also recomputes the remaining days and latest end date, and
 * setToken also saves the access token to account preferences. toJson and the JSONObject
 * constructor persist only part of this, so plans, magazine subscriptions, badge, login type and
 * device info must be set again after a restore. Several differently named getters return the same
 * token reference.
 */
package melnevex.lib.d0.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.account.AccountManager;
import melnevex.lib.data.model.badge.Badge;
import melnevex.lib.data.model.customer.CustomerPermission;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.OfflineAccess;
import melnevex.lib.api.model.ProfileDetailInfo;
import melnevex.lib.api.model.UserInfo;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscription;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.d0.c.o0.plan.DisneyPlan;
import melnevex.lib.d0.c.o0.plan.SubscriptionPlan;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.service.UrlService;
import melnevex.lib.config.LoginType;
import melnevex.lib.utils.DateUtils;
import logging.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class UserSession {
    private static final String KEY_USER = "user";
    private static final String KEY_IS = "is";
    private static final String KEY_EXTERNAL = "external";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_PUSH_PROFILE = "pushProfile";
    private static final String KEY_PROFILE_DETAIL = "profile_detail";
    private static final String KEY_OFFLINE_ACCESS_LIFETIME = "offlineAccessLifetimeInSeconds";
    private static final String KEY_SERVER_TIME_UTC = "serverTimeUtc";
    private static final String KEY_USER_PERMISSION = "userPermission";
    private static final String KEY_EFFECTIVE_APP_CODE = "effectiveAppCode";
    private static final String KEY_IS_CORPORATE = "isCorporate";
    /**
     * Mirrors the token's extra flag as set in setToken. It is persisted under "is" and checked
     * first by canUseFeature.
     */
    private boolean hasExtraFlag;
    /**
     * Set true by recalculateDaysRemaining when an active plan is a trial; read by hasSpecialFlag.
     */
    private boolean hasActiveTrial;
    /**
     * Set by recalculateDaysRemaining from active plans that renew automatically.
     */
    private boolean hasAutoRenewal;
    private boolean loaded;

    /**
     * Whole days left, rounded up. It is 0 when no recorded end date lies in the future.
     */
    private int daysRemaining;

    /**
     * The latest plan end date found by recalculateDaysRemaining. isOfflineAccessExpired also
     * reads it.
     */
    private Date latestEndDate;

    private Badge badge;
    /**
     * Keyed by upper-cased magazine code, so hasPermission and removePermission match regardless
     * of case.
     */
    private Map<String, MagazineSubscription> magazineSubscriptionMap = new HashMap<>();
    private AuthorInfo token;
    private boolean external;

    private List<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
    private List<MagazineSubscription> magazineSubscriptions = new ArrayList<>();
    private boolean offlineAllowed = true;

    private UserInfo profile;
    private ProfileDetailInfo profileDetail;
    private PushProfile pushProfile;
    private String serverTimeUtc;

    /**
     * -1 means no lifetime is known, and isOfflineAccessValid then answers false. The JSON
     * constructor uses 0 instead when the key is missing.
     */
    private int offlineAccessLifetimeInSeconds = -1;
    private String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private OfflineAccess userPermission = new OfflineAccess();

    private LoginType loginType;

    private String effectiveAppCode;

    private boolean corporate;

    /** Cleared before a subscription purchase (AddToCartChecker). */
    private boolean subscribed;


    private CustomerPermission deviceInfo;

    private String userName;


    private List<DisneyPlan> disneyPlans = new ArrayList<>();

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setEffectiveAppCode(String effectiveAppCode) {
        this.effectiveAppCode = effectiveAppCode;
    }

    public UserSession(String userName) {
        this(userName, false);
    }

    public void setCorporate(boolean corporate) {
        this.corporate = corporate;
    }

    public void setBadge(Badge badge) { this.badge = badge; }

    public void setOfflineAccessLifetimeInSeconds(int offlineAccessLifetimeInSeconds) {
        this.offlineAccessLifetimeInSeconds = offlineAccessLifetimeInSeconds;
    }

    /**
     * Replacing the plans triggers recalculateDaysRemaining, so the day count and end date follow
     * the new list. The list is kept by reference, and later edits to it are not recomputed.
     */
    public void setSubscriptionPlans(List<SubscriptionPlan> subscriptionPlans) {
        this.subscriptionPlans = subscriptionPlans;
        recalculateDaysRemaining();
    }

    public void setProfile(UserInfo profile) {
        this.profile = profile;
    }

    public void setProfileDetail(ProfileDetailInfo profileDetail) {this.profileDetail = profileDetail;}

    public void setPushProfile(PushProfile pushProfile) {
        this.pushProfile = pushProfile;
    }

    public void setServerTimeUtc(String serverTimeUtc) {
        this.serverTimeUtc = serverTimeUtc;
    }

    public void setOfflineAllowed(boolean offlineAllowed) {
        this.offlineAllowed = offlineAllowed;
    }

    /**
     * Each subscription is put into the map under its upper-cased magazine code. If two entries
     * share a code, the later one wins.
     */
    public void setMagazineSubscriptions(List<MagazineSubscription> magazineSubscriptions) {
        this.magazineSubscriptions = magazineSubscriptions;
        for (MagazineSubscription info : magazineSubscriptions) {
            this.magazineSubscriptionMap.put(info.getMagazineCode().toUpperCase(), info);
        }
    }
    /**
     * A null token clears the extra flag and leaves saved preferences untouched. Otherwise the
     * flag follows the token and its access token is written to the account preferences, so
     * AccountManager must be ready before this call.
     */
    public void setToken(AuthorInfo token) {
        this.token = token;
        if (token == null) {
            hasExtraFlag = false;
            return;
        }
        hasExtraFlag = token.hasExtraFlag();
        AccountManager.getInstance().getPreferences().saveAccessToken(token.getAccessToken());
    }

    public void setDeviceInfo(CustomerPermission deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private PermissionDetails corporateInfo;

    /**
     * The corporate flag follows whether details were given, so passing null also clears it.
     */
    public void setCorporateInfo(PermissionDetails info) {
        this.corporateInfo = info;
        this.corporate = info != null;
    }

    public void setUserName(String userName) { this.userName = userName; }

    public void setUserPermission(OfflineAccess userPermission) { this.userPermission = userPermission; }

    private List<String> packages = new ArrayList<>();
    private List<String> features = new ArrayList<>();
    private String code;

    public void setPackages(List<String> packages) { this.packages = packages; }

    public void setFeatures(List<String> features) { this.features = features; }

    /** The features the account's permission names (UserPermissionsRequest); empty when none were sent. */
    public List<String> getFeatures() { return features != null ? features : new ArrayList<String>(); }

    /** The subscription code last subscribed to (SubscribeRequest). */
    public void setCode(String code) { this.code = code; }

    /**
     * Needs a lifetime other than -1 and a non-empty server time. It then compares the absolute
     * value from duration.getStandardSeconds() with the lifetime, inclusive.
     */
    public boolean isOfflineAccessValid () {
        if (offlineAccessLifetimeInSeconds == -1) {
            return false;
        }
        final DateTimeZone zone = DateTimeZone.UTC;
        final DateTime date = new DateTime(zone);
        String serverTimeUtc = this.serverTimeUtc;
        if (serverTimeUtc == null || serverTimeUtc.isEmpty()) {
            return false;
        }
        // new DateTime parses the stored ISO text in UTC. For example, with a lifetime of 86400
        // and a server time 3600 seconds from now, diff is 3600 and access is valid; 90000 seconds
        // away in either direction would not be.
        final DateTime serverUtcDate = new DateTime(serverTimeUtc, zone);

        Duration duration = new Duration(serverUtcDate, date);
        long diff = Math.abs(duration.getStandardSeconds());
        return diff <= offlineAccessLifetimeInSeconds;
    }


    /**
     * Sums the quota days of plans that have no start date and finds the latest end date. It then
     * adds the days left until that date and rounds up. For example, a 30-day unstarted quota plus
     * an end date 2.5 days away gives 32.5, so daysRemaining is 33.
     */
    public void recalculateDaysRemaining() {

        daysRemaining = 0;
        double totalDays = 0;

        for (SubscriptionPlan plan : subscriptionPlans) {
            if (plan.isActive() && plan.isAutoRenewal()){
                hasAutoRenewal = plan.isAutoRenewal();
            }
            if(plan.isActive() && plan.isTrial()){
                hasActiveTrial=true;
            }
            if(plan.getStartDateUtc() == null) {
                totalDays += plan.getQuotaDayCount();
            }

            // A plan whose end date fails to parse, or any other exception here, is skipped only
            // for the end-date comparison. Its quota days were already counted.
            try {
                if(latestEndDate == null) {
                    latestEndDate = DateUtils.parseDate(plan.getEndDateUtc());

                } else {
                    Date endDate = DateUtils.parseDate(plan.getEndDateUtc());
                    if(endDate.after(latestEndDate)) {
                        latestEndDate = endDate;
                    }
                }
            } catch (Exception e) {

            }
        }
        if(latestEndDate != null) {
            Date currentDate = Calendar.getInstance().getTime();
            long different = latestEndDate.getTime() - currentDate.getTime();

            LogUtil.log("time", "different =" + different);
            // When the latest end date is not in the future, daysRemaining stays 0 even if
            // unstarted quota days exist.
            if(different > 0) {
                double d = (double) different/1000/60/60/24;
                d = totalDays + d;
                LogUtil.log("time", "result =" + d);

                int temp = (int)d;
                LogUtil.log("time", "temp =" + temp);


                // Any fraction counts as a full day: 32.0 stays 32, while 32.01 becomes 33.
                double result = d - temp;

                LogUtil.log("time", "d =" + result);
                daysRemaining = temp;
                if(result > 0) {
                    daysRemaining = daysRemaining + 1;
                }
            }
        }

    }



    /**
     * getToken, getAuthorInfo, getUser, getCredentials, getMelnevexAccount and getAccount all
     * return this same AuthorInfo reference.
     */
    public AuthorInfo getToken() {
        return token;
    }

    public AuthorInfo getAuthorInfo() { return token; }

    /** The signed-in user as the audio clients send them: the token with the user's id. */
    public AuthorInfo getUser() { return token; }

    public AuthorInfo getCredentials() { return token; }

    /** The user's shop account (the token with the numeric account id), as the purchase log names it. */
    public AuthorInfo getMelnevexAccount() { return token; }

    /** The signed-in account (the token: user id, access token, test flag), as the screens name it. */
    public AuthorInfo getAccount() { return token; }

    /** The buffet packages the account holds: its active subscription plans. */
    public int getBuffetCount() {
        int count = 0;
        for (SubscriptionPlan plan : subscriptionPlans) {
            if (plan.isActive()) {
                count++;
            }
        }
        return count;
    }

    /** The key the user's library database and files are kept under: the user name. */
    public String getUserKey() { return getUserName(); }

    public String getEffectiveAppCode() { return effectiveAppCode; }

    public Badge getBadge() { return badge; }

    /**
     * Returns the DisneyPlan list; getCatalogInfos returns the subscription plans.
     */
    public List<DisneyPlan> getCatalogList() {
        return disneyPlans;
    }
    public List<SubscriptionPlan> getCatalogInfos() { return subscriptionPlans; }


    /**
     * Builds a bracketed list of four numbered values, and serverTimeUtc must be set before
     * calling. Each time string loses its first three characters, then its hyphens, T and Z. An
     * ISO text of form yyyy-MM-ddTHH:mm:ss.SSSZ therefore keeps the last year digit, then month,
     * day and the time with its colons and dot.
     */
    public String buildDebugReason(Context context) {
        StringBuilder reason = new StringBuilder();
        reason.append("Reason\n");
        reason.append("[701 : "); // offline access lifetime
        reason.append(offlineAccessLifetimeInSeconds);
        reason.append(",\n702 : "); // server time
        reason.append(serverTimeUtc.substring(3).replace("-", "").replace("T","").replace("Z",""));
        reason.append(",\n703 : "); // last sync time
        reason.append(ConfigChecker.getLastSyncTime(context).toString().substring(3).replace("-", "").replace("T","").replace("Z",""));
        reason.append(",\n704 : "); // current time
        reason.append(new DateTime(DateTimeZone.UTC).toString().substring(3).replace("-", "").replace("T","").replace("Z",""));
        reason.append("]");
        return reason.toString();
    }

    /**
     * Maps permission levels 0 to 3 to Free, Value, Basic and Premium. Any other level, for
     * example 4 or -1, gives Unknown.
     */
    public String getPlanName() {
        String planname = "Unknown";
        int permission = this.getUserPermission().getPermissionLevel();
        if(permission == 0){
            planname = "Free";
        }else if(permission == 1){
            planname = "Value";
        }else if(permission == 2){
            planname = "Basic";
        }else if(permission == 3){
            planname = "Premium";
        }
        return planname;
    }

    public UserInfo getProfile() {
        return profile;
    }

    public ProfileDetailInfo getProfileDetail() {return profileDetail;}

    public CustomerPermission getDeviceInfo() {
        return deviceInfo;
    }

    public PermissionDetails getCorporateInfo() {
        return corporateInfo;
    }

    public String getUserName() {
        return userName;
    }

    public OfflineAccess getUserPermission() {
        return userPermission;
    }

    /** A sandbox (store test) user as the server's permission answer says. */
    public boolean isSandboxUser() {
        return userPermission.isSandboxUser();
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public PushProfile getPushProfile() {
        return pushProfile;
    }

    public boolean isCorporate() { return corporate; }

    /**
     * Reports not expired only when the latest plan end date is still ahead of now. With no end
     * date recorded, for example before any plans are set, it reports expired.
     */
    public boolean isOfflineAccessExpired(){
        if(latestEndDate != null) {
            Date currentDate = Calendar.getInstance().getTime();
            long different = latestEndDate.getTime() - currentDate.getTime();
            LogUtil.log("time", "different =" + different);
            if(different > 0) {
                return false;
            }
        }
        return true;
    }
    public boolean isExternal() {
        return external;
    }

    public boolean isOfflineAllowed() {
        return offlineAllowed;
    }

    /**
     * Matches case-insensitively through the upper-cased keys, so "abc" finds an entry stored for
     * "ABC".
     */
    public boolean hasPermission(String magazineCode) {
        return magazineSubscriptionMap.containsKey(magazineCode.toUpperCase());
    }


    /**
     * The token's extra flag grants the feature outright. Otherwise the service URL setting
     * decides: its test mode (the catalog not on production) is on.
     */
    public boolean canUseFeature() {
        if(hasExtraFlag){
            return true;
        }else {
            return UrlService.testMode;
        }
    }

    /**
     * False when either login type is null, so a session without a login type never matches.
     */
    public boolean isCurrentSession(LoginType loginType_) {
        return loginType_ != null && loginType != null && loginType_.equals(loginType);
    }

    public boolean hasSpecialFlag() {
        return hasActiveTrial;
    }

    /**
     * Writes the name, flags, token, optional push profile and profiles, offline timing,
     * permission, corporate flag and app code. A JSONException stops writing, and the partly
     * filled object is returned. The corporate flag is written from whether corporate details
     * exist, not from the corporate field.
     */
    public JSONObject toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put(KEY_USER, userName);
            jso.put(KEY_IS, hasExtraFlag);
            jso.put(KEY_EXTERNAL, external);
            jso.put(KEY_TOKEN, token.toJson());
            if (pushProfile != null) {
                jso.put(KEY_PUSH_PROFILE, pushProfile.toJson());
            }
            if (profile != null) {
                jso.put(KEY_PROFILE, profile.toJson());
            }
            if (profileDetail != null) {
                jso.put(KEY_PROFILE_DETAIL, profileDetail.toJson());
            }
            jso.put(KEY_OFFLINE_ACCESS_LIFETIME, offlineAccessLifetimeInSeconds);
            jso.put(KEY_SERVER_TIME_UTC, serverTimeUtc);
            jso.put(KEY_USER_PERMISSION, userPermission.toJson());
            if (corporateInfo != null) {
                jso.put(KEY_IS_CORPORATE, true);
            } else {
                jso.put(KEY_IS_CORPORATE, false);
            }
            jso.put(KEY_EFFECTIVE_APP_CODE, effectiveAppCode);
        } catch (JSONException ex) {
            // no-op
        }
        return jso;
    }

    /**
     * Upper-cases the code to match the map's keys.
     */
    public void removePermission(String code) {
        this.magazineSubscriptionMap.remove(code.toUpperCase());
    }

    /**
     * Starts with an empty AuthorInfo rather than null, so the token getters and toJson have an
     * object to work with.
     */
    public UserSession(String userName, boolean external) {
        this.userName = userName;
        this.external = external;
        this.token = new AuthorInfo();
        hasExtraFlag = false;
    }

    /**
     * Restores what toJson wrote, and a missing user name becomes Guest. A missing push profile
     * becomes one with token "sample" and no register date, so needsRegister answers true for it.
     */
    public UserSession(JSONObject json) {
        userName = json.optString(KEY_USER, "Guest");
        hasExtraFlag = json.optBoolean(KEY_IS);
        external = json.optBoolean(KEY_EXTERNAL);

        token = new AuthorInfo(json.optJSONObject(KEY_TOKEN));
        if (json.has(KEY_PUSH_PROFILE)) {
            pushProfile = new PushProfile(json.optJSONObject(KEY_PUSH_PROFILE));
        } else {
            pushProfile = new PushProfile("sample");
        }
        if (json.has(KEY_PROFILE)) {
            profile = new UserInfo(json.optJSONObject(KEY_PROFILE));
        }
        // Profile detail is read as text and handed to ProfileDetailInfo's string constructor. On
        // a JSONException it stays null.
        if (json.has(KEY_PROFILE_DETAIL)) {
            try {
                String profileDetailJson = json.getString(KEY_PROFILE_DETAIL);
                profileDetail = new ProfileDetailInfo(profileDetailJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing lifetime becomes 0, not the -1 sentinel, so isOfflineAccessValid then needs
        // the server time within one second of now. A missing server time becomes empty, which
        // makes that check false.
        offlineAccessLifetimeInSeconds= json.optInt(KEY_OFFLINE_ACCESS_LIFETIME, 0);
        serverTimeUtc = json.optString(KEY_SERVER_TIME_UTC, "");

        userPermission = new OfflineAccess(json.optJSONObject(KEY_USER_PERMISSION));

        effectiveAppCode = json.optString(KEY_EFFECTIVE_APP_CODE);

        // Only the flag comes back, and corporateInfo stays null after a restore.
        corporate = json.optBoolean(KEY_IS_CORPORATE);
    }
}
