/*
 * Robolectric tests of the launch screen SendirirLaunchActivity, run against the SendiriServer
 * that ServerTest starts for each test. The helper launch saves the "safety" flag and grants every
 * permission in PERMISSIONS before building the screen, so the agreement and permission prompts
 * are skipped and only the routing is exercised. Each test reads where the screen went through
 * nextScreen and checks what reached the server, the saved CashCookie values and the log.
 */
package kt.milik.sendiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;

import kt.milik.sendiri.sendirinetapi.FixedUtils;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriHomeActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriMessageActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriOpenAppActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendirirLaunchActivity;
import kt.milik.sendiri.sendiritools.CashCookie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends ServerTest {
    /**
     * The order is relied on: refusedPermissionsCloseTheScreen answers with a result array aligned
     * to it, so its first entry, READ_PHONE_STATE, is the one denied.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};

    private SendirirLaunchActivity launch(Intent intent) throws Exception {
        CashCookie.saveBoolean(app, "safety", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        SendirirLaunchActivity activity = Robolectric.buildActivity(SendirirLaunchActivity.class, intent).setup().get();
        // The screen finishes itself once it has routed, so after this wait its started intents
        // can be read with nextScreen.
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void firstRunShowsAgreementUntilAccepted() {
        // No "safety" flag is saved yet, so the agreement layout is shown and its WebView loads
        // START_UP_WEB; accepting saves the flag and restarts this same launch screen rather than
        // going on.
        SendirirLaunchActivity activity = Robolectric.setupActivity(SendirirLaunchActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startup_agreement_layout).getVisibility());
        assertEquals(FixedUtils.START_UP_WEB, shadowOf((WebView) activity.findViewById(R.id.startup_webview)).getLastLoadedUrl());
        activity.findViewById(R.id.agreement_sure).performClick();
        assertTrue(CashCookie.getBoolean(activity, "safety"));
        assertEquals(SendirirLaunchActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());

        // With the flag cleared, a new instance shows the agreement again, and cancelling it
        // finishes the screen without starting any other.
        CashCookie.saveBoolean(activity, "safety", false);
        SendirirLaunchActivity cancelled = Robolectric.setupActivity(SendirirLaunchActivity.class);
        cancelled.findViewById(R.id.agreement_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(null, nextScreen(cancelled));
    }

    @Test
    public void consentedLaunchUploadsPushTokenAndOpensHome() throws Exception {
        SendirirLaunchActivity activity = launch(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startup_page).getVisibility());
        assertTrue(CashCookie.getLong(app, "startingTime") > 0);
        assertEquals(SendiriHomeActivity.class.getName(), nextScreen(activity));
        // The first token the server received is the one the app got from FirebaseInstanceId.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushTokens.get(0));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("log_app_start"));
        // The advertising id is saved after the routing, hence the wait; only non-emptiness is
        // checked because the id is random per process.
        waitFor(() -> !CashCookie.getString(app, "advertising_id").isEmpty());
    }

    @Test
    public void openAppRoutesToOpenAppScreenOnFlagOrError() throws Exception {
        // A set openAppCont sends the launch to the open-app screen; a stopped server does the
        // same through the failed request, and the null keeps stopServer from stopping it twice.
        server.openAppCont = 1;
        assertEquals(SendiriOpenAppActivity.class.getName(), nextScreen(launch(new Intent())));
        server.stop();
        server = null;
        assertEquals(SendiriOpenAppActivity.class.getName(), nextScreen(launch(new Intent())));
    }

    @Test
    public void detailExtraStacksMessagesAboveHome() throws Exception {
        SendirirLaunchActivity activity = launch(new Intent().putExtra("detail", "1"));
        // The last screen started comes out first.
        assertEquals(SendiriMessageActivity.class.getName(), nextScreen(activity));
        assertEquals(SendiriHomeActivity.class.getName(), nextScreen(activity));
        assertEquals(null, nextScreen(activity));
    }

    @Test
    public void refusedPermissionsCloseTheScreen() {
        CashCookie.saveBoolean(app, "safety", true);
        SendirirLaunchActivity activity = Robolectric.setupActivity(SendirirLaunchActivity.class);
        // Without granted permissions the screen shows the read_phone toast, asks for them and
        // stays open.
        assertEquals(app.getString(R.string.read_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Only READ_PHONE_STATE is denied, since 0 equals PERMISSION_GRANTED, and that one refusal
        // finishes the screen with no token sent.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        assertTrue(activity.isFinishing());
        assertEquals(0, server.pushTokens.size());
    }
}
