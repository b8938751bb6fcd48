/*
 * A bare View subclass that only passes its context to View and declares three integer mode
 * constants.
 */
package app.bookshelf.listener;

import android.content.Context;
import android.view.View;

public class BookshelfRecView extends View {
	public final static int MODE_NORMAL = 1;
	public final static int MODE_PRESSED = 2;
	public final static int MODE_DISABLED = 3;

	public BookshelfRecView(Context context) {
		super(context);
	}
}
