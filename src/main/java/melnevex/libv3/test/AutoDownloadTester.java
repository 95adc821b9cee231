/*
 * Starts AutoDownloadService; a command goes as its enum name in an intent extra, which the
 * service turns back with valueOf.
 */
package melnevex.libv3.test;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the auto-download debug service and hands it commands (see AutoDownloadService).
 */
public final class AutoDownloadTester {

    private AutoDownloadTester() {
    }

    public static void start(Context context) {
        // Without the command extra the service starts but runs nothing.
        context.startService(new Intent(context, AutoDownloadService.class));
    }

    public static void sendCommand(Context context, AutoDownloadService.Command command) {
        context.startService(new Intent(context, AutoDownloadService.class)
                .putExtra(AutoDownloadService.EXTRA_COMMAND, command.name()));
    }
}
