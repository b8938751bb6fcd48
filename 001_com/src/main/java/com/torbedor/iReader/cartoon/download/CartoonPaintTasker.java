/*
 * Drives the download of one cartoon paint file and relays its lifecycle to BraviLioManager.
 * start2 either downloads straight from a preset URL, or first runs a head task through
 * CartoonHeadManager. That task's callback loads the head and then starts the file download from
 * the head's epub URL. The inner PaintDownload turns each Download event into a tasker
 * notification. A finished or already present file triggers a DRM token fetch when the DRM part
 * file is missing.
 */
package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonDrmLoader;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.cartoon.BraviLioManager;
import x8.CartoonHeadManager;
import app.cartoon.DownloadCallback;
import app.cartoon.EpubDownloadTask;

import drm.DrmPaths;

import cartoon.paint.PaintHeadManager;

import app.util2.StringUtil;

public class CartoonPaintTasker {

	public String cartoonId;
	public int paintId;
	public String headUrl;
	public String extraUrl;
	public String extraInfo;

	public PaintDownload download;
	public EpubDownloadTask task;

	public boolean needSaveHead;
	public String ownerTag;
	/**
	 * Callback for the head task: state 1 means the head file is ready, 2 is a failure, 3 is
	 * forwarded as a task state update, and other states are ignored.
	 */
	public DownloadCallback downloadListener = new DownloadCallback() {

		@Override
		public void onStatus(final int state, final PaintHeadManager.HeadTask header) {
			switch (state) {
			case 1: {
				// A head that cannot be loaded from header.path fails the tasker before any file
				// download starts.
				CartoonPaintHead head = CartoonHeadManager.getInstance().loadHead(header.path);
				if (head == null) {
					failTask(CartoonPaintTasker.this);
					return;
				}

				startTaskDownload(CartoonPaintTasker.this, header.headPath, head.mEpubURL);
				if (isNeedSaveHead(CartoonPaintTasker.this)) {
					// The head event is posted only after setNeedSaveHead(true); both constructors
					// start with false.
					CartoonHeadManager.getInstance().postHeadEvent(header.priority, header, head);
				}
			}
				break;

			case 2:
				failTask(CartoonPaintTasker.this);
				break;

			case 3: {
				BraviLioManager.getInstance().setTaskState(cartoonId, header.paintId);
			}
				break;
			}
		}
	};

	/**
	 * Head-based constructor: the download URL is empty, so start2 takes the head-task route using
	 * headUrl.
	 */
	public CartoonPaintTasker(String cartoonId, int paintId, String headUrl, String ownerTag) {
		super();
		this.cartoonId = cartoonId;
		this.paintId = paintId;
		this.headUrl = headUrl;
		this.ownerTag = ownerTag;
		download = new PaintDownload();
		download.init("", PATH.getPaintPath(cartoonId, String.valueOf(paintId)), 0, true);
		needSaveHead = false;
	}

	/**
	 * Direct constructor: the download gets the extra URL with app parameters appended, so start2
	 * downloads at once; ownerTag stays null.
	 */
	public CartoonPaintTasker(String cartoonId, int paintId, String extraUrl) {
		super();
		this.cartoonId = cartoonId;
		this.paintId = paintId;
		this.headUrl = "";
		download = new PaintDownload();
		download.init(URL.appendURLParam(extraUrl), PATH.getPaintPath(cartoonId, String.valueOf(paintId)), 0, true);
		needSaveHead = false;
	}

	/**
	 * Each override runs the base behaviour first, then reports to the outer tasker. Error maps to
	 * fail, finish to finishDownload and receive to logStatus. Start, cancel, cancelDownload,
	 * pause and waiting all report a stop.
	 */
	public class PaintDownload extends Download {
		private PaintDownload() {
		}

		@Override
		public void onError() {
			super.onError();
			failTask(CartoonPaintTasker.this);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			finishTask(CartoonPaintTasker.this);
		}

		@Override
		public void onRecv() {
			super.onRecv();

			logTaskStatus(CartoonPaintTasker.this);
		}

		@Override
		public void start() {
			// An exception from starting is logged and swallowed, so no stop is reported in that
			// case.
			try {
				super.start();
				stopTask(CartoonPaintTasker.this);
			} catch (Exception e) {
				LOG.e(e);
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			stopTask(CartoonPaintTasker.this);
		}

		@Override
		public void cancelDownload() {
			super.cancelDownload();
			stopTask(CartoonPaintTasker.this);
		}

		@Override
		public void pause() {
			super.pause();
			stopTask(CartoonPaintTasker.this);
		}

		@Override
		public void waiting() {
			super.waiting();
			stopTask(CartoonPaintTasker.this);
		}

		@Override
		public void save() {
			super.save();
			// After saving, a named book record is found or created from the head's book name;
			// with no head on disk this step is skipped.
			String path = PATH.getCartoonPaintHeadPath(cartoonId, String.valueOf(paintId));
			CartoonPaintHead head = CartoonHeadManager.getInstance().loadHead(path);
			if (head == null)
				return;

			CartoonBookUtil.findOrCreateNamedBook(cartoonId, paintId,
					1, head.mBookName);
		}
	};

	public void setNeedSaveHead(boolean needSaveHead) {
		this.needSaveHead = needSaveHead;
	}

	public static boolean isNeedSaveHead(CartoonPaintTasker task) {
		return task.needSaveHead;
	}

	public void start2() {
		// A preset URL skips the head step and downloads straight to the paint path.
		if (StringUtil.isEmpty(download.mDownloadInfo.mDownloadURL) == false) {
			String path = PATH.getPaintPath(cartoonId, String.valueOf(paintId));
			startDownload(path, download.mDownloadInfo.mDownloadURL);
			return;
		}

		String path = PATH.getCartoonPaintHeadPath(cartoonId, String.valueOf(paintId));
		PaintHeadManager.HeadTask taskParam = new PaintHeadManager.HeadTask(cartoonId, paintId,
				0, PATH.getPaintPath(cartoonId, String.valueOf(paintId)), 11,
				path);
		// ownerTag is handed to setDownloadUrl. The callback is attached before startTask so state
		// updates reach downloadListener, and the task is started by its page-path key.
		task = new EpubDownloadTask(headUrl, taskParam);
		task.setDownloadUrl(ownerTag);
		CartoonHeadManager.getInstance().addTask(task);
		task.setCallback(downloadListener);
		String key = task.getPagePath();
		CartoonHeadManager.getInstance().startTask(key);
	}

	public void pause2() {
		if (download != null) {
			download.pause();
		}
	}

	public void startWaiting() {
		if (download != null) {
			download.waiting();
		}
	}

	/**
	 * Cancels the head task before the download; cancelling the download also reports a stop
	 * through PaintDownload.cancel.
	 */
	public void cancelTasks() {

		if (task != null) {
			task.cancel();
		}

		if (download != null) {
			download.cancel();
		}
	}

	public static void logTaskStatus(CartoonPaintTasker tasker) {
		tasker.logStatus();
	}

	public final void logStatus() {
		LOG.I("1Tasker", " Status:" + getDownloadInfo().downloadStatus + " PaintId:" + paintId);
		BraviLioManager.getInstance().sendFailedMessage(this);
	}

	public static void stopTask(CartoonPaintTasker tasker) {
		tasker.notifyStopped();
	}

	public static void startTaskDownload(CartoonPaintTasker tasker, String headPath,
			String downloadURL) {
		tasker.startDownload(headPath, downloadURL);
	}

	public static void finishTask(CartoonPaintTasker tasker) {
		tasker.finishDownload();
	}

	public static void failTask(CartoonPaintTasker tasker) {
		tasker.notifyFailed();
	}

	/**
	 * Null only when no download exists; both constructors create one.
	 */
	public DOWNLOAD_INFO getDownloadInfo() {
		if (download == null)
			return null;

		return download.mDownloadInfo;
	}

	public final void notifyStopped() {
		BraviLioManager.getInstance().sendDownloadedMessage(this);
	}

	public final void notifyFailed() {
		BraviLioManager.getInstance().sendPausedMessage(this);
	}

	/**
	 * Reports completion first, then fetches a DRM token only when the part file is absent.
	 * cartoonId must be a decimal integer here, or parseInt throws NumberFormatException.
	 */
	public final void finishDownload() {
		BraviLioManager.getInstance().sendStartedMessage(this);
		String path = DrmPaths
				.getDrmPartPath(Integer.parseInt(cartoonId), paintId);
		if (!FILE.isExist(path)) {
			CartoonDrmLoader drmLoader = new CartoonDrmLoader(cartoonId, paintId, false,
					new CartoonDrmLoader.DrmState());
			drmLoader.fetchToken();
		}
	}

	public final void startDownload(String path, String url) {
		if (StringUtil.isEmpty(url)) {
			// 指定的url有问题
			notifyFailed();
			return;
		}

		if (FILE.isExist(path)) {
			// 已经下载完成, 先获取token, 解密
			finishDownload();
		} else {
			// Setting the URL before start lets the head-based route reuse the single download
			// object with the epub URL.
			if (download != null) {
				download.setURL(url);
				download.start();
			}
		}
	}
}
