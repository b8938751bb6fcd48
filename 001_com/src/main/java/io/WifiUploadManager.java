/*
 * Runs the phone side of Wi-Fi book transfer against the HTTP server at the base URL given to
 * connect, and opens a socket to the same host on the socket port. Each request URL appends a
 * doAction parameter named after an action class. fetchBookList stores the server's books and
 * marks matching local books. addToUploadQueue feeds updateSentList, which sets selected items to
 * waiting (status 3) and queues them; uploadNext then uploads waiting items one at a time, and
 * each finished or failed upload calls uploadNext again. Results and state changes reach the UI as
 * broadcasts posted on the main thread.
 */
package io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.wifi.action.GetBookList;
import com.torbedor.iReader.wifi.action.GetSupportType;
import com.torbedor.iReader.wifi.action.UploadFile;
import com.torbedor.iReader.wifi.action.UploadSendList;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util5.ResponseParser;
import app.util5.ZipExtractor;

import net.jalvovia.HttpEventListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

import socketmsg.SocketClient;

/**
 * 手机端WIFI传书业务类
 */
public class WifiUploadManager {

	public static WifiUploadManager instance;

	/**
	 * Set by connect and read by buildActionUrl, so connect must run before any request is built;
	 * a null base URL makes the StringBuilder constructor throw.
	 */
	public String baseUrl;
	public SocketClient socketClient;
	// 指令类名
	public static final String ACTION_PARAM = "doAction";
	public static final String DEVICE_PARAM = "device";

	public static final String SUPPORT_TYPE_ACTION = GetSupportType.class.getSimpleName();
	public static final String BOOK_LIST_ACTION = GetBookList.class.getSimpleName();
	public static final String UPLOAD_SEND_LIST_ACTION = UploadSendList.class.getSimpleName();
	public static final String UPLOAD_FILE_ACTION = UploadFile.class.getSimpleName();

	/**
	 * Null until the first book list is parsed; written on the HTTP listener's thread and read by
	 * markServerBooks and addToUploadQueue.
	 */
	public volatile List<GetBookList.WifiBook> serverBooks;
	public volatile List<FileIndexItem> localBooks;
	/**
	 * Items to upload, in send order. uploadNext takes the first one with status 3, and the
	 * status, fail and progress broadcasts skip any item that is not in this list.
	 */
	public CopyOnWriteArrayList<FileIndexItem> uploadQueue = new CopyOnWriteArrayList<FileIndexItem>();
	/**
	 * The batch shown to the user, which sendSummaryBroadcast counts. updateSentList replaces it
	 * once its last item has finished and appends to it otherwise.
	 */
	public CopyOnWriteArrayList<FileIndexItem> sentList = new CopyOnWriteArrayList<FileIndexItem>();
	/**
	 * Set while an upload is running, otherwise null; uploadNext starts nothing while it is set,
	 * which keeps uploads one at a time.
	 */
	public volatile FileIndexItem currentItem;
	/**
	 * The OkHttp call for currentItem; removeItem and reset cancel it.
	 */
	public Call currentCall;
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * reset sets instance back to null, so the next call here builds a fresh manager with empty
	 * lists.
	 */
	public static WifiUploadManager getInstance() {
		if (instance == null) {
			synchronized (WifiUploadManager.class) {
				if (instance == null) {
					instance = new WifiUploadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化长连接
	 * */
	public void connect(String baseUrl) {
		this.baseUrl = baseUrl;
		try {
			// baseUrl is stored before this try, so HTTP requests can still be built when the
			// socket connection fails and the exception is only logged.
			Uri uri = Uri.parse(baseUrl);
			socketClient = new SocketClient(uri.getHost(), WifiServerManager.PORT_SOCKET);
			socketClient.connect();
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * 设置本地书籍列表
	 * */
	public void setLocalBooks(List<FileIndexItem> localBooks) {
		this.localBooks = localBooks;
	}

	/**
	 * 从服务器获取所有书籍信息
	 * */
	public void fetchBookList(ResultCallback<Void> callback) {
		String url = buildActionUrl(BOOK_LIST_ACTION);
		HttpChannel http = new HttpChannel();
		http.setListener(new HttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
				// Event type 0 is treated as a connection failure and type 5 as received text;
				// other types are ignored.
				switch (type) {
				// 连接异常
				case 0:
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onFail(0, "网络异常");
							}
						}
					});
					break;

				// 收到数据
				case 5:
					try {
						// If parsing fails, the exception is logged and the callback gets a failure.
						serverBooks = ResponseParser.parseList((String) data, GetBookList.WifiBook.class);
						// markServerBooks reports success itself; if localBooks is still null it
						// returns early and the callback gets neither success nor failure.
						markServerBooks(callback);
					} catch (Exception e) {
						LOG.e(e);
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onFail(0, "json解析异常");
								}
							}
						});
					}
					break;

				default:
					break;
				}
			}
		});
		http.getString(url);
	}

	public final String buildActionUrl(String act) {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append(baseUrl.contains("?") ? "&" : "?");
		sb.append(ACTION_PARAM).append("=").append(act);
		return sb.toString();
	}

	/**
	 * 标记本地书籍中服务器已存在的书籍
	 * */
	public void markServerBooks(ResultCallback<Void> callback) {
		if (serverBooks == null || localBooks == null) {
			return;
		}
		for (int i = 0; i < localBooks.size(); i++) {
			FileIndexItem item = localBooks.get(i);
			// Only local items whose mUIType is 0 are compared.
			if (item.mUIType != 0) {
				continue;
			}
			int size = serverBooks.size();
			for (int index = 0; index < size; index++) {
				// Books match by exact name. This method only ever sets the flag to true, so an
				// item marked earlier stays marked.
				if (serverBooks.get(index).bookName.equals(item.mName)) {
					item.mIsInServer = true;
					break;
				}
			}
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
		});
	}

	/**
	 * 从服务器获取所有支持书籍类型
	 * */
	public void fetchSupportTypes(ResultCallback<List<String>> callback) {
		String url = buildActionUrl(SUPPORT_TYPE_ACTION);
		HttpChannel http = new HttpChannel();
		http.setMaxRetries(3);
		http.setListener(new HttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
				switch (type) {
				// 连接异常
				case 0:
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								callback.onFail(0, "网络异常");
							}
						}
					});
					break;

				// 收到数据
				case 5:
					try {
						// The list is parsed on the listener's thread and handed to the callback
						// on the main thread.
						final List<String> result = ResponseParser.parseList((String) data, String.class);
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onSuccess(result);
								}
							}
						});
					} catch (Exception e) {
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if (callback != null) {
									callback.onFail(0, "json解析异常");
								}
							}
						});
					}
					break;

				default:
					break;
				}
			}
		});
		http.getString(url);
	}

	public final void sendStatusBroadcast(final FileIndexItem item, final int status) {
		// Checking membership stops updates for an item that removeItem or clearQueue took out of
		// the queue, even while its upload is still running.
		if (!uploadQueue.contains(item)) {
			return;
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("ACTION_WIFI_SENDING_STATUS");
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				bundle.putInt("status", status);
				intent.putExtras(bundle);
				ActionManager.sendBroadcast(intent);
			}
		});
	}

	public final void sendFailBroadcast(final FileIndexItem item, final int code, final String msg) {
		if (!uploadQueue.contains(item)) {
			return;
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("ACTION_WIFI_SENDING_LAST_FAIL");
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				bundle.putInt("code", code);
				bundle.putString("msg", msg);
				intent.putExtras(bundle);
				// This is the only broadcast here sent as an ordered broadcast.
				ActionManager.sendOrderedBroadcast(intent);
			}
		});
	}

	public final void sendProgressBroadcast(final FileIndexItem item, final int progress) {
		if (!uploadQueue.contains(item)) {
			return;
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("ACTION_WIFI_SENDING_PROGRESS");
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				bundle.putInt("progress", progress);
				intent.putExtras(bundle);
				ActionManager.sendBroadcast(intent);
			}
		});
	}

	/**
	 * current is the 1-based position of the last item with status 1, or size+1 when none is
	 * uploading. For example, statuses 5,1,3 give current 2 and error 0, while 5,4,5 give current
	 * 4, error 1 and total 3.
	 */
	public final void sendSummaryBroadcast() {
		int current = 0;
		int error = 0;
		for (int i = 0; i < sentList.size(); i++) {
			FileIndexItem item = sentList.get(i);
			// 1: 上传中, 4: 上传失败
			if (item.mUploadStatus == 1) {
				current = i + 1;
			} else if (item.mUploadStatus == 4) {
				error++;
			}
		}
		if (current == 0) {
			current = sentList.size() + 1;
		}
		final int finalcurrent = current;
		final int finalerror = error;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("ACTION_WIFI_SENDING");
				intent.putExtra("current", finalcurrent);
				// total is read when the runnable runs, so it can differ from the list the counts
				// were taken from if sentList changed in between.
				intent.putExtra("total", sentList.size());
				intent.putExtra("error", finalerror);
				ActionManager.sendBroadcast(intent);
			}
		});
	}

	public final void sendDataChangedBroadcast() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("ACTION_WIFI_SENDING_DATACHANGED");
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", uploadQueue);
				intent.putExtras(bundle);
				ActionManager.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Carries the selected items that clash with server ".zyepub" books together with the whole
	 * selection; addToUploadQueue queues nothing when it sends this.
	 */
	public final void sendDumpEpubBroadcast(final ArrayList<FileIndexItem> dumpList, final ArrayList<FileIndexItem> list) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("ACTION_WIFI_SENDING_DUMPEPUB");
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				bundle.putSerializable("dumpList", dumpList);
				intent.putExtras(bundle);
				ActionManager.sendBroadcast(intent);
			}
		});
	}

	/**
	 * 上传操作
	 * */
	public final void uploadItem(final FileIndexItem item) {
		// currentItem is set first so that any uploadNext call made meanwhile starts nothing.
		currentItem = item;
		// 上传中
		currentItem.mUploadStatus = 1;
		sendStatusBroadcast(item, item.mUploadStatus);
		String url = buildActionUrl(UPLOAD_FILE_ACTION);
		File file = item.getFile();

		// 文件夹需要压缩
		if (file.isDirectory()) {
			File tempFile = new File(file.getParent() + File.separator + file.getName() + ".zyepubzip");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			try {
				ZipExtractor.compress(file.getAbsolutePath(), tempFile.getAbsolutePath());
				file = tempFile;
			} catch (Exception e) {
				LOG.e(e);
				// 上传失败
				item.mUploadStatus = 4;
				sendStatusBroadcast(item, item.mUploadStatus);
				currentItem = null;
				uploadNext();
				return;
			}
		}

		final File sendFile = file;
		MultipartBody.Builder multiPartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// The body streams the file in reads of at most 10240 bytes instead of loading it whole.
		multiPartBody.addFormDataPart("file", file.getName(), new RequestBody() {

			@Override
			public MediaType contentType() {
				return MediaType.parse("application/octet-stream");
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				Source source = null;
				try {
					source = Okio.source(sendFile);
					Buffer buf = new Buffer();
					long len = -1L;
					long total = contentLength();
					int controler = 0;
					while ((len = source.read(buf, 10240L)) != -1L) {
						sink.write(buf, len);
						total -= len;
						// 每读取12次上报一次进度
						if (controler > 10) {
							controler = 0;
						} else {
							controler++;
							continue;
						}
						item.mTotalSize = contentLength();
						item.mUploadSize = item.mTotalSize - total;
						int progress = (int) (item.mUploadSize * 100L / item.mTotalSize);
						sendProgressBroadcast(item, progress);
					}
				} catch (Exception e) {
					LOG.e(e);
					// Rethrowing as an IOException makes OkHttp fail the call, so onFailure runs.
					throw e instanceof IOException ? (IOException) e : new IOException(e);
				} finally {
					if (source != null) {
						source.close();
					}
				}
			}

			@Override
			public long contentLength() throws IOException {
				return sendFile.length();
			}
		});

		Request.Builder request = new Request.Builder();
		request.url(url).post(multiPartBody.build());

		OkHttpClient ok = new OkHttpClient();

		currentCall = ok.newCall(request.build());
		currentCall.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int code = 0;
				String msg = "";
				try {
					// A body without a "code" field reads as code 0 and counts as success. An
					// unreadable body gives code -1 and the generic failure text.
					JSONObject json = new JSONObject(response.body().string());
					code = json.optInt("code");
					msg = json.optString("msg");
				} catch (Exception e) {
					LOG.e(e);
					code = -1;
					msg = APP.getString(R.string.wifi_client_upload_fail_content);
				}
				// A nonzero response code counts as a failure. For the last item in the queue it
				// stops the chain and sends a summary; for any other item the chain moves on.
				if (code != 0) {
					item.mUploadStatus = 4;
					currentItem = null;
					sendStatusBroadcast(item, item.mUploadStatus);
					if (uploadQueue.indexOf(item) == uploadQueue.size() - 1) {
						sendFailBroadcast(item, code, msg);
						sendSummaryBroadcast();
					} else {
						uploadNext();
					}
				} else {
					// 发送成功
					item.mUploadStatus = 5;
					sendStatusBroadcast(item, item.mUploadStatus);
					currentItem = null;
					uploadNext();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// Cancellation comes from removeItem or reset, which have already cleared
				// currentItem, so nothing here is touched.
				if (call.isCanceled()) {
					return;
				}
				item.mUploadStatus = 4;
				// Unlike a failure reported by the server, a transport failure also deselects the
				// item, so reportSentList leaves it out and updateSentList will not requeue it.
				item.mSelect = false;
				sendStatusBroadcast(item, item.mUploadStatus);
				currentItem = null;
				// For the last queued item only the fail broadcast is sent here, with no summary
				// broadcast.
				if (uploadQueue.indexOf(item) == uploadQueue.size() - 1) {
					sendFailBroadcast(item, -1, APP.getString(R.string.wifi_client_upload_fail_content));
				} else {
					uploadNext();
				}
			}
		});
	}

	/**
	 * 从待发送列表中选择下一个发送
	 * */
	public final void uploadNext() {
		// When an upload is already running, it returns before the summary broadcast. Otherwise
		// the summary is sent whether or not a waiting item was found.
		if (currentItem != null) {
			return;
		}
		int size = uploadQueue.size();
		for (int i = 0; i < size; i++) {
			FileIndexItem item = uploadQueue.get(i);
			// 等待发送
			if (item.mUploadStatus == 3) {
				uploadItem(item);
				break;
			}
		}
		sendSummaryBroadcast();
	}

	/**
	 * 将选中的条目添加至发送队列中
	 * */
	public void addToUploadQueue(ArrayList<FileIndexItem> list, boolean isReportEpub) {
		if (list == null || list.size() == 0) {
			return;
		}

		// With reporting requested and a server list present, a selected item whose name equals a
		// server book ending in ".zyepub" goes into dumpList. If any is found, only the dump
		// broadcast is sent; otherwise the list is queued as usual.
		if (serverBooks != null && isReportEpub) {
			ArrayList<FileIndexItem> dumpList = null;
			for (FileIndexItem item : list) {
				for (int index = 0; index < serverBooks.size(); index++) {
					GetBookList.WifiBook book = serverBooks.get(index);
					if (book.bookName.equals(item.mName))
						if (book.bookName.endsWith(".zyepub")) {
							if (dumpList == null) {
								dumpList = new ArrayList<FileIndexItem>();
							}
							dumpList.add(item);
						}
				}
			}
			if (dumpList != null && dumpList.size() > 0) {
				sendDumpEpubBroadcast(dumpList, list);
			} else {
				updateSentList(list);
				uploadNext();
			}
		} else {
			updateSentList(list);
			uploadNext();
		}
	}

	/**
	 * 更新发送列表，并将选中的条目加入待发送队列
	 * */
	public void updateSentList(List<FileIndexItem> list) {
		if (list == null) {
			return;
		}
		// The previous batch is replaced when it is empty or its last item ended failed (4) or
		// sent (5), and extended otherwise.
		if (sentList.size() == 0) {
			sentList.clear();
			sentList.addAll(list);
		} else {
			FileIndexItem lastSendItem = sentList.get(sentList.size() - 1);
			if (lastSendItem.mUploadStatus == 4
					|| lastSendItem.mUploadStatus == 5) {
				sentList.clear();
				sentList.addAll(list);
			} else {
				sentList.addAll(list);
			}
		}
		for (int position = 0; position < list.size(); position++) {
			FileIndexItem item = list.get(position);
			// Only selected items change state. Idle items (0) become waiting and are appended.
			// Failed items (4) become waiting and move to the end, since remove then add puts them
			// after the rest. Items already waiting, uploading or sent are left alone, so no item
			// is queued twice.
			if (item.mSelect) {
				if (item.mUploadStatus == 0) {
					item.mUploadStatus = 3;
					uploadQueue.add(item);
				} else if (item.mUploadStatus == 4) {
					item.mUploadStatus = 3;
					uploadQueue.remove(item);
					uploadQueue.add(item);
				}
			}
		}
		sendDataChangedBroadcast();
		sendSummaryBroadcast();
		reportSentList(uploadQueue);
	}

	/**
	 * Returns the field itself, so callers see and can change the live queue.
	 */
	public List<FileIndexItem> getPendingItems() {
		return uploadQueue;
	}

	/**
	 * 上报发送列表
	 * */
	public void reportSentList(List<FileIndexItem> list) {
		// Sends the names of selected items that are neither sent nor failed as a JSON array, such
		// as ["a.txt","b.epub"]. The response and any failure are ignored.
		ArrayList<String> res = new ArrayList<String>();
		for (int position = 0; position < list.size(); position++) {
			FileIndexItem item = list.get(position);
			if (!item.mSelect) {
				continue;
			}
			if (item.mUploadStatus == 5
					|| item.mUploadStatus == 4) {
				continue;
			}
			res.add(item.mName);
		}
		RequestBody body = RequestBody.create(MediaType.parse("text/json"), JSON.toJSONString(res));
		Request request = new Request.Builder().url(buildActionUrl(UPLOAD_SEND_LIST_ACTION)).post(body).build();

		OkHttpClient ok = new OkHttpClient();

		ok.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {

			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}

	/**
	 * 移除单个书籍
	 * */
	public void removeItem(FileIndexItem item) {
		sentList.remove(item);
		uploadQueue.remove(item);
		// The item goes back to idle and unselected, so selecting it again later queues it as new.
		item.mUploadStatus = 0;
		item.mSelect = false;
		// Removing the item being uploaded cancels its call, frees the slot and starts the next
		// waiting item.
		if (item == currentItem) {
			currentItem = null;
			currentCall.cancel();
			uploadNext();
		}
		reportSentList(uploadQueue);
		sendDataChangedBroadcast();
		sendSummaryBroadcast();
	}

	/**
	 * 清空任务
	 * */
	public void clearQueue() {
		// Any running upload is not cancelled here; its broadcasts stop because its item is no
		// longer in uploadQueue, and when it ends, uploadNext finds nothing to send.
		for (int i = 0; i < uploadQueue.size(); i++) {
			FileIndexItem item = uploadQueue.get(i);
			item.mUploadStatus = 0;
			item.mSelect = false;
		}
		uploadQueue.clear();
		sentList.clear();
		reportSentList(uploadQueue);
		sendDataChangedBroadcast();
		sendSummaryBroadcast();
	}

	/**
	 * 重置任务队列，取消当前上传并关闭长连接
	 * */
	public void reset() {
		currentItem = null;
		// Clearing instance makes getInstance build a new manager. Cancelling the call makes its
		// onFailure return early because the call is marked cancelled.
		instance = null;
		uploadQueue.clear();
		if (currentCall != null) {
			currentCall.cancel();
		}
		// socketClient may be null if connect failed or was never called.
		if (socketClient != null) {
			socketClient.disconnect();
		}
	}

	/**
	 * In this class both methods are invoked on the main thread through mainHandler, and errCode
	 * is always 0.
	 */
	public interface ResultCallback<T> {
		void onSuccess(T data);

		void onFail(int errCode, String errDesc);
	}

}
