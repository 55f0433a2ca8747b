package kt.milik.sendiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import kt.milik.sendiri.sendirinetapi.FixedUtils;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendirirLaunchActivity;
import kt.milik.sendiri.sendiritools.CashCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sendiriserver.SendiriServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private SendiriServer server;

    @Before
    public void start() throws Exception {
        server = Support.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void firstRunShowsAgreementAndAcceptStoresConsent() {
        SendirirLaunchActivity activity = Robolectric.setupActivity(SendirirLaunchActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startup_agreement_layout).getVisibility());
        assertEquals(FixedUtils.START_UP_WEB, shadowOf((WebView) activity.findViewById(R.id.startup_webview)).getLastLoadedUrl());
        activity.findViewById(R.id.agreement_sure).performClick();
        assertTrue(CashCookie.getBoolean(activity, "safety"));
        assertEquals(SendirirLaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
