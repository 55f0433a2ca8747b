/*
 * setPages gives the ViewPager an adapter that makes a fresh holder and view for each page.
 * setPageIndicator then adds one ImageView dot per page, and every page change repaints the dots.
 * startTurning posts a Runnable on this view that moves one page on and posts itself again, so
 * turning goes on until the view's callbacks are removed. The setters return this for chaining;
 * setPageIndicator needs setPages first, since it reads the adapter's count.
 */
package kt.milik.sendiri.sendiricustomview.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import kt.milik.sendiri.sendiricustomview.banner.holder.CBViewHolderCreator;
import kt.milik.sendiri.sendiricustomview.banner.holder.Holder;

/** Pages made by holders in a ViewPager, with page dots and turning to the next page on a timer. */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout points;
    /**
     * Null until setPageIndicator, and while it is null showPoint draws nothing.
     */
    private int[] indicator;
    /**
     * Delay in milliseconds between turns, as postDelayed reads it.
     */
    private long turningTime;
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            // With no adapter, or only one page, there is nothing to turn to, yet the Runnable
            // still posts itself again.
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                // Wraps at the end: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            // turningTime is read on every turn, so the delay always follows the latest
            // startTurning.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        points = new LinearLayout(context);
        addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // setOnPageChangeListener keeps only one listener; another call to it would replace this
        // dot update.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> data) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view, which destroyItem removes again.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new holder for every page instantiated; holders are not reused, and
                // destroyItem only removes the view.
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                // The view is made before UpdateUI fills it, the order Holder expects.
                holder.UpdateUI(getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** One dot a page: the first drawable for the other pages, the second for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] drawables) {
        indicator = drawables;
        points.removeAllViews();
        // Throws when setPages has not set an adapter. The dots are made once, so a later setPages
        // with a list of another size needs setPageIndicator again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            points.addView(new ImageView(getContext()));
        }
        showPoint(pager.getCurrentItem());
        return this;
    }

    private void showPoint(int position) {
        // Dot i gets indicator[1] when it is the page shown, otherwise indicator[0]; for position
        // 1 of 3 that is 0, 1, 0.
        for (int i = 0; indicator != null && i < points.getChildCount(); i++) {
            ((ImageView) points.getChildAt(i)).setImageResource(indicator[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        // true draws pages in reverse order, as ViewPager defines for a transformer.
        pager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner<T> startTurning(long time) {
        turningTime = time;
        // Removing the Runnable first stops repeated calls from stacking several loops that each
        // turn the page.
        removeCallbacks(turning);
        // The first turn comes after one full delay, not at once.
        postDelayed(turning, time);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        // GONE also frees the dots' space, unlike INVISIBLE.
        points.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
}
