package ui.bubble;

public interface PositionCallback {
	
	/**
	 * callback when position was changed
	 */
	public void onPositionChanged(int arrow_x, int arrow_y);

}
