/*
 * Operations a file-browser screen provides: reading a directory, handling messages, item taps and
 * long presses, and filter and sort menu choices.
 */
package com.vellelor.iReader.ui.extension.activity;

import android.content.DialogInterface;
import android.os.Message;

public interface IFileBrowser {
	public boolean readDirectory();
	public void handleMessage(Message msg);
	public boolean onFileItemLongClick(int selection, long id);
	public void onFileItemClick(int selection, long id);
	public void onFilterMenuClick(DialogInterface diaInterface, int whichDialog);
	public void onSortMenuClick(DialogInterface diaInterface, int whichDialog);
}
