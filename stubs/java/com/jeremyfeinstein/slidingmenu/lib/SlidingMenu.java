// Small working replacement for the SlidingMenu library: the activity's content sits in a holder,
// and the menu (with its shadow) is shown over it from the left, or hidden.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout content;
    private final LinearLayout behind;
    private final FrameLayout menu;
    private final View shadow;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind = new LinearLayout(context);
        menu = new FrameLayout(context);
        // Its own id per menu, so a fragment declared without an id in the menu layout belongs to this menu.
        menu.setId(View.generateViewId());
        behind.addView(menu, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        shadow = new View(context);
        behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Mode, touch mode and fade degree are ignored here: the menu opens only from the left, is
     * never dragged open and never fades the content, unlike the library.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setShadowWidthRes(int resId) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        updateOffset();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        updateOffset();
    }

    /** The content keeps behindOffset pixels on the right; the shadow lies on its edge. */
    private void updateOffset() {
        ((LayoutParams) behind.getLayoutParams()).rightMargin = Math.max(0, behindOffset - shadow.getLayoutParams().width);
        behind.requestLayout();
    }

    /**
     * The slide style is ignored.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            content.addView(child);
        }
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        menu.removeAllViews();
        ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, menu);
    }

    public void showMenu() {
        // The menu appears at once, without the library's slide animation.
        behind.setVisibility(VISIBLE);
    }

    public void showContent() {
        behind.setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    /** A touch on the content left uncovered by the menu closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= menu.getRight()) {
            showContent();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
