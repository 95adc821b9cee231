package melnevex.testing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the account's owner does elsewhere (another phone, the website) at the backend stand-in
 * while the app runs: signs in there, reads or removes devices, edits the profile.
 */
public class OtherDevice {
    private final ShopBackend backend;
    private final JsonObject session;

    /** Signs in as the app's sign-in does, from the given device ("deva/…", or "website/…" for no device slot). */
    public OtherDevice(ShopBackend backend, String email, String password, String deviceId) throws IOException {
        this.backend = backend;
        JsonObject body = new JsonObject();
        body.addProperty("username", email);
        body.addProperty("password", password);
        body.addProperty("deviceId", deviceId);
        session = call("POST", "account/auth", null, body).getAsJsonObject().getAsJsonObject("data");
    }

    /** The account's registered devices as the stand-in answers them (JSON text). */
    public String devices() throws IOException {
        return call("GET", "account/user/" + userId() + "/app/ME_102/authorizeddevices", token(), null).toString();
    }

    public void removeDevice(String deviceClass, String deviceLocalId) throws IOException {
        call("DELETE", "account/user/" + userId() + "/app/ME_102/authorizeddevices/" + deviceClass + "/" + deviceLocalId, token(), null);
    }

    /** The account's profile as the stand-in holds it (its "data"). */
    public JsonObject profile() throws IOException {
        return call("GET", "account/user/" + userId() + "/profile", token(), null).getAsJsonObject().getAsJsonObject("data");
    }

    public void saveProfile(JsonObject profile) throws IOException {
        call("PUT", "account/user/" + userId() + "/profile", token(), profile);
    }

    private int userId() {
        return session.get("userId").getAsInt();
    }

    private String token() {
        return session.get("accessToken").getAsString();
    }

    private JsonElement call(String method, String path, String token, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.server.port() + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Token token=\"" + token + "\"");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }
}
