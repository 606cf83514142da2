/*
 * Touch listener: kinds 0 and 1 feed the event to a GestureDetector and return the negation of its
 * result; any other kind casts the stored object to Activity, hides its keyboard and returns
 * false, leaving the event unconsumed.
 */
package app.ui.handlers;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.log.AppUtils;

public final class GestureTouchListener implements View.OnTouchListener
{
	public final Object detector;

	public final int kind;

	@Override
	public final boolean onTouch (View view, MotionEvent motionEvent)
	{
		int i = this.kind;
		if (i == 0)
		{
			return !((GestureDetector) this.detector).onTouchEvent (motionEvent);
		}
		if (i == 1)
		{
			return !((GestureDetector) this.detector).onTouchEvent (motionEvent);
		}
		Activity activ = (Activity) this.detector;
		AppUtils.hideKeyboard (activ);
		return false;
	}

	public GestureTouchListener (int i, Object o)
	{
		super ();
		this.kind = i;
		this.detector = o;
	}
}
