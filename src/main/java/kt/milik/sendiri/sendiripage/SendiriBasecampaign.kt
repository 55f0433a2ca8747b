/*
 * Subclasses supply the layout id and two hooks, and onCreate runs them in a fixed order so views
 * are bound before any data is requested. A single progress dialog is created lazily and shared by
 * showLoading and hideLoading. The permission flow keeps at most one pending listener:
 * obtainPermission stores it only when it must ask, and onRequestPermissionsResult takes it back
 * out and calls either superPermission or cancelPermission.
 */
package kt.milik.sendiri.sendiripage

import android.app.Activity
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import kt.milik.sendiri.sendiriapplication.SendiriApp
import kt.milik.sendiri.sendiritools.ToastUtil

/**
 * Base of every screen: sets the layout from setLayoutResource, then calls onInitView and onLoadDataRemote.
 */
abstract class SendiriBasecampaign : FragmentActivity() {
    val context: Activity
        get() = this
    /**
     * Created on the first showLoading and reused after that; hideLoading before any showLoading
     * does nothing.
     */
    private var loading: ProgressDialog? = null
    /**
     * Set only while a request is pending, and cleared before the listener runs, so a repeated
     * result for the same request is ignored.
     */
    private var permListener: ObtainPermListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutResource())
        onInitView()
        onLoadDataRemote()
    }

    abstract fun setLayoutResource(): Int

    abstract fun onInitView()

    abstract fun onLoadDataRemote()

    fun showLoading() {
        if (loading == null) {
            loading = ProgressDialog(this)
        }
        loading!!.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    /** Reports a user's step to the app's analytics tracker. */
    fun pushUserBehavior(event: String, text: String) {
        SendiriApp.getInstance().defaultTracker.send(mapOf("event" to event, "text" to text))
    }

    /**
     * Calls the listener's superPermission once every permission is granted; asks for the missing ones
     * first, with the rationale shown.
     */
    fun obtainPermission(listener: ObtainPermListener, rationale: Int, vararg permissions: String) {
        // Only permissions not yet granted are requested; when all are already granted, the
        // listener runs at once and neither the toast nor a prompt appears.
        val missing = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            listener.superPermission()
        } else {
            permListener = listener
            ToastUtil.show(rationale)
            requestPermissions(missing.toTypedArray(), PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val listener = permListener
        // Results for another request code, or arriving with no pending listener, go only to
        // super.
        if (requestCode != PERMISSION_REQUEST || listener == null) {
            return
        }
        permListener = null
        // An empty result array, as when the request is interrupted, counts as refused, and one
        // denied permission among several refuses them all.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener.superPermission()
        } else {
            cancelPermission()
        }
    }

    /** Called when a permission asked for is refused. */
    open fun cancelPermission() {
    }

    interface ObtainPermListener {
        fun superPermission()
    }

    companion object {
        private const val PERMISSION_REQUEST = 100
    }
}
