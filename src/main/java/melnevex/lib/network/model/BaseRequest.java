package melnevex.lib.network.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the app's HTTP requests. A request object is its own JSON body: Gson writes the fields
 * of the subclass (the base's own settings are transient), and the reply is read by Gson into T,
 * the type the subclass binds (or the class it passes in). Without a method set, a request with
 * body fields is a POST and one without is a GET. Requests go out over OkHttp: execute answers on
 * the calling thread, enqueue works on a background thread and answers on the main thread.
 * Error bodies of the form {"error": {"message", "code", "reason"}} become an ApiError (the code
 * defaults to the HTTP status); HTTP 401 goes to onTokenExpired. With ETags on, the reply's ETag
 * and body are kept under the ETag key, and a later "304 Not Modified" hands the kept body to
 * onCachingBody.
 */
public abstract class BaseRequest<T> {
    public static final String HEADER_REST_API_KEY = "Melnevex-Me-Rest-API-Key";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String PREFERENCES_NAME = "melnevex_request_cache";
    private static final String ETAG_BODY_SUFFIX = ".body";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Context appContext;

    private transient String url;
    private transient HttpMethod method;
    private final transient Map<String, String> headers = new LinkedHashMap<>();
    private transient Type responseType;
    private transient boolean enableEtag;
    private transient String keyMapEtag;
    protected transient boolean mResetEtag;

    private String bookCode;
    private String linkCode;

    protected BaseRequest() {
    }

    protected BaseRequest(String appKey, String bookCode) {
        this(appKey, bookCode, null);
    }

    /**
     * A request about one library item: the app key goes in the REST API key header, the codes in
     * the body.
     */
    protected BaseRequest(String appKey, String bookCode, String linkCode) {
        if (appKey != null) {
            headers.put(HEADER_REST_API_KEY, appKey);
        }
        this.bookCode = bookCode;
        this.linkCode = linkCode;
    }

    protected BaseRequest(Class<T> responseClass, HttpMethod method, String url) {
        this.responseType = responseClass;
        this.method = method;
        this.url = url;
    }

    /**
     * Gives requests the application's SharedPreferences (ETags and cached bodies). Call once at
     * start.
     */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethod getMethod() {
        if (method != null) {
            return method;
        }
        return hasBodyFields() ? HttpMethod.POST : HttpMethod.GET;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        if (requestHeaders != null) {
            headers.putAll(requestHeaders);
        }
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        setRequestHeaders(httpHeaders);
    }

    protected void setRestAPIKey(String restAPIKey) {
        if (restAPIKey == null) {
            headers.remove(HEADER_REST_API_KEY);
        } else {
            headers.put(HEADER_REST_API_KEY, restAPIKey);
        }
    }

    protected void setEnableEtag(boolean enableEtag) {
        this.enableEtag = enableEtag;
    }

    protected void setKeyMapEtag(String keyMapEtag) {
        this.keyMapEtag = keyMapEtag;
    }

    /**
     * Reads a value the app keeps for its requests, or defValue when there is none (or before
     * init).
     */
    protected String getStringFromSharedPreference(String key, String defValue) {
        if (appContext == null || key == null) {
            return defValue;
        }
        return preferences().getString(key, defValue);
    }

    /** Whether the fields go in the query string instead of a JSON body. */
    protected boolean sendsFieldsAsQuery() {
        return false;
    }

    /** Sends the request and answers on the calling thread (not the main thread). */
    public void execute(ApiCallback<T> callback) {
        perform().deliverTo(callback);
    }

    /** Sends the request on a background thread and answers on the main thread. */
    public void enqueue(final ApiCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Outcome<T> outcome = perform();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        outcome.deliverTo(callback);
                    }
                });
            }
        });
    }

    Request buildRequest() {
        HttpMethod httpMethod = getMethod();
        HttpUrl httpUrl = HttpUrl.get(url);
        RequestBody body = null;
        // Gson serializes no anonymous class (PlistManager's request is one): its named parent's fields go.
        Class<?> type = getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        JsonObject fields = GSON.toJsonTree(this, type).getAsJsonObject();
        if (sendsFieldsAsQuery()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    urlBuilder.addQueryParameter(field.getKey(), field.getValue().getAsString());
                }
            }
            httpUrl = urlBuilder.build();
        } else if (httpMethod != HttpMethod.GET) {
            body = RequestBody.create(JSON_TYPE, GSON.toJson(fields));
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).method(httpMethod.name(), body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (usesEtag() && !mResetEtag) {
            String etag = getStringFromSharedPreference(keyMapEtag, null);
            if (etag != null && getStringFromSharedPreference(keyMapEtag + ETAG_BODY_SUFFIX, null) != null) {
                builder.header("If-None-Match", etag);
            }
        }
        return builder.build();
    }

    private Outcome<T> perform() {
        if (url == null || url.isEmpty()) {
            return Outcome.error(new ApiError("No URL for " + getClass().getSimpleName(), ApiError.DEFAULT_ERROR_CODE));
        }
        Response response;
        try {
            response = CLIENT.newCall(buildRequest()).execute();
        } catch (IOException e) {
            return Outcome.error(ApiError.getConnectionError());
        } catch (IllegalArgumentException e) {
            return Outcome.error(new ApiError("Bad request " + url + ": " + e.getMessage(), ApiError.DEFAULT_ERROR_CODE));
        }
        int status = response.code();
        try {
            ResponseBody responseBody = response.body();
            String body = responseBody != null ? responseBody.string() : "";
            if (status == 304 && usesEtag()) {
                String kept = getStringFromSharedPreference(keyMapEtag + ETAG_BODY_SUFFIX, null);
                if (kept != null) {
                    return Outcome.cached(parse(kept));
                }
            }
            if (status == 401) {
                return Outcome.tokenExpired(String.valueOf(status));
            }
            if (!response.isSuccessful()) {
                return Outcome.error(parseError(body, status, response.message()));
            }
            T result = parse(body);
            String etag = response.header("ETag");
            if (usesEtag() && etag != null && appContext != null) {
                preferences().edit().putString(keyMapEtag, etag).putString(keyMapEtag + ETAG_BODY_SUFFIX, body).apply();
            }
            return Outcome.complete(result);
        } catch (IOException e) {
            return Outcome.error(ApiError.getConnectionError());
        } catch (JsonParseException e) {
            return Outcome.error(new ApiError("Unreadable response: " + e.getMessage(), status));
        } finally {
            response.close();
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) {
        return (T) GSON.fromJson(body, getResponseType());
    }

    /**
     * The error of a failed reply. The "error" value may be an object or a string holding one; a
     * body that is not such JSON is itself the message (the HTTP reason when it is empty).
     */
    static ApiError parseError(String body, int status, String reason) {
        try {
            JSONObject json = new JSONObject(body);
            Object error = json.opt(ApiError.KEY_ERROR);
            if (error instanceof String) {
                json.put(ApiError.KEY_ERROR, new JSONObject((String) error));
            }
            if (json.optJSONObject(ApiError.KEY_ERROR) != null) {
                return new ApiError(json, status);
            }
        } catch (JSONException e) {
            // not an error object: the body itself is the message
        }
        return new ApiError(body == null || body.isEmpty() ? reason : body, status);
    }

    private Type getResponseType() {
        if (responseType == null) {
            Type bound = resolveResponseType(getClass());
            responseType = bound != null ? bound : Object.class;
        }
        return responseType;
    }

    /**
     * The type argument bound to BaseRequest's T along the subclass chain, or null when it stays
     * generic or raw.
     */
    static Type resolveResponseType(Class<?> type) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> current = type;
        while (current != null && current != BaseRequest.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                Class<?> raw = (Class<?>) parameterized.getRawType();
                TypeVariable<?>[] variables = raw.getTypeParameters();
                Type[] arguments = parameterized.getActualTypeArguments();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < variables.length; i++) {
                    Type argument = arguments[i];
                    if (argument instanceof TypeVariable && bindings.containsKey(argument)) {
                        argument = bindings.get(argument);
                    }
                    next.put(variables[i], argument);
                }
                bindings = next;
                current = raw;
            } else {
                bindings = new HashMap<>();
                current = (Class<?>) superType;
            }
        }
        if (current == null) {
            return null;
        }
        Type bound = bindings.get(BaseRequest.class.getTypeParameters()[0]);
        return bound instanceof TypeVariable ? null : bound;
    }

    private boolean usesEtag() {
        return enableEtag && keyMapEtag != null;
    }

    private boolean hasBodyFields() {
        Class<?> type = getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return GSON.toJsonTree(this, type).getAsJsonObject().size() > 0;
    }

    private static SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static final class Outcome<T> {
        private final int kind;
        private final T body;
        private final ApiError error;
        private final String message;

        private Outcome(int kind, T body, ApiError error, String message) {
            this.kind = kind;
            this.body = body;
            this.error = error;
            this.message = message;
        }

        static <T> Outcome<T> complete(T body) {
            return new Outcome<>(0, body, null, null);
        }

        static <T> Outcome<T> cached(T body) {
            return new Outcome<>(1, body, null, null);
        }

        static <T> Outcome<T> error(ApiError error) {
            return new Outcome<>(2, null, error, null);
        }

        static <T> Outcome<T> tokenExpired(String message) {
            return new Outcome<>(3, null, null, message);
        }

        void deliverTo(ApiCallback<T> callback) {
            if (callback == null) {
                return;
            }
            switch (kind) {
                case 0:
                    callback.onComplete(body);
                    break;
                case 1:
                    callback.onCachingBody(body);
                    break;
                case 2:
                    callback.onError(error);
                    break;
                default:
                    callback.onTokenExpired(message);
                    break;
            }
        }
    }
}
