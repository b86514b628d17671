/*
 * Drag, fling and tap control for a panel that grows upward from a handle inside a root layout,
 * with an arrow image rotated to show its state. Dragging resizes the panel live; on release, a
 * fast enough fling animates it fully open or closed, and a near-motionless tap toggles it through
 * the click listener. All resizing writes the panel's layout-params height and requests layout.
 */
package com.talnotix.slidingpanel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendaLia.R;
import com.fendaLia.ui.activity.ColorFixActivity;

import java.util.LinkedList;

public class SlidingPanel<T extends ColorFixActivity> implements View.OnTouchListener{

	/**
	 * Largest drag, in pixels, that the click listener still treats as a tap.
	 */
	private static int CLICK_DELTA_THRESHOLD = 3;
	/**
	 * Minimum release speed, in pixels per second given units of 1000, for a fling.
	 */
	private static int VELOCITY_THRESHOLD = 100;
	
	
	View handle;
	RelativeLayout root, panel;
	Animation animationRotateOpen, animationRotateClose;
	ImageView arrow;
	
	private VelocityTracker vTracker = null;
	private boolean bSlidingPanelIsOpened = false;
	/**
	 * deltaY and oldY track the drag from its press point; prevHeight is the panel height when the
	 * press began.
	 */
	private int deltaY, oldY, prevHeight;
	/**
	 * Keeps the last three raw Y values; the oldest is compared with the release point to pick the
	 * fling direction.
	 */
	private LimitedQueue<Integer> prevY = new LimitedQueue<Integer>(3);
	
	/**
	 * The context must be a ColorFixActivity whose layout contains the handle, root, panel and
	 * arrow views.
	 */
	public SlidingPanel(Context context) {
		handle = ((ColorFixActivity)context).findViewById(R.id.panelHandle);
		handle.setOnTouchListener(this);
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onTouch returns false, so clicks still arrive here; a drag of 3 pixels or less
				// counts as a tap, and the panel toggles on whether it is taller than the handle.
				if (Math.abs(deltaY) <= CLICK_DELTA_THRESHOLD) {
					// Toggle the panel
					if (panel.getHeight() > handle.getHeight()) {
						closePanel();
					} else {
						openPanel();
					}
				}
			}
		});
		root = (RelativeLayout) ((ColorFixActivity)context).findViewById(R.id.panelRoot);
		panel = (RelativeLayout) ((ColorFixActivity)context).findViewById(R.id.panel);
		
		// Load animations
		animationRotateOpen = AnimationUtils.loadAnimation(context, R.anim.animation_rotate_open);
		animationRotateClose = AnimationUtils.loadAnimation(context, R.anim.animation_rotate_close);
		// Fill-after holds the arrow at the rotation's end state.
		animationRotateOpen.setFillAfter(true);
		animationRotateClose.setFillAfter(true);
		
		// Load arrow for animation
		arrow = (ImageView) ((ColorFixActivity)context).findViewById(R.id.pin);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
    	// Each event, press and release included, enters the three-entry queue before the switch.
    	int y = (int) event.getRawY();
    	prevY.add(y);
    	
        switch (event.getActionMasked()) {
	        //Catch when we start touching the figure
            case MotionEvent.ACTION_DOWN:  
            	if (vTracker == null) {
                    vTracker = VelocityTracker.obtain();
                } else {
                	vTracker.clear();
                }
                vTracker.addMovement(event);
                deltaY = 0;
                oldY = y;
                prevHeight = ((RelativeLayout.LayoutParams)panel.getLayoutParams()).height;
            	break;
            //Catch when we release the finger
            case MotionEvent.ACTION_UP:
                vTracker.addMovement(event);
                vTracker.computeCurrentVelocity(1000);
                if (deltaY != 0) {//If we are sliding on
                	//Rotate arrow
            		arrow.startAnimation(animationRotateOpen);
 
                }
                if (Math.abs(vTracker.getYVelocity()) > VELOCITY_THRESHOLD) {
                    // A positive difference means the finger moved up, e.g. oldest 820 and release
                    // 760 give 60, so the panel opens; zero or negative closes it.
                    if (prevY.getFirst()-y > 0) {
                    	openPanel(vTracker.getYVelocity());
                    } else {
                    	closePanel(vTracker.getYVelocity());
                    }
                }
                break;
            //Catch when we move over the figure
            case MotionEvent.ACTION_MOVE:
            	vTracker.addMovement(event);
                vTracker.computeCurrentVelocity(1000);
                // Positive deltaY means upward. E.g. prevHeight 200, press at 800, now at 700:
                // deltaY 100, height 300, then clamped between the handle and root heights.
                deltaY = oldY - y;
                int newHeight = prevHeight + deltaY;
                if (newHeight > root.getHeight()) {
                	newHeight = root.getHeight();
                } else if (newHeight < handle.getHeight()) {
                	newHeight = handle.getHeight();
                }
                panel.getLayoutParams().height = newHeight;
                panel.requestLayout();
                break;
           }

        	return false;
        }
	
    /**
     * Steps the height linearly from fromY to toY over interpolated time, with deceleration
     * applied to time.
     */
    private void scalePanel(final int fromY, final int toY, float velocity) {
		android.view.animation.Animation scale = new android.view.animation.Animation() {
			@Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
				panel.getLayoutParams().height = fromY+(int)((toY-fromY)*interpolatedTime);
				panel.requestLayout();
			}
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// Duration is 500 ms minus a speed term: speed 1 gives 499 ms, 2000 gives 460 ms, and
		// 30000 drops below zero and is clamped to 0.
		int duration = (int) (500f-(Math.abs(velocity)>1f ? Math.abs(velocity)/50f : 1f));
		scale.setDuration(duration>=0 ? duration : 0);
		scale.setInterpolator(new DecelerateInterpolator(1.5F));
		panel.startAnimation(scale);
    }

    /**
     * Opens to the given content height plus the handle height, at the slowest duration.
     */
    public void setContentHeight(int height) {
    	scalePanel(panel.getLayoutParams().height, height+handle.getHeight(), 1);
    	arrow.startAnimation(animationRotateOpen);
    	bSlidingPanelIsOpened = true;
    }

     /** Open the panel entirely with an animation **/
    public void openPanel() { openPanel(1); }
    /** Open the panel entirely with an animation **/
    public void openPanel(float velocity) {
    	scalePanel(panel.getLayoutParams().height, root.getHeight(), velocity);
    	arrow.startAnimation(animationRotateOpen);
    	bSlidingPanelIsOpened = true;
    }
    /** Close the panel leaving only the handle visible */
    public void closePanel() { closePanel(1); }
    /** Close the panel leaving only the handle visible */
    public void closePanel(float velocity) {
    	scalePanel(panel.getLayoutParams().height, handle.getHeight(), velocity);
    	arrow.startAnimation(animationRotateClose);
    	bSlidingPanelIsOpened = false;
    }
    
    /**
     * Changed only by openPanel, closePanel and setContentHeight; a drag released without a fling
     * leaves it unchanged.
     */
    public boolean isSlidingPanelOpened() { return bSlidingPanelIsOpened; }
    
    /**
     * LinkedList that drops from the head once more than limit elements are held, keeping the
     * newest.
     */
    public class LimitedQueue<E> extends LinkedList<E> {
        private static final long serialVersionUID = 1L;
    	private final int limit;

        public LimitedQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean add(E o) {
            super.add(o);
            // Evicts the oldest entries after appending, and returns true in every case.
            while (size() > limit) { super.remove(); }
            return true;
        }
    }
}
