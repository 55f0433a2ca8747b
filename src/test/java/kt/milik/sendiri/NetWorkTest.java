/*
 * Checks that NetWork.appLogin hands its result to the Subscriber on the main looper, both for a
 * parsed answer and for a failed connection. appLogin records what arrived and on which looper in
 * outcome, then polls until the looper is set.
 */
package kt.milik.sendiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.common.toollibrary.entity.LoginSuccessBean;

import java.util.HashMap;
import java.util.Map;

import kt.milik.sendiri.sendirinetapi.NetWork;

import org.junit.Test;

import rx.Subscriber;

public class NetWorkTest extends ServerTest {
    /**
     * Index 0 takes the bean or the Throwable, and index 1 the looper the callback ran on; an
     * array lets the anonymous Subscriber write to it.
     */
    private final Object[] outcome = new Object[2];

    private void appLogin(Map<String, String> params) throws Exception {
        NetWork.getInstance().appLogin(new Subscriber<LoginSuccessBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                outcome[0] = e;
                outcome[1] = Looper.myLooper();
            }

            @Override
            public void onNext(LoginSuccessBean bean) {
                outcome[0] = bean;
                outcome[1] = Looper.myLooper();
            }
        }, params);
        waitFor(() -> outcome[1] != null);
        assertSame(Looper.getMainLooper(), outcome[1]);
    }

    @Test
    public void answersComeParsedOnTheMainThreadAndEmptyAuthCodeIsRefused() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("authCode", "");
        appLogin(params);
        assertEquals(0, ((LoginSuccessBean) outcome[0]).code);
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        server.stop();
        server = null;
        appLogin(new HashMap<>());
        // The getClass equality needs exactly ConnectException, so a subclass would fail.
        assertEquals(java.net.ConnectException.class, outcome[0].getClass());
    }
}
