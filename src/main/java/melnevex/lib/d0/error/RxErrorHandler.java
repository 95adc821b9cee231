/*
 * Turns an RxJava error into one callback on an ApiCallback. accept hands the Throwable to
 * handleError, which sorts it by HTTP status. A 401 goes to onTokenExpired, and a 410 or any other
 * HTTP status goes to onError with an ErrorInfo. A non-HTTP error also goes to onError, with code
 * 0. The handled flag is the state kept across calls: once it is set, later errors given to the
 * same instance are dropped.
 */
package melnevex.lib.d0.error;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.rx.model.ErrorInfo;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class RxErrorHandler<T> implements Consumer<Throwable> {
  private ApiCallback<T> callback;
  /**
   * Set at the end of handleError for every error except 401 and 410, whether or not a callback
   * fired. It is checked at the top of handleError.
   */
  private boolean handled=false;
  public RxErrorHandler(ApiCallback<T> callback) {
    this.callback = callback;

  }

  /**
   * Lets the handler be passed straight to subscribe as the error consumer; all the work is done
   * in handleError.
   */
  @Override
  public void accept(Throwable throwable) throws Exception {

    handleError(throwable);
  }

  public void handleError(Throwable throwable) {
    if (!handled) {
      if (throwable instanceof HttpException) {
        int httpCode = ((HttpException) throwable).code();

        // The 401 branch extracts a message the same way as the 410 branch. It reports only the
        // status code as text, for example "401", to onTokenExpired.
        if(httpCode == 401){
          ErrorInfo errorInfo = new ErrorInfo();
          String body = "";

          try {
            // ResponseBody can be read only once, and string() consumes it. An IOException leaves
            // body empty, which leads to the exception-message fallback below.
            body= ((HttpException) throwable).response().errorBody().string();
          } catch (IOException ex) {
            ex.printStackTrace();
          }

          if (!TextUtils.isEmpty(body)) {
            try {
              // Expects a body such as {"error":{"message":"Token expired"}}. getString coerces
              // the nested object to text, which is then reparsed, so an error sent as a
              // JSON-encoded string works too. In this example the message becomes "Token
              // expired".
              final JSONObject jsonObject = new JSONObject(body);
              try {
                JSONObject errObj = new JSONObject(jsonObject.getString("error"));
                errorInfo.setMessage(errObj.getString("message"));
              } catch (JSONException e) {
                e.printStackTrace();
                errorInfo.setMessage(((HttpException) throwable).getMessage());
              }
            } catch (JSONException ex) {
              ex.printStackTrace();
              errorInfo.setMessage(((HttpException) throwable).getMessage());
            }
          } else {
            errorInfo.setMessage(((HttpException) throwable).getMessage());
          }

          errorInfo.setCode(((HttpException) throwable).code());
          int code = errorInfo.getCode();
          String tt = "" + code;
          callback.onTokenExpired(tt);
          // token expiry does not mark the handler as handled
          return;
        }else if(httpCode ==410){
            // Uses the same message extraction as the 401 branch, but the result goes to onError
            // with code 410. The return below means the handled flag is not set here either.
            ErrorInfo errorInfo = new ErrorInfo();
            String body = "";

            try {
              body= ((HttpException) throwable).response().errorBody().string();
            } catch (IOException ex) {
              ex.printStackTrace();
            }

            if (!TextUtils.isEmpty(body)) {
              try {
                final JSONObject jsonObject = new JSONObject(body);
                try {
                  JSONObject errObj = new JSONObject(jsonObject.getString("error"));
                  errorInfo.setMessage(errObj.getString("message"));
                } catch (JSONException e) {
                  e.printStackTrace();
                  errorInfo.setMessage(((HttpException) throwable).getMessage());
                }
              } catch (JSONException ex) {
                ex.printStackTrace();
                errorInfo.setMessage(((HttpException) throwable).getMessage());
              }
            } else {
              errorInfo.setMessage(((HttpException) throwable).getMessage());
            }

            errorInfo.setCode(((HttpException) throwable).code());
            callback.onError(errorInfo);
            return;

        } else {
          // We had non-200 http error
          try {
            // Any other status passes the raw error body text through unparsed as the message; a
            // null body falls back to the exception message. For example, a 500 whose body is
            // {"e":1} gives message {"e":1} and code 500. If reading throws IOException,
            // NullPointerException or IllegalStateException, no callback fires, yet handled is
            // still set below.
            ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
            String message;
            if (errorBody != null) {
              message = errorBody.string();
            } else {
              message = throwable.getMessage();
            }
            ErrorInfo error = new ErrorInfo(message,
                httpCode);
            callback.onError(error);
          } catch (IOException ex) {
            // IGNORE
          } catch (NullPointerException ex) {
            // IGNORE
          }catch (IllegalStateException e){

          }
        }
      } else if (throwable != null) {
        // Not an HTTP error response
        Log.d("20210514","RxThrowable errorInfo e.getMessage(): "+throwable.getMessage());
        Log.d("20210514","RxThrowable errorInfo e.getMessage().toString(): "+throwable.getMessage());
        // Non-HTTP failures, such as network exceptions, carry code 0 and the Throwable's message,
        // which may be null.
        callback.onError(new ErrorInfo(throwable.getMessage(),0));
      } else {
        Log.d("20210514","RxThrowable errorInfo e.toString(): "+throwable.toString());
        callback.onError(new ErrorInfo("",0));
      }

      // Reached after the non-HTTP branches and the generic HTTP branch, including when that
      // branch swallowed an exception. The 401 and 410 branches return before this line.
      handled = true;
    }
  }
}
