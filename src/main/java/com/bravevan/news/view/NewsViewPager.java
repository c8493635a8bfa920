package com.bravevan.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bravevan.news.activities.AdNewsTopActivity;

/**
 * Custom view pager that will scroll to the next page if swipe left and 
 * to previous page if swipe right.
 *
 * Touch events are only intercepted for mostly horizontal scrolls.
 */
public class NewsViewPager extends ViewPager {

	/**
	 * Detects horizontal scrolls; once it reports one, this pager starts intercepting the gesture.
	 */
	private GestureDetector mGestureDetector;
	
	
	private boolean isTouchIntercepted = false;
	
	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new XScrollDetector());
	}

	public NewsViewPager(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new XScrollDetector());
	}

	/**
	 * ViewPager only accepts fakeDragBy between beginFakeDrag and endFakeDrag and throws
	 * otherwise. The pixel count is returned as a float.
	 */
	public float doFakeDragBy(int pixel) {
		fakeDragBy(pixel);
		return pixel;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass still sees every event so it can track drag state, but its result is
		// ignored; the gesture detector decides instead.
		super.onInterceptTouchEvent(ev);
		boolean isOK = false;
		if (!isTouchIntercepted) {
			// The flag in AdNewsTopActivity is shared. If it is already set, this pager does not
			// claim the gesture, even if the scroll is horizontal.
			if (!AdNewsTopActivity.isTouchIntercepted()) {
				isTouchIntercepted = false;
				if (mGestureDetector.onTouchEvent(ev)) {
					AdNewsTopActivity.setTouchIntercepted(true);
					isTouchIntercepted = true;
					isOK = true;
				}
			}
		} else {
			// Once claimed, every later event of the gesture is intercepted until onTouchEvent
			// clears the flags.
			isOK = true;
		}
		
		return isOK;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		
		int action = ev.getAction();
		boolean valid = false;
		
		super.onTouchEvent(ev);
		
		// Both flags are cleared when a gesture ends (up or cancel) and on ACTION_DOWN, so each
		// gesture is judged fresh.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isTouchIntercepted) {
				isTouchIntercepted = false;
			}
			AdNewsTopActivity.setTouchIntercepted(false);
			valid = true;
		} else if (action == MotionEvent.ACTION_DOWN) {
			isTouchIntercepted = false;
			AdNewsTopActivity.setTouchIntercepted(false);
			valid = true;
		}
		
		return valid;
		
	}
	
	class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// True only when horizontal movement exceeds vertical; equal distances do not count.
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
	}
}
