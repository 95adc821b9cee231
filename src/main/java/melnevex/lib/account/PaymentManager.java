package melnevex.lib.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.ookbeeme.service.payment.otp.OtpResponse;
import melnevex.lib.ui.listener.ActionListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Carrier direct billing (the content fee goes on the phone bill or comes off the prepaid
 * balance): the user's phone number is verified with a one-time code the carrier sends, and each
 * purchase is confirmed with a code. The carrier service (billing.example) answers; until it has
 * verified the number and confirmed a charge, nothing is bought. The phone number and its state
 * are kept per device.
 */
public class PaymentManager {
    private static final String TAG = "PaymentManager";
    private static final String PREFS = "carrier_payment";
    private static final String KEY_PHONE = "phone_number";
    private static final String KEY_VERIFIED = "phone_verified";
    private static final String KEY_MODE = "payment_mode";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** verifyPhone's type: verify the number by a code sent to it. */
    public static final int PHONE_VERIFY_TYPE = 1;

    /** What the payment asks of the screen next. */
    public interface PaymentCallback {
        void onSettingsRequired();

        void onOtpRequired();

        void onConfirmRequired();

        void onIdle();
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final List<PaymentCallback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private String purchaseCode;

    public PaymentManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void addCallback(PaymentCallback callback) {
        callbacks.add(callback);
    }

    public boolean hasPhoneNumber() {
        return prefs.getString(KEY_PHONE, null) != null;
    }

    public String getPhoneNumber() {
        return prefs.getString(KEY_PHONE, "");
    }

    public boolean isPhoneVerified() {
        return prefs.getBoolean(KEY_VERIFIED, false);
    }

    /** 0: the fee goes on the phone bill; 1: it comes off the prepaid balance (the carrier says which). */
    public int getPaymentMode() {
        return prefs.getInt(KEY_MODE, 0);
    }

    /** Keeps the number and asks the carrier to send it a code for the purchase; then the code is needed. */
    public void verifyPhone(String phoneNumber, int type, String purchaseCode) {
        prefs.edit().putString(KEY_PHONE, phoneNumber).putBoolean(KEY_VERIFIED, false).apply();
        sendOtp(purchaseCode, new ActionListener() {
            @Override
            public void onProceed() {
            }

            @Override
            public void onCancel() {
                notifyIdle();
            }
        });
    }

    /** Asks the carrier to send a code to the kept number; onCancel without a number or on a refusal. */
    public void sendOtp(String purchaseCode, final ActionListener listener) {
        this.purchaseCode = purchaseCode;
        if (!hasPhoneNumber()) {
            listener.onCancel();
            return;
        }
        post("otpRequest", new JSONObject(), new Answer() {
            @Override
            public void onAnswer(JSONObject data) {
                listener.onProceed();
                for (PaymentCallback callback : new ArrayList<>(callbacks)) {
                    callback.onOtpRequired();
                }
            }

            @Override
            public void onRefused() {
                listener.onCancel();
            }
        });
    }

    /** Sends the code the user typed: the carrier verifies the number and charges the purchase. */
    public void confirmPayment(String otpCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("otp", otpCode);
        } catch (Exception e) {
            Log.w(TAG, "otp body", e);
        }
        post("otpClaim", body, new Answer() {
            @Override
            public void onAnswer(JSONObject data) {
                prefs.edit().putBoolean(KEY_VERIFIED, true)
                        .putInt(KEY_MODE, data != null ? data.optInt("paymentMode", getPaymentMode()) : getPaymentMode())
                        .apply();
                notifyIdle();
            }

            @Override
            public void onRefused() {
                for (PaymentCallback callback : new ArrayList<>(callbacks)) {
                    callback.onOtpRequired();
                }
            }
        });
    }

    /**
     * Asks the carrier to send a code for the purchase to the kept number; the answer's status
     * tells whether the number is new to the carrier (2). A missing number answers with an error,
     * a missing or refused session token as expired.
     */
    public void requestOtp(String purchaseCode, final ApiCallback<OtpResponse> listener) {
        this.purchaseCode = purchaseCode;
        UserSession user = ClientMeService.getInstance().getUserManager().getCurrentUser();
        AuthorInfo author = user != null ? user.getAuthorInfo() : null;
        if (author == null) {
            listener.onTokenExpired("");
            return;
        }
        if (!hasPhoneNumber()) {
            listener.onError(new ApiError("no phone number", ApiError.DEFAULT_ERROR_CODE));
            return;
        }
        client.newCall(request("otpRequest", new JSONObject(), author)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "otpRequest failed", e);
                main.post(() -> listener.onError(ApiError.getConnectionError()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                String text = response.body() != null ? response.body().string() : "";
                OtpResponse answer = null;
                try {
                    answer = new Gson().fromJson(text, OtpResponse.class);
                } catch (Exception e) {
                    Log.w(TAG, "otpRequest: unreadable answer", e);
                }
                final OtpResponse otp = answer;
                main.post(() -> {
                    if (status == 401) {
                        listener.onTokenExpired("");
                    } else if (status >= 200 && status < 300 && otp != null) {
                        listener.onComplete(otp);
                    } else {
                        listener.onError(new ApiError("otpRequest refused", status));
                    }
                });
            }
        });
    }

    private void notifyIdle() {
        for (PaymentCallback callback : new ArrayList<>(callbacks)) {
            callback.onIdle();
        }
    }

    private interface Answer {
        void onAnswer(JSONObject data);

        void onRefused();
    }

    /** The POST of a direct-charging action for the kept number (the purchase code goes in the body). */
    private Request request(String action, JSONObject body, AuthorInfo author) {
        try {
            body.put("purchaseCode", purchaseCode);
        } catch (Exception e) {
            Log.w(TAG, "purchase body", e);
        }
        String url = "https://billing.example/app/" + AppConfig.getInstance().getAppId()
                + "/directCharging/msisdn/" + getPhoneNumber() + "/" + action;
        return new Request.Builder().url(url)
                .addHeader("Authorization", "Token token=\"" + author.getAccessToken() + "\"")
                .post(RequestBody.create(JSON, body.toString()))
                .build();
    }

    /** POSTs to the carrier's direct-charging action for the kept number; the answer comes on the main thread. */
    private void post(String action, JSONObject body, final Answer answer) {
        UserSession user = ClientMeService.getInstance().getUserManager().getCurrentUser();
        AuthorInfo author = user != null ? user.getAuthorInfo() : null;
        if (author == null) {
            for (PaymentCallback callback : new ArrayList<>(callbacks)) {
                callback.onSettingsRequired();
            }
            answer.onRefused();
            return;
        }
        client.newCall(request(action, body, author)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, action + " failed", e);
                main.post(answer::onRefused);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                final boolean ok = response.isSuccessful();
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(text);
                    data = json.optJSONObject("data");
                } catch (Exception e) {
                    Log.w(TAG, action + ": unreadable answer", e);
                }
                final JSONObject answerData = data;
                main.post(() -> {
                    if (ok) {
                        answer.onAnswer(answerData);
                    } else {
                        answer.onRefused();
                    }
                });
            }
        });
    }
}
