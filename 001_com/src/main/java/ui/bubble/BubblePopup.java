/*
 * PopupWindow showing a MainTabBubbleView; setMessage updates that view's bubble text and does
 * nothing when the view is null.
 */
package ui.bubble;

import android.widget.PopupWindow;

import com.torbedor.iReader.cartoon.view.MainTabBubbleView;

public class BubblePopup extends PopupWindow {
	public MainTabBubbleView bubbleView;

	public BubblePopup(MainTabBubbleView view, int width, int height) {
		super(view, width, height);
		this.bubbleView = view;
	}

	public void setMessage(String msg) {
		if (bubbleView != null) {
			bubbleView.bubbleText.setText(msg);
		}
	}
}
