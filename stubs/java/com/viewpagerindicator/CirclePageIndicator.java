// Small working replacement for ViewPagerIndicator's CirclePageIndicator: one drawable per page,
// the selected one for the current page, following the pager's page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private Drawable selected, notSelected;
    private boolean snap;
    private int page;
    private float offset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        // XML attributes such as radius and colours are not read here, unlike the library.
        super(context, attrs);
    }

    public void setSelectedBitmap(int drawableRes) {
        selected = getContext().getDrawable(drawableRes);
        invalidate();
    }

    public void setNotSelectedBitmap(int drawableRes) {
        notSelected = getContext().getDrawable(drawableRes);
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        page = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null || selected == null || notSelected == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        int size = notSelected.getIntrinsicWidth() > 0 ? notSelected.getIntrinsicWidth() : getHeight() / 2;
        int step = size * 2;
        int left = (getWidth() - (count * step - size)) / 2;
        int top = (getHeight() - size) / 2;
        for (int i = 0; i < count; i++) {
            draw(canvas, notSelected, left + i * step, top, size);
        }
        draw(canvas, selected, left + (int) ((page + offset) * step), top, size);
    }

    private static void draw(Canvas canvas, Drawable d, int left, int top, int size) {
        d.setBounds(left, top, left + size, top + size);
        d.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            page = position;
            offset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        page = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
