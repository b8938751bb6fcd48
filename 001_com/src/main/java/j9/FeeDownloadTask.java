/*
 * Runs a fee-gated download. start sends a request through UrlRewritingHttpClient, and the
 * response event passes the body to handleResponse, which parses the JSON Data, Charging and
 * DownloadInfo blocks according to the current type. Depending on FeeType, the auto-order state
 * and the read records, the task finishes the session, restarts itself with an order URL and a new
 * type, or cancels the matching download manager and reports savePath. dispatchAction later starts
 * the real download in the manager that matches type, using savePath, downloadUrl and any
 * pendingFileId. These fields are shared mutable state, so each start overwrites the context of
 * the previous request.
 */
package j9;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.net.BaseHttpRequest;

import net.UrlRewritingHttpClient;

import app.jalmefen.AccountInfo;
import app.pack.BookDownloadManager;
import app.pack.ChapDownloadManager;
import app.pack.PackageDownloadManager;
import app.reader.support.ReadRecordStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import x8.CartoonHeadManager;

/**
 * 书下载任务<br>
 * 任务类型<br>
 * 1.书籍直接下载（BOOK_DOWNLOAD）
 * 2.收费书（BOOK_FEE）
 * 3.已购书未下（BOOK_BUY_UNUSED）
 * 4.论章节购买的单章书（BOOK_CHAPTER_BUY）
 * 5.论章节购买的多章书（EPUB_FEE）
 * 6.论包下载（PACK_BYPACK）
 * 7.包月下载（Banch）
 * 8.单章重定向
 */
public class FeeDownloadTask {
	/** 论书购买的单本书下载 **/
	public static final int TYPE_BOOK_DOWNLOAD = 1;
	/** 论书购买的收费书下载 **/
	public static final int TYPE_BOOK_FEE = 2;
	/** 已经订购成功但是没有下载的书 **/
	public static final int TYPE_BOOK_BUY_UNUSED = 3;
	/** 论章节购买的单章书 **/
	public static final int TYPE_CHAPTER_BUY = 4;
	/** 论章节购买的多章书（epub） **/
	public static final int TYPE_EPUB_FEE = 5;
	/** 论包下载 **/
	public static final int TYPE_PACK = 6;
	/** 论包月下载 **/
	public static final int TYPE_BANCH = 7;
	/** 单章重定向 **/
	public static final int TYPE_CHAPTER_REDIRECT = 8;
	/** 单本书轮询标志位 **/
	public static final int TYPE_ORDER_DOWNLOAD = 9;
	/** 包月轮询标志位 **/
	public static final int TYPE_ORDER = 11;
	/** VIP包 **/
	public static final int TYPE_VIP = 10;
	/** 无状态 **/
	public static final int TYPE_NONE = 0;

	/**
	 * One of the TYPE_ constants. start sets it, and handleResponse may change it (for example to
	 * TYPE_EPUB_FEE or TYPE_CHAPTER_REDIRECT), which changes how the next response and
	 * dispatchAction are handled.
	 */
	public int type = 0;
	/**
	 * Client for the request in flight; start cancels the previous client before replacing it.
	 */
	public UrlRewritingHttpClient httpClient;
	public String savePath;

	/**
	 * 请求地址
	 */
	public String requestUrl;
	/**
	 * Taken from the content-type response header on event 5, before handleResponse runs.
	 */
	public String contentType;
	/**
	 * Holds the event-5 payload, which is then handed to handleResponse and parsed as JSON.
	 */
	public String redirectUrl;

	/**
	 * 真实下载地址
	 */
	public String downloadUrl;

	/**
	 * When non-zero, dispatchAction re-downloads by file id instead of by URL. setDownload or the
	 * Banch redirect branch sets it, and dispatchAction and cancel reset it to 0.
	 */
	public int pendingFileId;
	public String filePath;
	/**
	 * Filled by addExtraParams and passed to EBK3DownloadManager on the file-id path, after
	 * getDRMAuth and bookVersion are overwritten there.
	 */
	public HashMap<String, Object> extraParams = new HashMap<String, Object>();
	public String accountId;

	public int getType() {
		return type;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void dispatchAction() {
		// The progress dialog stays visible for TYPE_BOOK_BUY_UNUSED; every other type hides it
		// first.
		if (type != TYPE_BOOK_BUY_UNUSED) {
			APP.hideProgressDialog();
		}
		switch (type) {
		case TYPE_BOOK_FEE:
		case TYPE_BOOK_BUY_UNUSED:
		case TYPE_CHAPTER_BUY:
		case TYPE_EPUB_FEE:
			// With a pending file id, the stale file and its cache are deleted and the book is
			// re-added by id with version 0. The early return skips the reset at the end, so the
			// id is cleared here.
			if (pendingFileId != 0) {
				FILE.delete(filePath);
				FILE.delete(PATH.getBookCachePath(filePath));
				// 按fileId重新下载
				extraParams.put("getDRMAuth", false);
				extraParams.put("bookVersion", 0);
				EBK3DownloadManager.getInstance().addBookDownload(pendingFileId, filePath, 0, null, accountId,
						extraParams);
				pendingFileId = 0;
				return;
			} else {
				// Without a file id, the chapter download is saved and started from downloadUrl;
				// the opening progress appears only for types other than TYPE_BOOK_BUY_UNUSED.
				ChapDownloadManager.getInstance().saveDownload(savePath);
				ChapDownloadManager.getInstance().startDownload(savePath, downloadUrl);
				if (type != TYPE_BOOK_BUY_UNUSED) {
					ChapDownloadManager.showOpeningProgress(APP.getResources().getString(R.string.opening_tip), savePath);
				}
			}
			break;
		case TYPE_BOOK_DOWNLOAD:
			EBK3DownloadManager.getInstance().updateUrlAndSave(savePath, downloadUrl);
			EBK3DownloadManager.getInstance().startTaskWithFee(savePath, downloadUrl);
			break;
		case TYPE_PACK:
			PackageDownloadManager.showOpeningProgress(APP.getResources().getString(R.string.opening_tip), savePath);
			PackageDownloadManager.getInstance().startDownload(savePath);
			break;
		case TYPE_BANCH:
			BookDownloadManager.getInstance().startDownload(savePath, downloadUrl);
			break;
		case TYPE_CHAPTER_REDIRECT:
			// The Banch branch of handleResponse prepares this case by setting type, downloadUrl
			// and pendingFileId; the chapter id is derived from savePath.
			ChapDownloadManager.getInstance().downloadChap(pendingFileId, PATH.getChapIDByChapPathName(savePath), "", null, downloadUrl);
			break;
		}
		// Cleared after every type, including types that have no case above.
		pendingFileId = 0;

	}

	public boolean hasFileId() {
		return pendingFileId != 0;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Static accessors that the anonymous listener in start uses to read and write this task's
	 * fields.
	 */
	public static int getType(FeeDownloadTask task) {
		return task.type;
	}

	public static String getRedirectUrl(FeeDownloadTask task) {
		return task.redirectUrl;
	}

	public static String getSavePath(FeeDownloadTask task) {
		return task.savePath;
	}

	/**
	 * Arms the file-id path of dispatchAction; a fileId of 0 leaves it unarmed.
	 */
	public void setDownload(int fileId, String filePath, String accountId) {
		pendingFileId = fileId;
		this.filePath = filePath;
		this.accountId = accountId;
	}

	public void clearFileId() {
		this.pendingFileId = 0;
	}

	public static String setContentType(FeeDownloadTask task, String contentType) {
		task.contentType = contentType;
		return contentType;
	}

	public static void dispatchResponse(FeeDownloadTask task, String location) {
		task.handleResponse(location);
	}

	public static String setRedirectUrl(FeeDownloadTask task, String location) {
		task.redirectUrl = location;
		return location;
	}

	public static UrlRewritingHttpClient getRequest(FeeDownloadTask task) {
		return task.httpClient;
	}

	public String getAccountId() {
		return accountId;
	}

	/**
	 * 自动订购控制节点时获取FeeType类型
	 * 
	 * @param result
	 */
	private void handleOrderJson(String result) {
		// If FeeType is -1 or the file is auto-ordered, the session is finished and the task is
		// marked successful with the download URL. Otherwise a TYPE_ORDER task restarts with
		// OrderUrl. Any other type, a missing key or an empty OrderUrl reaches the catch, which
		// marks the task failed with an empty URL.
		try {
			JSONObject jo = new JSONObject(result);
			JSONObject data = jo.getJSONObject("Data");
			JSONObject charge = data.getJSONObject("Charging");
			JSONObject download = data.getJSONObject("DownloadInfo");
			int FeeType = charge.getInt("FeeType");
			int FileId = download.getInt("FileId");
			//获取预缓存章数
			if (charge.has("NextCacheMaxNum")) 
			{
				// Capacity changes only when NextCacheMaxNum is present; the Banch branch instead
				// writes 0 when it is absent.
				BookDownloadManager.getInstance().capacity = charge.getInt("NextCacheMaxNum");
			}
			String realUrl = URL.appendUrlParams(download
					.getString("DownloadUrl"));
			if (FeeType == 2)
			{
				CartoonHeadManager.getInstance().saveProgress(savePath);
			}
			boolean booked = AccountInfo.isAutoOrder(FileId);
			//自动订购判断
			//FeeType = -1（或已有订购）
			if (FeeType == -1 || booked) {
				AccountInfo.getInstance().finishSession(savePath);
				CartoonHeadManager.getInstance().updateTaskState(realUrl, savePath, true);
			}
			else {
				if (type == TYPE_ORDER) {
					String orderUrl = charge.getString("OrderUrl");
					CartoonHeadManager.getInstance().saveProgress(savePath);
					
					if (TextUtils.isEmpty(orderUrl) || FeeType == -1) {
						throw new JSONException("");
					}

					// start cancels this client and replaces type, so the order response comes
					// back as TYPE_ORDER_DOWNLOAD and is forwarded raw by handleResponse.
					start(orderUrl, savePath, TYPE_ORDER_DOWNLOAD);
				} else {
					throw new JSONException("");
				}
			}
		} catch (Exception e) {
			CartoonHeadManager.getInstance().updateTaskState("", savePath, false);
		}

	}

	/**
	 * 下载响应
	 * 
	 * @param result
	 */
	private void handleResponse(String result) {
		switch (type) {

		case TYPE_BOOK_DOWNLOAD:
		case TYPE_BOOK_FEE:
		case TYPE_EPUB_FEE:
		case TYPE_ORDER_DOWNLOAD:
			// These types need no parsing here; the raw body goes to APP after the dialog is
			// hidden.
			APP.hideProgressDialog();
			APP.sendObjectMessage(600, result);
			break;

		case TYPE_BOOK_BUY_UNUSED:
		case TYPE_CHAPTER_BUY:
			try {
				JSONTokener tokener = new JSONTokener(result);
				JSONObject root = (JSONObject) tokener.nextValue();
				JSONObject data = root.getJSONObject("Data");
				JSONObject charge = data.getJSONObject("Charging");
				JSONObject download = data.getJSONObject("DownloadInfo");
				int FileId = download.getInt("FileId");
				int FeeType = charge.getInt("FeeType");
				// For .epub paths, the order URL is requested as TYPE_EPUB_FEE before downloadUrl
				// or capacity are touched.
				if (savePath.endsWith(".epub")) {
					start(URL.appendUrlParams(charge.getString("OrderUrl")),
							savePath, TYPE_EPUB_FEE);
					break;
				}

				downloadUrl = URL.appendUrlParams(download.getString("DownloadUrl"));

				//获取预缓存章数
				if (charge.has("NextCacheMaxNum")) 
				{
					BookDownloadManager.getInstance().capacity = charge.getInt("NextCacheMaxNum");
				}
				
				// A FileId already in ReadRecordStore, or FeeType 4 on a chapter purchase,
				// finishes the session with no further request.
				boolean booked = ReadRecordStore.getInstance().contains(FileId);
				if (booked) {
					AccountInfo.getInstance().finishSession(savePath);
					break;
				}
				if (FeeType == 4 && type == TYPE_CHAPTER_BUY) {
					AccountInfo.getInstance().finishSession(savePath);
					break;
				}
				
				int concurrency = PATH.getConcurrency(savePath);
				// An order is needed unless FeeType is -1 or this is an auto-ordered FeeType 2
				// book. Example: FeeType 2 with isAutoOrder false enters this branch; with
				// isAutoOrder true it takes the else.
				if (FeeType != -1 && !(FeeType == 2 && AccountInfo.isAutoOrder(FileId))) {
					// The concurrency from PATH is applied only when positive.
					if(concurrency > 0){
						ChapDownloadManager.getInstance().setConcurrencyLimit(FileId, concurrency);
					}
					if (type == TYPE_CHAPTER_BUY)
					{
						start(URL.appendUrlParams(charge.getString("OrderUrl")),
								savePath, TYPE_EPUB_FEE);
					} else {
						// An unused purchase that still needs ordering cancels its chapter
						// download and switches the file to download mode 1.
						ChapDownloadManager.getInstance().cancel(savePath);
						ChapDownloadManager.getInstance().setDownloadMode(FileId, 1);
						APP.sendEmptyMessage(117);
					}
				} else {// 自动订购
					if (FeeType == 2) {
						if(concurrency > 0){
							ChapDownloadManager.getInstance().setConcurrencyLimit(FileId, concurrency);
						}
						APP.sendEmptyMessage(607);
						// The flag is appended to downloadUrl, so the later dispatchAction
						// download carries it.
						downloadUrl += "&ao=1"; // 书籍自动订购标志
					}
					AccountInfo.getInstance().finishSession(savePath);
				}
			} catch (Exception e) {
				// Any parse or key failure cancels the chapter download and reports savePath to
				// APP.
				LOG.E("json", "FEE_TPYE_CHAP_BACKGROUND");
				if (type == TYPE_BOOK_BUY_UNUSED || type == TYPE_CHAPTER_BUY) {
					ChapDownloadManager.getInstance().cancel(savePath);
					APP.sendObjectMessage(112,
							savePath);
				}
			}
			break;
		// 论包下载
		case TYPE_PACK:
			try {
				// Charging.status 0 accepts the pack and keeps the manager open, and -1 goes
				// straight to dispatchAction. Any other value, a different Result or a parse error
				// cancels the pack download.
				JSONObject root = new JSONObject(result);
				String staResult = root.getString("Result");
				// Any Result other than ixbeBexDownload is treated as a failure.
				if (!staResult.equals("ixbeBexDownload"))
					throw new Exception();

				JSONObject data = root.getJSONObject("Data");
				int status = data.getJSONObject("Charging").getInt("status");
				if (status == 0) {
					APP.showToast(APP.getResources().getString(R.string.pack_accept_success));

					PackageDownloadManager.getInstance().setKeepOpen(true);
					APP.sendEmptyMessage(601);
				} else if (status == -1) {
					dispatchAction();
				} else {
					throw new Exception();
				}

			} catch (Exception e) {
				PackageDownloadManager.getInstance().cancel(savePath);
				APP.sendObjectMessage(119, savePath);
			}

			break;
		//包月
		case TYPE_BANCH:
			try {
				JSONTokener tokener = new JSONTokener(result);
				JSONObject root = (JSONObject) tokener.nextValue();
				JSONObject data = root.getJSONObject("Data");
				JSONObject charge = data.getJSONObject("Charging");
				JSONObject banch = data.optJSONObject("Banch");
				JSONObject download = data.getJSONObject("DownloadInfo");
				downloadUrl = URL.appendUrlParams(download.getString("DownloadUrl"));

				int fileId = download.getInt("FileId");
				int feeType = charge.getInt("FeeType");
				// A missing NextCacheMaxNum becomes 0, and capacity is then always overwritten.
				int nextCacheMaxNum = charge.has("NextCacheMaxNum") ? charge.getInt("NextCacheMaxNum") : 0;

				BookDownloadManager.getInstance().capacity = nextCacheMaxNum;

				//自动订购判断
				if (feeType != -1 && !(feeType == 2 && AccountInfo.isAutoOrder(fileId) && BookDownloadManager.getInstance().capacity != 0)) {
					throw new Exception();
				}
				// 有重定向地址时转为单章重定向下载
				if (banch != null) {
					// optString with default "" keeps a missing Url key on the normal Banch path.
					String url = banch.optString("Url", "");
					if (url != null && !url.equals("")) {
						downloadUrl = url;
						// Switching the type makes a later dispatchAction download the chapter
						// from the redirect address with pendingFileId, instead of the Banch download.
						type = TYPE_CHAPTER_REDIRECT;
						pendingFileId = fileId;
						BookDownloadManager.getInstance().removeTask(savePath);
						AccountInfo.getInstance().finishSession(savePath);
						break;
					}
				}
				
				// Without a redirect, downloadUrl keeps the auto-order flag for the
				// BookDownloadManager download in dispatchAction.
				downloadUrl += "&ao=1"; // 书籍自动订购标志
				AccountInfo.getInstance().finishSession(savePath);
			} catch (Exception e) {
				// On failure, capacity is reset to 0 and the Banch task is dropped.
				BookDownloadManager.getInstance().capacity = 0;
				BookDownloadManager.getInstance().removeTask(savePath);
			}
			break;
		case TYPE_VIP:
		case TYPE_ORDER:
			handleOrderJson(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies every entry of params into extraParams, overwriting keys that are already present.
	 */
	public void addExtraParams(HashMap<String, Object> params) {
		for (String key : params.keySet()) {
			Object value = params.get(key);
			extraParams.put(key, value);
		}
	}

	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	/**
	 * Any request in flight is cancelled, then savePath, type and url are recorded before the new
	 * client exists, so the listener reads the new values.
	 */
	public void start(String url, String savePath, int type) {
		if (httpClient != null) {
			httpClient.cancel();
		}
		this.savePath = savePath;
		this.type = type;
		this.requestUrl = url;
		httpClient = new UrlRewritingHttpClient();
		httpClient.setListener(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest request, int event,
					Object Data) {
				switch (event) {
				case 0:
					// 请求出错
					switch (FeeDownloadTask.getType(FeeDownloadTask.this)) {
					// The cleanup depends on the current type. Types not listed, such as
					// TYPE_CHAPTER_BUY or TYPE_CHAPTER_REDIRECT, share the chapter cleanup of
					// TYPE_BOOK_FEE.
					case TYPE_BOOK_DOWNLOAD:
						EBK3DownloadManager.getInstance().cancel(
								FeeDownloadTask.getSavePath(FeeDownloadTask.this));
						APP.sendObjectMessage(120, FeeDownloadTask.getSavePath(FeeDownloadTask.this));	
						break;
					case TYPE_PACK:
						PackageDownloadManager.getInstance().cancel(FeeDownloadTask.getSavePath(FeeDownloadTask.this));
						APP.sendObjectMessage(119,FeeDownloadTask.getSavePath(FeeDownloadTask.this));
						break;
					case TYPE_BANCH:
						BookDownloadManager.getInstance().removeTask(FeeDownloadTask.getSavePath(FeeDownloadTask.this));
						break;
					case TYPE_ORDER_DOWNLOAD:
					case TYPE_VIP:
					case TYPE_ORDER:
						CartoonHeadManager.getInstance().updateTaskState("", FeeDownloadTask.getSavePath(FeeDownloadTask.this), false);
						break;
					case TYPE_BOOK_FEE:
					default:
						ChapDownloadManager.getInstance().cancel(FeeDownloadTask.getSavePath(FeeDownloadTask.this));
						APP.sendObjectMessage(112, FeeDownloadTask.getSavePath(FeeDownloadTask.this));
						break;
					}
					break;
				// The header is read before the payload is handled, so contentType is current when
				// handleResponse runs.
				case 5:
					// 记录返回的下载文件的类型
					FeeDownloadTask.setContentType(FeeDownloadTask.this,
							FeeDownloadTask.getRequest(FeeDownloadTask.this).getResponseHeader("content-type"));
					FeeDownloadTask.setRedirectUrl(FeeDownloadTask.this, (String) Data);
					FeeDownloadTask.dispatchResponse(FeeDownloadTask.this,
							FeeDownloadTask.getRedirectUrl(FeeDownloadTask.this));
				}
			}
		});
		httpClient.request(url);
	}

	public void cancel() {
		// Clearing pendingFileId keeps a later dispatchAction off the file-id path; the three
		// order-related types also cancel their CartoonHeadManager task.
		httpClient.cancel();
		pendingFileId = 0;
		if (type == TYPE_ORDER_DOWNLOAD || type == TYPE_ORDER
				|| type == TYPE_VIP) {
			CartoonHeadManager.getInstance().cancelTask(savePath);
		}
	}
}
