package app.magazine;

/**
 * 尺寸变化的回调接口。
 */
public interface DimensionListener {
	/**
	 * 尺寸变化时通知。
	 */
	public abstract void onSizeChanged(int width, int height);
}
