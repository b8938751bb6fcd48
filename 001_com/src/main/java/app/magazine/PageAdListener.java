package app.magazine;

import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * 页面广告相关的回调接口。
 */
public interface PageAdListener {

	/**
	 * 广告区域变化时回调。
	 */
	public abstract void onAdRectChanged(RectF rect);

	/**
	 * 绘制页面广告项时回调。
	 */
	public abstract void onDrawPageAdItem(PageView pageView, JNIAdItem adItem);
}
