/*
 * Callbacks that SwipeGestureListener calls on the implementing Activity after a horizontal fling.
 */
package gesture;

public interface SwipeListener {
	
	public void onSwipeLeft();
	
	public void onSwipeRight();

}
