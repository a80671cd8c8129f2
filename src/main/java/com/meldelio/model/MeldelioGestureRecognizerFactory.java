package com.meldelio.model;

import android.view.MotionEvent;

import com.meldelio.Meldelio;

/**
 * Gesture recognizers that an activity feeds its touch events to (from dispatchTouchEvent).
 */
public final class MeldelioGestureRecognizerFactory {

	/**
	 * One recognizer is shared by every activity, and so is its state.
	 */
	private static final FourFingerGestureRecognizer FOUR_FINGER_GESTURE_RECOGNIZER = new FourFingerGestureRecognizer();

	private MeldelioGestureRecognizerFactory() {
	}

	public static FourFingerGestureRecognizer getFourFingerGestureRecognizer() {
		return FOUR_FINGER_GESTURE_RECOGNIZER;
	}

	/**
	 * Recognizes four fingers on the screen at once and tells the tag container, once per touch.
	 */
	public static class FourFingerGestureRecognizer {

		private boolean mRecognized;

		/**
		 * @return true when this event completes the gesture
		 */
		public boolean process(MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN:
					// ACTION_POINTER_DOWN comes for each extra finger, so the fourth finger fires
					// this. A fifth finger, or lifting and replacing one, does not fire again.
					if (!mRecognized && event.getPointerCount() == 4) {
						mRecognized = true;
						Meldelio.evaluateEventWithQueue(this, FourFingerGestureRecognizer.class.getName(), "onFourFingerGesture", new Object[]{});
						return true;
					}
					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Only the last finger up, or a cancel, ends the touch and rearms the
					// recognizer.
					mRecognized = false;
					return false;
				default:
					return false;
			}
		}
	}
}
