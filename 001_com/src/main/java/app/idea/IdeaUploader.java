/*
 * Sends idea backups and deletions to the cloud and reports the outcome on the main thread. Each
 * public method builds a JSON payload, and sendRequest compresses its UTF-8 bytes and posts them.
 * The HTTP listener maps event 0 to failure and event 6 to success. postSuccess or postFailure
 * then hand the callback to a Handler on the main looper.
 */
package app.idea;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.util2.StringUtil;
import app.util5.ZipExtractor;
import net.jalvovia.HttpEventListener;
import sync.AldaRelPayload;
import sync.IdeaDeleteRequest;

public class IdeaUploader {
	
	/**
	 * 评论上传的回调
	 */
	public interface UploadCallback {
		/** 上传评论成功 */
		void onSuccess();

		/** 上传评论失败 */
		void onFail();
	}
	
	public final String TAG = "IdeaUploader";

	public Handler handler;

	public BookItem book;

	public IdeaUploader(BookItem book) {

		this.book = book;
		handler = new Handler(Looper.getMainLooper());
	}
	
	public final void postSuccess(final UploadCallback callback) {
		
		// A null callback means nothing is posted, so callers may pass none.
		if (callback == null) {
			return;
		}
			
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
	
	public final void postFailure(final UploadCallback callback) {
		
		if (callback == null) {
			return;
		}
			
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				callback.onFail();
			}
		});
	}

	public void deleteFromCloud(LocalIdeaBean idea, final UploadCallback callback) {

		// Ideas with no remark are not deleted remotely, and the callback is never invoked for
		// them.
		if (TextUtils.isEmpty(idea.getRemark())) {
			return;
		}

		IdeaDeleteRequest request = new IdeaDeleteRequest(idea, book);
		String data = request.getJSONObject().toString();
		String url = URL.appendURLParam(URL.URL_CLOUD_DEL);

		sendRequest(data, url, callback);
	}

	/**
	 * 发给服务器
	 * @param data json字串
	 * @param url 地址
	 * @param listener 监听回调
	 */
	public final void sendRequest(String data, String url, final UploadCallback listener) {

		// An empty url or data, or a book id of 0, returns without a request or any callback. The
		// same holds when compression or posting throws, which is only logged.
		if (StringUtil.isEmpty(url) || StringUtil.isEmpty(data) || book.mBookID == 0) {
			return;
		}

		LOG.I(TAG, data);
		try {
			byte[] dat = ZipExtractor.compress(data.getBytes("UTF-8"));
			HttpChannel channel = new HttpChannel();
			channel.setListener(new HttpEventListener() {
				@Override
				public void onHttpEvent(BaseHttpRequest request, int eventId, Object param) {
					// Event ids other than 0 and 6 produce no callback.
					switch (eventId) {
						case 0:
							failCallback(IdeaUploader.this, listener);
							break;
						case 6:
							successCallback(IdeaUploader.this, listener);
							break;
					}
				}
			});
			channel.postBytesIdentity(url, dat);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	public static void successCallback(IdeaUploader uploader, UploadCallback callback) {
		uploader.postSuccess(callback);
	}
	
	public static void failCallback(IdeaUploader uploader, UploadCallback callback) {
		uploader.postFailure(callback);
	}

	public void backupIdea(LocalIdeaBean localIdea, final UploadCallback listener) {

		// Ideas of type 1 and ideas with an empty remark are never uploaded, and the callback is
		// not invoked for them.
		if (localIdea.getIdeaType() == 1) {
			return;
		}

		// 空记录没必要上传
		if (TextUtils.isEmpty(localIdea.remark)) {
			return;
		}

		AldaRelPayload.AldaRelItem bookItem = new AldaRelPayload.AldaRelItem(book);
		// Non-percent ideas are cast to BookHighLight, so a LocalIdeaBean that is neither percent
		// nor a BookHighLight would throw ClassCastException here.
		if (localIdea.isPercent()) {
			bookItem.addIdea((PercentIdeaBean) localIdea);
		} else {
			bookItem.addHighlight((BookHighLight) localIdea);
		}

		AldaRelPayload backup = new AldaRelPayload();
		backup.addBook(bookItem);

		String data = backup.getJSONObject().toString();
		// 如果url为空则不发送网络请求
		String url = URL.appendURLParam(URL.URL_BACKUP);

		sendRequest(data, url, listener);
	}
}
