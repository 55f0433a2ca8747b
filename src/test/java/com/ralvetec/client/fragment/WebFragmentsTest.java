/*
 * Robolectric tests of the web fragments. They drive the WebView clients, chrome clients,
 * JavaScript interfaces and download listeners by hand through shadows, since the shadow WebView
 * only records loads. Each test hosts a fragment, fires page events such as onPageFinished, and
 * reads the last loaded URL, which also captures injected javascript: URLs. Events posted to the
 * default EventBus as EventBus2.Event are collected in events, which is registered before each
 * test and removed after it.
 */
package com.ralvetec.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvetec.client.event.EventBus2;
import com.ralvetec.client.event.EventName;
import com.ralvetec.client.fragment.mvp.WebViewEventListener;
import com.ralvetec.client.fragment.mvp.presenter.WebViewOfficialPresenter.MoxieJavaScriptInterface;
import com.ralvetec.client.model.LoginInfo;
import com.ralvetec.client.model.RequestModel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import kt.milik.sendiri.R;
import kt.milik.sendiri.ServerTest;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriHtmlActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebFragmentsTest extends ServerTest {
    private static final String URL = "http://localhost/page";
    /**
     * A fresh list for each test, since JUnit creates a new instance per test; index 0 is the
     * first event posted during that test.
     */
    private final List<EventBus2.Event> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBus2.Event event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Arguments come in key, value pairs, so args("url", U, "title", T) puts two strings; an odd
     * count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static Bundle args(String... keysAndValues) {
        Bundle arguments = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return arguments;
    }

    private static <T extends Fragment> T host(T fragment, Bundle arguments) {
        // Arguments are set before the add, so they are in place when the fragment's lifecycle
        // runs.
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now, so the fragment's view and its WebView exist when host returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static void finishPage(BaseWebFragment fragment) throws Exception {
        // onPageFinished is called by hand because the shadow WebView never finishes a page
        // itself; queued scripts are expected to run at this point.
        shadowOf(fragment.webView).getWebViewClient().onPageFinished(fragment.webView, URL);
        waitFor(() -> true);
    }

    private static String loaded(BaseWebFragment fragment) {
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    @Test
    public void htmlScreenLoadsPageInjectsScriptAndPostsTitles() throws Exception {
        SendiriHtmlActivity activity = Robolectric.buildActivity(SendiriHtmlActivity.class,
                new Intent().putExtras(args("url", URL, "title", "Detail", "script", "go()"))).setup().get();
        assertEquals("Detail", ((TextView) activity.findViewById(R.id.common_title)).getText().toString());
        ScriptInjectingH5Fragment fragment = (ScriptInjectingH5Fragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.html_fragment);
        assertEquals(URL, loaded(fragment));
        finishPage(fragment);
        // The script extra is injected only after the page finishes: the page URL is loaded first,
        // then javascript: followed by the script.
        assertEquals("javascript:go()", loaded(fragment));
        // A received page title is expected to be posted as EVENT_REFRESH_AGREEMENT_TITLE with the
        // title as its data.
        shadowOf(fragment.webView).getWebChromeClient().onReceivedTitle(fragment.webView, "Judul");
        assertEquals(EventName.EVENT_REFRESH_AGREEMENT_TITLE, events.get(0).name);
        assertEquals("Judul", events.get(0).data);
    }

    @Test
    public void presenterFragmentForwardsPageEventsToItsListener() throws Exception {
        List<String> heard = new ArrayList<>();
        PresenterWebViewFragment fragment = new PresenterWebViewFragment();
        fragment.setListener(new WebViewEventListener() {
            @Override
            public void onPageEvent(String event, String data) {
                heard.add(event + "=" + data);
            }

            @Override
            public void onRequestEvent(String event, String data, String extra) {
                heard.add(event + "=" + data + "+" + extra);
            }

            @Override
            public void destroy() {
                heard.add("destroy");
            }
        });
        // The userAgent argument is expected to replace the WebView's user agent string outright.
        host(fragment, args("url", URL, "userAgent", "Sendiri"));
        assertEquals(URL, loaded(fragment));
        assertEquals("Sendiri", fragment.webView.getSettings().getUserAgentString());
        MoxieJavaScriptInterface bridge = (MoxieJavaScriptInterface) shadowOf(fragment.webView).getJavascriptInterface("moxie");
        bridge.onPageEvent("open", "1");
        bridge.onRequestEvent("send", "2", "x");
        // Waits until both bridge calls have reached the listener before going on.
        waitFor(() -> heard.size() == 2);
        PresenterWebViewFragment.notifyBeforeLogin(new LoginInfo("a"));
        assertEquals(EventName.EVENT_BEFORE_LOGIN, events.get(0).name);
        // Removing the fragment is expected to call destroy after the two bridge events, giving
        // exactly the order asserted below.
        fragment.getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
        assertEquals(List.of("open=1", "send=2+x", "destroy"), heard);
    }

    @Test
    public void webLinksLoadInPlaceOtherSchemesOpenOutside() {
        ScriptInjectingH5Fragment fragment = host(new ScriptInjectingH5Fragment(), args("url", URL));
        List<String> calls = new ArrayList<>();
        fragment.setPageCallback(new BaseWebFragment.PageCallback() {
            @Override
            public void onPageStarted(String url) {
                calls.add("start " + url);
            }

            @Override
            public boolean handleBackPress() {
                // ArrayList.add returns true, so the callback reports the back press as handled
                // while also recording it.
                return calls.add("back");
            }
        });
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
        // An https link is taken over and loaded in the same WebView, and its start is forwarded
        // to the page callback.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "https://localhost/b"));
        client.onPageStarted(fragment.webView, "https://localhost/b", null);
        assertEquals("https://localhost/b", loaded(fragment));
        // A tel: link is also taken over, but it goes to another app as ACTION_VIEW while the
        // WebView keeps its page. The expected calls show handleBackPress invoked once after it.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "tel:021"));
        Intent outside = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:021", outside.getDataString());
        assertEquals("https://localhost/b", loaded(fragment));
        assertEquals(List.of("start https://localhost/b", "back"), calls);
    }

    @Test
    public void downloadsOpenOutside() {
        ScriptInjectingH5Fragment fragment = host(new ScriptInjectingH5Fragment(), args("url", URL));
        // A download, here with empty user agent, disposition and MIME type and a length of 1,
        // should leave as a started activity whose data is the download URL.
        shadowOf(fragment.webView).getDownloadListener().onDownloadStart("http://localhost/f.apk", "", "", "", 1);
        assertEquals("http://localhost/f.apk", shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void confirmIsAnsweredByTheDialog() throws Exception {
        ScriptInjectingH5Fragment fragment = host(new ScriptInjectingH5Fragment(), args("url", URL));
        boolean[] confirmed = {false};
        // The receiver records the dialog's answer; onJsConfirm returning true means the page
        // waits for the app's own dialog.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(fragment.webView).getWebChromeClient().onJsConfirm(fragment.webView, URL, "Lanjut?", result));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> confirmed[0]);
    }

    @Test
    public void scriptsWaitForThePageToLoad() throws Exception {
        WebViewMoxieH5Fragment fragment = host(new WebViewMoxieH5Fragment(), args("url", URL));
        // A script run before the page finishes is held back: the last load stays the page URL
        // until finishPage, and then the script runs.
        fragment.runJavascript("a()");
        waitFor(() -> true);
        assertEquals(URL, loaded(fragment));
        finishPage(fragment);
        assertEquals("javascript:a()", loaded(fragment));
    }

    @Test
    public void officialFragmentInjectsScriptAppliesStatusAndTakesFocus() throws Exception {
        Bundle arguments = args("url", URL, "script", "s()");
        arguments.putInt("status", WebViewOfficialH5Fragment.Config.STATUS_CLOSE);
        WebViewOfficialH5Fragment fragment = host(new WebViewOfficialH5Fragment(), arguments);
        finishPage(fragment);
        assertEquals("javascript:s()", loaded(fragment));
        boolean[] focused = {false};
        // The probe records focus requests. View.requestFocus() ends in this two-argument
        // overload, so the flag shows that the touch listener asked the touched view for focus.
        View probe = new View(fragment.getActivity()) {
            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                return focused[0] = true;
            }
        };
        shadowOf(fragment.webView).getOnTouchListener().onTouch(probe, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(focused[0]);
        shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, "market://x");
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void pageRequestIsSentItsCookiesKeptAndAnswerHandedBack() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers every path with two
        // Set-Cookie headers and a two-byte body.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "a=1");
            exchange.getResponseHeaders().add("Set-Cookie", "b=2");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        http.start();
        try {
            String url = "http://localhost:" + http.getAddress().getPort() + "/r";
            WebViewMoxieH5Fragment fragment = host(new WebViewMoxieH5Fragment(), args("url", URL));
            finishPage(fragment);
            ((WebViewMoxieH5Fragment) shadowOf(fragment.webView).getJavascriptInterface("moxie")).request(url);
            // The fragment itself serves as the "moxie" interface, and its request fetches the
            // URL. The answer comes back as a new javascript: load, so the test waits for the last
            // URL to change.
            waitFor(() -> !URL.equals(loaded(fragment)));
            // The callback carries the JSON-quoted URL, the status and the quoted body. Both
            // cookies are expected to be stored and read back joined as "a=1; b=2".
            assertEquals("javascript:onMoxieResponse(" + JSONObject.quote(url) + ",200,\"ok\")", loaded(fragment));
            assertEquals("a=1; b=2", CookieManager.getInstance().getCookie(url));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
        // RequestModel.parse is expected to reject a file: URL with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RequestModel.parse("file:///data/x"));
    }

    @Test
    public void importResultShowsTheResult() {
        ImportResultFragment fragment = host(new ImportResultFragment(), args("result", "Berhasil"));
        // Clicking the result view must not remove the text passed as the result argument.
        fragment.getView().performClick();
        assertEquals("Berhasil", ((TextView) findText(fragment.getView(), "Berhasil")).getText().toString());
    }
}
