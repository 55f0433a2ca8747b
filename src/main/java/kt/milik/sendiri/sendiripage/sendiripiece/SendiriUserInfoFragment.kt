/*
 * Rebuilds a vertical layout of plain views each time it is created or shown again, branching on
 * whether a token is stored, so login and logout show up on return to the tab. Its actions leave
 * the fragment as MessageEventEntity posts on the default EventBus. The one exception is the
 * agreement screen, which it starts itself with type 1.
 */
package kt.milik.sendiri.sendiripage.sendiripiece

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.common.toollibrary.entity.MessageEventEntity

import kt.milik.sendiri.sendiripage.sendiricampaign.SendirikanAgreeHtmlActivity
import kt.milik.sendiri.sendiritools.CashCookie
import kt.milik.sendiri.sendiritools.StringUtils

import org.greenrobot.eventbus.EventBus

/**
 * User tab. With no token stored: a login button, which shows the registration agreement until it is
 * accepted, then asks for the login ("goLogin"). With a token: the phone, the service call ("callPhone")
 * and logging out (token cleared, "out_of_login").
 */
class SendiriUserInfoFragment : Fragment() {
    private var root: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = LinearLayout(activity)
        root!!.orientation = LinearLayout.VERTICAL
        refresh()
        return root!!
    }

    /**
     * Hidden tabs are not recreated, so this refresh is what picks up a token saved while another
     * tab was showing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
        }
    }

    private fun refresh() {
        // Clearing first keeps repeated refreshes from stacking duplicate views.
        root!!.removeAllViews()
        if (StringUtils.isEmpty(CashCookie.getToken(activity))) {
            addButton("Masuk") {
                if (CashCookie.getBoolean(activity, "agreement")) {
                    EventBus.getDefault().post(MessageEventEntity("goLogin"))
                } else {
                    startActivity(Intent(activity, SendirikanAgreeHtmlActivity::class.java).putExtra("type", 1))
                }
            }
        } else {
            val phone = TextView(activity)
            phone.text = CashCookie.getString(activity, "phone")
            root!!.addView(phone)
            addButton("Hubungi layanan") { EventBus.getDefault().post(MessageEventEntity("callPhone")) }
            addButton("Keluar") {
                // Logout stores an empty token, which the next refresh treats the same as no token
                // at all. The view is redrawn before the logout is announced.
                CashCookie.saveToken(activity, "")
                refresh()
                EventBus.getDefault().post(MessageEventEntity("out_of_login"))
            }
        }
    }

    /**
     * Appends to root, so root must already exist; refresh only runs after onCreateView has set
     * it.
     */
    private fun addButton(text: String, onClick: () -> Unit) {
        val button = Button(activity)
        button.text = text
        button.setOnClickListener { onClick() }
        root!!.addView(button)
    }
}
