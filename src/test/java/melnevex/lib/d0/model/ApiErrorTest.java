/*
 * A Robolectric test that ApiError reads message, code and reason from the error object of a
 * server body. When that object is empty it falls back to the given code, a default message and an
 * empty reason. The error from getCancelledError reports cancelled and the others don't.
 */
package melnevex.lib.d0.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest {

    @Test
    public void readsTheServersErrorBodyAndFallsBackToDefaults() throws Exception {
        ApiError limit = new ApiError(new JSONObject(
                "{\"error\":{\"message\":\"too many\",\"code\":991,\"reason\":\"MaximumDeviceLimitReached\"}}"));
        // The body's code 991 and its reason are expected to equal the MAX_DEVICE_LIMIT constants.
        assertEquals(ApiError.MAX_DEVICE_LIMIT_CODE, limit.getCode());
        assertEquals(ApiError.MAX_DEVICE_LIMIT_REACHED, limit.getReason());
        assertEquals("too many", limit.getMessage());

        ApiError bare = new ApiError(new JSONObject("{\"error\":{}}"), 500);
        assertEquals(500, bare.getCode());
        assertEquals("error connection", bare.getMessage());
        assertEquals("", bare.getReason());
        assertFalse(bare.isCancelled());
        assertTrue(ApiError.getCancelledError().isCancelled());
    }
}
