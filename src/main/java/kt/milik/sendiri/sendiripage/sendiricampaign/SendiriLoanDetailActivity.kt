/*
 * Shows the detail screen of one loan product, which arrives in the launching intent as a
 * serialized object of one of two types, chosen by the integer extra loantype. onInitView reads
 * that extra into type and the matching bean field, reports a record to the server through
 * addRecord, and fills the text views and tag labels. It also collects the non-empty picture URLs
 * into mBannerDataList, and setBannerDataList then hands them to the ConvenientBanner, whose pages
 * are drawn by NetworkImageHolderView with Glide. onClick later reads the same type and bean to
 * open SendiriHtmlActivity with the product link, so the bean stored during setup must match type
 * for the borrow button to do anything.
 */
package kt.milik.sendiri.sendiripage.sendiricampaign

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.common.toollibrary.utils.JumpPageUtils

import kt.milik.sendiri.R
import kt.milik.sendiri.sendiricustomview.banner.ConvenientBanner
import kt.milik.sendiri.sendiricustomview.banner.holder.CBViewHolderCreator
import kt.milik.sendiri.sendiricustomview.banner.holder.Holder
import kt.milik.sendiri.sendirientity.SendiriLoanListEntity
import kt.milik.sendiri.sendirinetapi.NetWork
import kt.milik.sendiri.sendiripage.SendiriBasecampaign
import kt.milik.sendiri.sendiritools.CashCookie
import kt.milik.sendiri.sendiritools.GlideRoundTransform
import kt.milik.sendiri.sendiritools.PhoneUtil
import kt.milik.sendiri.sendiritools.StringUtils

import rx.Subscriber

class SendiriLoanDetailActivity : SendiriBasecampaign(), View.OnClickListener {
    /**
     * Assigned first thing in onInitView; setBannerDataList reads it, so it must not be called
     * before that assignment.
     */
    private lateinit var loan_detail_banner: ConvenientBanner<String>

    /**
     * Picture URLs in the order A, B, C with empty ones skipped, so it holds between zero and
     * three entries; it is filled before setBannerDataList passes it to the banner.
     */
    private val mBannerDataList = ArrayList<String>()

    /**
     * At most one of the two beans is set, the one selected by type; the other stays null, and
     * onClick relies on type to pick the non-null one.
     */
    private var listBean: SendiriLoanListEntity.ResponseBean.ListBean? = null
    private var marketLoanTempAllBean: SendiriLoanListEntity.ResponseBean.ContBean.MarketLoanTempAllBean? = null

    /**
     * 1 selects listBean and 2 selects marketLoanTempAllBean; it stays 0 without extras, and any
     * other value leaves both beans null.
     */
    internal var type: Int = 0

    override fun setLayoutResource(): Int = R.layout.activity_sendiri_loan_detail

    override fun onInitView() {
        loan_detail_banner = findViewById(R.id.loan_detail_banner) as ConvenientBanner<String>
        (findViewById(R.id.common_back_img) as ImageView?)!!.setBackgroundResource(R.mipmap.sendiri_back_black)
        (findViewById(R.id.common_title) as TextView?)!!.setTextColor(Color.WHITE)
        // Without extras no bean is read, type stays 0 and the banner never receives pages.
        if (getIntent().getExtras() != null) {
            val bundle = getIntent().getExtras()
            // Bundle.getInt returns 0 for a missing key, which matches neither branch below.
            type = bundle!!.getInt("loantype")
            if (1 == type) {
                // The cast throws ClassCastException if the detail extra is not a ListBean, so
                // callers sending loantype 1 must send that class.
                listBean = bundle.getSerializable("detail") as SendiriLoanListEntity.ResponseBean.ListBean
                // The record is sent before any view is filled, with the fixed position value
                // "loan".
                addRecord(listBean!!.id, "loan")
                // Pictures are appended in the order A, B, C; for example, if only pictureB and
                // pictureC are non-empty, the list becomes [pictureB, pictureC].
                if (!StringUtils.isEmpty(listBean!!.pictureA)) {
                    mBannerDataList.add(listBean!!.pictureA)
                }
                if (!StringUtils.isEmpty(listBean!!.pictureB)) {
                    mBannerDataList.add(listBean!!.pictureB)
                }
                if (!StringUtils.isEmpty(listBean!!.pictureC)) {
                    mBannerDataList.add(listBean!!.pictureC)
                }

                (findViewById(R.id.product_name) as TextView?)!!.text = listBean!!.name
                (findViewById(R.id.common_title) as TextView?)!!.text = listBean!!.name
                (findViewById(R.id.borrow_money) as TextView?)!!.text = listBean!!.money
                (findViewById(R.id.borrow_lilv) as TextView?)!!.text = listBean!!.loanPassRate
                (findViewById(R.id.borrow_time) as TextView?)!!.text = listBean!!.loanTerm
                (findViewById(R.id.arrival_time) as TextView?)!!.text = listBean!!.payTime
                (findViewById(R.id.pruduct_detail_desc) as TextView?)!!.text = Html.fromHtml(listBean!!.loanIntroduce)
                (findViewById(R.id.apply_conditions) as TextView?)!!.text = Html.fromHtml(listBean!!.applyRequire)
                // The tag count decides how many of the four tag views show: a size of 2 makes
                // tag1 and tag2 visible with iconList[0] and iconList[1] and hides tag3 and tag4.
                // Sizes above 4 match no branch, so all four tags keep their layout visibility and
                // text.
                when (listBean!!.iconList.size) {
                    0 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag2).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag3).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag3).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = listBean!!.iconList.get(0)
                    }
                    2 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag3).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = listBean!!.iconList.get(0)
                        (findViewById(R.id.loan_tag2) as TextView?)!!.text = listBean!!.iconList.get(1)
                    }
                    3 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag3).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = listBean!!.iconList.get(0)
                        (findViewById(R.id.loan_tag2) as TextView?)!!.text = listBean!!.iconList.get(1)
                        (findViewById(R.id.loan_tag3) as TextView?)!!.text = listBean!!.iconList.get(2)
                    }
                    4 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag3).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag4).visibility = View.VISIBLE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = listBean!!.iconList.get(0)
                        (findViewById(R.id.loan_tag2) as TextView?)!!.text = listBean!!.iconList.get(1)
                        (findViewById(R.id.loan_tag3) as TextView?)!!.text = listBean!!.iconList.get(2)
                        (findViewById(R.id.loan_tag4) as TextView?)!!.text = listBean!!.iconList.get(3)

                    }
                }
            } else if (2 == bundle.getInt("loantype")) {
                // Same steps as the type 1 branch, applied to the market template bean; a wrong
                // class here also throws ClassCastException.
                marketLoanTempAllBean = bundle.getSerializable("detail") as SendiriLoanListEntity.ResponseBean.ContBean.MarketLoanTempAllBean
                addRecord(marketLoanTempAllBean!!.id, "loan")

                if (!StringUtils.isEmpty(marketLoanTempAllBean!!.pictureA)) {
                    mBannerDataList.add(marketLoanTempAllBean!!.pictureA)
                }
                if (!StringUtils.isEmpty(marketLoanTempAllBean!!.pictureB)) {
                    mBannerDataList.add(marketLoanTempAllBean!!.pictureB)
                }
                if (!StringUtils.isEmpty(marketLoanTempAllBean!!.pictureC)) {
                    mBannerDataList.add(marketLoanTempAllBean!!.pictureC)
                }

                (findViewById(R.id.product_name) as TextView?)!!.text = marketLoanTempAllBean!!.name
                (findViewById(R.id.common_title) as TextView?)!!.text = marketLoanTempAllBean!!.name
                (findViewById(R.id.borrow_money) as TextView?)!!.text = marketLoanTempAllBean!!.money
                (findViewById(R.id.borrow_lilv) as TextView?)!!.text = marketLoanTempAllBean!!.loanPassRate
                (findViewById(R.id.borrow_time) as TextView?)!!.text = marketLoanTempAllBean!!.loanTerm
                (findViewById(R.id.arrival_time) as TextView?)!!.text = marketLoanTempAllBean!!.payTime
                (findViewById(R.id.pruduct_detail_desc) as TextView?)!!.text = Html.fromHtml(marketLoanTempAllBean!!.loanIntroduce)
                (findViewById(R.id.apply_conditions) as TextView?)!!.text = Html.fromHtml(marketLoanTempAllBean!!.applyRequire)
                // Same count-to-visibility mapping as for listBean, for example 0 hides all four
                // tags.
                when (marketLoanTempAllBean!!.iconList.size) {
                    0 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag2).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag3).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag3).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(0)
                    }
                    2 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag3).visibility = View.GONE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(0)
                        (findViewById(R.id.loan_tag2) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(1)
                    }
                    3 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag3).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag4).visibility = View.GONE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(0)
                        (findViewById(R.id.loan_tag2) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(1)
                        (findViewById(R.id.loan_tag3) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(2)
                    }
                    4 -> {
                        findViewById<View>(R.id.loan_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag3).visibility = View.VISIBLE
                        findViewById<View>(R.id.loan_tag4).visibility = View.VISIBLE
                        (findViewById(R.id.loan_tag1) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(0)
                        (findViewById(R.id.loan_tag2) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(1)
                        (findViewById(R.id.loan_tag3) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(2)
                        (findViewById(R.id.loan_tag4) as TextView?)!!.text = marketLoanTempAllBean!!.iconList.get(3)
                    }
                }
            }
            // Runs for any extras, including a loantype that matched neither branch, in which case
            // the banner gets an empty list.
            setBannerDataList()
        }
    }


    /**
     * Configures the banner in one chain (page holders, indicator drawables and page transformer),
     * then turns auto-scrolling and dots on or off from the list size.
     */
    private fun setBannerDataList() {
        loan_detail_banner.setPages(
                object : CBViewHolderCreator<NetworkImageHolderView> {
                    // Called by the banner to make a new holder, so each page gets its own
                    // NetworkImageHolderView and image view.
                    public override fun createHolder(): NetworkImageHolderView {
                        return NetworkImageHolderView()
                    }
                }, mBannerDataList)
                .setPageIndicator(intArrayOf(R.drawable.sendiri_home_page_point_nomarl, R.drawable.sendiri_home_page_point_selected))
                .setPageTransformer(object : ViewPager.PageTransformer {
                    override fun transformPage(view: View, position: Float) {
                        if (position < -1) {    // [-Infinity,-1)
                            // This page is way off-screen to the left.
                            view.setScaleX(1f)
                            view.setScaleY(1f)
                        } else if (position <= 1) { // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
                            // The factor works out to 1 for every position in this range, for
                            // example position 0.5 gives (1 - 0.5) * 0 + 1 = 1, so the scale stays
                            // 1 and only the translation below changes.
                            val scaleFactor = (1 - Math.abs(position)) * 0.0f + 1.0f
                            view.setScaleX(scaleFactor)
                            // A page to the right (position above 0) is shifted 2 pixels left and
                            // a page to the left is shifted 2 pixels right; at exactly 0 the
                            // translation is left as it was.
                            if (position > 0) {
                                view.setTranslationX(-scaleFactor * 2)
                            } else if (position < 0) {
                                view.setTranslationX(scaleFactor * 2)
                            }
                            view.setScaleY(scaleFactor)

                        } else {
                            // This page is way off-screen to the right.
                            view.setScaleX(1f)
                            view.setScaleY(1f)
                        }
                    }
                })
        // With two or more pictures the banner turns on its own and shows indicator dots; with one
        // or none it stays still and the dots are hidden.
        if (mBannerDataList.size > 1) {
            //设置轮播
            loan_detail_banner.startTurning(5000)
            loan_detail_banner.setPointViewVisible(true)
        } else {
            loan_detail_banner.setPointViewVisible(false)
        }

    }

    /**
     * The click listeners for the back area and the borrow button are attached here rather than in
     * onInitView.
     */
    override fun onLoadDataRemote() {
        findViewById<View>(R.id.common_back_layout).setOnClickListener(this)
        findViewById<View>(R.id.borrow_now).setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.common_back_layout -> {
                finish()
            }
            R.id.borrow_now -> {
                // For type 0 or any value other than 1 or 2, the borrow button does nothing.
                if (type == 1) {
                    val bundle = Bundle()
                    // The extra parameters are appended to linkUrl with "&": a linkUrl of X?a=1
                    // becomes X?a=1&uid=<uid>&bag=kt.milik.sendiri&channel=<channel name>.
                    bundle.putString("url", listBean!!.linkUrl + "&uid=" + CashCookie.getUid(this) + "&bag=" + "kt.milik.sendiri" + "&channel=" + PhoneUtil.getChannelName())
                    bundle.putString("title", "Detail")
                    // The same title and an empty type string are sent for both loan kinds.
                    bundle.putString("type", "")
                    JumpPageUtils.forward(this, SendiriHtmlActivity::class.java, bundle)
                } else if (type == 2) {
                    // Same URL building as the type 1 branch, using marketLoanTempAllBean.linkUrl.
                    val bundle = Bundle()
                    bundle.putString("url", marketLoanTempAllBean!!.linkUrl + "&uid=" + CashCookie.getUid(this) + "&bag=" + "kt.milik.sendiri" + "&channel=" + PhoneUtil.getChannelName())
                    bundle.putString("title", "Detail")
                    bundle.putString("type", "")
                    JumpPageUtils.forward(this, SendiriHtmlActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Binds one banner page to one URL; imageView is set in createView and read in UpdateUI, so
     * each holder works only with the view it created.
     */
    inner class NetworkImageHolderView : Holder<String> {
        private var imageView: ImageView? = null

        override fun createView(context: Context): View {
            val infArea = LayoutInflater.from(context)
            val view = infArea.inflate(R.layout.loan_banner_item_layout, null)
            // The inflated view is kept in imageView so that UpdateUI can load into it later.
            imageView = view.findViewById(R.id.loan_page_banner_img) as ImageView?
            imageView!!.setScaleType(ImageView.ScaleType.FIT_XY)
            return view
        }

        /**
         * Assumes createView has already run on this holder, because imageView!! throws if it is
         * still null.
         */
        override fun UpdateUI(context: Context, position: Int, data: String) {
            // CenterCrop is applied before the rounding transform, and the same default banner
            // drawable is shown both while loading and when the load fails.
            Glide.with(context)
                    .load(data)
                    .transform(CenterCrop(context), GlideRoundTransform(context, 4))
                    .placeholder(R.mipmap.sendiri_home_page_bannerdefault)
                    .error(R.mipmap.sendiri_home_page_bannerdefault)
                    .into(imageView!!)
        }
    }


    /**
     * Sends a fire-and-forget record of the loan id and position; LoanId 42 with position "loan"
     * gives the map {loanId=42, position=loan}.
     */
    private fun addRecord(LoanId: Long, position: String) {

        var SubMap: HashMap<String, String> = HashMap<String, String>()

        SubMap.put("loanId", LoanId.toString())
        SubMap.put("position", position)
        // All three callbacks are empty, so the response, completion and any error are ignored and
        // the screen never waits on this call.
        NetWork.getInstance().addRecord(object : Subscriber<SendiriLoanListEntity>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {

            }

            override fun onNext(loanListEntity: SendiriLoanListEntity) {

            }
        }, SubMap)


    }

}
