/*
 * Builds a bare ListView in code and fills it from the server's loan list call. Each row is paired
 * with its loantype, so a tap can pass both the type and the loan entity to
 * SendiriLoanDetailActivity. The adapter rows and loans are built from the same list in the same
 * order, so a tap position indexes both. EventBus registration follows the view's lifetime: it is
 * registered in onCreateView and removed in onDestroyView.
 */
package kt.milik.sendiri.sendiripage.sendiripiece

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.common.toollibrary.entity.MessageEventEntity

import java.util.HashMap

import kt.milik.sendiri.sendirientity.SendiriLoanListEntity
import kt.milik.sendiri.sendirinetapi.NetWork
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriLoanDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscriber

/**
 * Home tab: the loans of the app's server, listed loans ("loantype" 1) then market loans (2); a tap opens
 * the loan's detail. Reloads on "upload_home_page".
 */
class SendiriHomePageNetFragment : Fragment() {
    private var listView: ListView? = null
    /**
     * Pairs of loantype (1 listed, 2 market) and entity, replaced wholesale on each successful
     * load.
     */
    private val loans = ArrayList<Pair<Int, SendiriLoanListEntity.ResponseBean.ListBean>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = ListView(activity)
        listView!!.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(activity, SendiriLoanDetailActivity::class.java)
            intent.putExtra("loantype", loans[position].first)
            intent.putExtra("detail", loans[position].second)
            startActivity(intent)
        }
        EventBus.getDefault().register(this)
        loadLoans()
        return listView!!
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * MAIN thread mode lets the reload touch the ListView even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reLoadingData(messageEventEntity: MessageEventEntity) {
        if (messageEventEntity.message == "upload_home_page") {
            loadLoans()
        }
    }

    private fun loadLoans() {
        NetWork.getInstance().getLoanList(object : Subscriber<SendiriLoanListEntity>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(entity: SendiriLoanListEntity) {
                // Only a response with code 1 replaces the list, and only while the fragment is
                // attached, since the adapter needs the activity. A null list or a null cont
                // simply adds no rows.
                if (entity.code == 1 && activity != null) {
                    loans.clear()
                    entity.response.list?.forEach { loans.add(Pair(1, it)) }
                    entity.response.cont?.marketLoanTempAll?.forEach { loans.add(Pair(2, it)) }
                    listView!!.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                            loans.map { it.second.name + "  " + it.second.money })
                }
            }
        }, HashMap())
    }
}
