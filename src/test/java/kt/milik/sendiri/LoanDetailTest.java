/*
 * Robolectric tests of the loan detail screen, which is opened with a "loantype" number and a
 * "detail" bean in its intent. loan fills either bean class with the same values, open builds the
 * screen from them, and visibleTags counts how many of the four tag views are shown. The tests
 * check the shown texts and tags, the view record the server receives, the picture banner with its
 * dots and timed page turn, and the apply link built for the web page screen.
 */
package kt.milik.sendiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import kt.milik.sendiri.sendiricustomview.banner.ConvenientBanner;
import kt.milik.sendiri.sendirientity.SendiriLoanListEntity.ResponseBean.ContBean.MarketLoanTempAllBean;
import kt.milik.sendiri.sendirientity.SendiriLoanListEntity.ResponseBean.ListBean;
import kt.milik.sendiri.sendirinetapi.FixedUtils;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriHtmlActivity;
import kt.milik.sendiri.sendiripage.sendiricampaign.SendiriLoanDetailActivity;
import kt.milik.sendiri.sendiritools.CashCookie;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoanDetailTest extends ServerTest {
    /**
     * Generic so that ListBean and its subclass MarketLoanTempAllBean share one filler; an empty
     * picture string gives no banner page, and each icon label becomes one tag.
     */
    private static <T extends ListBean> T loan(T bean, String pictureA, String pictureB, String... icons) {
        bean.id = 7;
        bean.name = "Dana";
        bean.money = "Rp 1.000.000";
        bean.loanIntroduce = "<b>cepat</b>";
        bean.applyRequire = "KTP";
        bean.pictureA = pictureA;
        bean.pictureB = pictureB;
        bean.iconList = List.of(icons);
        bean.linkUrl = FixedUtils.BASE_URL + "apply.html?loan=7";
        return bean;
    }

    private static SendiriLoanDetailActivity open(int type, ListBean bean) {
        return Robolectric.buildActivity(SendiriLoanDetailActivity.class,
                new Intent().putExtra("loantype", type).putExtra("detail", bean)).setup().get();
    }

    /**
     * For example, the icons "Cepat" and "Mudah" give 2, no icons give 0 and four icons give 4.
     */
    private static int visibleTags(SendiriLoanDetailActivity activity) {
        int visible = 0;
        for (int id : new int[]{R.id.loan_tag1, R.id.loan_tag2, R.id.loan_tag3, R.id.loan_tag4}) {
            visible += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    @Test
    public void listedLoanShowsDetailRecordsViewAndOpensItsPage() throws Exception {
        CashCookie.saveUid(app, "5");
        SendiriLoanDetailActivity activity = open(1, loan(new ListBean(), FixedUtils.BASE_URL + "img/a.png",
                FixedUtils.BASE_URL + "img/b.png", "Cepat", "Mudah"));
        assertEquals("Dana", ((TextView) activity.findViewById(R.id.product_name)).getText().toString());
        assertEquals("Rp 1.000.000", ((TextView) activity.findViewById(R.id.borrow_money)).getText().toString());
        // loanIntroduce is HTML, so "<b>cepat</b>" shows as the plain text "cepat".
        assertEquals("cepat", ((TextView) activity.findViewById(R.id.pruduct_detail_desc)).getText().toString());
        assertEquals(2, visibleTags(activity));
        assertEquals("Mudah", ((TextView) activity.findViewById(R.id.loan_tag2)).getText().toString());
        // The record is sent in the background, so this polls until the server has stored "7@loan"
        // for loan 7.
        waitFor(() -> server.records.contains("7@loan"));

        ConvenientBanner<?> banner = activity.findViewById(R.id.loan_detail_banner);
        // The banner's first child is its page view and its second is the row of dots, one dot per
        // picture.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        ViewGroup points = (ViewGroup) banner.getChildAt(1);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals(2, points.getChildCount());
        ImageView first = (ImageView) points.getChildAt(0);
        assertEquals(R.drawable.sendiri_home_page_point_selected, shadowOf(first.getDrawable()).getCreatedFromResId());
        // Five seconds of main-looper time turn the banner from page 0 to page 1, and the selected
        // dot image moves off the first dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.sendiri_home_page_point_nomarl, shadowOf(first.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.borrow_now).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendiriHtmlActivity.class.getName(), page.getComponent().getClassName());
        // linkUrl already carries "?loan=7", so the uid saved at the start, the package name and
        // the channel are appended with "&".
        assertEquals(FixedUtils.BASE_URL + "apply.html?loan=7&uid=5&bag=kt.milik.sendiri&channel=googleplay", page.getStringExtra("url"));
    }

    @Test
    public void marketLoanWithOnePictureHasNoDotsNorTurning() {
        // Kind 2 with an empty second picture gives one page, so the dot row is GONE, and no icons
        // leave every tag hidden.
        SendiriLoanDetailActivity activity = open(2, loan(new MarketLoanTempAllBean(), FixedUtils.BASE_URL + "img/c.png", ""));
        ConvenientBanner<?> banner = activity.findViewById(R.id.loan_detail_banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, banner.getChildAt(1).getVisibility());
        assertEquals(0, visibleTags(activity));
        activity.findViewById(R.id.common_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourIconsShowFourTags() {
        // Four icons fill all four tag views even with both pictures empty.
        assertEquals(4, visibleTags(open(1, loan(new ListBean(), "", "", "a", "b", "c", "d"))));
    }
}
