package com.taltarel.vogue.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns a fling on a gallery into one of four directions. The gallery gets no touch of its own, so
 * it never scrolls with the finger and stays at rest on its photo; a tap is handed on as a click on
 * the selected item.
 */
public abstract class OnFlingGestureListener implements View.OnTouchListener {
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	private AdapterView<?> gallery;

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

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(),
					gallery.getSelectedItemId());
		}
	});

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gallery = (AdapterView<?>) v;
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public abstract void onRightToLeft();

	public abstract void onLeftToRight();

	public abstract void onTopToBottom();

	public abstract void onBottomToTop();
}
