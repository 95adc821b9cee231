/*
 * Account and user service of the shop backend stand-in (prefix /account/, and the fixed host
 * user-service.example): e-mail sign-in and registration, sessions and tokens, profile, password,
 * devices with their limit, permissions, plans, badges, redeem codes and trial offers. Also the
 * lending account of the fixed host accounts-service.example (/tk).
 */
package stubs.backend;

import static stubs.backend.BackendServer.envelope;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.obj;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.ApiException;
import stubs.backend.BackendServer.Req;
import stubs.backend.BackendServer.Resp;
import stubs.backend.Store.Grant;
import stubs.backend.Store.Session;
import stubs.backend.Store.User;

/**
 * Maps the account and lending paths to handler lambdas on the routers named account and tk. A
 * handler reads the request through Req, and on paths that carry a user id it checks with
 * requireUser that the token belongs to that user. It reads or changes the shared Store,
 * synchronizing on the Store where it touches the Store's maps or a user's fields directly, and
 * wraps most answers with envelope. Several fields of the answers are fixed values rather than
 * stored state, such as isVerified always true and isAutoRenewal always false.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.router("account")
                // sign-in, registration, sessions
                .on("POST", "auth", r -> signedIn(st, st.signIn(r.b("username"), r.b("password"), r.b("deviceId")), false))
                .on("POST", "auth/facebook", r -> facebook(st, r, r.b("facebookToken"), r.b("deviceId"),
                        Boolean.parseBoolean(r.q("autoConnect", "false"))))
                .on("POST", "auth/facebook/token", r -> {
                    JsonObject fb = r.body().has("facebookAuth") ? r.body().getAsJsonObject("facebookAuth") : new JsonObject();
                    return facebook(st, r, Store.str(fb, "facebookAccessToken", ""), "deva/" + Store.str(fb, "deviceId", ""), true);
                })
                .on("POST", "auth/partner/signout", r -> {
                    String t = r.token();
                    if (t != null) st.signOut(t);
                    return success("Signed out");
                })
                .on("POST", "meauth/melnevex", r -> authenticate(st, r))
                .on("POST", "meauth/melnevex/register", r -> {
                    String email = r.b("email").isEmpty() ? r.b("melnevexId") : r.b("email");
                    st.register(email, r.b("password"), r.b("firstName"), r.b("lastName"), r.b("gender"), r.b("birthDay"));
                    return envelope(obj("isSuccess", true, "userMessage", "Your account is ready; sign in with " + email));
                })
                .on("POST", "meauth/melnevex/refresh", r -> {
                    Session ss = st.refresh(r.b("refreshToken"));
                    return envelope(author(st, ss, st.user(ss.userId), false));
                })
                .on("POST", "meauth/accesstoken/renew", r -> {
                    Session ss = st.refresh(r.b("refreshToken"));
                    JsonObject data = author(st, ss, st.user(ss.userId), false);
                    data.addProperty("isSuccess", true);
                    data.addProperty("userMessage", "");
                    return envelope(data);
                })
                .on("POST", "resetpassword", r -> {
                    String email = r.q("email", r.b("email"));
                    if (r.rawBody() != null && r.rawBody().isJsonPrimitive()) email = r.rawBody().getAsString();
                    if (st.userByEmail(email) == null) throw BackendServer.notFound("Account " + email);
                    return success("A link to reset the password was sent to " + email);
                })
                .on("GET", "meauth/melnevex/me", r -> me(r))
                .on("GET", "meauth/melnevex/user/{id}/me", r -> {
                    r.requireUser(r.p("id"));
                    return me(r);
                })
                // profile and password
                .on("GET", "user/{id}/profile", r -> envelope(profile(r.requireUser(r.p("id")))))
                .on("PUT", "user/{id}/profile", r -> {
                    User u = r.requireUser(r.p("id"));
                    synchronized (st) {
                        if (r.body().has("firstName")) u.firstName = r.b("firstName");
                        if (r.body().has("lastName")) u.lastName = r.b("lastName");
                        if (r.body().has("gender")) u.gender = r.b("gender");
                        if (r.body().has("dateOfBirth")) u.dateOfBirth = r.b("dateOfBirth");
                        if (r.body().has("mobilePhoneNumber")) u.mobilePhoneNumber = r.b("mobilePhoneNumber");
                    }
                    return success("Profile saved");
                })
                .on("GET", "user/{id}/userInfo", r -> envelope(userProfile(r.requireUser(r.p("id")))))
                .on("PUT", "user/{id}/password", r -> {
                    st.changePassword(r.requireUser(r.p("id")), r.b("oldPassword"), r.b("newPassword"));
                    return success("Password changed");
                })
                .on("GET", "user/{id}/profile/image/uploadurl", r -> {
                    r.requireUser(r.p("id"));
                    String key = st.newToken();
                    synchronized (st) {
                        st.uploads.put(key, "");
                    }
                    return envelope(obj("uploadPostUrl", r.url("account", "upload/" + key), "uploadKey", key));
                })
                .on("PUT", "upload/{key}", r -> upload(st, r))
                .on("POST", "upload/{key}", r -> upload(st, r))
                .on("GET", "upload/{key}", r -> {
                    String data;
                    synchronized (st) {
                        data = st.uploads.get(r.p("key"));
                    }
                    if (data == null || data.isEmpty()) throw BackendServer.notFound("Upload");
                    return Resp.bytes("image/jpeg", java.util.Base64.getDecoder().decode(data));
                })
                .on("POST", "user/{id}/profile/image", r -> {
                    User u = r.requireUser(r.p("id"));
                    String key = r.b("uploadKey");
                    synchronized (st) {
                        String data = st.uploads.get(key);
                        if (data == null || data.isEmpty()) throw BackendServer.badRequest("Nothing was uploaded under this key");
                        u.profileImageUrl = r.url("account", "upload/" + key);
                    }
                    return envelope(obj("isSuccess", true));
                })
                // devices
                .on("GET", "user/{id}/app/{appCode}/authorizeddevices", r -> devices(st, r.requireUser(r.p("id"))))
                .on("DELETE", "user/{id}/app/{appCode}/authorizeddevices/{deviceClass}/{deviceId}", r ->
                        st.removeDevice(r.requireUser(r.p("id")), r.p("deviceClass"), r.p("deviceId")))
                .on("GET", "authorizeddevices", r -> devices(st, r.requireUser()))
                // account state: user info, permissions, plans, badges, subscriptions
                .on("GET", "user/{id}/app/{appCode}/userInfo", r -> envelope(userInfo(st, r.requireUser(r.p("id")))))
                .on("GET", "user/{id}/app/{appCode}/permissions", r -> envelope(offlineAccess(st, r.requireUser(r.p("id")))))
                .on("GET", "user/{id}/app/{appCode}/permissions/details", r -> envelope(permissionDetails(r.requireUser(r.p("id")))))
                .on("GET", "authorize/withcorporate", r -> envelope(corporate(r.requireUser())))
                .on("GET", "user/{id}/app/{appCode}/plans", r -> envelope(plans(st, r.requireUser(r.p("id")))))
                .on("GET", "user/{id}/app/{appCode}/badges", r -> envelope(badge(r.requireUser(r.p("id")))))
                .on("GET", "user/{id}/app/{appCode}/magazine/subscription", r -> items(subscriptions(st, r.requireUser(r.p("id")))))
                .on("GET", "api/melnevex/{id}/me", r -> customer(r.requireUser(r.p("id"))))
                .on("POST", "skilllane/app/{appCode}/user/{id}/corporate/{corporateId}/update", r -> {
                    User u = r.requireUser(r.p("id"));
                    if (u.corporate == null) {
                        throw new ApiException(404, 404, "This account belongs to no corporate group", "NotCorporate");
                    }
                    if (!r.p("corporateId").equals(Store.str(u.corporate, "id", ""))) {
                        throw BackendServer.forbidden("This account belongs to another corporate group", "Forbidden");
                    }
                    return envelope(obj("isSuccess", true, "userMessage", ""));
                })
                // codes and offers
                .on("POST", "user/{id}/app/{appCode}/redeem", r -> {
                    User u = r.requireUser(r.p("id"));
                    Store.Item it = st.redeemCode(u, r.b("code").isEmpty() ? r.q("code", "") : r.b("code"));
                    return envelope(obj("isSuccess", true, "userMessage", "\"" + it.title + "\" was added to your library",
                            "itemCode", it.code, "title", it.title));
                })
                .on("GET", "user/{id}/app/{appCode}/redeem/status", r -> {
                    r.requireUser(r.p("id"));
                    String code = r.q("code", "");
                    for (com.google.gson.JsonElement e : st.seed.getAsJsonArray("redeemCodes")) {
                        JsonObject c = e.getAsJsonObject();
                        if (!c.get("code").getAsString().equalsIgnoreCase(code)) continue;
                        int used;
                        synchronized (st) {
                            used = st.redeemUses.getOrDefault(c.get("code").getAsString(), 0);
                        }
                        return envelope(obj("isSuccess", used < c.get("maxUses").getAsInt(), "code", c.get("code").getAsString(),
                                "itemCode", c.get("itemCode").getAsString(), "remainingUses", c.get("maxUses").getAsInt() - used));
                    }
                    throw new ApiException(404, 404, "This code is not valid", "InvalidCode");
                })
                .on("POST", "user/{id}/app/{appCode}/offer/trial", r -> {
                    User u = r.requireUser(r.p("id"));
                    // A Facebook offer comes as the registration code, with the Facebook token as the code.
                    String offer = !r.b("registrationCode").isEmpty() ? r.b("registrationCode") : r.b("code");
                    Grant g = st.redeemOffer(u, offer.isEmpty() ? r.q("code", "") : offer, u.facebookToken != null);
                    return envelope(obj("isSuccess", true, "userMessage", "Your trial runs until " + Store.iso(g.until),
                            "permissionLevel", g.permissionLevel, "expireDateUtc", Store.iso(g.until)));
                });

        // The lending account (fixed host accounts-service.example): return and extend borrowed items.
        s.router("tk")
                .on("POST", "user/{id}/app/{appCode}/itemCode/{itemCode}/return", r -> {
                    User u = r.requireUser(r.p("id"));
                    Store.Item it = st.requireItem(r.p("itemCode"));
                    if (!st.removeFromLibrary(u, it.code)) throw BackendServer.notFound("Borrowed item " + it.code);
                    return envelope(obj("isSuccess", true, "itemCode", it.code, "userMessage", "Returned"));
                })
                .on("POST", "user/{id}/app/{appCode}/itemCode/{itemCode}/borrow/extend", r -> {
                    User u = r.requireUser(r.p("id"));
                    Store.Item it = st.requireItem(r.p("itemCode"));
                    synchronized (st) {
                        if (!u.library.containsKey(it.code)) throw BackendServer.notFound("Borrowed item " + it.code);
                        int n = u.borrowExtends.getOrDefault(it.code, 0);
                        if (n >= 1) throw new ApiException(403, 403, "A loan can be extended once", "ExtendLimit");
                        u.borrowExtends.put(it.code, n + 1);
                    }
                    return envelope(obj("isSuccess", true, "message", "Extended by 7 days"));
                });
    }

    private static Object upload(Store st, Req r) {
        synchronized (st) {
            if (!st.uploads.containsKey(r.p("key"))) throw BackendServer.notFound("Upload key");
        }
        if (r.bytes.length == 0) throw BackendServer.badRequest("The upload is empty");
        String data = java.util.Base64.getEncoder().encodeToString(r.bytes);
        synchronized (st) {
            st.uploads.put(r.p("key"), data);
        }
        return envelope(obj("isSuccess", true));
    }

    /**
     * Facebook sign-in: a token already linked to an account signs that account in; an unknown
     * token is refused with 403 unless autoConnect asks for a new account, which is then made.
     */
    private static Object facebook(Store st, Req r, String token, String deviceId, boolean autoConnect) {
        if (token == null || token.isEmpty()) throw BackendServer.badRequest("No Facebook token");
        User linked = null;
        synchronized (st) {
            for (User u : st.users.values()) if (token.equals(u.facebookToken)) linked = u;
            User current = r.optionalUser();
            if (linked == null && current != null) {
                current.facebookToken = token;
                linked = current;
            }
        }
        if (linked != null) return signedIn(st, st.openSession(linked, deviceId), false);
        if (!autoConnect) {
            throw new ApiException(403, 403, "No account is connected to this Facebook login yet", "NotRegistered");
        }
        User u;
        synchronized (st) {
            u = st.register("fb-" + Integer.toHexString(token.hashCode()) + "@facebook.shop.example", st.newToken(),
                    r.b("firstName"), "", "", "");
            u.facebookToken = token;
        }
        return signedIn(st, st.openSession(u, deviceId), true);
    }

    /**
     * The user name and password check of the sign-in dialog (AuthenUserInfo): no session, but
     * the device is registered within the limit. A wrong pair answers IsSuccess false with the
     * message the dialog knows.
     */
    private static JsonObject authenticate(Store st, Req r) {
        try {
            User u = st.authenticate(r.b("username"), r.b("password"));
            st.bindDevice(u, r.b("deviceId"));
            return obj("IsSuccess", true, "Message", "", "IsUserTest", u.globalTest);
        } catch (ApiException e) {
            String message = "InvalidCredentials".equals(e.reason) ? "Invalid Username or Password" : e.getMessage();
            return obj("IsSuccess", false, "Message", message, "IsUserTest", false);
        }
    }

    /** The user's corporate group in the PermissionDetails model, or null when there is none. */
    static JsonObject corporate(User u) {
        if (u.corporate == null) return null;
        JsonObject o = permissionDetails(u);
        o.addProperty("id", u.corporate.has("id") ? u.corporate.get("id").getAsInt() : 0);
        o.addProperty("companyName", Store.str(u.corporate, "name", ""));
        o.addProperty("companyLogoUrl", Store.str(u.corporate, "logoUrl", ""));
        o.addProperty("userSupportDetails", Store.str(u.corporate, "supportDetails", ""));
        o.addProperty("userSupportTelelphoneNumber", Store.str(u.corporate, "supportTelephone", ""));
        return o;
    }

    static JsonObject signedIn(Store st, Session s, boolean newUser) {
        return envelope(author(st, s, st.user(s.userId), newUser));
    }

    /** The AuthorInfo model of a session. */
    static JsonObject author(Store st, Session s, User u, boolean newUser) {
        return obj("accessToken", s.accessToken,
                "accessTokenExpiresDate", Store.iso(s.expires),
                "accessTokenLifetimeInSeconds", Duration.between(Instant.now(), s.expires).getSeconds(),
                "refreshToken", s.refreshToken,
                "refreshTokenExpiresDate", Store.iso(s.refreshExpires),
                "userId", u.id,
                "melnevexNumericId", u.id,
                "melnevexId", u.email,
                "permissionLevel", u.permissionLevel(),
                "facebookConnectActionDone", u.facebookToken != null ? 1 : 0,
                "flags", "",
                "isNewUser", newUser,
                "globalTest", u.globalTest,
                "userType", u.userType());
    }

    private static Object me(Req r) {
        User u = r.requireUser();
        String app = r.header("Melnevex-AppCode");
        return envelope(obj("melnevexMeUserId", u.id, "effectiveAppCode", app == null ? "" : app, "corpData", u.corporate));
    }

    static JsonObject success(String message) {
        return envelope(obj("isSuccess", true, "userMessage", message));
    }

    /** The ProfileDetailInfo model. */
    static JsonObject profile(User u) {
        LocalDate dob = parseDay(u.dateOfBirth);
        return obj("emailAddress", u.email,
                "birthYear", dob == null ? -1 : dob.getYear(),
                "birthMonth", dob == null ? -1 : dob.getMonthValue(),
                "birthDay", dob == null ? -1 : dob.getDayOfMonth(),
                "isVerified", true, "isDevice", false,
                "profileImageUrl", u.profileImageUrl,
                "registrationDate", u.registrationDate,
                "firstName", u.firstName, "lastName", u.lastName, "gender", u.gender,
                "dateOfBirth", u.dateOfBirth, "mobilePhoneNumber", u.mobilePhoneNumber);
    }

    /** The UserProfile model (account.UserProfile keys). */
    static JsonObject userProfile(User u) {
        LocalDate dob = parseDay(u.dateOfBirth);
        return obj("id", u.id, "username", u.email, "name", u.firstName, "lastname", u.lastName, "email", u.email,
                "gender", u.gender, "age", dob == null ? 0 : Period.between(dob, LocalDate.now()).getYears(),
                "personalid", "", "memberTypeID", String.valueOf(u.permissionLevel()),
                "memberTypeName", u.activeGrant() == null ? "free" : u.activeGrant().code,
                "globalTest", u.globalTest, "isFlagged", false);
    }

    private static LocalDate parseDay(String s) {
        try {
            return s == null || s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject devices(Store st, User u) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (st) {
            for (Store.Device d : u.devices) {
                list.add(obj("deviceId", d.deviceId(), "deviceLocalId", d.deviceLocalId, "deviceLocalIdText", d.deviceLocalId,
                        "displayName", d.displayName, "deviceClass", d.deviceClass, "deviceClassText", "Android app",
                        "devicePlatform", d.devicePlatform, "dateCreated", d.dateCreated));
            }
        }
        JsonObject data = obj("items", list, "maximumNumberOfDevicesAllowed", st.setting("deviceLimit"));
        return envelope(data);
    }

    /** The UserInfo model (StatusRequest). */
    static JsonObject userInfo(Store st, User u) {
        Grant g = u.activeGrant();
        return obj("userId", u.id, "firstName", u.firstName, "lastName", u.lastName, "melnevexId", u.email,
                "canStoreLibraryItems", true, "dateOfBirth", u.dateOfBirth,
                "permissionLevel", u.permissionLevel(), "bookPermissionLevel", u.permissionLevel(),
                "isGracePeriodPermissionLevel", false,
                "maximumNumberOfDevicesAllowed", st.setting("deviceLimit"),
                "offlineAccessLifetimeInSeconds", st.setting("offlineAccessLifetimeSeconds"),
                "melnevexNumericId", u.id, "referralCode", "R" + u.id, "serverTimeUtc", Store.now(),
                "activePlanName", g == null ? "" : g.code,
                "userPermissions", obj("isTestUser", u.globalTest, "canBuyClassicSubscription", true));
    }

    /**
     * The OfflineAccess model (PermissionRequest). planCode is the level of the active plan (the
     * app names 0-3 Free, Value, Basic, Premium); packages are the active plan and trial codes.
     */
    static JsonObject offlineAccess(Store st, User u) {
        synchronized (st) {
            return obj("permissionLevel", u.permissionLevel(),
                    "offlineAccessLifetimeInSeconds", st.setting("offlineAccessLifetimeSeconds"),
                    "hasDisneyContentAccess", u.hasDisney(), "serverTime", Store.now(),
                    "userType", u.userType(), "planCode", u.permissionLevel(),
                    "packages", u.packages(), "features", st.features(u));
        }
    }

    /** The PermissionDetails model. */
    static JsonObject permissionDetails(User u) {
        Grant g = u.activeGrant();
        long days = g == null ? 0 : Math.max(0, Duration.between(Instant.now(), g.until).toDays());
        return obj("companyLogoUrl", "", "companyName", "", "id", g == null ? 0 : g.planId,
                "permissionLevel", u.permissionLevel(), "remainingDayCount", days,
                "userSupportDetails", "", "userSupportTelelphoneNumber", "", "gang", null,
                "hasDisneyContentAccess", u.hasDisney(), "hasSkillLaneAccess", false, "useSharedPermissionFlow", false);
    }

    /** The SubscriptionPlans model: the plans and trials of the user. */
    static JsonObject plans(Store st, User u) {
        List<JsonObject> plans = new ArrayList<>();
        List<JsonObject> disney = new ArrayList<>();
        Instant now = Instant.now();
        synchronized (st) {
            for (Grant g : u.grants) {
                Store.Plan p = st.plans.get(g.code);
                JsonObject o = obj("subscriptionPlanCode", g.code, "subscriptionPlanDescription", g.trial ? "Trial" : "Plan",
                        "title", g.code, "startDateUtc", Store.iso(g.since), "endDateUtc", Store.iso(g.until),
                        "canAccessBackIssues", g.permissionLevel >= 1, "canAccessLatestIssues", g.permissionLevel >= 2,
                        "canAccessNewspapers", g.permissionLevel >= 2,
                        "quotaDayCount", Duration.between(g.since, g.until).toDays(), "isAutoRenewal", false,
                        "isActive", g.until.isAfter(now), "isCancellable", false, "isTrial", g.trial,
                        "shortName", p == null ? g.code : p.tier, "sourceDescription", g.trial ? "offer" : "googleplay",
                        "planStartDateUtc", Store.iso(g.since), "planEndDateUtc", Store.iso(g.until),
                        "subscriptionId", String.valueOf(g.planId), "purchaseCode", g.code);
                if (g.disney) {
                    o.addProperty("effectiveStartDate", Store.iso(g.since));
                    o.addProperty("effectiveEndDate", Store.iso(g.until));
                    disney.add(o);
                } else {
                    plans.add(o);
                }
            }
        }
        return obj("plans", plans, "disneyPlans", disney);
    }

    /** The Badge model: the days left on the active plan. */
    static JsonObject badge(User u) {
        Grant g = u.activeGrant();
        long days = g == null ? 0 : Math.max(0, Duration.between(Instant.now(), g.until).toDays());
        return obj("displayKind", g == null ? 0 : 1, "expireDateUtc", g == null ? null : Store.iso(g.until),
                "isHidden", g == null, "value", (float) days, "valueText", String.valueOf(days), "valueUnitText", "days");
    }

    /** Magazine subscriptions in the MagazineSubscription model. */
    static List<JsonObject> subscriptions(Store st, User u) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (st) {
            int n = 0;
            for (java.util.Map.Entry<String, String> e : u.subscriptions.entrySet()) {
                Store.Magazine m = st.magazines.get(e.getKey());
                long covered = m.issues.stream().filter(i -> Store.subscriptionCovers(m, e.getValue(), i)).count();
                Store.Item latest = m.latest();
                list.add(obj("id", ++n, "magazineCode", m.code, "magazineName", m.name,
                        "subscribeDate", e.getValue(), "subscriptionDateTime", e.getValue(),
                        "renewSubId", n, "remainingIssueCount", Math.max(0, m.subscriptionIssues - covered),
                        "lastUpdate", e.getValue(), "messageText", "", "isAutoRenewal", false, "isUnRenewSub", true,
                        "latestIssueCodeGiven", latest == null ? "" : latest.code));
            }
        }
        return list;
    }

    /** The CustomerPermission object (a plain JSON object, no envelope). */
    static JsonObject customer(User u) {
        boolean paid = u.grants.stream().anyMatch(g -> !g.trial);
        Grant last = u.grants.stream().filter(g -> !g.trial).reduce((a, b) -> b).orElse(null);
        return obj("customerId", String.valueOf(u.id), "permissionLevel", u.permissionLevel(),
                "hasActiveDisneySubscription", u.hasDisney(),
                "isPaidForDisneySubscription", u.grants.stream().anyMatch(g -> g.disney && !g.trial),
                "isPaidForMainSubscription", paid, "hasEverPaid", paid,
                "hasEverTrial", u.grants.stream().anyMatch(g -> g.trial),
                "lastPaidProductCode", last == null ? "" : last.code);
    }
}
