/*
 * Callback receiving one highlight together with a style, given as one of these constants.
 */
package d9;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

public interface HighlightCallback
{
	public static final int STYLE_FIRST = 1;
	public static final int STYLE_SECOND = 2;
	public static final int STYLE_THIRD = 3;

	public void onHighlight(BookHighLight entry, int style);
}
