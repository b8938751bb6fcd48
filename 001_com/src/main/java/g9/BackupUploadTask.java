/*
 * Turns the generic upload's numeric events into backup results: tag 5 becomes onSuccess(BACKUP)
 * and tag 0 becomes onUpdate(BACKUP), while other tags are ignored.
 */
package g9;

public class BackupUploadTask extends UploadTask
{
	public ResultCallback listener;

	@Override
	public void configure(String filePath, String url, String fieldName, boolean deleteAfter)
	{
		super.configure(filePath, url, fieldName, deleteAfter);
		// Replaces any event listener set earlier, so results reach callers only through
		// setListener.
		super.setEventListener(new UploadEventListener()
		{

			@Override
			public void onEvent(int mTag, Object event)
			{
				// 5: upload done, 0: upload failed
				switch (mTag)
				{
					case 5:
						if (listener != null)
						{
							listener.onSuccess(BackupAction.BACKUP);
						}
						break;
					case 0:
						if (listener != null)
						{
							listener.onUpdate(BackupAction.BACKUP);						
							}
						break;
					default:
						break;
				}
			}
		});
	}

	public void setListener(ResultCallback listener)
	{
		this.listener = listener;
	}

}
