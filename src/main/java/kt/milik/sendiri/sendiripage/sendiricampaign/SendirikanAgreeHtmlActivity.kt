/*
 * Shows the user registration agreement as a web page inside a WebView, under a black title bar
 * with a back button and an optional cancel/confirm button bar. onInitView sets up the title, the
 * WebView and the click listeners. onLoadDataRemote reads the "type" extra, starts the loading
 * indicator and loads FixedUtils.LOGIN_URL. WebClient hides that indicator once the page finishes.
 * Confirming records the "agreement" flag, forwards to SendiriHomeActivity and broadcasts a
 * "goLogin" event.
 */
package kt.milik.sendiri.sendiripage.sendiricampaign

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import butterknife.ButterKnife

import com.common.toollibrary.entity.MessageEventEntity
import com.common.toollibrary.utils.JumpPageUtils

import kotlinx.android.synthetic.main.activity_sendiri_agree_html.*

import kt.milik.sendiri.R
import kt.milik.sendiri.sendirinetapi.FixedUtils
import kt.milik.sendiri.sendiripage.SendiriBasecampaign
import kt.milik.sendiri.sendiritools.CashCookie

import org.greenrobot.eventbus.EventBus

class SendirikanAgreeHtmlActivity : SendiriBasecampaign(), View.OnClickListener {


    /**
     * Copied from the "type" extra. A value of 0, which is also the default when the extra is
     * absent, hides the cancel/confirm bar.
     */
    private var type = 0
    override fun onInitView() {

        ButterKnife.bind(this@SendirikanAgreeHtmlActivity)

        common_title.text = "Perjanjian Pendaftaran Pengguna"
        common_title.setTextColor(resources.getColor(R.color.black))
        common_back_img.setBackgroundResource(R.mipmap.sendiri_back_black)
        // Installs the settings and both clients. WebClient is the only place that ends the
        // loading indicator started in onLoadDataRemote.
        initWebView()


        // Back, cancel and confirm all route to onClick in this class.
        common_back_layout.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agreement_html_cancel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agreement_html_sure).setOnClickListener(this)
    }

    override fun onLoadDataRemote() {
        type = intent.getIntExtra("type", 0)
        // Only an explicit non-zero type keeps the buttons visible. For example, type 1 shows
        // them, and a missing extra gives 0 and hides them.
        if (type == 0) {
            agreement_html_layout.visibility = View.GONE
        }
        showLoading()
        agreement_html_webview.loadUrl(FixedUtils.LOGIN_URL)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        agreement_html_webview.settings.apply {
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)                      //Set whether the WebView supports scaling
            // The agreement is fetched from the network on every load rather than served from the
            // HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            textSize = WebSettings.TextSize.NORMAL       //Set the font size of the webview
            builtInZoomControls = false                  //Settings Whether the WebView supports zooming           
            // Combined with loadWithOverviewMode, the page is laid out at its own width and zoomed
            // out to fit the screen.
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
        agreement_html_webview.webViewClient = WebClient()
        agreement_html_webview.webChromeClient = client

    }

    private inner class WebClient : WebViewClient() {
        /**
         * Every navigation is reloaded in this same WebView instead of being handed to another
         * app. Returning true tells the WebView the host already handled the URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideLoading()
        }
    }

    /**
     * Only forwards to the default implementation, so received titles do not change common_title.
     */
    internal var client: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back and cancel both just close the screen, leaving the "agreement" flag untouched.
            R.id.common_back_layout -> {
                finish()
            }
            R.id.agreement_html_cancel -> {
                finish()
            }
            R.id.agreement_html_sure -> {
                pushUserBehavior("log_start_tab1","启动后进入首页")
                // The flag is set to true before navigating, so it is already stored when the home
                // screen and any "goLogin" subscribers run.
                CashCookie.saveBoolean(this@SendirikanAgreeHtmlActivity, "agreement", true)
                JumpPageUtils.forward(this@SendirikanAgreeHtmlActivity,SendiriHomeActivity::class.java,true)
                // Posted on the default EventBus; only subscribers registered for
                // MessageEventEntity receive it.
                EventBus.getDefault().post(MessageEventEntity("goLogin"))
            }
        }
    }

    override fun setLayoutResource(): Int {

        return R.layout.activity_sendiri_agree_html
    }


}
