package melnevex.libv3.utilities;

import com.squareup.otto.Bus;

/** The app's one event bus (Otto): screens register on it and post to it on the main thread. */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }
}
