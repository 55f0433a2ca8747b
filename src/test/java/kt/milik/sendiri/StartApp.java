/*
 * Resolves the app's launcher activity from the manifest and builds it under Robolectric with
 * SendiriServer running. It prints the application and screen classes, a tree of the views that
 * carry the app's own ids, and the screen started next. print walks the view tree recursively and,
 * for a shown WebView, downloads and prints the page it loaded. The server is stopped in finally
 * even when building the screen throws.
 */
package kt.milik.sendiri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kt.milik.sendiri.sendirinetapi.FixedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sendiriserver.SendiriServer;

/**
 * Starts the app as Android does, with the server stand-in on this machine, and prints what the launcher
 * screen shows. Not a test: `mvn -q test -Dtest=StartApp` runs it (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SendiriServer server = new SendiriServer(URI.create(FixedUtils.BASE_URL).getPort());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The MAIN action, LAUNCHER category and own package narrow the match to the
            // manifest's launcher entry; with none, launcher is null and the next line throws.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().get();
            System.out.println("Application: " + activity.getApplication().getClass().getName());
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "");
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("Next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) throws Exception {
        // App resource ids have 0x7f as their top byte, so views with framework ids or no id are
        // not printed but are still walked.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + "): " + (view.isShown() ? "visible" : "hidden"));
            if (view instanceof WebView && view.isShown()) {
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                System.out.println(indent + "  loaded " + url);
                // The shadow WebView only records the URL, so the page is fetched again over the
                // network to show its body.
                try (InputStream page = new URL(url).openStream()) {
                    System.out.println(indent + "  " + new String(page.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            // The indent deepens only under printed views, so unnamed containers add no level.
            indent += "  ";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
