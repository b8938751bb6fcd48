/*
 * Runs a one-off background pass on IntentService's worker thread, in a fixed order. It settles
 * any leftover PDF plugin download, asks SlideConfigManager to check the PDF plugin, then syncs
 * book extra info at most once per calendar day. The day of the last sync is kept in shared
 * preferences under KEY_BOOK_EXTRA_TIME and compared with today's date.
 */
package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

import app.pdf.SlideConfigManager;

import app.plugin.PluginInstallManager;

import app.util5.CollectionUtils;
import app.util2.StringUtil;

public class SyncIntentService extends IntentService {

	public SyncIntentService() {
		super("ExtraSync");
	}

	/**
	 * 检测是否需要同步一次书籍附属信息
	 */
	public static final String KEY_BOOK_EXTRA_TIME = "book_extra_time";

	@Override
	public void onHandleIntent(Intent intent) {
		resumePdfPluginDownload();
		SlideConfigManager.getInstance().checkPdfPlugin();
		syncExtraIfNeeded();
	}

	public final void syncExtraIfNeeded() {
		// Requires a network type other than -1 and a logged-in session; an empty stored date
		// counts as never synced, otherwise a sync runs only when today's date differs from the
		// stored one, and the stored date is refreshed after each sync.
		if (Device.getNetType() != -1) {
			if (Account.getInstance().hasSession()) {
				String localTime = SPHelper.getInstance().getString(KEY_BOOK_EXTRA_TIME, "");
				if (StringUtil.isNullOrEmpty(localTime)) {
					syncExtraBookInfo();
					SPHelper.getInstance().setString(KEY_BOOK_EXTRA_TIME, DATE.getDateYMD());
				} else {
					String currentTime = DATE.getDateYMD();
					if (DATE.compareYMD(currentTime, localTime) != 0) {
						syncExtraBookInfo();
						SPHelper.getInstance().setString(KEY_BOOK_EXTRA_TIME, DATE.getDateYMD());
					}
				}
			}
		}
	}

	public final void syncExtraBookInfo() {
		List<Integer> fileId = null;
		List<Integer> extraFileId = null;

		// When the extra table is missing, it is created and extraFileId stays null for the
		// difference below.
		if (!DBAdapter.getInstance().tableIsExist("extra")) {
			DBAdapter.getInstance().execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
		} else {
			extraFileId = DBAdapter.getInstance().getAllExtraBookid();
		}
		fileId = DBAdapter.getInstance().getAllBookid();

		// Ids present in only one of the two lists are requested; for diff [3, 5, 7] the loop
		// builds "3,5,7", adding a comma after each id except the last and skipping ids that are
		// not positive.
		List<Integer> diff = CollectionUtils.symmetricDifference(fileId, extraFileId);

		if (diff != null && diff.size() > 0) {
			StringBuilder bookids = new StringBuilder();
			for (int i = 0; i < diff.size(); i++) {
				int fid = diff.get(i);
				if (fid > 0) {
					if(i==(diff.size()-1)){
						bookids.append(fid);
					} else {
						bookids.append(fid).append(",");
					}
				}
			}
			APP.getBooksExtraInfo(bookids.toString());
		}
	}

	public final void resumePdfPluginDownload() {
		// 读取本地pdf插件下载信息：未完成的下载取消，已完成的安装插件
		try {
			String key = FileDownloadConfig.getDownloadFilePath("plugin_pdf");
			FileDownloadInfor downloadInfor = FileDownloadManager.getInstance().getProperty(key);
			if (downloadInfor == null) {
				return;
			}
			AbsPlugin plugin = PluginFactory.createPlugin("plugin_pdf");
			if (downloadInfor.mType == 17) {
				int status = downloadInfor.mDownload_INFO.downloadStatus;
				// Statuses 0 to 3 cancel the download by its file path with the flag set to true,
				// and status 4 installs the plugin; any other status, or a type other than 17,
				// leaves the record as it is.
				if (status == 0 ||
					status == 1 ||
					status == 2 ||
					status == 3) {
					FileDownloadManager.getInstance().cancel(downloadInfor.getFilePath(), true);
				} else if (status == 4) {
					PluginInstallManager.getInstance().installPlugin(plugin, downloadInfor, false);
				}
			}
		} catch (Throwable e) {
			LOG.e(e);
		}
	}
}
