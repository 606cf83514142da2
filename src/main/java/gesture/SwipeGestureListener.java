/*
 * Turns horizontal flings into left or right swipe callbacks on an Activity that also implements
 * SwipeListener.
 */
package gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private static final int MAX_SWIPE_WIDTH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	public final Activity activity;

	public SwipeGestureListener(SwipeListener swipeListener) {
		// The listener must itself be an Activity, or this cast throws ClassCastException.
		activity = (Activity) swipeListener;
	}
	
	@Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that drift more than 250 px vertically are not swipes.
        if(Math.abs(e1.getY() - e2.getY()) > MAX_SWIPE_WIDTH) 
            return false;
         
        // right to left swipe
        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
        	((SwipeListener) activity).onSwipeLeft();
         
        // left to right swipe
        else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
        	((SwipeListener) activity).onSwipeRight();
         
        // Returns the superclass result whether or not a swipe was dispatched.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
