// Small replacement for the FlycoTabLayout library (SlidingTabLayout), written for this app.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrollable row of tab titles bound to a ViewPager, with an indicator line under the current
 * tab. Tapping a tab selects its page; paging moves the indicator and the selected tab colour.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final Strip mStrip;
    private ViewPager mViewPager;
    private int mCurrent;
    private float mOffset;
    private final int mIndicatorColor, mIndicatorHeight, mIndicatorWidth, mSelectColor, mUnselectColor, mTabPadding;
    private final float mTextSize;
    private final boolean mSpaceEqual;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        // Only the attributes read in this constructor take effect, and they are matched by name;
        // other attributes that FlycoTabLayout supports, such as tl_indicator_style, tl_tab_width,
        // tl_underline_height or tl_divider_width, are ignored in this stub.
        mIndicatorColor = color(context, attrs, "tl_indicator_color", 0xFFFFFFFF);
        mIndicatorHeight = (int) dimen(context, attrs, "tl_indicator_height", 2 * d);
        mIndicatorWidth = (int) dimen(context, attrs, "tl_indicator_width", 0);
        mSelectColor = color(context, attrs, "tl_textSelectColor", 0xFFFFFFFF);
        mUnselectColor = color(context, attrs, "tl_textUnselectColor", 0xAAFFFFFF);
        mTextSize = dimen(context, attrs, "tl_textsize", 14 * getResources().getDisplayMetrics().scaledDensity);
        // Tabs get this 20dp default even when tl_tab_space_equal is set, whereas FlycoTabLayout
        // defaults the padding to 0 in that case.
        mTabPadding = (int) dimen(context, attrs, "tl_tab_padding", 20 * d);
        TypedArray a = attr(context, attrs, "tl_tab_space_equal");
        mSpaceEqual = a != null && a.getBoolean(0, false);
        if (a != null) a.recycle();
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mStrip = new Strip(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts a new adapter of the given fragments on the pager (replacing and removing the fragments of
     * any previous fragment adapter there) and shows one tab per title.
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        // No argument is checked here, while FlycoTabLayout throws IllegalStateException for a
        // null pager or for null or empty titles.
        FragmentManager fm = fa.getSupportFragmentManager();
        PagerAdapter old = vp.getAdapter();
        int oldCount = old == null ? 0 : old.getCount();
        vp.setAdapter(null);
        // Fragments left by an earlier adapter (or restored by the system) would be reused under the
        // same tags instead of the new ones, so they are removed first.
        FragmentTransaction ft = null;
        for (int i = 0; i < Math.max(oldCount, fragments.size()); i++) {
            long id = old instanceof FragmentPagerAdapter && i < oldCount ? ((FragmentPagerAdapter) old).getItemId(i) : i;
            Fragment f = fm.findFragmentByTag("android:switcher:" + vp.getId() + ":" + id);
            if (f != null && !fragments.contains(f)) {
                if (ft == null) ft = fm.beginTransaction();
                ft.remove(f);
            }
        }
        if (ft != null) ft.commitNowAllowingStateLoss();
        vp.setAdapter(new InnerPagerAdapter(fm, fragments, titles));
        setViewPager(vp, titles);
    }

    private void setViewPager(ViewPager vp, String[] titles) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = vp;
        vp.addOnPageChangeListener(this);
        mStrip.removeAllViews();
        // The titles are not compared with the page count here, and each title simply gets one
        // tab; FlycoTabLayout throws IllegalStateException when the two counts differ.
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tv.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tv.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mStrip.addView(tv, mSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mCurrent = vp.getCurrentItem();
        mOffset = 0;
        updateTabColors();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrent = position;
        mOffset = positionOffset;
        View tab = mStrip.getChildAt(position);
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() + (int) (tab.getWidth() * positionOffset) - getWidth() / 3), 0);
        mStrip.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        updateTabColors();
        mStrip.invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabColors() {
        int selected = mViewPager == null ? mCurrent : mViewPager.getCurrentItem();
        for (int i = 0; i < mStrip.getChildCount(); i++)
            ((TextView) mStrip.getChildAt(i)).setTextColor(i == selected ? mSelectColor : mUnselectColor);
    }

    /** The row of tabs; draws the indicator between the current tab and the next by the page offset. */
    private final class Strip extends LinearLayout {
        private final Paint mPaint = new Paint();

        Strip(Context c) {
            super(c);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mCurrent);
            if (tab == null || mIndicatorHeight <= 0) return;
            float left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(mCurrent + 1);
            if (next != null && mOffset > 0) {
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            if (mIndicatorWidth > 0) {
                float mid = (left + right) / 2;
                left = mid - mIndicatorWidth / 2f;
                right = mid + mIndicatorWidth / 2f;
            }
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
        }
    }

    private static final class InnerPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragments;
        private final String[] mTitles;

        InnerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
            super(fm);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < mTitles.length ? mTitles[position] : null;
        }
    }

    private static int color(Context c, AttributeSet attrs, String name, int def) {
        TypedArray a = attr(c, attrs, name);
        if (a == null) return def;
        int v = a.getColor(0, def);
        a.recycle();
        return v;
    }

    private static float dimen(Context c, AttributeSet attrs, String name, float def) {
        TypedArray a = attr(c, attrs, name);
        if (a == null) return def;
        float v = a.getDimension(0, def);
        a.recycle();
        return v;
    }

    /** Looks up a custom attribute by its name in the layout, or null when the layout does not set it. */
    private static TypedArray attr(Context c, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id != 0 && name.equals(attrs.getAttributeName(i)))
                return c.obtainStyledAttributes(attrs, new int[]{id});
        }
        return null;
    }
}
