/*
 * Statistics callback; WindowManager.notifyStat passes TYPE_ONE or TYPE_TWO as url.
 */
package l8;

/**
 * 传递统计
 */
public interface StatListener {

	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;

	public void onStat(String pageId, int url);
}
