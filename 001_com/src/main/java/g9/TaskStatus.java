/*
 * Listener for task status changes, together with the status codes. TaskManager compares
 * task.info.status against the downloading, paused and waiting values.
 */
package g9;

public interface TaskStatus
{
	void onStatusChanged(int status, int id, String url, String filePath, int downloadedBytes, int totalBytes, int errorCode);

	public static final int STATUS_NONE = -1;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_WAITING = 3;
	public static final int STATUS_CANCELED = 17;
	public static final int STATUS_ERROR = 16;
	public static final int STATUS_PROGRESS = 18;
	public static final int STATUS_FINISHED = 19;
}
