/*
 * Callback receiving a WindowWebView, an int type and a progress value typed as Object; TYPE_ONE
 * to TYPE_FOUR define the ints 1 to 4.
 */
package l8;

import com.torbedor.iReader.bookCityWindow.WindowWebView;

/**
 * 传递进度
 */
public interface ProgressListener {

	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_THREE = 3;
	public final static int TYPE_FOUR = 4;

	public void onProgress(WindowWebView webView, int type, Object progress);
}
