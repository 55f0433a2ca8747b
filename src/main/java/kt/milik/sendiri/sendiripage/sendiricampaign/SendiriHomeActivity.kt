/*
 * Hosts a two-tab home screen that switches between a home-page fragment and a user-info fragment,
 * and runs a phone-number login through Facebook Account Kit. onInitView shows the home tab and
 * registers with EventBus, and onLoadDataRemote then sets up the tracker and GPS helper, starts a
 * background service and fetches a one-time notice. Other screens drive this activity by posting
 * EventBus messages to reLoadingData, which start a login, swap the token, place a call or switch
 * tabs. Login flows from getLoginWay to AccountKitActivity, back through onActivityResult to
 * appLogin, which saves the session and returns to the home tab. mFragment holds the fragment now
 * on screen, and every tab switch hides it before showing the next one.
 */
package kt.milik.sendiri.sendiripage.sendiricampaign

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.common.toollibrary.entity.ChangeTokenEntity
import com.common.toollibrary.entity.HomeLoginWayEntity
import com.common.toollibrary.entity.LoginSuccessBean
import com.common.toollibrary.entity.MessageEventEntity
import com.common.toollibrary.entity.NotceInfoEntity
import com.common.toollibrary.utils.GPSLocationUtils
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.google.android.gms.analytics.Tracker
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_sendiri_home.*

import kt.milik.sendiri.R
import kt.milik.sendiri.sendiriapplication.SendiriApp
import kt.milik.sendiri.sendiricustomview.LogUtils
import kt.milik.sendiri.sendiricustomview.PromptlyDialog
import kt.milik.sendiri.sendirinetapi.NetWork
import kt.milik.sendiri.sendiripage.SendiriBasecampaign
import kt.milik.sendiri.sendiripage.sendiripiece.SendiriHomePageNetFragment
import kt.milik.sendiri.sendiripage.sendiripiece.SendiriUserInfoFragment
import kt.milik.sendiri.sendiriservice.SendiriCheckNetWorkService
import kt.milik.sendiri.sendiritools.CashCookie
import kt.milik.sendiri.sendiritools.LocationUtils
import kt.milik.sendiri.sendiritools.PhoneUtil
import kt.milik.sendiri.sendiritools.StringUtils
import kt.milik.sendiri.sendiritools.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscriber

class SendiriHomeActivity : SendiriBasecampaign(), View.OnClickListener {
    /**
     * Created on the first notice and reused after that, so later notices replace the content of
     * the same dialog.
     */
    private var dialog: PromptlyDialog? = null
    private var homePageFragment: SendiriHomePageNetFragment? = null
    private var userInfoFragment: SendiriUserInfoFragment? = null
    /**
     * Gets the fragment appended on every addFragmentIntoFM call, re-shows included, so one
     * fragment can be listed many times.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * The fragment currently shown; the next transaction hides it before it adds or shows another.
     */
    private var mFragment: Fragment? = null
    private var mFragmentManager: FragmentManager? = null
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private var intervalTime = 0L
    private var mTracker: Tracker? = null

    /**
     * Set in onLoadDataRemote; appLogin dereferences it with !! for the address lookup, so a login
     * needs onLoadDataRemote to have run.
     */
    private var gps: GPSLocationUtils? = null
    /**
     * Lets onActivityResult tell the Account Kit result apart from other activity results.
     */
    private val APP_REQUEST_CODE = 111

    override
    fun setLayoutResource(): Int {
        return R.layout.activity_sendiri_home
    }

    override fun onInitView() {
        homePageFragment()
        // Paired with the unregister in onDestroy; reLoadingData is the subscriber method this
        // registration enables.
        EventBus.getDefault().register(this)

        app_home_page.setOnClickListener(this)
        app_home_user.setOnClickListener(this)
    }

    override fun onLoadDataRemote() {
        val application = SendiriApp.getInstance()
        mTracker = application.defaultTracker
        // The !! assumes the application always supplies a default tracker.
        mTracker!!.enableAdvertisingIdCollection(true)

        gps = GPSLocationUtils(this)
        startService(Intent(this, SendiriCheckNetWorkService::class.java))
        // Runs after startService; the notice request itself is skipped once the saved notice flag
        // is set.
        getNotceInfo()
    }

    /**
     * Sets the top icon and text colour of both tab views: flag true marks the home tab as
     * selected, false marks the user tab.
     */
    protected fun imageViewChangeImg(imgRs: Int, imgRsElse: Int, flag: Boolean) {
        var drawableTop = resources.getDrawable(imgRs)
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds must be set
        // first or the icon would not appear.
        drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
        val drawableTopElse = resources.getDrawable(imgRsElse)
        // Sized from the first drawable, not its own, so both tab icons take the same size.
        drawableTopElse.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
        app_home_page.setCompoundDrawables(null, drawableTop, null, null)
        app_home_user.setCompoundDrawables(null, drawableTopElse, null, null)
        if (flag) {
            app_home_page.setTextColor(resources.getColor(R.color.app_color_home_text_select))
            app_home_user.setTextColor(resources.getColor(R.color.app_color_home_text_nomarl))

        } else {
            app_home_page.setTextColor(resources.getColor(R.color.app_color_home_text_nomarl))
            app_home_user.setTextColor(resources.getColor(R.color.app_color_home_text_select))
        }
    }

    /**
     * The first call creates the fragment and adds it; later calls only show the existing
     * instance, so its state survives tab switches.
     */
    private fun homePageFragment() {
        if (homePageFragment == null) {
            homePageFragment = SendiriHomePageNetFragment()
            addFragmentIntoFM(homePageFragment!!, true)
        } else {
            addFragmentIntoFM(homePageFragment!!, false)
        }
        imageViewChangeImg(R.mipmap.sendiri_home_page_select, R.mipmap.sendiri_home_user_nomarl, true)

    }

    /**
     * Same create-or-show pattern as homePageFragment, with the tab styling reversed.
     */
    private fun userInfoFragment() {
        if (userInfoFragment == null) {
            userInfoFragment = SendiriUserInfoFragment()
            addFragmentIntoFM(userInfoFragment!!, true)
        } else {
            addFragmentIntoFM(userInfoFragment!!, false)
        }
        imageViewChangeImg(R.mipmap.sendiri_home_page_nomarl, R.mipmap.sendiri_home_user_select, false)

    }

    /**
     * Example: at start the home fragment is added and becomes mFragment; tapping the user tab
     * hides home and adds user; tapping home again hides user and shows home. Tapping the current
     * tab hides and shows the same fragment in one transaction.
     */
    private fun addFragmentIntoFM(frg: Fragment, isNew: Boolean) {
        if (mFragmentManager == null) {
            // Fetched lazily on first use and then cached for every later transaction.
            mFragmentManager = supportFragmentManager
        }
        fragments.add(frg)
        val ft = mFragmentManager!!.beginTransaction()
        if (mFragment != null) {
            ft.hide(mFragment!!)
        }
        if (isNew) {
            ft.add(R.id.app_home_fragment, frg)
            // commitAllowingStateLoss does not throw if the activity state is already saved, for
            // example when an EventBus message arrives late; the change may then be lost on
            // restore.
            ft.commitAllowingStateLoss()
        } else {
            ft.show(frg)
            ft.commitAllowingStateLoss()
        }
        mFragment = frg
    }

    /**
     * A null view or an unknown id falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.app_home_user -> userInfoFragment()
            R.id.app_home_page -> homePageFragment()
        }
    }

    /**
     * Sends the stored token and, when the reply code is 1, stores the token the server returns;
     * errors and other codes leave the old token in place.
     */
    private fun changeToken() {
        val params: MutableMap<String, String?> = HashMap()
        val token = CashCookie.getToken(context)
        params["token"] = token
        NetWork.getInstance().changeToken(object : Subscriber<ChangeTokenEntity?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {}
            override fun onNext(changeTokenEntity: ChangeTokenEntity?) {
                if (changeTokenEntity != null) {
                    if (1 == changeTokenEntity.code) {
                        CashCookie.saveToken(context, changeTokenEntity.response.cont)
                    }
                }
            }
        }, params)
    }

    /**
     * 获取广告
     */
    private fun getNotceInfo() {
        // Once a notice has been shown, the "app_notce" flag stops any later request, so the
        // notice appears at most once while the flag stays saved.
        val isHome = CashCookie.getBoolean(this, "app_notce")
        if (!isHome) {
            val params: MutableMap<String, String?> = HashMap()
            NetWork.getInstance().getNotceInfo(object : Subscriber<NotceInfoEntity>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {}
                override fun onNext(responseBody: NotceInfoEntity) {
                    try {
                        if (1 == responseBody.code) {
                            // The flag is saved before the dialog opens, so a failure while
                            // showing it still counts as shown.
                            CashCookie.saveBoolean(context, "app_notce", true)
                            // Any null in the nested response throws inside the try and is only
                            // printed, so no dialog appears.
                            noticeDialog(responseBody.response.cont.content, responseBody.response.cont.img)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, params)
        }
    }


    /**
     * 获取登陆方式
     */
    private fun getLoginWay() {
        // Each outcome balances this: onCompleted or onError calls hideLoading.
        showLoading()
        val params: MutableMap<String, String?> = HashMap()
        NetWork.getInstance().getLoginWay(object : Subscriber<HomeLoginWayEntity>() {
            override fun onCompleted() {
                hideLoading()
            }

            override fun onError(e: Throwable) {
                hideLoading()
            }

            override fun onNext(bean: HomeLoginWayEntity) {
                try {
                    LogUtils.showLog(TAG, Gson().toJson(bean))
                    if (1 == bean.code) {
                        // Stored for callPhone, which builds its tel: URI from this value.
                        CashCookie.saveString(this@SendiriHomeActivity, "servicePhone", bean.response.cont.servicePhone)
                        if (!TextUtils.isEmpty(bean.response.cont.gateWay)) {
                            // "facebook" goes to Account Kit, any other non-empty gateway opens
                            // SendiriLoginActivity, and an empty gateway does nothing.
                            if (bean.response.cont.gateWay == "facebook") {
                                pushUserBehavior("log_login_entryfb", "跳转facebook页面")

                                val intent = Intent(context, AccountKitActivity::class.java)
                                // With the CODE response type the result carries an authorization
                                // code, which appLogin sends to the server, instead of an access
                                // token.
                                val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                                        AccountKitActivity.ResponseType.CODE) // or .ResponseType.TOKEN
                                configurationBuilder.setDefaultCountryCode("ID")
                                val whiteList = bean.response.cont?.countryCode
                                if (!StringUtils.isEmpty(whiteList)) {
                                    val split = whiteList!!.split(",")
                                    // Splits on commas and drops trailing empty entries: "ID,MY,,"
                                    // splits to ID, MY, "", "", the last non-empty index is 1, so
                                    // take(2) keeps ID and MY; empty entries between values stay.
                                    configurationBuilder.setSMSWhitelist(split.take(split.indexOfLast { !it.isEmpty() } + 1).toTypedArray())
                                }

                                val configuration = configurationBuilder.build()
                                intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration)
                                // The callback runs at once on the next line, so the launch is
                                // synchronous and the callback only wraps startActivityForResult.
                                val callback = object : Callback {
                                    override fun onCallback() {
                                        startActivityForResult(intent, APP_REQUEST_CODE)
                                    }
                                }
                                callback.onCallback()
                            } else {
                                val intent = Intent(context, SendiriLoginActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, params)
    }

    /**
     * Collects the auth code, push token, two sets of coordinates, GPS state, address, emulator
     * flag and time since start, then posts them and saves the session on success.
     */
    private fun appLogin(authorizationCode: String) {
        val params = mutableMapOf<String, String>()
        params["authCode"] = authorizationCode
        params["type"] = "facebook"
        //用于获取用户手机中firebase事例唯一id的API
        val instance = FirebaseInstanceId.getInstance()
        val token = instance.token
        // A Firebase token that is not yet available goes out as an empty string, so the key is
        // always present.
        params["pushToken"] = token ?: ""
        if (gps != null) {
            // These come from the GPSLocationUtils helper; the gpsLongitude and gpsLatitude keys
            // below come from a second source, LocationUtils.getBestLocation.
            params["longitude"] = gps!!.getLongitude().toString()
            params["latitude"] = gps!!.latitude.toString()
        } else {
            params["longitude"] = ""
            params["latitude"] = ""
        }
        val gpsStatus = PhoneUtil.getGPSStatus(SendiriApp.getInstance())
        // The !! makes the request fail with an exception if no GPS status string is returned.
        params["gpsActive"] = gpsStatus!!
        val bestLocation = LocationUtils.getBestLocation(context)
        if (bestLocation != null) {
            params["gpsLongitude"] = bestLocation.longitude.toString()
            params["gpsLatitude"] = bestLocation.latitude.toString()
        } else {
            params["gpsLongitude"] = ""
            params["gpsLatitude"] = ""
        }
        val locationAddress = PhoneUtil.getLocationAddress(gps!!.location)
        params["address"] = locationAddress
        val isSimulator = PhoneUtil.isEmulator()
        params["isSimulator"] = isSimulator

        val currentTimeMillis = System.currentTimeMillis()
        val startingTime = CashCookie.getLong(context, "startingTime")
        // Elapsed milliseconds since the stored "startingTime": a stored 1000 at a current time of
        // 61000 sends "60000".
        params["regOpenTime"] = (currentTimeMillis - startingTime).toString()

        NetWork.getInstance().appLogin(object : Subscriber<LoginSuccessBean>() {
            // onStart runs when the call subscribes, so the loading view appears before the
            // request leaves.
            override fun onStart() {
                showLoading()
            }

            override fun onCompleted() {
                hideLoading()
            }

            override fun onError(e: Throwable) {
                hideLoading()
            }

            override fun onNext(bean: LoginSuccessBean) {
                try {
                    if (bean.code == 1) {
                        ToastUtil.showInfo(resources.getString(R.string.login_success))
                        // Token, phone and uid are saved before any event is posted, so listeners
                        // of the following event can already read them.
                        CashCookie.saveToken(this@SendiriHomeActivity, bean.response.cont.token)
                        CashCookie.savePhonenum(this@SendiriHomeActivity, bean.response.cont.phone)
                        CashCookie.saveUid(this@SendiriHomeActivity, bean.response.cont.uid)
                        CashCookie.saveBoolean(this@SendiriHomeActivity, "chang_token", true)

                        // isLogin 0 is tracked as a new registration, and any other value as a
                        // returning login.
                        if (bean.response.cont.isLogin == 0) { //注册
                            pushUserBehavior("log_registered", "注册")
                        } else { //登录
                            pushUserBehavior("log_login_outfb", "从facebook页面登录成功")
                        }

                        // Tells subscribers to refresh, then brings the home tab to the front
                        // whichever tab was showing.
                        EventBus.getDefault().post(MessageEventEntity("upload_home_page"))
                        homePageFragment()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, params)
    }

    /**
     * A single-method hook used in getLoginWay to wrap the Account Kit launch.
     */
    interface Callback {
        fun onCallback()
    }

    /**
     * Asks for CALL_PHONE through the base class and, once it is granted, dials the service phone
     * saved by getLoginWay straight away with ACTION_CALL.
     */
    fun callPhone() {
        obtainPermission(object : SendiriBasecampaign.ObtainPermListener {
            override fun superPermission() {
                val phone = "tel:" + CashCookie.getString(this@SendiriHomeActivity, "servicePhone")
                val intent = Intent(Intent.ACTION_CALL, Uri.parse(phone))
                startActivity(intent)
            }
        }, R.string.read_phonenum, Manifest.permission.CALL_PHONE)
    }

    private fun noticeDialog(content: String, img: String) {
        // Showing a dialog on a finishing activity would fail with a window token error, so the
        // notice is dropped in that case.
        if (!context.isFinishing) {
            if (dialog == null) {
                dialog = PromptlyDialog(this)
            }
            dialog!!.type = 2
            dialog!!.setNoticeContent(content, "Saya mengerti", img)
            dialog!!.show()
            // The listener is attached after show, and both buttons only dismiss the dialog.
            dialog!!.setOnDialogNoLoginListener(object : PromptlyDialog.onDialogNoLoginListener {
                override fun close_onClick() {
                    dialog!!.dismiss()
                }

                override fun goLoginClick() {
                    dialog!!.dismiss()
                }
            })
        }
    }

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 (1500 apart)
     * finishes; a press at 12500 (2500 apart) would show the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - intervalTime > 2000) {
                ToastUtil.showInfo(StringUtils.getString(R.string.will_exit))
                intervalTime = System.currentTimeMillis();
            } else {
                finish()
            }
            // The back press is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化数据--------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun reLoadingData(messageEventEntity: MessageEventEntity) {
        // Runs on the main thread, so each branch can touch views and fragments directly; unknown
        // messages are ignored.
        when {
            messageEventEntity.message == "goLogin" -> getLoginWay()
            messageEventEntity.message == "swapToken" -> changeToken()
            messageEventEntity.message == "callPhone" -> callPhone()
            messageEventEntity.message == "out_of_login" -> homePageFragment()
            // Hides the bar only while the home tab is visible; the !! relies on onInitView having
            // created the home fragment.
            messageEventEntity.message == "setHomeRlGone" -> if (homePageFragment!!.isVisible) {
                app_home_re.visibility = View.GONE
            }
            messageEventEntity.message == "setHomeRlVisible" -> app_home_re.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes pass through untouched after the super call.
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            val loginResult = AccountKit.loginResultWithIntent(data)
            // A missing result is treated the same as a cancelled one.
            if (loginResult == null || loginResult.wasCancelled()) {
                ToastUtil.show(R.string.login_cancel)
            } else {
                if (loginResult.getError() != null) {
                    // Handle Error
                    ToastUtil.showInfo(loginResult.getError()!!.getErrorType().message)
                } else {
                    // Success! Start your next activity...
                    val authorizationCode = loginResult.authorizationCode
                    // An empty authorization code ends the flow quietly with no toast and no
                    // server call.
                    if (!StringUtils.isEmpty(authorizationCode)) {
                        println("facebook：$authorizationCode")
                        appLogin(authorizationCode!!)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops EventBus from delivering messages to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
    companion object{
        /**
         * The tag for this class's log output, used when logging the login-way reply.
         */
        var TAG:String="AppHomeActivity"
    }
}
