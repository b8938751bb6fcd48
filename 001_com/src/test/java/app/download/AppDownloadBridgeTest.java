package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import download.AppInstallInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page that registered an app's progress callback hears the app's download progress. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadBridgeTest {

    @Test
    public void progressChangeReachesThePageCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String fileName = "game.apk";
        AppInstallInfo ext = new AppInstallInfo();
        ext.put(AppInstallInfo.KEY_APK_PACKAGE_NAME, "com.example.game");
        FileDownloadInfor info = new FileDownloadInfor(6, "", 0, "http://127.0.0.1/game.apk", "", fileName, "", "", "", "", 1,
                "Game", false, ext);
        info.mDownload_INFO.downloadStatus = 1;
        info.mDownload_INFO.mPercentage = 42;
        FileDownloadManager.getInstance().tasks.put(FileDownloadConfig.getDownloadFilePath(fileName), new FileDownload(info));

        CustomWebView webView = new CustomWebView(app);
        AbsDownloadWebView.RegisteredCallback callback = new AbsDownloadWebView.RegisteredCallback();
        callback.parseFrom(new JSONObject().put("PackageName", "com.example.game").put("Callback", "onApkStatus"));
        webView.registerApkMethod(callback);
        DownloadReceiver receiver = new DownloadReceiver();
        receiver.setWebView(webView);
        WebActionHandler.lastActionTime = SystemClock.uptimeMillis() - 1000;

        Intent intent = new Intent("com.torbedor.iReader.download.Change");
        intent.putExtra("DownloadType", 1);
        intent.putExtra("FileName", fileName);
        intent.putExtra("percent", 42f);
        receiver.onReceive(app, intent);

        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("the page heard nothing of the progress", url);
        assertTrue(url, url.startsWith("javascript:onApkStatus("));
        JSONObject status = new JSONObject(new org.json.JSONTokener(url.substring("javascript:onApkStatus(".length(), url.length() - 1)).nextValue().toString());
        assertEquals("com.example.game", status.getString("PackageName"));
        assertEquals(200, status.getInt("Status"));
        assertEquals(42, status.getDouble("Progress"), 0);
    }
}
