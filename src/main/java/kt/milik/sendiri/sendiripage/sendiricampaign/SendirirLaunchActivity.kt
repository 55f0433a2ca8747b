/*
 * Acts as the app's entry screen and branches on a stored "safety" flag. When the flag is unset,
 * it shows an agreement page in a WebView with agree/cancel buttons; agreeing sets the flag and
 * restarts this same activity, so the next instance takes the other branch. When the flag is set,
 * it shows the startup page, fetches the advertising id once on a background thread, and asks for
 * a fixed permission set before uploading the push token and calling openApp. openApp's response
 * chooses between SendiriOpenAppActivity and intoActivity. intoActivity asks for permissions
 * again, then goes home, or to the home-plus-messages stack when the launch intent carries a
 * "detail" extra.
 */
package kt.milik.sendiri.sendiripage.sendiricampaign

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import butterknife.ButterKnife

import com.common.toollibrary.utils.Jump
import com.common.toollibrary.utils.JumpPageUtils
import com.common.toollibrary.utils.TimerUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.iid.FirebaseInstanceId

import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_sendiri_launch.*

import kt.milik.sendiri.R
import kt.milik.sendiri.sendirientity.SendiriOpenBean
import kt.milik.sendiri.sendirinetapi.FixedUtils
import kt.milik.sendiri.sendirinetapi.NetWork
import kt.milik.sendiri.sendiripage.SendiriBasecampaign
import kt.milik.sendiri.sendiritools.CashCookie

import okhttp3.ResponseBody

import rx.Subscriber

class SendirirLaunchActivity : SendiriBasecampaign(),View.OnClickListener{

    private var timerUtil: TimerUtil? = null
    private var type = ""
    private var htmlUrl = ""
    internal var result = ""
    private var times = 3

    override fun onInitView() {
        ButterKnife.bind(this@SendirirLaunchActivity)

    }

    override fun onLoadDataRemote() {
        // Records the launch moment in epoch milliseconds under "startingTime".
        CashCookie.saveLong(this@SendirirLaunchActivity,"startingTime",System.currentTimeMillis());
        pushUserBehavior("log_app_start","app启动")
        // "safety" is set to true only by the agree button below. False or absent means the
        // agreement branch.
        if (CashCookie.getBoolean(this@SendirirLaunchActivity,"safety")){
            startup_page.visibility = View.VISIBLE
            startup_agreement_layout.visibility = View.GONE
            // The fetch runs only while the stored id is empty, so after one successful save later
            // launches skip it.
            if ("" == CashCookie.getString(this@SendirirLaunchActivity,"advertising_id")){
                // getAdvertisingIdInfo blocks and Play Services refuses it on the main thread,
                // hence the separate thread.
                val thread = Thread(object : Runnable {
                    override fun run() {
                        var id: String?
                        try {
                            val info = AdvertisingIdClient.getAdvertisingIdInfo(this@SendirirLaunchActivity)
                            id = "" + info.id
                            CashCookie.saveString(this@SendirirLaunchActivity, "advertising_id", id)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: GooglePlayServicesNotAvailableException) {
                            e.printStackTrace()
                        } catch (e: GooglePlayServicesRepairableException) {
                            e.printStackTrace()
                        }

                    }
                })
                thread.start()
            }
            // Once permissions are granted, the callback uploads the push token and then requests
            // the open-app decision. Neither step waits for the advertising id thread.
            obtainPermission(object : SendiriBasecampaign.ObtainPermListener{
                override fun superPermission() {
                    upLoadPushToken()
                    openApp()
                }

            },R.string.read_phone,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION)
        }else{
            startup_page.visibility = View.GONE
            startup_agreement_layout.visibility = View.VISIBLE
            // The agree/cancel listeners are attached only in this branch, where those buttons are
            // visible.
            findViewById<TextView>(R.id.agreement_cancel).setOnClickListener(this)
            findViewById<TextView>(R.id.agreement_sure).setOnClickListener(this)
            initWebView()
        }




    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(){
        startup_webview.settings.apply{
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)                      //Set whether the WebView supports scaling
            cacheMode = WebSettings.LOAD_NO_CACHE
            textSize = WebSettings.TextSize.NORMAL       //Set the font size of the webview
            builtInZoomControls = false                  //Settings Whether the WebView supports zooming
            setUseWideViewPort(true)                    //Whether the WebView adapts to the screen
            setSupportMultipleWindows(false)            //Set whether to support multiple windows
            setAppCacheEnabled(true)
            javaScriptEnabled = true                  //Set the web page to allow script support
            domStorageEnabled = true                  //Set the local cache of web pages
            javaScriptEnabled = true                  // javascript open
            setGeolocationEnabled(true)
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            setAppCachePath(getDir("appcacheh", Context.MODE_PRIVATE).getPath())
            databasePath = getDir("database", Context.MODE_PRIVATE).path
            setPluginState(WebSettings.PluginState.ON_DEMAND)
        }
        startup_webview.webViewClient = Webclient()
        startup_webview.webChromeClient = web
        // The page is loaded here with the same no-cache settings as above.
        startup_webview.loadUrl(FixedUtils.START_UP_WEB)

    }
    override fun setLayoutResource(): Int {
        return R.layout.activity_sendiri_launch
    }
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.agreement_cancel->{
                finish()
            }
            R.id.agreement_sure->{
                CashCookie.saveBoolean(this@SendirirLaunchActivity, "safety", true)
                // Restarting itself gives a fresh instance whose onLoadDataRemote now sees
                // "safety" as true. Finishing this one keeps only that instance on the back stack.
                JumpPageUtils.forward(this@SendirirLaunchActivity, SendirirLaunchActivity::class.java)
                finish()
            }

        }
    }

    private inner class Webclient : WebViewClient() {
        /**
         * All links stay inside startup_webview, and returning true marks each one as handled.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    private val web = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {

            return true
        }
    }

    /**
     * 开屏接口调用
     */
    private fun openApp() {
        // No parameters are added; an empty map is sent.
        val parame = HashMap<String,String>()
        NetWork.getInstance().openApp(object : Subscriber<SendiriOpenBean>(){
            override fun onError(e: Throwable?) {
                Jump.forward(this@SendirirLaunchActivity,SendiriOpenAppActivity::class.java,true)
            }

            override fun onCompleted() {
            }

            // Routing example: a null bean goes to SendiriOpenAppActivity. So do a code other than
            // 1, and code 1 with cont 1. Only code 1 with any other cont, such as 0, goes to
            // intoActivity. A network error in onError also goes to SendiriOpenAppActivity.
            override fun onNext(openbean: SendiriOpenBean?) {
                if (openbean != null) {
                    if (openbean.code == 1){
                        val response = openbean.response
                        if (response.cont == 1){
                            Jump.forward(this@SendirirLaunchActivity,SendiriOpenAppActivity::class.java,true)
                        }else{
                            intoActivity()
                        }
                    }else{
                        Jump.forward(this@SendirirLaunchActivity,SendiriOpenAppActivity::class.java,true)
                    }
                }else{
                    Jump.forward(this@SendirirLaunchActivity,SendiriOpenAppActivity::class.java,true)
                }
            }

        },parame)
    }

    /**
     * Only the presence of the "detail" key matters; its value is never read. Bundle keys are
     * unique, so the activities start at most once.
     */
    private fun pushIntentTO(){
        val intent = this@SendirirLaunchActivity.intent
        if(intent.extras != null){
            val  extras = intent.extras
            for (key in extras!!.keySet()){
                if ("detail" == key){
                    val intent1 = Intent(context, SendiriHomeActivity::class.java)
                    // NEW_TASK with CLEAR_TOP puts the home screen at the root, with
                    // SendiriMessageActivity started on top of it, so Back from messages lands on
                    // home.
                    intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivities(arrayOf(intent1, Intent(context, SendiriMessageActivity::class.java)))
                    finish()
                }
            }
        }
    }

    private fun upLoadPushToken(){
        val map = HashMap<String, String>()
        val instance=FirebaseInstanceId.getInstance()
        // The token can be null when Firebase has not issued one yet. The upload is then still
        // sent, just without "pushToken".
        var token=instance.token
        if (token!=null){
            map["pushToken"] = token
        }
        // The result, success or failure, is ignored, and startup never waits on it.
        NetWork.getInstance().uploadPushToken(object :Subscriber<ResponseBody>(){
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }

            override fun onNext(t: ResponseBody?) {

            }

        },map)

    }

    private fun intoActivity(){
        // Asks again for the same permission set as onLoadDataRemote before any navigation
        // happens.
        obtainPermission(object : SendiriBasecampaign.ObtainPermListener{
            override fun superPermission() {
                pushUserBehavior("log_start_tab1","启动后进入首页")
                pushIntentTO()
                // pushIntentTO finishes this screen once it has opened Home and Messages itself.
                if (!isFinishing){
                    Jump.forward(this@SendirirLaunchActivity, SendiriHomeActivity::class.java,true)
                }
            }
        },R.string.read_phone,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION)

    }


    /**
     * After the base handling, a refused permission request closes the launch screen, so the app
     * does not continue without the permissions.
     */
    override fun cancelPermission() {
        super.cancelPermission()
        finish()
    }
}
