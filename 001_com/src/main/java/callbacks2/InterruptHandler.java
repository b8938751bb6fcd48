/*
 * Single-method callback handed an InterruptedException to react to.
 */
package callbacks2;

public interface InterruptHandler {
	void onInterrupted(InterruptedException e);
}
