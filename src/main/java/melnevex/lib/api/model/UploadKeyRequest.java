/*
 * Sends an upload key to the server and reads back a success flag. requestUploadKey posts
 * {"uploadKey": key} as JSON to the request URL with OkHttp, using the access token of the current
 * ClientMeService session. It unzips the body when needed, parses it and wraps its "data" object
 * in a DataResponse. Every failure ends in a plain Exception.
 */
package melnevex.lib.api.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import melnevex.lib.ImageUtils;
import melnevex.lib.d0.model.ClientMeService;

public class UploadKeyRequest extends AuthorizedRequest<DataResponse> {

    private AuthorInfo config;
    private String uploadKey;

    public UploadKeyRequest(String url, String apiNamespace, AuthorInfo authorInfo, String uploadKey) {
        super(DataResponse.class, url, authorInfo);
        this.config = authorInfo;
        this.uploadKey = uploadKey;
    }

    /**
     * Returns only when the reply has "data". A non-2xx status, an I/O or parse error, or a reply
     * without "data" is caught or falls through to the message-less throw at the end.
     */
    public DataResponse requestUploadKey() throws Exception {
        try {
            JSONObject postData = new JSONObject();
            try {
                postData.put("uploadKey", uploadKey);
            } catch (Exception ignore) {
            }

            OkHttpClient client = new OkHttpClient();

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, postData.toString());
            // Any null in this chain throws inside the try, so it also ends in the bare Exception.
            String authorization = ClientMeService.getInstance().getUserSession().getAccount().getToken().getAccessToken();

            // Because gzip is requested by hand here, OkHttp leaves the body compressed, which is
            // why the Content-Encoding check below is needed.
            Request request = new Request.Builder()
                    .url(getUrl())
                    .post(body)
                    .header("User-Agent", "OkHttp Headers.java")
                    .addHeader("Accept", "application/json")
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("Authorization", "Token token=\"" + authorization + "\"")
                    .build();

            Response response = client.newCall(request).execute();
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);

            final byte[] bytes;
            InputStream inputStream = response.body().byteStream();
            if (isResponseGzip(response.headers())) {
                inputStream = new GZIPInputStream(inputStream);
            }
            bytes = ImageUtils.readBytes(inputStream);
            inputStream.close();

            String jsonStr = new String(bytes, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("data")) {
                DataResponse dataResponse = new DataResponse();
                SuccessResponse successResponse = new SuccessResponse(jsonObject.getJSONObject("data"));
                dataResponse.setData(successResponse);
                return dataResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new Exception();
    }

    /**
     * Matches only the exact string "gzip"; "GZIP" or "gzip, deflate" give false, and the body is
     * then read as is.
     */
    protected boolean isResponseGzip(Headers responseHeaders) {
        String contentEncoding = responseHeaders.get("Content-Encoding");
        return (contentEncoding != null) && (contentEncoding.equals("gzip"));
    }
}
