/*
 * Receives a touch MotionEvent passed on by its owner.
 */
package app.search.callback;

import android.view.MotionEvent;

public interface TouchEventListener {

	void onTouchEvent(MotionEvent ev);
}
