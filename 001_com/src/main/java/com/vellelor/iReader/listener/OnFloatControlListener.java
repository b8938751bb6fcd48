/*
 * Callback for touch-tracking start and stop on a float control and for its progress changes, with
 * a from-user flag.
 */
package com.vellelor.iReader.listener;

import com.vellelor.iReader.ui.extension.control.AbsFloatControl;

public interface OnFloatControlListener {

	public void onStartTrackingTouch(AbsFloatControl control);

	public void onStopTrackingTouch(AbsFloatControl control);

	public void onProgressChanged(AbsFloatControl control, int progress,
			boolean fromuser);
}
