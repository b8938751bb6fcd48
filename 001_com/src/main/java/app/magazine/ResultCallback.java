/*
 * Receives a ResultData result and a separate finish notification.
 */
package app.magazine;

import app.model.ResultData;

/**
 * 回调 ResultData
 */
public interface ResultCallback {

	public void onResult(ResultData resultData);
	
	public void onFinished();
}
