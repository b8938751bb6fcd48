/*
 * Loads and decodes comic page bitmaps on a dedicated worker thread and reports each outcome as an
 * app message carrying a BraviLioResult. Callers enqueue PaintPage tasks, and enqueue does one of
 * three things: it answers at once from the shared memory cache, folds a duplicate into a pending
 * entry, or adds the task to a priority queue that PageWorkThread drains. For each task the worker
 * checks the cache again. It then reads a local paint file through cartcore, or waits for network
 * permission, downloads the page and decodes the fetched bytes. In both cases DRM return codes are
 * resolved through CartoonDrmLoader before decoding. The static loadLock ties the worker,
 * awaitNetworkReady, setRunning and destroy together by wait/notify, and destroy sets released and
 * wakes the worker so its loop can end.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;
import w8.CartoonBookUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.google.webp.libwebpJNI;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import drm.DrmPaths;
import bitmap.cache.BitmapCacheStore;
import app.cartoon.PaintPage;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

/**
 * 阅读界面 Page 绘制使用
 * 对PageBitmap 文件操作 及缓存
 */

public class CartoonPageLoader {
	/**
	 * Possible values of state; the code below compares against the literals 0, 1 and 2 rather
	 * than these names.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PAUSED = 2;
	/**
	 * Static, so every loader instance shares one lock. The worker waits on it during downloads,
	 * awaitNetworkReady waits on it for the user's network choice, and isLoadingAllowed reports
	 * its success flag.
	 */
	public static final PaintPage.SyncState loadLock = new PaintPage.SyncState();
	/**
	 * Static lock passed to CartoonDrmLoader by decodePage; its status, code, message and extra
	 * fields are read after each decode attempt to choose the next step.
	 */
	public static final CartoonDrmLoader.DrmState decodeLock = new CartoonDrmLoader.DrmState();

	/**
	 * Ordered by PaintPage's own comparison; take() in the worker blocks until a task arrives.
	 */
	public final PriorityBlockingQueue<PaintPage> taskQueue;
	public final PageWorkThread workThread;
	public CartoonDiskCacheThread loaderThread;
	/**
	 * Keyed by page path. enqueue and clearQueues hold its lock while touching the task queue too,
	 * and the worker removes each task's key when it finishes.
	 */
	public final LinkedHashMap<String, PaintPage> pendingMap;
	public BitmapCacheStore imageCache = VolleyLoader.getInstance().getImageLoader().getMemoryCache();
	/**
	 * Set to 1 or 2 by setRunning; awaitNetworkReady prompts the user only while it is 0.
	 */
	public int state = 0;
	/**
	 * Once true, the worker exits at its next check; nothing in this class sets it back to false.
	 */
	public boolean released;

	/**
	 * Both threads start here; the work thread starts last, so the queue and pending map it reads
	 * already exist.
	 */
	public CartoonPageLoader() {
		this.loaderThread = new CartoonDiskCacheThread();
		this.loaderThread.start();
		this.taskQueue = new PriorityBlockingQueue<>();
		this.pendingMap = new LinkedHashMap<>();
		this.workThread = new PageWorkThread();
		this.workThread.start();
	}

	/**
	 * Wraps a painted page in a task and keeps the page as head for later region and owner
	 * lookups. The task is returned even when enqueue served it from cache or merged it into a
	 * pending entry.
	 */
	public PaintPage createTask(CartoonPaintHead.Page page, String cacheKey, int priority) {
		PaintPage task = new PaintPage(page.path, cacheKey, page.owner.mChapID,
				page.index, page.pageHeight, priority, page.name);
		task.head = page;
		enqueue(task);
		return task;
	}

	public final void enqueue(PaintPage task) {
		String key = task == null ? "" : task.getPagePath();
		if (task == null)
			return;
		// A valid cached bitmap is delivered at once as a 910015 message and the task never
		// reaches the queue; when the category check fails, the task is dropped without any
		// message.
		Bitmap bitmap = this.imageCache.get(key);
		if (BitmapUtils.isBitmapInvalid(bitmap))
			bitmap = this.imageCache.get(key);
		if (!BitmapUtils.isBitmapInvalid(bitmap)) {
			if (!CartoonBookUtil.isCartoonCategory(task.position))
				return;
			BraviLioResult result = new BraviLioResult(
					task.cartoonId, task.chapterId, task.pageNo);
			result.mBitmap = bitmap;
			APP.sendMessage(910015, result);
			return;
		}
		// A key already pending keeps its existing task and the new one is discarded. The new
		// position and timestamp are copied over only when the positions differ and the new
		// position passes the category check. Nothing here adds to pendingMap; that is done by
		// putPending.
		synchronized (this.pendingMap) {
			if (this.pendingMap.containsKey(key)) {
				PaintPage pending = this.pendingMap.get(key);
				if ((pending != null)
						&& (pending.position != task.position)
						&& (CartoonBookUtil.isCartoonCategory(task.position))) {
					pending.setPosition(task.position);
					pending.updateTime();
				}
			} else {
				this.taskQueue.add(task);
			}
		}
	}

	/**
	 * First entry wins: a second task with the same path leaves the stored one in place.
	 */
	public final void putPending(PaintPage page) {
		String key = page == null ? "" : page.getPagePath();
		synchronized (this.pendingMap) {
			if (!this.pendingMap.containsKey(key))
				this.pendingMap.put(key, page);
		}
	}

	public final void removePending(String key) {
		synchronized (this.pendingMap) {
			this.pendingMap.remove(key);
		}
	}

	public void clearQueues() {
		synchronized (this.pendingMap) {
			this.pendingMap.clear();
			this.taskQueue.clear();
		}
	}

	/**
	 * Reads the flag last written by awaitNetworkReady, setRunning or the worker; the worker calls
	 * it right after awaitNetworkReady.
	 */
	public static final boolean isLoadingAllowed() {
		return loadLock.success;
	}

	public final void resetState() {
		this.state = 0;
	}

	/**
	 * Turns a paused choice back into normal so the next awaitNetworkReady asks again; an active
	 * choice is kept.
	 */
	public final void resetPausedState() {
		if (this.state == 2)
			this.state = 0;
	}

	/**
	 * Requires more than 12 bytes and checks two fixed 4-byte signatures at offsets 0 and 8; bytes
	 * 4 to 7 are not examined.
	 */
	public final boolean isWebP(byte[] webp) {
		boolean isWebP = false;
		if ((webp != null) && (webp.length > 12))
			isWebP = (webp[0] == 82) && (webp[1] == 73) && (webp[2] == 70)
					&& (webp[3] == 70) && (webp[8] == 87) && (webp[9] == 69)
					&& (webp[10] == 66) && (webp[11] == 80);
		return isWebP;
	}

	/**
	 * WebP data goes through libwebp into an RGB_565 bitmap sized from its header; other data goes
	 * to BitmapFactory with the shared options. Zero length returns null without decoding.
	 */
	public final Bitmap decodeBitmap(byte[] bytes, int offset, int length,
			String filePath) {
		Bitmap bitmap = null;
		if (length == 0)
			return null;
		try {
			if (isWebP(bytes)) {
				int[] width = new int[1];
				int[] height = new int[1];
				libwebpJNI.webPGetInfo(bytes, (long) length, width, height);
				bitmap = Bitmap.createBitmap(width[0], height[0],
						Bitmap.Config.RGB_565);
				boolean result = libwebpJNI.webPDecodeRGB565ToBitmap(bytes,
						(long) length, width, height, bitmap);

				// If the direct RGB_565 decode fails, the bitmap made above is recycled and
				// replaced by one built from the RGBA pixel array. If that array is null or empty,
				// null is returned.
				if (!result) {
					if (!BitmapUtils.isBitmapInvalid(bitmap))
						bitmap.recycle();
					bitmap = null;
					int[] pixels = libwebpJNI.webPDecodeRGBA(bytes, (long) length,
							width, height);
					if ((pixels != null) && (pixels.length > 0))
						bitmap = Bitmap.createBitmap(pixels, width[0],
								height[0], Bitmap.Config.RGB_565);
				}
			} else {
				bitmap = BitmapFactory.decodeByteArray(bytes, offset, length,
						CartoonBookUtil.getBitmapOptions());
			}
			if (ConfigMgr.getInstance().getReadConfig().mEnableBitmapEdger);
		} catch (OutOfMemoryError e) {
			// Out of memory shows a low-memory toast on the UI thread and finishes the current
			// activity. The method still returns whatever bitmap was assigned before the error, or
			// null if none was.
			final Activity activity = APP.getCurrActivity();
			if (activity != null)
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						APP.showToast(APP.getResources().getString(
								R.string.low_memory_tip));
						activity.finish();
					}
				});
		} catch (Throwable e) {
			LOG.e(e);
		}
		return bitmap;
	}

	/**
	 * Decodes only the strip of the page from row head.pageStatus to row head.pageFlags across
	 * head.pageWidth columns; used for line-mode chapters. Returns null when decoding fails.
	 */
	public final Bitmap decodeRegion(PaintPage task, byte[] data, int offset,
			int length, String key) {
		BitmapRegionDecoder decoder = null;
		Bitmap b = null;
		try {
			decoder = BitmapRegionDecoder.newInstance(data, 0, length, false);
			b = decoder.decodeRegion(new Rect(0, task.head.pageStatus,
					task.head.pageWidth, task.head.pageFlags), null);
		} catch (Exception e) {
			LOG.e(e);
		} catch (Throwable e) {
			// errors such as running out of memory: let the image loader free its caches
			if (VolleyLoader.getInstance().getImageLoader() != null) {
				VolleyLoader.getInstance().getImageLoader().onLowMemory();
			}
		} finally {
			// The decoder is recycled on every path, so only the decoded region outlives the call.
			if ((decoder != null) && (!decoder.isRecycled()))
				decoder.recycle();
		}
		return b;
	}

	/**
	 * Decides whether a download may go ahead and records the answer in loadLock. Type -1 resets
	 * the lock and type 3 completes it. Any other type follows state: 1 completes, 2 resets, and 0
	 * either completes directly or, with the alert enabled, posts 910025 after one second and
	 * blocks until setRunning notifies. Without a current handler it resets instead of waiting.
	 */
	public final void awaitNetworkReady() {
		synchronized (loadLock) {
			int type = Device.getNetType();
			if (-1 == type) {
				loadLock.reset();
			} else if (3 != type) {
				if (state == 1) {
					loadLock.complete();
				} else if (state == 2) {
					loadLock.reset();
				} else if (state == 0) {
					if (CartoonHelper.isNetworkAlertEnabled()) {
						loadLock.success = false;
						try {
							Handler handler = APP.getCurrHandler();
							if (handler != null) {
								handler.sendEmptyMessageDelayed(910025, 1000L);
								loadLock.wait();
							} else {
								loadLock.reset();
							}
						} catch (InterruptedException e) {
							LOG.e(e);
						}
					} else {
						loadLock.complete();
					}
				}
			} else {
				loadLock.complete();
			}
		}
	}

	/**
	 * Counterpart to the wait in awaitNetworkReady. It stores the user's answer as success and
	 * remembers it in state (true gives 1, false gives 2) so later calls skip the prompt. It then
	 * wakes one waiter.
	 */
	public final void setRunning(boolean logon) {
		synchronized (loadLock) {
			loadLock.success = logon;
			state = logon ? 1 : 2;
			loadLock.notify();
		}
	}

	/**
	 * Invalid bitmaps and blank keys are ignored, so the cache never gets an unusable entry or an
	 * empty key.
	 */
	public final void cacheBitmap(String key, Bitmap bitmap) {
		synchronized (this.imageCache) {
			if ((!BitmapUtils.isBitmapInvalid(bitmap))
					&& (!StringUtil.isBlank(key)))
				this.imageCache.put(key, bitmap);
		}
	}

	/**
	 * Only result code 20708 is forwarded. It becomes message 412 with the content id in arg1,
	 * param in arg2, the error text as obj and mStatus under KEY_DRM_STATUS. Nothing is sent
	 * without a current handler.
	 */
	public final void sendDrmStatus(int contentId, BraviLioResult result,
			int param) {
		if (20708 == result.mCode) {
			Handler handler = APP.getCurrHandler();
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 412;
				msg.arg1 = contentId;
				msg.arg2 = param;
				msg.obj = result.mErrorStr;
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_DRM_STATUS", result.mStatus);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * released is set first so any thread woken below sees it.
	 */
	public void destroy() {
		this.released = true;
		try {
			// A blank task with chapter id 0 gives a worker blocked in take() an element; it fails
			// the validity check, and with released set the loop returns.
			enqueue(new PaintPage("", "", 0, 0, 0, 0, ""));
			synchronized (loadLock) {
				loadLock.reset();
				// Wakes a worker parked in awaitNetworkReady or waiting for a download so it can
				// see released and stop.
				loadLock.notifyAll();
			}
			synchronized (decodeLock) {
				decodeLock.reset();
				decodeLock.notifyAll();
			}
			synchronized (this.pendingMap) {
				this.pendingMap.clear();
			}
			if (this.loaderThread != null)
				this.loaderThread.requestQuit();
		} catch (Exception e) {
		}
	}

	public class PageWorkThread extends Thread {
		/**
		 * Reset to 0 per task by run and raised by decodePage and loadPage, which bounds their
		 * retries. The first call sees 0 and proceeds, and a status 2 or 3 retry sees 1 and
		 * proceeds. A further retry sees 2, which is above 1, and reports failure.
		 */
		public int pagesInFlight;

		public PageWorkThread() {
			super("---Cartoon PageWork Thread");
		}

		/**
		 * Decodes bytes fetched over the network. cartcore checks them against the chapter's DRM
		 * part, and its return code picks one of five paths: token fetch (405, or 407 as an
		 * update), DRM download (406), failure (408) or success (0). decodeLock's status then
		 * decides whether to decode, retry or report.
		 */
		public final void decodePage(PaintPage task, byte[] data) {
			LOG.I("LOG", "onPageFinish:" + task.pageNo + " FeeType:"
					+ task.position);
			BraviLioResult result = new BraviLioResult(
					task.cartoonId, task.chapterId, task.pageNo);
			Bitmap bitmap;
			if (this.pagesInFlight > 1) {
				if (CartoonBookUtil.isCartoonCategory(task.position))
					APP.sendMessage(910016, result);
			} else {
				pagesInFlight += 1;
				String key = CartoonPaintDataSource.CartCache.buildKey(
						task.cartoonId, task.chapterId, true);
				// cartcore instances are cached per chapter; this path builds its key with true,
				// separate from the key loadPage uses.
				cartcore caft = CartoonPaintDataSource.CartCache.get(key);
				if (caft == null) {
					caft = new cartcore(PATH.getPaintPath(String
							.valueOf(task.cartoonId), String
							.valueOf(task.chapterId)));
					CartoonPaintDataSource.CartCache.put(
							CartoonPaintDataSource.CartCache.buildKey(
									task.cartoonId, task.chapterId, true), caft);
				}
				String filePath = DrmPaths.getDrmPartPath(
						Integer.parseInt(task.cartoonId), task.chapterId);
				caft.setToken(filePath);
				CartoonDrmLoader drmLoader;
				try {
					task.getPagePath();
					int ret = caft.decodeOnlinePage(
							Integer.parseInt(task.cartoonId), task.chapterId,
							data);
					// The shared decodeLock is reset after decoding, so the status read below
					// reflects only this attempt and any DRM loader it starts.
					decodeLock.reset();
					switch (ret) {
						case 405:
						case 407:
							boolean isUpdate = (ret == 407);
							drmLoader = new CartoonDrmLoader(task.cartoonId,
									task.chapterId, isUpdate, decodeLock);
							drmLoader.fetchToken();
							break;
						case 406:
							drmLoader = new CartoonDrmLoader(task.cartoonId,
									task.chapterId, false, decodeLock);
							drmLoader.downloadDrm();
							break;
						case 408:
							decodeLock.status = 5;
							break;
						case 0:
							decodeLock.status = 1;
					}

					result.mCode = decodeLock.code;
					result.mErrorStr = decodeLock.message;
					result.mStatus = decodeLock.extraB;
					switch (decodeLock.status) {
						case 1:
							caft.setTokenStatus(true);
							// Line-mode chapters decode only their strip, others the whole image;
							// a valid result is cached under the page path before the success
							// message.
							if (task.head.owner.isCartoonLine()) {
								bitmap = decodeRegion(task, data, 0,
										data.length, task.linePath);
							} else {
								bitmap = decodeBitmap(data, 0, data.length,
										task.linePath);
							}
							if (BitmapUtils.isBitmapInvalid(bitmap)) {
								sendFailure(task);
								break;
							}
							cacheBitmap(task.getPagePath(), bitmap);
							result.mBitmap = bitmap;
							sendSuccess(task, result);
							break;
						// Statuses 2 and 3 reload the token file and retry with the same bytes;
						// pagesInFlight limits the depth.
						case 2:
						case 3:
							caft.setToken(filePath);
							decodePage(task, data);
							break;
						// Status 4 sends the DRM status message as well as the failure message.
						case 4:
							sendDrmStatus(task.chapterId, result, decodeLock.extraA);
							if (CartoonBookUtil.isCartoonCategory(task.position)) {
								APP.sendMessage(910016, result);
							}
							break;
						case 5:
							if (CartoonBookUtil.isCartoonCategory(task.position)) {
								APP.sendMessage(910016, result);
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					if (CartoonBookUtil.isCartoonCategory(task.position)) {
						APP.sendMessage(910016, result);
					}
					LOG.e(e);
				}
			}
		}

		/**
		 * Reads a page from the locally stored paint file. When the chapter's cartcore has no
		 * valid token, openBook's code is resolved as in decodePage but with a fresh DrmState, so
		 * the shared decodeLock is not touched.
		 */
		public final void loadPage(PaintPage task) {
			String key = CartoonPaintDataSource.CartCache.buildKey(
					task.cartoonId, task.chapterId, false);
			cartcore caft = CartoonPaintDataSource.CartCache.get(key);
			if (caft == null) {
				caft = new cartcore(PATH.getPaintPath(task.cartoonId,
						String.valueOf(task.chapterId)));
				CartoonPaintDataSource.CartCache.put(key, caft);
				caft
						.setToken(DrmPaths.getDrmPartPath(Integer
								.parseInt(task.cartoonId), task.chapterId));
			}
			BraviLioResult result = new BraviLioResult(
					task.cartoonId, task.chapterId, task.pageNo);
			if (this.pagesInFlight > 1) {
				if (CartoonBookUtil.isCartoonCategory(task.position)) {
					APP.sendMessage(910016, result);
				}
			} else {
				pagesInFlight += 1;
				// Statuses 4 and 5 report failure but leave the token invalid, so the read below
				// is skipped.
				if (!caft.isTokenStatus()) {
					int ret = caft.openBook();
					CartoonDrmLoader.DrmState drmState = new CartoonDrmLoader.DrmState();
					CartoonDrmLoader drmLoader;
					switch (ret) {
						case 405:
						case 407:
							boolean isUpdate = (ret == 407) ? true : false;
							drmLoader = new CartoonDrmLoader(task.cartoonId,
									task.chapterId, isUpdate, drmState);
							drmLoader.fetchToken();
							break;
						case 406:
							drmLoader = new CartoonDrmLoader(task.cartoonId,
									task.chapterId, false, drmState);
							drmLoader.downloadDrm();
							break;
						case 408:
							drmState.status = 5;
							break;
						case 0:
							drmState.status = 1;
					}
					result.mCode = drmState.code;
					result.mErrorStr = drmState.message;
					result.mStatus = drmState.extraB;
					switch (drmState.status) {
						case 1:
							caft.setTokenStatus(true);
							break;
						case 2:
						case 3:
							caft.setToken(DrmPaths.getDrmPartPath(Integer
									.parseInt(task.cartoonId), task.chapterId));
							loadPage(task);
							return;
						case 4:
							sendDrmStatus(task.chapterId, result,
									drmState.extraA);
							if (CartoonBookUtil.isCartoonCategory(task.position)) {
								APP.sendMessage(910016, result);
							}
							break;
						case 5:
							if (CartoonBookUtil.isCartoonCategory(task.position)) {
								APP.sendMessage(910016, result);
							}
							break;
					}
				}
				if (caft.isTokenStatus()) {
					Bitmap bitmap = null;
					// Buffer size: a priority of 0 gives the default of 100 * 5 * 1024 = 512000
					// bytes; any other priority value is used as the size itself.
					int defaultLen = 100 * 5 * 1024;
					int length = task.priority == 0 ? defaultLen : task.priority;

					byte[] buffer = new byte[length];
					int buffLen = -1;

					// Reading and decoding run under the cartcore class lock, so only one such
					// read runs at a time across all instances.
					synchronized (cartcore.class) {
						// Line mode reads the image at head.pageRank and decodes only its strip;
						// otherwise the image at pageNo is decoded whole.
						if (task.head.owner.isCartoonLine()) {
							buffLen = caft.getImageData(task.head.pageRank,
									length, buffer);
							bitmap = decodeRegion(task, buffer, 0, buffLen,
									task.linePath);
						} else {
							buffLen = caft.getImageData(task.pageNo, length, buffer);
							bitmap = decodeBitmap(buffer, 0, buffLen, task.linePath);
						}
					}

					if (BitmapUtils.isBitmapInvalid(bitmap)) {
						sendFailure(task);
						return;
					}
					// Unlike in decodePage, the bitmap is cached even when the category check
					// suppresses the success message.
					cacheBitmap(task.getPagePath(), bitmap);
					if (CartoonBookUtil.isCartoonCategory(task.position)) {
						result.mBitmap = bitmap;
						sendSuccess(task, result);
					}
				}
			}
		}

		public final void sendCachedPage(PaintPage task, Bitmap bitmap) {
			if (CartoonBookUtil.isCartoonCategory(task.position)) {
				BraviLioResult result = new BraviLioResult(
						task.cartoonId, task.chapterId, task.pageNo);
				result.mBitmap = bitmap;
				APP.sendMessage(910015, result);
			}
		}

		public final void sendFailure(PaintPage task) {
			if (CartoonBookUtil.isCartoonCategory(task.position)) {
				BraviLioResult failure = new BraviLioResult(
						task.cartoonId, task.chapterId, task.pageNo);
				APP.sendMessage(910016, failure);
			}
		}

		public final void sendSuccess(PaintPage task, BraviLioResult result) {
			if (CartoonBookUtil.isCartoonCategory(task.position)) {
				APP.sendMessage(910015, result);
			}
		}

		/**
		 * Each valid task is tried in order against the memory cache, then the local paint file
		 * through loadPage, then the network through download and decodePage.
		 */
		@Override
		public void run() {
			PaintPage task = null;
			while ((!CartoonPageLoader.this.released)) {
				try {
					task = CartoonPageLoader.this.taskQueue.take();
					// Tasks need a valid cartoon id and a non-zero chapter id; others are skipped,
					// and once released the thread returns.
					if ((task != null)
							&& (StringUtil.isValidId(task.cartoonId))
							&& (task.chapterId != 0)) {
						// The lock and the retry counter start fresh for each task.
						loadLock.reset();
						this.pagesInFlight = 0;
						String key = task.getPagePath();
						Bitmap bitmap = CartoonPageLoader.this.imageCache
								.get(key);
						if (BitmapUtils.isBitmapInvalid(bitmap))
							bitmap = CartoonPageLoader.this.imageCache.get(key);
						if (!BitmapUtils.isBitmapInvalid(bitmap)) {
							LOG.I("LOG", "onPageFinish Cache:" + key);
							sendCachedPage(task, bitmap);
						} else {

							String path = PATH.getPaintPath(task.cartoonId,
									String.valueOf(task.chapterId));

							if (FILE.isExist(path)) {
								loadPage(task);
							} else {
								if (!FILE.isExist(task.getLocalPath())) {
									// The network gate is consulted only when no downloaded file
									// exists; a refusal sends a failure message and moves to the
									// next task.
									awaitNetworkReady();
									if (!isLoadingAllowed()) {
										if (CartoonBookUtil.isCartoonCategory(task.position))
											APP
													.sendMessage(
															910016,
															new BraviLioResult(
																	task.cartoonId,
																	task.chapterId,
																	task.pageNo));
										continue;
									}
									if (!CartoonPageLoader.this.released) {
										// The task is given loadLock to signal through when its
										// download ends; the worker waits on it below.
										loadLock.reset();
										task.setWaitState(loadLock);
										task.download();
									} else {
										return;
									}
								} else {
									// An existing local file needs no download, so the lock is
									// completed directly.
									loadLock.complete();
								}
								synchronized (loadLock) {
									if (!loadLock.done) {
										loadLock.wait();
									}
								}
								if (CartoonPageLoader.this.released) {
									return;
								}
								// On success the disk-cache thread is given a task and the
								// downloaded bytes are decoded; otherwise a failure message is
								// sent.
								if (loadLock.success) {
									CartoonPageLoader.this.loaderThread
											.enqueue(new CartoonDiskCacheThread.CacheTask());
									decodePage(task, task.readBytes());
								} else {
									sendFailure(task);
								}
							}
						}
					} else if (CartoonPageLoader.this.released) {
						return;
					}
				} catch (InterruptedException e) {
					// An interrupt ends the thread only after destroy; otherwise the loop takes
					// the next task.
					if (CartoonPageLoader.this.released) {
						return;
					}
				} finally {
					// Runs for every taken task, including skipped, refused or failed ones, so the
					// same path can be queued again.
					if (task != null)
						CartoonPageLoader.this.removePending(task.getPagePath());
				}
			}
			if (task != null)
				CartoonPageLoader.this.removePending(task.getPagePath());
		}
	}
}
