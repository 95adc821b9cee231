package melnevex.lib.loader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import logging.LogUtil;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.network.controller.ViewerController;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one content file (a page or an asset of an issue) from its URL into a directory, under
 * the file's id. The bytes go to "<id>.part" first and the file takes its name only when complete,
 * so a cancelled or failed download leaves no half file under the id. The listener gets the file
 * (or the failure) on the downloading thread.
 */
public class FileDownloader {
    private static final String TAG = LogUtil.makeLogTag(FileDownloader.class);
    private static final int BUFFER_SIZE = 16 * 1024;
    private static OkHttpClient httpClient;

    private final String url;
    private final File dir;
    private final String fileId;
    private final ViewerController owner;
    private final boolean plainFile;
    private AuthResponseCallback<File> listener;
    private volatile boolean cancelled;
    private volatile Call call;
    private volatile long receivedBytes;
    private volatile long totalBytes = -1;

    /**
     * @param plainFile a page file (an id without an extension); one with no bytes counts as failed,
     *                  since there is no page to show.
     */
    public FileDownloader(String url, File dir, String fileId, ViewerController owner, boolean plainFile) {
        this.url = url;
        this.dir = dir;
        this.fileId = fileId;
        this.owner = owner;
        this.plainFile = plainFile;
    }

    /** The client all content downloads share. */
    static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public void setListener(AuthResponseCallback<File> listener) {
        this.listener = listener;
    }

    public String getFileId() {
        return fileId;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    /** The size the server announced, or -1 when it did not. */
    public long getTotalBytes() {
        return totalBytes;
    }

    /** Downloads on a new thread. */
    public void start(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "FileDownloader-" + fileId).start();
    }

    /** Stops the download; the listener is told that it failed. */
    public void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled || (owner != null && owner.isCancelled());
    }

    /**
     * Downloads on the calling thread and tells the listener. Returns the outcome: the file on
     * success, else a null file and the reason.
     */
    public ApiResponse<File> download() {
        cancelled = false;
        ApiResponse<File> result = fetch();
        if (listener != null) {
            listener.onResult(result);
            listener.onFinish();
        }
        return result;
    }

    private ApiResponse<File> fetch() {
        if (isCancelled()) {
            return new ApiResponse<>(null, "cancelled", false);
        }
        if (url == null || url.length() == 0) {
            return new ApiResponse<>(null, "no url for " + fileId, false);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new ApiResponse<>(null, "cannot create " + dir, false);
        }
        File target = new File(dir, fileId);
        File part = new File(dir, fileId + ".part");
        Response response = null;
        try {
            call = client().newCall(new Request.Builder().url(url).get().build());
            response = call.execute();
            if (!response.isSuccessful()) {
                return new ApiResponse<>(null, "HTTP " + response.code() + " for " + fileId, false);
            }
            ResponseBody body = response.body();
            totalBytes = body.contentLength();
            receivedBytes = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    receivedBytes += n;
                }
            } finally {
                out.close();
            }
            if (plainFile && receivedBytes == 0) {
                part.delete();
                return new ApiResponse<>(null, "empty page file " + fileId, false);
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                part.delete();
                return new ApiResponse<>(null, "cannot write " + target, false);
            }
            return ApiResponse.success(target, "");
        } catch (IOException e) {
            LogUtil.debug(TAG, "download of " + fileId + " failed: " + e.getMessage());
            part.delete();
            return new ApiResponse<>(null, isCancelled() ? "cancelled" : e.getMessage(), false);
        } finally {
            call = null;
            if (response != null) {
                response.close();
            }
        }
    }
}
