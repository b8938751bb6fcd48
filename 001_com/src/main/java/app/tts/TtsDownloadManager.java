/*
 * Starts and tracks the download of the text-to-speech plugin. startDownload finds the plugin_tts
 * entry in the plugin row and cancels any download already registered at its path. It then
 * registers a new download and starts it once the plugin directory exists. firstDownload and
 * downloadStarted record whether an earlier start happened in this instance, so
 * reportDownloadResult can tag its analytics event.
 */
package app.tts;

import android.text.TextUtils;

import com.torbedor.iReader.Slide.SlideRow;
import app.slide.PluginInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

import app.pdf.SlideConfigManager;
import app.stat.SensorsAnalytics;

import org.json.JSONObject;

public class TtsDownloadManager {

	public static TtsDownloadManager instance;

	public boolean downloadStarted;

	private boolean firstDownload;

	/**
	 * Lazily creates the shared instance. The inner null check stops a thread that waited on the
	 * lock from replacing the instance another thread already built.
	 */
	public static TtsDownloadManager getInstance() {
		if (instance == null) {
			synchronized (TtsDownloadManager.class) {
				if (instance != null) {
					return instance;
				}
				instance = new TtsDownloadManager();
			}
		}
		return instance;
	}

	/**
	 * The version string is parsed as a double ("2.5" becomes 2.5). A non-numeric version or any
	 * other exception yields null. The result is the property object carried by the download the
	 * manager registered.
	 */
	public final FileDownloadInfor createDownloadInfo(PluginInfo sdc) {
		try {
			double vs = Double.parseDouble(sdc.version);
			FileDownloadInfor mfile = null;
			mfile = new FileDownloadInfor(17,
					FileDownloadConfig.getDownloadFilePath(sdc.name),
					0, sdc.url, sdc.iconUrl,
					sdc.name, "", sdc.applyVersion, sdc.crc, "",
					vs, sdc.showName, true, null);
			mfile.mCRC = sdc.crc;
			FileDownload filedown = FileDownloadManager.getInstance().add(mfile);
			if (filedown != null) {
				return filedown.mFileProperty;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Returns true whenever the plugin directory exists after the create attempt, so an already
	 * existing directory also counts. An empty name returns false.
	 */
	public final boolean createPluginDir(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		String plugDir = PluginUtil.getPlugDir(name);
		FILE.createDir(plugDir);

		if (!FILE.isDirExist(plugDir)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Returns the first entry named plugin_tts, or null when there is no plugin row or no entry
	 * matches.
	 */
	public PluginInfo findTtsChild(){
		SlideRow row = SlideConfigManager.getInstance().findPluginRow();
		if(row == null){
			return null;
		}

		ArrayList<PluginInfo> list = row.mArrayList;
		PluginInfo ttsC = null;
		for (PluginInfo c: list) {
			if(c.name.equals("plugin_tts")){
				ttsC = c;
				break;
			}
		}

		return ttsC;
	}

	public void startDownload() {
		//无网络时不下载
		int devN = DeviceInfor.getNetType(APP.getAppContext());
		if (-1 == devN) {
			return;
		}

		if(findTtsChild() == null){
			return;
		}

		// Any download already registered under the same target path is cancelled first, so only
		// the newly created entry is started for that path.
		String path = FileDownloadConfig.getDownloadFilePath(findTtsChild().name);
		if (FileDownloadManager.getInstance().getProperty(path) != null) {
			FileDownloadManager.getInstance().cancel(path, true);
		}
		FileDownloadInfor infor = createDownloadInfo(findTtsChild());
		if (infor != null) {
			if (createPluginDir(infor.mFileName)) {
				infor.mDownload_INFO.downloadStatus = 7;
				// Read before downloadStarted is set. The first call in this instance gives true,
				// and later calls give false until setDownloadStarted(false).
				firstDownload = !downloadStarted;
				FileDownloadManager.getInstance().start(infor.getFilePath());
				downloadStarted = true;
			}
		}
	}

	public void reportDownloadResult(boolean success) {
		try {
			JSONObject jsonObject = new JSONObject();
			// is_first is yes only for the download started while none had been started before by this instance.
			jsonObject.put("is_first", firstDownload ? "yes" : "no");
			// If no plugin entry is found, this throws inside the try. The trace is printed and no
			// event is tracked.
			jsonObject.put("plug_name", findTtsChild().showName);
			jsonObject.put("status", success ? "success" : "failed");
			SensorsAnalytics.track("tts_download_result", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void logStatus(int status) {
		LOG.D("newtts_log", "statu:" + status);
	}

	public boolean getDownloadStarted() {
		return downloadStarted;
	}

	public void setDownloadStarted(boolean downloadStarted) {
		this.downloadStarted = downloadStarted;
	}
}
