/*
 * Runs HTTP requests for subclasses. Each public getUrl* method stores its inputs in fields and
 * calls performRequest with a request type (GET, POST or HEAD) and a finish type (string, bytes,
 * file or head). performRequest builds the request, using headers from mReqHeadMap and a body from
 * getRequestBody, and runs mCall either on the calling thread or with a callback. Every completed
 * response goes to handleResponse, which sends mListener an HTTP_EVENT_* code with a String, byte
 * array, file-info object or header map; file bodies are streamed to mFilePathName by
 * fileWriteData. Failures go first to mExceptionListener, which can claim them, and otherwise to
 * onHttpEventError. All request state lives in fields that each call overwrites, and cancel()
 * nulls mCall, after which isCanceled reports true.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ke.c0_2;
import ke.d0_2;
import ke.e0_2;
import ke.e_2;
import ke.s_2;
import ke.u_2;
import ke.v_2;
import ke.x_2;
import ke.y_2;
import ke.z_2;

import le.c;

import xc.f_2;
import xc.h_2;
import xc.j_2;
import xc.k_2;
import xc.l_2;
import xc.m_2;
import xc.o_2;

import zc.a_2;

/**
 * 网络通道基类
 */
public abstract class AbsHttpChannel extends l_2 {
	/**
	 * 单连接，从socket中读取数据的块大小
	 */
	public static final int DEFAULT_WRITE_BUF_SIZE = 32 * 1024;
	
	/**
	 * Used by getRequestBody for a raw mPostData body when mReqHeadMap has no entry under the
	 * exact key "Content-Type".
	 */
	public static final x_2 CONTENT_TYPE = x_2.b("application/x-www-form-urlencoded");

	/** 请求第三方url */
	public String mUrl;
	/** 请求类型 */
	public int mReqType = 0;
	/** 文件保存路径地址 */
	public String mFilePathName;
	/** 文件大小 */
	public int mFileSize;
	/**  单连接，从socket中读取数据的块大小 */
	public int mWriteBufferSize = DEFAULT_WRITE_BUF_SIZE;
	/**  请求 域名 */
	public String mHost;
	/**  已写入文件的数据长度 */
	public int mFileWriteLength = 0;
	/** 日志中增加url path */
	public String mUrlPath;

	/** 完成请求,对应类型 */
	public int mFinishType = 0;
	/**  文件上次保存的更新时间 */
	public String mFileLastModified;
	/**  文件是否支持断点续传 */
	public boolean mFileIsContinue;
	/** 文件是否记录更新时间 */
	public boolean mFileIsLastModified;
	/** POST请求数据 */
	public byte[] mPostData;
	/**  POST下载 */
	public boolean mIsPostDownload = false;
	/**  自定义数据 */
	public Object mAddedData;
	/** 网络请求错误监听 */
	public m_2 mExceptionListener;
	/** 网络请求返回结果 通知 */
	public OnHttpEventListener mListener;
	/**
	 * Insertion order is kept, so headers are added in the order they were set. Keys are matched
	 * exactly, so "content-type" is not seen by getRequestBody.
	 */
	public Map<String, String> mReqHeadMap = new LinkedHashMap<>();
	/**
	 * setResponseProperty fills it with lower-cased names. Entries are only added or overwritten,
	 * never cleared, so a reused channel still holds headers from earlier responses.
	 */
	public Map<String, String> mRespHeadMap = new LinkedHashMap<>();
	/**
	 * 网络请求body参数
	 */
	public Map<String, String> mBodyParameterMap = new HashMap<>();
	/**
	 * Assigned in performRequest and set to null by cancel(); isCanceled treats null as canceled.
	 */
	public e_2 mCall;

	/**
	 * 网络请求方式
	 */
	protected static final int REQ_TYPE_GET = 0;
	protected static final int REQ_TYPE_POST = 1;
	protected static final int REQ_TYPE_HEAD = 2;
	/** 网络请求类型  */
	protected static final int FINISH_TYPE_STRING = 0;// 文本
	protected static final int FINISH_TYPE_BYTE = 1;// 二进制
	protected static final int FINISH_TYPE_FILE = 2;// 文件
	/**
	 * handleResponse has no case for this value, so a HEAD request gets its data only through the
	 * HTTP_EVENT_HEAD callback installed in performRequest.
	 */
	protected static final int FINISH_TYPE_HEAD = 3;
	/**
	 * http返回状态
	 */
	public int mRespStatus;
	/**  请求最大尝试次数 */
	private static final int DEFAULT_MAX_RETRY_NUMBER = 3;
	/**
	 * Copied into mHttpChannelTag.o on every request; setMaxRetryCount keeps it at 1 or more.
	 */
	public int mMaxRetryNumber = DEFAULT_MAX_RETRY_NUMBER;
	/**
	 * 网络请求统计
	 */
	public f_2 mHttpChannelTag;

	/** 网络请求返回数据类型  */
	public static final int HTTP_EVENT_ERROR = 0;// 回调error时使用
	/**
	 * Payloads by event: ERROR carries a String message, DATA_STRING a String, DATA_BYTES a
	 * byte[], FILE_FINISH and FILE_WRITE an xc.c, 304 null, and HEAD the mRespHeadMap.
	 */
	public static final int HTTP_EVENT_DATA_STRING = 5;
	public static final int HTTP_EVENT_DATA_BYTES = 6;
	public static final int HTTP_EVENT_DATA_FILE_FINISH = 7;// 写完后回調
	public static final int HTTP_EVENT_DATA_FILE_WRITE = 8;// 写时回调
	public static final int HTTP_EVENT_304 = 9;
	public static final int HTTP_EVENT_HEAD = 10;
	
	/**  channel实例化统计 */
	public static long mGlobalChannelId = 0;

	public AbsHttpChannel(j_2 network) {
		init(network);
	}

	/**
	 * Takes the network object from getNetWorkHandler() rather than from the caller.
	 */
	public AbsHttpChannel() {
		init(getNetWorkHandler());
	}

	/**
	 * The static counter is incremented under the class lock and stored in mHttpChannelTag.a, so
	 * ids start at 1 and no two channels get the same id. Only the first channel, while the
	 * counter is still 0, makes the extra marker call.
	 */
	private void init(j_2 network) {
		mLog = getLogHandler();
		h_2.a(mLog);
		mNetWork = network;
		synchronized (AbsHttpChannel.class) {
			if (mHttpChannelTag == null) {
				mHttpChannelTag = new f_2();
			}
			if (mGlobalChannelId == 0) {
				h_2.a(1L, false, "===ApplicationFirstChannel===");
			}
			mHttpChannelTag.a = ++mGlobalChannelId;
		}
	}
	
	private void performRequest(final boolean isSync, String url, final int reqType, final int finishType) {
		try {
			// A value of -1 ends the request with a "net invalid" error before anything is built.
			// mListener is called here without a null check, so it must be set before any getUrl*
			// call.
			if (null != mNetWork && mNetWork.a() == -1) {
				mListener.onHttpEvent(this, HTTP_EVENT_ERROR, "net invalid");
				return;
			}
			if (k_2.g(url)) {
				mListener.onHttpEvent(this, HTTP_EVENT_ERROR, "url is null");
				return;
			}
			// mUrl takes the possibly rewritten address, while mHttpChannelTag.p below keeps the
			// caller's url.
			mUrl = transformUrl(url);
			mReqType = reqType;
			mFinishType = finishType;
			// A POST with a file result that is not a POST download is a multipart upload, and
			// mFilePathName is the file being sent, so it must not be deleted here. Every other
			// file request without resume and without a last-modified check starts from an empty
			// file.
			if (!(reqType == REQ_TYPE_POST && !mIsPostDownload)) {// POST表单下载情况下不删除文件
				if (finishType == FINISH_TYPE_FILE && !mFileIsContinue && !mFileIsLastModified) {
					deleteFile();// 非断点下，直接删除文件
				}
			}
			c0_2.a_2 builder = new c0_2.a_2().b(mUrl).a(mHttpChannelTag);
			mHttpChannelTag.o = mMaxRetryNumber;
			mHttpChannelTag.p = url;
			// The tag's q field collects flags: 1 is set here when mNetWork.a() returns 3, and 2
			// is set on every failure path.
			if (null != mNetWork) {
				if (mNetWork.a() == 3) {
					mHttpChannelTag.q |= 1;
				}
			}
			u_2 header = getHeaders();
			if (header != null) {
				builder.a(header);
			}
			// GET and HEAD carry no body; POST takes getRequestBody(), which chooses between a
			// raw, multipart or form body.
			switch (mReqType) {
			case REQ_TYPE_GET:
				builder = builder.c();
				break;
			case REQ_TYPE_POST:
				builder = builder.c(getRequestBody());
				break;
			case REQ_TYPE_HEAD:
				builder = builder.d();
				break;
			}
			// Callback carried by the tag; its request hook does nothing. For a 301, 302 or 303 it
			// reads the field named "headers" of response.a() through getField and stores a
			// non-empty location value in mUrl, which getCdnUrl returns. With a listener set it
			// then copies the headers, keeps last-modified when requested, and sends
			// HTTP_EVENT_HEAD.
			mHttpChannelTag.d = new a_2() {
				@Override
				public void a(c0_2 request) {
				}
				
				@Override
				public void a(e0_2 response) {
					if (null != response) {
						mRespStatus = response.t();
						if (isLocaltionStatus() && response.a() != null){
							try {
								String cdnUrl = ((u_2) getField((pe.h_2) response.a(), "headers")).a("location");
								if (!TextUtils.isEmpty(cdnUrl)) {
									mUrl = cdnUrl;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (null != mListener) {
							setResponseProperty(response.A());
							if (mFileIsLastModified){
								mFileLastModified = mRespHeadMap.get("last-modified");
							}
							mListener.onHttpEvent(AbsHttpChannel.this, HTTP_EVENT_HEAD, mRespHeadMap);
						}
					}
				}
			};
			// mHost and mUrlPath come from the built request and are used only as arguments in the
			// h_2.a reports.
			c0_2 request = builder.a();
			v_2 url2 = request.h();
			mHost = url2.h();
			mUrlPath = url2.c();
			z_2 client = h_2.a(mHttpChannelTag);
			// When url2.i() is true and the host fails strictCheckHost, the request runs on a
			// client rebuilt from client.w() with h_2.l and the two values from h_2.a(null, null,
			// null, null), instead of the client from h_2.a(mHttpChannelTag).
			if (url2.i()) {
				// 未通过严格校验的host使用单独配置的client
				if (!strictCheckHost(url2.h())) {
					h_2.e_2 pull = h_2.a(null, null, null, null);
					z_2.a_2 b = client.w();
					b = b.a(h_2.l);
					b = b.a(pull.a, pull.b);
					client = b.a();
				}
			}
			mCall = client.a(request);
			// Synchronous mode blocks in mCall.c() and delivers every event on the calling thread;
			// asynchronous mode returns at once and events arrive through the callback.
			if (isSync) {
				handleResponse(mCall.c());
			} else {
				mCall.a(new ke.f_2() {
					@Override
					public void a(e_2 call, IOException e) {
						// An exception listener that returns true claims the failure, and a
						// canceled call ends silently; only otherwise are the error event, the
						// report and flag 2 issued.
						if (mExceptionListener != null && mExceptionListener.a(AbsHttpChannel.this, e)) {
							return;
						}
						if (isCanceled()) {
							return;
						}
						onHttpEventError("call error:" + e);
						h_2.a(999, mHttpChannelTag.c, e.toString(), mHost, mUrlPath, e);
						mHttpChannelTag.q |= 2;
						h_2.b(mHttpChannelTag);
					}

					@Override
					public void a(e_2 call, e0_2 response) throws IOException {
						handleResponse(response);
					}
				});
			}
		} catch (SocketTimeoutException e) {
			if (mExceptionListener != null && mExceptionListener.a(AbsHttpChannel.this, e)) {
				return;
			}
			if (isCanceled()) {
				return;
			}
			onHttpEventError("performRequest error:" + e);
			h_2.a(2, mHost, mHttpChannelTag.c, mUrlPath, e.getMessage());
			mHttpChannelTag.q |= 2;
			h_2.b(mHttpChannelTag);
		} catch (Throwable e) {
			if (mExceptionListener != null && mExceptionListener.a(AbsHttpChannel.this, e)) {
				return;
			}
			if (isCanceled()) {
				return;
			}
			onHttpEventError("performRequest error:" + e);
			h_2.a(999, mHttpChannelTag.c, e.toString(), mHost, mUrlPath, e);
			mHttpChannelTag.q |= 2;
			h_2.b(mHttpChannelTag);
		}
	}

	/**
	 * Returns url unchanged; a subclass can override it to change the address the request is sent
	 * to.
	 */
	public String transformUrl(String url){
		return url;
	}
	
	/**
	 * When response.C() is true the body is delivered by finish type. When it is false, a 304
	 * sends HTTP_EVENT_304, a status of 400 or above sends an error, and any other status sends no
	 * event from here. The finally block runs on every path, early returns included, passing the
	 * response to c.a and the tag to h_2.b.
	 */
	private void handleResponse(e0_2 response) {
		try {
			// Through onHttpEventError a canceled call may still lose its file, but the listener
			// is not told, because that method returns once it sees the cancel.
			if (isCanceled()) {
				onHttpEventError("call is canceled");
				return;
			}
			mRespStatus = response.t();
			// The tag records the status in r and the body length in s: characters for text, bytes
			// for binary, and response.a().f() for files.
			mHttpChannelTag.r = mRespStatus;
			if (response.C()) {
				switch (mFinishType) {
				case FINISH_TYPE_STRING:
					if (!isCanceled() && mListener != null) {
						String responseString = response.a().A();
						if (responseString != null) {
							mHttpChannelTag.s = responseString.length();
						}
						mListener.onHttpEvent(AbsHttpChannel.this, HTTP_EVENT_DATA_STRING, responseString);
					}
					break;
				case FINISH_TYPE_BYTE:
					if (!isCanceled() && mListener != null) {
						byte[] respData = response.a().c();
						if (respData != null) {
							mHttpChannelTag.s = respData.length;
						}
						mListener.onHttpEvent(AbsHttpChannel.this, HTTP_EVENT_DATA_BYTES, respData);
					}
					break;
				case FINISH_TYPE_FILE:
					// A POST with a file result that is not a POST download is a multipart upload,
					// so the server reply is delivered as text and nothing is written to disk.
					if (!mIsPostDownload && mReqType == REQ_TYPE_POST && mFinishType == FINISH_TYPE_FILE) {
						// Post文件下载
						if (!isCanceled() && mListener != null) {
							mListener.onHttpEvent(AbsHttpChannel.this, HTTP_EVENT_DATA_STRING, response.a().A());
						}
					} else {
						try {
							if (!isCanceled()) {
								mHttpChannelTag.s = response.a().f();
								// fileWriteData returns false when the call is canceled
								// mid-stream, so FILE_FINISH is sent only after the whole body has
								// been read.
								if (fileWriteData(response)) {
									onHttpEventFile(HTTP_EVENT_DATA_FILE_FINISH);
								}
							}
						} catch (IOException e) {
							if (!mFileIsContinue) {
								deleteFile();
							}

							if (mExceptionListener != null && mExceptionListener.a(AbsHttpChannel.this, e)) {
								return;
							}
							if (isCanceled()) {
								return;
							}
							onHttpEventError("file write error");
							if (isCanceled()) {
								return;
							}
							h_2.a(999, mHttpChannelTag.c, e.toString(), mHost, mUrlPath, e);
						}
					}
					break;
				}
			} else {// not success
				// With getUrlFileLastModified the file was not deleted in performRequest, so after
				// a 304 the copy already on disk is still there.
				if (mRespStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
					if (!isCanceled() && mListener != null) {
						mListener.onHttpEvent(this, HTTP_EVENT_304, null);
					}
				}

				if (mRespStatus >= HttpURLConnection.HTTP_BAD_REQUEST) {
					// A status of 699 skips the h_2.a report but still produces the error event.
					if (mRespStatus != 699) {
						h_2.a(4,
								mRespStatus, mUrlPath, mHttpChannelTag.c, mHost);
					}
					onHttpEventError("status error:" + mRespStatus);
				}
			}

		} catch (Exception e) {
			// The failure flag is set before the exception listener is asked, so it is recorded
			// even when the listener claims the exception.
			mHttpChannelTag.q |= 2;
			if (null != mExceptionListener && mExceptionListener.a(AbsHttpChannel.this, e)) {
				return;
			}
			if (isCanceled()) {
				return;
			}
			onHttpEventError("handleResponse error:" + e);
			if (isCanceled()) {
				return;
			}
			h_2.a(999, mHttpChannelTag.c, e.toString(), mHost, mUrlPath, e);
		} finally {
			c.a(response);
			h_2.b(mHttpChannelTag);
		}
	}

	/**
	 * If builder.a throws for any entry, the loop stops, an error event is sent, and the builder's
	 * result is still returned.
	 */
	private u_2 getHeaders() {
		u_2.a_2 builder = new u_2.a_2();
		try {
			for (Map.Entry<String, String> entry : mReqHeadMap.entrySet()) {
				builder.a(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			onHttpEventError("getHeaders error:" + e);
		}
		return builder.a();
	}

	/**
	 * Order of choice: a non-null mPostData always wins, then the multipart upload case, then a
	 * form body from mBodyParameterMap. For example, getUrlString(url, map) on a fresh channel has
	 * mPostData null and gets the form body.
	 */
	private d0_2 getRequestBody() {
		if (mPostData != null) {
			String contentType = mReqHeadMap.get("Content-Type");
			if (k_2.g(contentType)) {
				return d0_2.a(CONTENT_TYPE, mPostData);
			} else {
				return d0_2.a(x_2.b(contentType), mPostData);
			}
		} else if (!mIsPostDownload && mReqType == REQ_TYPE_POST && mFinishType == FINISH_TYPE_FILE) {
			// multipart表单：body参数加文件
			y_2.a_2 builder = new y_2.a_2().a(y_2.j);
			if (mBodyParameterMap != null && mBodyParameterMap.size() > 0) {
				for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
					String k = entry.getKey();
					String v = entry.getValue();
					// Each parameter becomes a part with a Content-Disposition name and a body
					// with no media type.
					u_2 headers = u_2.a("Content-Disposition", "form-data; name=\"" + k + "\"");
					builder.a(headers, d0_2.a(null, v));
				}
			}
			// The file part is named "pic", uses the full mFilePathName as its file name, and gets
			// its media type from k_2.e(mFilePathName); a missing file leaves a body with only the
			// parameters.
			File file = new File(mFilePathName);
			if (file.exists()) {
				String name = k_2.e(mFilePathName);
				d0_2 fileBody = d0_2.a(x_2.b(name), file);
				builder.a("pic", mFilePathName, fileBody);
			}
			return builder.a();
		} else {
			s_2.a_2 builder = new s_2.a_2();
			try {
				for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
					// Entries with a null key or value are skipped instead of being passed to the
					// builder.
					if (entry == null || entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					builder.a(entry.getKey(), entry.getValue());
				}
				return builder.a();
			} catch (Exception e) {
				// After the error event null is returned.
				onHttpEventError("getRequestBody error:" + e);
			}
			return null;
		}
	}

	/**
	 * The response is rebuilt with an o_2 wrapper over its body, and the body is read in chunks of
	 * up to mWriteBufferSize bytes. Each chunk is added to mFileWriteLength and followed by a
	 * FILE_WRITE event. For example, a 100000-byte body with the default 32768-byte buffer gives
	 * at least four write events (32768 × 3 + 1696), or more if reads return fewer bytes. The
	 * return is false on cancel and true at end of stream.
	 */
	private boolean fileWriteData(e0_2 response) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] bytes = new byte[mWriteBufferSize];
		e0_2 responseBody = null;
		try {
			e0_2.a_2 builder = response.F();
			o_2 fileListener = new o_2(response.a(), mListener, AbsHttpChannel.this);
			responseBody = builder.a(fileListener).a();
			is = responseBody.a().a();
			// The length comes from the wrapped body and is narrowed to int.
			mFileSize = (int) responseBody.a().f();
			if (!k_2.h(mFilePathName)) {
				k_2.a(mFilePathName);// create file
			}
			// The stream is opened in append mode only for a resumed download, where new bytes
			// follow what is already on disk. Otherwise the file is written from the start.
			fos = new FileOutputStream(mFilePathName, mFileIsContinue);
			// mFileWriteLength counts only bytes this channel has written, not bytes already in a
			// resumed file.
			int len;
			boolean success = true;
			while ((len = is.read(bytes)) != -1) {
				if (isCanceled()) {
					success = false;
					break;
				}
				mFileWriteLength += len;
				fos.write(bytes, 0, len);
				onHttpEventFile(HTTP_EVENT_DATA_FILE_WRITE);
			}
			// The flush runs after a cancel too; the finally block passes the input stream, the
			// file stream and the wrapped response to c.a whether the loop ends, stops or throws.
			fos.flush();
			return success;
		} finally {
			c.a(is);
			c.a(fos);
			c.a(responseBody);
		}
	}

	/**
	 * 获取自定义数据
	 * @return Object
	 */
	public Object getAddedData() {
		return mAddedData;
	}

	/**
	 * True only for 301, 302 and 303.
	 */
	public boolean isLocaltionStatus() {
		return mRespStatus == HttpURLConnection.HTTP_MOVED_PERM ||
				mRespStatus == HttpURLConnection.HTTP_MOVED_TEMP ||
				mRespStatus == HttpURLConnection.HTTP_SEE_OTHER;
	}
	
	/**
	 * 设置统计tag
	 * @param httpTag Object 
	 * @return void
	 */
	public void setHttpTag(Object httpTag) {
		// Stores the caller's object in field b of the tag that goes into every request builder.
		if (null == mHttpChannelTag) {
			mHttpChannelTag = new f_2();
		}
		mHttpChannelTag.b = httpTag;
	}
	
	/** 设置重连最大次数 */
	public void setMaxRetryCount(int retryTime){
		// Values below 1 are raised to 1; setMaxRetryCount(0) gives 1.
		retryTime = Math.max(retryTime, 1);
		mMaxRetryNumber = retryTime;
	}

	/**
	 * Returns false only when mCall is non-null and mCall.f() is false. A null call, or an
	 * exception from f(), counts as canceled, so before a call exists and after cancel() this
	 * returns true.
	 */
	private boolean isCanceled(){
		try {
			if (mCall != null && !mCall.f()){
				return false;
			}
		} catch (Throwable e) {}
		
		return true;
	}
	
	private void onHttpEventError(String error) {
		// The error is logged only for a live call. The file is removed even after a cancel unless
		// this is a resumed download or a multipart upload, so a partial download survives only
		// when resume is on.
		if (!isCanceled()) {
			h_2.a(mHttpChannelTag.a, true, error);
		}
		if (!mFileIsContinue && !(mReqType == REQ_TYPE_POST && mFinishType == FINISH_TYPE_FILE && !mIsPostDownload)) {
			deleteFile();
		}

		// After a cancel the listener gets no error event.
		if (isCanceled()) {
			return;
		}

		if (mListener != null) {
			mListener.onHttpEvent(this, HTTP_EVENT_ERROR, error);
		}
	}

	/**
	 * A new xc.c is built for each event, carrying the path, the total size, the bytes written so
	 * far and the last-modified value.
	 */
	private void onHttpEventFile(int event) {
		if (null != mListener) {
			xc.c fileInfo = new xc.c();
			fileInfo.b = mFilePathName;
			fileInfo.c = mFileSize;
			fileInfo.d = mFileWriteLength;
			fileInfo.a = mFileLastModified;
			mListener.onHttpEvent(this, event, fileInfo);
		}
	}
	
	/**
	 * Searches the object's class and then each superclass for a declared field with this name and
	 * returns its value. It returns null when the object is null, when no class declares the
	 * field, or when reading it fails.
	 */
	public static Object getField(Object obj, String fieldName) {
		if (obj == null) {
			return null;
		}
		Field f = null;
		Object o = null;
		Class<?> cls = obj.getClass();
		while (f == null && cls != null) {
			try {
				// A missing field throws here and is swallowed, so the loop moves to the
				// superclass until the chain ends in null.
				f = cls.getDeclaredField(fieldName);
				if (f != null) {
					f.setAccessible(true);
				}
			} catch (Exception e) {
			}
			
			if (f == null) {
				cls = cls.getSuperclass();
			}
		}

		if (f != null) {
			try {
				o = f.get(obj);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return o;
	}
	
	/**
	 * setResponseProperty:(http 头信息).<br/>
	 * @param headers void
	 */
	private void setResponseProperty(u_2 headers) {
		// Names are lower-cased before being stored, and a repeated header keeps only its last
		// value: two set-cookie lines leave only the second.
		int count = headers.d();
		for (int i = 0; i < count; i++) {
			mRespHeadMap.put(headers.a(i).toLowerCase(), headers.b(i));
		}
	}

	/**
	 * 已废弃，空实现
	 */
	@Deprecated
	public void enableGZip() {

	}
	
	/**
	 * 根据urlHost 判断是否采用标准Check
	 */
	public boolean strictCheckHost(String urlHost) {
		// The result decides in performRequest whether the rebuilt client is used; subclasses can
		// override it.
		return h_2.a(urlHost);
	}

	@Deprecated
	public void setFileContinueBaseRange(long baseRangeStart, long baseRangeEnd) {
	}



	/**
	 * A key that is already present gets its value replaced.
	 */
	public void addBodyParameter(String key, String value) {
		this.mBodyParameterMap.put(key, value);
	}

	public Map<String, String> getResponseProperty() {
		return mRespHeadMap;
	}

	public void getUrlByteArrayNew(String url) {
		performRequest(false, url, REQ_TYPE_GET, FINISH_TYPE_BYTE);
	}

	public void getUrlByteArrayNew(String url, byte[] postData) {
		this.mPostData = postData;
		performRequest(false, url, REQ_TYPE_POST, FINISH_TYPE_BYTE);
	}

	public void getUrlFile(String url, String filePathName) {
		this.mFilePathName = filePathName;
		this.mFileIsContinue = false;
		performRequest(false, url, REQ_TYPE_GET, FINISH_TYPE_FILE);
	}

	/**
	 * Resume here means the file is kept and appended to; this method adds no headers, so any
	 * range the server should honour must already be in mReqHeadMap.
	 */
	public void getUrlFileContinue(String url, String filePathName) {
		this.mFilePathName = filePathName;
		this.mFileIsContinue = true;
		performRequest(false, url, REQ_TYPE_GET, FINISH_TYPE_FILE);
	}

	/**
	 * If-Modified-Since is sent only for a non-empty value. The flag stops the file being deleted
	 * up front and makes the header callback keep last-modified for the file-info events.
	 */
	public void getUrlFileLastModified(String url, String filePathName, String lastModified) {
		this.mFilePathName = filePathName;
		this.mFileIsContinue = false;
		this.mFileIsLastModified = true;
		if (lastModified != null && lastModified.length() > 0) {
			this.setRequestProperty("If-Modified-Since", lastModified);
		}

		this.performRequest(false, url, REQ_TYPE_GET, FINISH_TYPE_FILE);
	}

	/**
	 * mIsPostDownload makes the reply body be written to the file like a GET download instead of
	 * being treated as an upload.
	 */
	public void getUrlFilePost(String url, byte[] postData, String filePathName) {
		this.mPostData = postData;
		this.mFilePathName = filePathName;
		this.mFileIsContinue = false;
		this.mIsPostDownload = true;
		performRequest(false, url, REQ_TYPE_POST, FINISH_TYPE_FILE);
	}

	/**
	 * No data event follows; the headers arrive through HTTP_EVENT_HEAD.
	 */
	public void getUrlHead(String url) {
		performRequest(false, url, REQ_TYPE_HEAD, FINISH_TYPE_HEAD);
	}

	public void getUrlString(String url) {
		performRequest(false, url, REQ_TYPE_GET, FINISH_TYPE_STRING);
	}

	public void getUrlString(String url, byte[] postData) {
		this.mPostData = postData;
		performRequest(false, url, REQ_TYPE_POST, FINISH_TYPE_STRING);
	}

	/**
	 * The caller's map replaces the field rather than being merged, so a later addBodyParameter
	 * writes into the caller's map.
	 */
	public void getUrlString(String url, Map<String, String> bodyParameterMap) {
		this.mBodyParameterMap = bodyParameterMap;
		performRequest(false, url, REQ_TYPE_POST, FINISH_TYPE_STRING);
	}

	/**
	 * Returns only after handleResponse has run, with all events already delivered on this thread.
	 */
	public void getUrlStringSync(String url) {
		performRequest(true, url, REQ_TYPE_GET, FINISH_TYPE_STRING);
	}

	public void getUrlStringSync(String url, byte[] postData) {
		this.mPostData = postData;
		performRequest(true, url, REQ_TYPE_POST, FINISH_TYPE_STRING);
	}

	public void getUrlStringSync(String url, Map<String, String> bodyParameterMap) {
		this.mBodyParameterMap = bodyParameterMap;
		performRequest(true, url, REQ_TYPE_POST, FINISH_TYPE_STRING);
	}

	/**
	 * On a channel where mIsPostDownload is still false this is a multipart upload of filePathName
	 * with the map as form fields, and the reply arrives as HTTP_EVENT_DATA_STRING.
	 */
	public void getUrlFilePost(String url, Map<String, String> bodyParameterMap, String filePathName, boolean fromStart) {
		this.mBodyParameterMap = bodyParameterMap;
		this.mFilePathName = filePathName;
		this.mFileIsContinue = !fromStart;
		performRequest(false, url, REQ_TYPE_POST, FINISH_TYPE_FILE);
	}

	public void setAddedData(Object addedData) {
		this.mAddedData = addedData;
	}

	public void setOnHttpEventListener(OnHttpEventListener listener) {
		this.mListener = listener;
	}

	public void setOnHttpExceptionListener(m_2 exceptionListener) {
		this.mExceptionListener = exceptionListener;
	}

	/**
	 * Zero or negative sizes are ignored and the previous size is kept.
	 */
	public void setRecvBufSize(int bufferSize) {
		if (bufferSize <= 0) {
			return;
		}
		this.mWriteBufferSize = bufferSize;
	}

	/**
	 * Keys are matched exactly, so a different casing adds a second entry.
	 */
	public void setRequestProperty(String key, String value) {
		this.mReqHeadMap.put(key, value);
	}

	public void addBodyParameter(HashMap<String, String> params) {
		if(params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				this.mBodyParameterMap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public void setRequestProperty(Map<String, String> properties) {
		if(properties != null) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				this.mReqHeadMap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	@Deprecated
	public void getUrlByteArray(String url) {
		// The header stays in mReqHeadMap and is sent with every later request on this channel.
		mReqHeadMap.put("Accept-Encoding", "identity");
		performRequest(false, url, REQ_TYPE_GET, FINISH_TYPE_BYTE);
	}

	@Deprecated
	public void getUrlByteArray(String url, byte[] postData) {
		this.mPostData = postData;
		mReqHeadMap.put("Accept-Encoding", "identity");
		performRequest(false, url, REQ_TYPE_POST, FINISH_TYPE_BYTE);
	}

	/**
	 * 取消请求
	 */
	public void cancel() {
		// Acts only on a live call. Nulling mCall makes every later isCanceled check true, so
		// pending callbacks end without events.
		if (!isCanceled()) {
			mCall.cancel();
			mCall = null; //never reuse
			h_2.a(mHttpChannelTag.a, false, "cancel ");
		}
	}

	/** 删除文件 */
	public void deleteFile() {
		// A null or empty path is skipped.
		if (null != mFilePathName && mFilePathName.length() != 0) {
			k_2.b(mFilePathName);
		}
	}

	/**
	 * Returns 0 when the header is missing or empty, or when it does not parse as an int: "12345"
	 * gives 12345, while "abc" gives 0 after an h_2.a report.
	 */
	public int getContentLength() {
		String lenStr = mRespHeadMap.get("content-length");
        int contentLength = 0;
        try {
        	if (!TextUtils.isEmpty(lenStr)) {
				contentLength = Integer.parseInt(lenStr);
			}
		} catch (Exception e) {
			h_2.a(mHttpChannelTag.a, true, "parse content-length err:" + e.getMessage());
		}
        return contentLength;
	}

	/**
	 * 获取请求后CDN的url
	 * @return String
	 */
	public String getCdnUrl(){
		// Returns the address after transformUrl, replaced by the location header when the
		// response was a 301, 302 or 303.
		return mUrl;
	}
	
	 /**
     * 获取响应头
     * @return string
     */
    public String getResponseProperty(String key) {
        // The key is lower-cased to match how setResponseProperty stores names; a null key throws.
        String value = mRespHeadMap.get(key.toLowerCase());
        return value;
    }

}
