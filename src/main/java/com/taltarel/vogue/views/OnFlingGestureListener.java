package com.taltarel.vogue.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on the view into one of four directions. Only a recognised fling is consumed, so
 * taps and scrolls still reach the view itself.
 */
public abstract class OnFlingGestureListener implements View.OnTouchListener {
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null)
				return false;
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (Math.abs(dx) > Math.abs(dy)) {
				if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY)
					return false;
				if (dx < 0)
					onRightToLeft();
				else
					onLeftToRight();
			} else {
				if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY)
					return false;
				if (dy > 0)
					onTopToBottom();
				else
					onBottomToTop();
			}
			return true;
		}
	});

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public abstract void onRightToLeft();

	public abstract void onLeftToRight();

	public abstract void onTopToBottom();

	public abstract void onBottomToTop();
}
