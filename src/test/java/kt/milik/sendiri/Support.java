package kt.milik.sendiri;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import kt.milik.sendiri.sendirinetapi.FixedUtils;
import sendiriserver.SendiriServer;

/** The server stand-in on the port of the app's setting, and waiting for answers on the main thread. */
public final class Support {
    public static SendiriServer startServer() throws Exception {
        return new SendiriServer(URI.create(FixedUtils.BASE_URL).getPort());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
