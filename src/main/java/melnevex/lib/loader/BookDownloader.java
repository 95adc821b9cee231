/*
 * Fetches on its own thread and hands the result over through BaseRequester.deliver(), which runs
 * the callback on the main thread. start(Context) goes through execute(), so the callback's
 * onStart comes before the thread begins. The download thread and cancel() share the volatile
 * call, and the progress getters can be read from any thread while the bytes arrive.
 */
package melnevex.lib.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import melnevex.lib.account.ApiResponse;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one small file of a book (its page list metadata) into memory and hands the bytes to
 * the callback on the main thread; a failure hands over a response without data.
 */
public class BookDownloader extends BaseRequester<byte[]> {
    private final String url;
    private final boolean compressed;
    private DownloadProgressListener progressListener;
    /**
     * Set only while a request runs, so that cancel() from another thread can abort it.
     */
    private volatile Call call;
    private volatile long receivedBytes;
    private volatile long totalBytes = -1;

    /**
     * @param compressed the file is stored gzip-compressed and is inflated after the download
     */
    public BookDownloader(String url, boolean compressed) {
        this.url = url;
        this.compressed = compressed;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Downloads on a new thread. */
    public void start(Context context) {
        execute(context);
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /** Percent received, or 0 while the size is unknown. */
    public int getProgress() {
        // The product is taken in long, so 4096 of 16384 bytes gives 409600 / 16384 = 25; a size
        // of -1 or 0 gives 0.
        return totalBytes > 0 ? (int) (receivedBytes * 100 / totalBytes) : 0;
    }

    @Override
    protected void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // deliver() posts the response to the main looper, since this runs on the download
                // thread.
                deliver(fetch());
            }
        }, "BookDownloader").start();
    }

    @Override
    public void cancel() {
        Call current = call;
        if (current != null) {
            // Aborting makes execute() or the read throw an IOException, which fetch() turns into
            // a failed response with that message.
            current.cancel();
        }
    }

    private ApiResponse<byte[]> fetch() {
        if (url == null || url.length() == 0) {
            return new ApiResponse<>(null, "no url", false);
        }
        Response response = null;
        try {
            call = FileDownloader.client().newCall(new Request.Builder().url(url).get().build());
            response = call.execute();
            if (!response.isSuccessful()) {
                return new ApiResponse<>(null, "HTTP " + response.code(), false);
            }
            ResponseBody body = response.body();
            // OkHttp gives -1 when the server sent no length, so getProgress() stays 0 for the
            // whole download.
            totalBytes = body.contentLength();
            InputStream in = body.byteStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                receivedBytes += n;
                if (progressListener != null) {
                    // The listener runs on the download thread, once for each buffer read.
                    progressListener.onProgress(this);
                }
            }
            byte[] data = out.toByteArray();
            // A gzip error in inflate() is an IOException, so it ends in the catch below as a
            // failure.
            return ApiResponse.success(compressed ? inflate(data) : data, "");
        } catch (IOException e) {
            return new ApiResponse<>(null, e.getMessage(), false);
        } finally {
            // Cleared so a later cancel() does nothing to a call that has already ended.
            call = null;
            if (response != null) {
                response.close();
            }
        }
    }

    private static byte[] inflate(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
