package melnevex.lib.loader;

import java.util.concurrent.CountDownLatch;

import melnevex.lib.account.ApiResponse;

/**
 * A response whose sender waits on the latch until the receiver has handled it; BaseRequester
 * counts the latch down after delivering.
 */
public class LatchedResponse<T> extends ApiResponse<T> {
    private final CountDownLatch latch;

    public LatchedResponse(T data, String message, boolean success, CountDownLatch latch) {
        super(data, message, success);
        this.latch = latch;
    }

    public void release() {
        if (latch != null) {
            latch.countDown();
        }
    }
}
