/*
 * Fills the shared title bar from the intent and adds the web fragment into html_fragment only
 * when a "url" extra is present. All extras are passed on as the fragment's arguments, so other
 * keys such as a script travel with the URL.
 */
package kt.milik.sendiri.sendiripage.sendiricampaign

import android.view.View

import com.ralvetec.client.fragment.ScriptInjectingH5Fragment

import kotlinx.android.synthetic.main.activity_sendiri_html.*

import kt.milik.sendiri.R
import kt.milik.sendiri.sendiripage.SendiriBasecampaign

/**
 * An H5 page: the "url" extra under the "title" extra (else the screen's label), loaded by
 * ScriptInjectingH5Fragment with the extras as its arguments. Back closes it.
 */
open class SendiriHtmlActivity : SendiriBasecampaign(), View.OnClickListener {

    override fun setLayoutResource(): Int {
        return R.layout.activity_sendiri_html
    }

    override fun onInitView() {
        common_title.text = intent.getStringExtra("title") ?: title
        common_back_img.setBackgroundResource(R.mipmap.sendiri_back_black)
        common_back_layout.setOnClickListener(this)
    }

    override fun onLoadDataRemote() {
        if (intent.getStringExtra("url") != null) {
            val fragment = ScriptInjectingH5Fragment()
            fragment.arguments = intent.extras
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of the fragment not being restored with that state.
            supportFragmentManager.beginTransaction().add(R.id.html_fragment, fragment).commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        finish()
    }
}
