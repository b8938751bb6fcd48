/*
 * Same shape as AnimationListener: onAnimation(int), with TYPE_ONE to TYPE_FOUR set to 1 to 4.
 */
package l8;

/**
 * 动画监听器
 */
public interface BkshAnimationListener {

	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_THREE = 3;
	public final static int TYPE_FOUR = 4;

	public void onAnimation(int type);
}
