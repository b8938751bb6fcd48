/*
 * Callback the activity base classes run on each time tick.
 */
package com.vellelor.iReader.ui.extension.activity;

public interface NotifyTimeTick {
	public void notifyTimeTick();
}
