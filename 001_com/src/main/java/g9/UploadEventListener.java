/*
 * Receives upload events as a numeric tag with an untyped payload.
 */
package g9;

public interface UploadEventListener
{
	public void onEvent(int mTag, final Object event);
}
