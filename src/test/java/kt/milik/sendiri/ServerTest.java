/*
 * Base for the Robolectric tests here: it starts a SendiriServer before each test on the port
 * named in FixedUtils.BASE_URL and stops it afterwards. It also offers helpers to drive the main
 * looper, read started screens and search views by text.
 */
package kt.milik.sendiri;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URI;
import java.util.function.BooleanSupplier;

import kt.milik.sendiri.sendirinetapi.FixedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sendiriserver.SendiriServer;

/** Runs each test under Robolectric with the server stand-in on the port of the app's setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * A test may stop the server and set this to null to make requests fail, and stopServer then
     * skips it.
     */
    protected SendiriServer server;

    @Before
    public void startServer() throws Exception {
        server = new SendiriServer(URI.create(FixedUtils.BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds, the network answers included. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs the queued main-looper work, checks the condition and sleeps 20 ms so
        // background requests can progress; after 10 s, fail throws and ends the loop.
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

    protected static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen and null once none are left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static View findText(View view, String text) {
        // Searches depth-first with the parent before its children; contentEquals compares with
        // any CharSequence, such as styled text, and null means no TextView matched.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
