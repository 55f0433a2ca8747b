/*
 * Creates one Retrofit Api on the first getInstance, with Gson for bodies and RxJava 1 Observables
 * for calls. Each public method asks Api for an Observable and hands it to send, which subscribes
 * on the io scheduler and delivers to the given Subscriber on the main thread. The Subscriber gets
 * onNext with the parsed answer and then onCompleted. A network failure, a non-2xx status or a
 * parse failure goes to onError instead.
 */
package kt.milik.sendiri.sendirinetapi;

import android.os.Handler;
import android.os.Looper;

import com.common.toollibrary.entity.ChangeTokenEntity;
import com.common.toollibrary.entity.HomeLoginWayEntity;
import com.common.toollibrary.entity.LoginSuccessBean;
import com.common.toollibrary.entity.NotceInfoEntity;

import java.util.Map;

import kt.milik.sendiri.sendirientity.SendiriLoanListEntity;
import kt.milik.sendiri.sendirientity.SendiriOpenBean;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/** The app's calls to its server: each posts its params as a form and delivers the answer on the main thread. */
public final class NetWork {
    /**
     * Set lazily under getInstance's lock; the Api is built together with the instance.
     */
    private static NetWork instance;
    private final Api api = new Retrofit.Builder().baseUrl(FixedUtils.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build().create(Api.class);

    /**
     * Synchronized, so two threads can't each build their own Retrofit instance.
     */
    public static synchronized NetWork getInstance() {
        if (instance == null) {
            instance = new NetWork();
        }
        return instance;
    }

    /**
     * The Observable does nothing until the subscribe here. The main-thread scheduler is built
     * from a Handler on the main looper, so Subscriber callbacks arrive there in order; each
     * command gets a new Handler on that same looper.
     */
    private static <T> void send(Observable<T> call, Subscriber<? super T> subscriber) {
        call.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command)))
                .subscribe(subscriber);
    }

    public void openApp(Subscriber<SendiriOpenBean> subscriber, Map<String, String> params) {
        send(api.openApp(params), subscriber);
    }

    /**
     * The ResponseBody arrives unparsed, so the Subscriber has to read or close it.
     */
    public void uploadPushToken(Subscriber<ResponseBody> subscriber, Map<String, String> params) {
        send(api.uploadPushToken(params), subscriber);
    }

    public void changeToken(Subscriber<ChangeTokenEntity> subscriber, Map<String, String> params) {
        send(api.changeToken(params), subscriber);
    }

    public void getNotceInfo(Subscriber<NotceInfoEntity> subscriber, Map<String, String> params) {
        send(api.getNotceInfo(params), subscriber);
    }

    public void getLoginWay(Subscriber<HomeLoginWayEntity> subscriber, Map<String, String> params) {
        send(api.getLoginWay(params), subscriber);
    }

    public void appLogin(Subscriber<LoginSuccessBean> subscriber, Map<String, String> params) {
        send(api.appLogin(params), subscriber);
    }

    /**
     * addRecord answers in the same shape as getLoanList.
     */
    public void addRecord(Subscriber<SendiriLoanListEntity> subscriber, Map<String, String> params) {
        send(api.addRecord(params), subscriber);
    }

    public void getLoanList(Subscriber<SendiriLoanListEntity> subscriber, Map<String, String> params) {
        send(api.getLoanList(params), subscriber);
    }

    interface Api {
        @FormUrlEncoded @POST("openApp")
        Observable<SendiriOpenBean> openApp(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("uploadPushToken")
        Observable<ResponseBody> uploadPushToken(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("changeToken")
        Observable<ChangeTokenEntity> changeToken(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("getNotceInfo")
        Observable<NotceInfoEntity> getNotceInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("getLoginWay")
        Observable<HomeLoginWayEntity> getLoginWay(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("appLogin")
        Observable<LoginSuccessBean> appLogin(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("addRecord")
        Observable<SendiriLoanListEntity> addRecord(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("getLoanList")
        Observable<SendiriLoanListEntity> getLoanList(@FieldMap Map<String, String> params);
    }
}
