/*
 * Drives NetworkChecker through Robolectric's shadow ConnectivityManager by setting the active
 * NetworkInfo directly. Each test then checks both the availability answer and the connection type
 * reported for that state.
 */
package melnevex.lib.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    /**
     * The shadow of this manager controls what the active network lookup returns, so the tests set
     * its state here.
     */
    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void aConnectedWifiNetworkIsOnlineWithItsType() {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments are detailed state CONNECTED, type WIFI, subtype 0, available true and state
        // CONNECTED, a fully connected Wi-Fi network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity(context)).setActiveNetworkInfo(wifi);

        assertTrue(NetworkChecker.isNetworkAvailable(context));
        // The reported type is ConnectivityManager's own constant, not a value mapped by
        // NetworkChecker.
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkChecker.getConnectionType(context));
    }

    @Test
    public void withoutANetworkTheDeviceIsOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network models no connection; NetworkChecker must cope with null and
        // report its own TYPE_NONE.
        Shadows.shadowOf(connectivity(context)).setActiveNetworkInfo(null);

        assertFalse(NetworkChecker.isNetworkAvailable(context));
        assertEquals(NetworkChecker.TYPE_NONE, NetworkChecker.getConnectionType(context));
    }
}
