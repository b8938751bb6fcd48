package g9;

/**
 * Outcome of a backup upload or restore download; onUpdate reports a failure.
 */
public interface ResultCallback
{
	void onSuccess(BackupAction action);

	void onUpdate(BackupAction action);
}
