package com.torbedor.iReader.Plug;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;

import java.util.HashMap;

import org.json.JSONObject;

import download.JsonCallback;

/** What the host offers a plugin: its context, screen, paths, covers, local books, login, web pages and events. */
public interface IPlatform {
    Context getAPPContext();

    int getDisplayWidth();

    int getDisplayHeight();

    String getHostVersion();

    int getAppVersion();

    void startCaptureActivity(Activity activity);

    void startCaptureActivity(Fragment fragment);

    void sendMessage(int msgID, String msg);

    boolean installPackage(String apkPath);

    void event(String eventID);

    void event(String eventID, String label);

    void event(String eventID, int eventValue);

    void event(String eventID, HashMap<String, String> hashMaps);

    void event(String eventID, HashMap<String, String> hashMaps, boolean isUploadImmediate);

    Drawable getCoverDrawable(Context context, int defId, String url, String coverPath, String key, Drawable drawable, View view);

    Drawable getCoverDrawable(Context context, int defId, String bookName, String filePath, String imgUrl);

    void downloadEbk3(int id, String name, int star, String url, boolean isAutoOpen, HashMap<String, Object> exObj);

    String getPlugDir(String plgName);

    String getPlugDir();

    String getPlugLibsDir(String plugName);

    void setBookDownloadStatusChangedListener(JsonCallback jsonCallback);

    void invokeJavascriptActionDoCommend(String command);

    boolean isDebug();

    boolean isLoginSuccess();

    void login(Fragment fragment, int requestCode);

    void openWebView2UrlInNewWeb(String url, int naviIndex, String rightStr);

    void openWebView2Url(String url, int naviIndex, String rightStr);

    String appendURLParam(String url);

    void openLocalBook(LocalSearchBookInfo bookInfo, ClearInvalidBookListener listener);

    LocalSearchBookInfo getLocalBook(int id, String bookName);

    Drawable getLocalBookCover(LocalSearchBookInfo bookInfo);

    LocalSearchBookInfo[] searchLocalBook(String name);

    String getLocalBookSortInfosByFuzzyKey(String fuzzyKey);

    void showToast(String message);

    boolean isPackageInstalled(String packageName);

    void startHttpGet(String url, boolean isCache, IHttpEvent event);

    void gaEvent(String category, String id, String label, Long count);

    void gaSendScreen(String id);

    void iEventClick(String id, String name, String label, String content);

    void onFragmentPageStart(String page);

    void onFragmentPageEnd(String page);

    void track(String eventName, JSONObject properties);

    void track(String eventName, String... properties);

    void trackV2(String eventCode, JSONObject payload);

    void trackClickSearchResultContent(String bookName, String bookId, int position);

    void gotoBookDetail(String id, String name, String author, String coverPath, String source);

    void gotoCategory(String id);

    void gotoRank(String id);

    void gotoChannel(String id);

    void parseNativeUrl(String url, String enterType, boolean needCheckUrl, boolean needFinish);
}
