// Stand-in for Bigkoo Android-ConvenientBanner (com.bigkoo.convenientbanner.ConvenientBanner), which no
// package registry serves. A small working view: a RelativeLayout holding a support ViewPager whose
// pages come from the holder creator, a row of page-indicator dots, and auto turning on a Handler.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages that turns by itself every few seconds while turning is on.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Where the row of page-indicator dots sits along the bottom edge.
     */
    public enum PageIndicatorAlign {
        /**
         * Only centring is offered, unlike the library, whose enum also aligns the dots to the
         * left or right edge.
         */
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        private final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorRow;
    private final List<ImageView> mIndicators = new ArrayList<ImageView>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CBViewHolderCreator<T> mHolderCreator;
    private List<T> mDatas = new ArrayList<T>();
    private int[] mIndicatorIds;
    private int mShownCount;
    private boolean mTurning;
    private long mAutoTurningTime;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            followDatas();
            int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, mAutoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorRow = new LinearLayout(context);
        mIndicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int margin = dp(10);
        rowParams.setMargins(margin, margin, margin, margin);
        addView(mIndicatorRow, rowParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * Shows one page per item of datas; each page's view is made by a new holder from holderCreator.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<T> holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
        // A plain ViewPager is used, so swiping stops at the first and last page, unlike the
        // library's looping pager; only the auto turn wraps from the last page to the first.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = mHolderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, mDatas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicators();
        return this;
    }

    /**
     * page_indicator_id holds two drawables: the dot of a page not shown, then the dot of the page shown.
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicator_id) {
        mIndicatorIds = page_indicator_id;
        buildIndicators();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicatorRow.getLayoutParams();
        params.addRule(align.rule);
        mIndicatorRow.setLayoutParams(params);
        return this;
    }

    public boolean isTurning() {
        return mTurning;
    }

    /**
     * Turns to the next page every autoTurningTime milliseconds, the last page going back to the first.
     */
    public void startTurning(long autoTurningTime) {
        stopTurning();
        mAutoTurningTime = autoTurningTime;
        mTurning = true;
        mHandler.postDelayed(mTurnTask, autoTurningTime);
    }

    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurnTask);
    }

    /**
     * The caller may clear and refill its list in place without telling: before the pager turns, lays
     * out or is touched, a changed count is passed on to it (its pages made anew) and the dots are rebuilt.
     */
    private void followDatas() {
        // A change in the list's size reaches the pager here without any call, unlike the library,
        // where the caller must call notifyDataSetChanged on the banner after changing its data.
        if (mViewPager.getAdapter() != null && mShownCount != mDatas.size()) {
            mViewPager.getAdapter().notifyDataSetChanged();
            buildIndicators();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        followDatas();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch does not pause turning here, unlike the library, which stops turning on press and
        // starts it again on release while turning is on.
        followDatas();
        return super.dispatchTouchEvent(ev);
    }

    private void buildIndicators() {
        mShownCount = mDatas.size();
        mIndicatorRow.removeAllViews();
        mIndicators.clear();
        if (mIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            int padding = dp(3);
            dot.setPadding(padding, 0, padding, 0);
            mIndicatorRow.addView(dot);
            mIndicators.add(dot);
        }
        selectIndicator(mViewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicators.size(); i++) {
            mIndicators.get(i).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
