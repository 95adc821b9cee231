package melnevex.lib.preferences;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The device's network state and identity, as the clients send it.
 */
public final class NetworkChecker {

    /** Connection type when no network is connected. */
    public static final int TYPE_NONE = -1;

    private NetworkChecker() {
    }

    /** Whether a network is connected now. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type of the connected network as ConnectivityManager numbers it (TYPE_MOBILE 0,
     * TYPE_WIFI 1, ...), or TYPE_NONE when none is connected.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    /** The connection type, read with the app's context. */
    public static int getConnectionType() {
        return getConnectionType(MelnevexConfig.getInstance().getContext());
    }

    /** The device id the clients send (the device's Android id). */
    public static String getDeviceId() {
        return ConfigChecker.getDeviceId(MelnevexConfig.getInstance().getContext());
    }

    /** The device's first IPv4 address other than loopback, or "" when it has none. */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // No interfaces can be listed: no address.
        }
        return "";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
