/*
 * Robolectric tests of the home flow: accepting the agreement, the tabs, the notice dialog,
 * Account Kit login, token swapping, the service call, bar visibility and exiting on back. Screens
 * talk through MessageEventEntity posts on the default EventBus, so tests drive them with post.
 * Where a test must see what a screen sends, it registers itself only around the action under test
 * and then reads the messages from events. Stored state is seeded and read back through CashCookie
 * on the application.
 */
package kt.milik.sendiri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.toollibrary.entity.MessageEventEntity;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;

import java.util.ArrayList;
import java.util.List;

import kt.milik.sendiri.sendiricustomview.PromptlyDialog;
import kt.milik.sendiri.sendirinetapi.FixedUtils;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriHomeActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriLoanDetailActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriLoginActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendirikanAgreeHtmlActivity;
import kt.milik.sendiri.sendiripage.sendiripiece.SendiriHomePageNetFragment;
import kt.milik.sendiri.sendiripage.sendiripiece.SendiriUserInfoFragment;
import kt.milik.sendiri.sendiriservice.SendiriCheckNetWorkService;
import kt.milik.sendiri.sendiritools.CashCookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEventEntity event) {
        events.add(event.getMessage());
    }

    private SendiriHomeActivity home() {
        // Marking the notice as seen keeps the notice dialog from opening, as
        // noticeIsShownOnceAndBothButtonsDismissIt shows, so the other tests see only their own
        // dialogs.
        CashCookie.saveBoolean(app, "app_notce", true);
        return Robolectric.setupActivity(SendiriHomeActivity.class);
    }

    private static void post(String message) {
        EventBus.getDefault().post(new MessageEventEntity(message));
    }

    @Test
    public void agreementAcceptedOpensHomeAndAsksForLogin() {
        SendirikanAgreeHtmlActivity activity = Robolectric.buildActivity(SendirikanAgreeHtmlActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        WebView web = activity.findViewById(R.id.agreement_html_webview);
        // Type 1 loads the login agreement page, with a loading dialog that closes only on
        // onPageFinished.
        assertEquals(FixedUtils.LOGIN_URL, shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, FixedUtils.LOGIN_URL);
        assertFalse(loading.isShowing());
        // Registered only around the click, so events holds just what accepting posts: "goLogin",
        // sent after the agreement is stored and home is opened.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.agreement_html_sure).performClick();
        EventBus.getDefault().unregister(this);
        assertTrue(CashCookie.getBoolean(activity, "agreement"));
        assertEquals(SendiriHomeActivity.class.getName(), nextScreen(activity));
        assertEquals(List.of("goLogin"), events);

        SendirikanAgreeHtmlActivity reading = Robolectric.setupActivity(SendirikanAgreeHtmlActivity.class);
        // Without a type extra the page is read-only: the accept layout is hidden, and back simply
        // finishes.
        assertEquals(View.GONE, reading.findViewById(R.id.agreement_html_layout).getVisibility());
        reading.findViewById(R.id.common_back_layout).performClick();
        assertTrue(reading.isFinishing());
    }

    @Test
    public void tabsShowOneFragmentEachAndItsLoans() throws Exception {
        SendiriHomeActivity home = home();
        // Creating home is expected to start the network check service.
        assertEquals(SendiriCheckNetWorkService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        TextView pageTab = home.findViewById(R.id.app_home_page);
        TextView userTab = home.findViewById(R.id.app_home_user);
        // Clicking the user tab twice and then the page tab must still leave exactly two
        // fragments, so each tab's fragment is made once and after that only shown or hidden.
        userTab.performClick();
        userTab.performClick();
        pageTab.performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        List<?> fragments = home.getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        SendiriHomePageNetFragment page = (SendiriHomePageNetFragment) fragments.get(0);
        SendiriUserInfoFragment user = (SendiriUserInfoFragment) fragments.get(1);
        assertTrue(page.isVisible());
        assertTrue(user.isHidden());
        assertEquals(app.getColor(R.color.app_color_home_text_select), pageTab.getCurrentTextColor());
        assertEquals(app.getColor(R.color.app_color_home_text_nomarl), userTab.getCurrentTextColor());

        ListView loans = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
        // The adapter is set only once the loan list answer arrives, so the test waits for it; the
        // server's two loans give two rows.
        waitFor(() -> loans.getAdapter() != null);
        assertEquals(2, loans.getAdapter().getCount());
        loans.performItemClick(null, 1, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SendiriLoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row carries loantype 2, a market loan, into the detail intent.
        assertEquals(2, detail.getIntExtra("loantype", 0));

        userTab.performClick();
        // With no token and no accepted agreement, "Masuk" opens the agreement with type 1 instead
        // of asking for login.
        findText(user.getView(), "Masuk").performClick();
        Intent agreement = shadowOf(home).getNextStartedActivity();
        assertEquals(SendirikanAgreeHtmlActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("type", 0));
    }

    @Test
    public void noticeIsShownOnceAndBothButtonsDismissIt() throws Exception {
        SendiriHomeActivity home = Robolectric.setupActivity(SendiriHomeActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptlyDialog);
        PromptlyDialog dialog = (PromptlyDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertNotNull(findText(content, server.notice));
        // The dialog shows the server's notice text. "Saya mengerti" closes it and stores
        // app_notce, and "Tutup" closes it as well.
        findText(content, "Saya mengerti").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(CashCookie.getBoolean(home, "app_notce"));
        dialog.show();
        findText(content, "Tutup").performClick();
        assertFalse(dialog.isShowing());

        server.notice = "again";
        // With app_notce stored, a new home shows no dialog even for a changed notice, so the
        // latest dialog is still the first one.
        Robolectric.setupActivity(SendiriHomeActivity.class);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private ShadowActivity.IntentForResult askLogin(SendiriHomeActivity home) throws Exception {
        // Clearing servicePhone first makes its reappearance the signal that goLogin has fetched
        // the login settings, after which the started login activity is read.
        CashCookie.saveString(app, "servicePhone", "");
        post("goLogin");
        waitFor(() -> !CashCookie.getString(app, "servicePhone").isEmpty());
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private Intent accountKit(Intent request, String phone) {
        // The Account Kit screen's form is expected to be an EditText for the phone followed by a
        // submit view.
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, request).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(phone);
        form.getChildAt(1).performClick();
        return shadowOf(kit).getResultIntent();
    }

    @Test
    public void accountKitLoginRegistersThenLogsInAndSwapsToken() throws Exception {
        SendiriHomeActivity home = home();
        home.findViewById(R.id.app_home_user).performClick();
        ShadowActivity.IntentForResult request = askLogin(home);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(server.servicePhone, CashCookie.getString(app, "servicePhone"));
        AccountKitConfiguration configuration = (AccountKitConfiguration)
                request.intent.getSerializableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        // The login request is expected to default to country code "ID" and to whitelist SMS for
        // "ID" and "MY".
        assertEquals("ID", configuration.defaultCountryCode);
        assertArrayEquals(new String[]{"ID", "MY"}, configuration.smsWhitelist);

        EventBus.getDefault().register(this);
        // -1 is RESULT_OK. A first login with a new phone registers and stores the token, the uid,
        // the chang_token flag and the phone prefixed with the country code, so "ID" plus "81234"
        // gives "ID81234".
        shadowOf(home).receiveResult(request.intent, -1, accountKit(request.intent, "81234"));
        waitFor(() -> !CashCookie.getToken(app).isEmpty());
        EventBus.getDefault().unregister(this);
        assertEquals("ID81234", CashCookie.getString(app, "phone"));
        assertEquals("1", CashCookie.getUid(app));
        assertTrue(CashCookie.getBoolean(app, "chang_token"));
        assertTrue(events.contains("upload_home_page"));
        assertTrue(home.getSupportFragmentManager().getFragments().get(0).isVisible());
        // Registration is expected to be tracked as log_registered, read back from the Tracker log
        // tag.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("log_registered")));

        String token = CashCookie.getToken(app);
        // swapToken must replace a known token with a different one.
        post("swapToken");
        waitFor(() -> !CashCookie.getToken(app).equals(token));

        // With the token cleared, the same phone logs in again instead of registering, and this is
        // tracked as log_login_outfb.
        CashCookie.saveToken(app, "");
        shadowOf(home).receiveResult(request.intent, -1, accountKit(askLogin(home).intent, "81234"));
        waitFor(() -> !CashCookie.getToken(app).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("log_login_outfb")));
    }

    @Test
    public void unknownTokenIsKept() throws Exception {
        SendiriHomeActivity home = home();
        CashCookie.saveToken(app, "stale");
        post("swapToken");
        // There is no condition to wait on when nothing changes, so the test sleeps and then
        // drains the main looper, letting any late answer land before the check.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("stale", CashCookie.getToken(home));
    }

    @Test
    public void accountKitCancelAndErrorOnlyToast() throws Exception {
        SendiriHomeActivity home = home();
        Intent request = askLogin(home).intent;
        // 0 is RESULT_CANCELED; with either an empty or a null result intent, the only effect is
        // the login_cancel toast.
        shadowOf(home).receiveResult(request, 0, new Intent());
        assertEquals(app.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(home).receiveResult(request, 0, null);
        assertEquals(app.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        // An OK result with an empty phone gives the invalid-number toast and stores no token.
        shadowOf(home).receiveResult(request, -1, accountKit(request, ""));
        assertEquals("Nomor telepon tidak valid", ShadowToast.getTextOfLatestToast());
        assertEquals("", CashCookie.getToken(app));
    }

    @Test
    public void otherGatewayOpensLoginScreenAndWhitelistKeepsInnerBlanks() throws Exception {
        SendiriHomeActivity home = home();
        server.countryCode = "ID,,MY,";
        // "ID,,MY," keeps the inner empty entry but drops the trailing one, giving {"ID", "",
        // "MY"}.
        assertArrayEquals(new String[]{"ID", "", "MY"}, ((AccountKitConfiguration) askLogin(home).intent
                .getSerializableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION)).smsWhitelist);
        // With gateway "sms", goLogin opens SendiriLoginActivity instead of Account Kit.
        server.gateWay = "sms";
        askLogin(home);
        assertEquals(SendiriLoginActivity.class.getName(), nextScreen(home));
    }

    @Test
    public void callPhoneDialsTheServiceLine() {
        SendiriHomeActivity home = home();
        // The permission is granted up front so the call starts without a prompt; the number comes
        // from the stored servicePhone.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CashCookie.saveString(app, "servicePhone", "021");
        post("callPhone");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021", call.getDataString());
    }

    @Test
    public void barHidesOnlyOverHomeTabAndLogoutShowsHomeTab() {
        SendiriHomeActivity home = home();
        View bar = home.findViewById(R.id.app_home_re);
        post("setHomeRlGone");
        assertEquals(View.GONE, bar.getVisibility());
        post("setHomeRlVisible");
        assertEquals(View.VISIBLE, bar.getVisibility());
        home.findViewById(R.id.app_home_user).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // On the user tab, setHomeRlGone is ignored and the bar stays visible; out_of_login then
        // brings back the home tab.
        post("setHomeRlGone");
        assertEquals(View.VISIBLE, bar.getVisibility());
        post("out_of_login");
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void secondBackPressExits() {
        SendiriHomeActivity home = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with will_exit, and the second finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.will_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
