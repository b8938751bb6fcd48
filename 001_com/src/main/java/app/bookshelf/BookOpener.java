package app.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.core.ActionRecorder;
import app.download.DownloadCommandHandler;
import app.navigation.PageRouter;
import app.reader.launch.BookLauncher;
import app.stat.SensorsAnalytics;
import app.stats.upload.TrackingHelper;
import app.util2.StringUtil;
import net.jalvovia.HttpEventListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens books by type. Requests made while logged out are parked in static fields until
 * resumePendingOpen runs.
 */
public class BookOpener {

    public static final String TAG = "BookShelfProvider";

    public static final int DEFAULT_TYPE = 0;

    public static String pendingUrl;
    public static int pendingBookId;
    public static boolean pendingStartShelf;
    public static String pendingReadSource;

    public static void openBookResolvingType(int bookId, int type, String url, boolean startShelef, String readSource) {
        if (type == DEFAULT_TYPE) {
            Activity activity = APP.getCurrActivity();
            // A non-positive id falls back to the book recorded for the current activity.
            if (bookId <= 0 && activity instanceof ActivityBase) {
                bookId = ActionRecorder.from((ActivityBase)activity).bookId;
            }
            BookItem book = DBAdapter.getInstance().queryBookID(bookId);
            // The stored book type overrides DEFAULT_TYPE when the book is on the shelf.
            if (book != null) {
                openBook(bookId, book.mType, url, startShelef, readSource);
            } else {
                openBook(bookId, type, url, startShelef, readSource);
            }
        } else {
            openBook(bookId, type, url, startShelef, readSource);
        }
    }

    public static void openBook(int bookId, int type, String url, boolean startShelef, String readSource) {
        // Types 26 and 27 go to the audio player and need a network connection, checked by a net
        // type other than -1.
        if (26 == type || 27 == type) {  //v语音讲解
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            if (TrackingHelper.pageStartTime > 0) {
                // 数据统计
                long duration = System.currentTimeMillis() - TrackingHelper.pageStartTime;
                SensorsAnalytics.trackLandingPage(readSource, "readBook", duration);
            }
            // Stored statically because openClubPlayer reads it from this field, not from a
            // parameter.
            pendingStartShelf = startShelef;
            openClubPlayer(bookId, type, readSource);
            return;
        }

        TrackingHelper.setSource(System.currentTimeMillis(), readSource);
        BookItem book = DBAdapter.getInstance().queryBookID(bookId, type);
        if (book != null) {
            // 第二参数 为是否启动bookShelfAc  whether start or not  BookShelfActivity
            if (TrackingHelper.pageStartTime > 0) {
                long duration = System.currentTimeMillis() - TrackingHelper.pageStartTime;
                SensorsAnalytics.trackLandingPage(readSource, "readBook", duration);
            }
            BookLauncher.openBookAtPosition(book, startShelef);
        } else {
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            // A book that is not local is fetched through a server command, which needs a network
            // connection and a login.
            fetchAndRunCommand(url, bookId, startShelef, readSource);
        }
    }

    /**
     * 展示音频播放器
     */
    public static void openClubPlayer(int albumId, int bookType, String readSource) {
        try {
            String pluginClassName = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment";
            Bundle bundle = new Bundle();
            bundle.putInt("albumId", albumId);
            bundle.putInt("reqType", bookType);
            bundle.putLong("data_album_start_time", System.currentTimeMillis());
            bundle.putString("data_album_start_source", readSource);
            bundle.putBoolean("startShelef", pendingStartShelf);
            // A blank closeAdCodeIds puts null into the bundle.
            bundle.putStringArrayList("param_close_ad_pos_by_code_id", splitCommaList(PageState.closeAdCodeIds));

            Activity activity = APP.getCurrActivity();
            if (activity != null) {
                PageRouter.open(activity, pluginClassName, bundle);
            }

        } catch (Exception e) {
            LOG.e(e);
        }
    }


    /**
     * Returns null for blank input. Otherwise returns a list of the comma-separated parts; for
     * example, "a,b" gives [a, b].
     */
    public static ArrayList<String> splitCommaList(String text) {
        if (!StringUtil.isBlank(text)) {
            String[] array = text.split(",");
            ArrayList<String> result = new ArrayList<String>(array.length);
            result.addAll(Arrays.asList(array));
            return result;
        }
        return null;
    }

    public static void loadChapterDetail(final int bookId, int chapterId) {
        // Requests exactly one item, size=1, from the given chapter page.
        String url = URL.URL_BOOK_DETAIL_CHAPTER + "bid=" + bookId + "&page=" + chapterId + "&size=1";
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object object) {
                switch (what) {
                    case 0:
                        DownloadCommandHandler.sendDownloadResult(bookId, false);
                        APP.showToast(R.string.tip_net_error);
                        break;
                    case 5:
                        // A null body exits silently, without reporting a failure.
                        if (object == null) {
                            return;
                        }
                        try {
                            String contentStr = (String)object;
                            JSONObject json = new JSONObject(contentStr);
                            String retCode = json.optString("code");
                            String msg = json.optString("msg");
                            if ("0".equals(retCode)) {
                                JSONObject bodyJson = json.optJSONObject("body");
                                if (bodyJson != null) {
                                    JSONArray chaptersJson = bodyJson.getJSONArray("list");
                                    if (chaptersJson != null && chaptersJson.length() > 0) {
                                        JSONObject chapterJson = (JSONObject)chaptersJson.get(0);
                                        String encStr = chapterJson.getString("encStr");
                                        if (!TextUtils.isEmpty(encStr)) {
                                            runCommand(bookId, encStr, false);
                                        }
                                    }
                                }
                            } else if ("404".equals(retCode)) {
                                // A 404 only shows the server's message. No failure result is
                                // sent.
                                if (!TextUtils.isEmpty(msg)) {
                                    APP.showToast(msg);
                                }
                            }
                        } catch (Exception e) {
                            DownloadCommandHandler.sendDownloadResult(bookId, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        String urlNew = URL.appendURLParam(url);
        ch.getString(urlNew);
    }

    public static void fetchAndRunCommand(String url, final int bookId, final boolean startShelef, final String readSource) {
        // When logged out, the request is saved and no request is made. resumePendingOpen replays
        // it later.
        if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
            // 未登录，暂存参数
            pendingUrl = url;
            pendingBookId = bookId;
            pendingStartShelf = startShelef;
            pendingReadSource = readSource;

            return;
        } else {
            // pendingStartShelf is not reset here because openClubPlayer also reads it.
            pendingUrl = null;
            pendingBookId = 0;
            pendingReadSource = null;
        }

        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object object) {
                switch (what) {
                    case 0:
                        DownloadCommandHandler.sendDownloadResult(bookId, false);
                        break;
                    case 5:
                        if (object == null) {
                            return;
                        }
                        try {
                            final String contentStr = (String)object;
                            final JSONObject json = new JSONObject(contentStr);
                            if ("0".equals(json.optString("code"))) {
                                JSONArray jsonArray = json.getJSONArray("body");
                                if (jsonArray != null) {
                                    // Only the first non-empty command is run.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject bookJson = (JSONObject)jsonArray.get(i);
                                        String cmd = bookJson.getString("cmd");
                                        JSONObject recDocJson = new JSONObject(cmd);
                                        recDocJson.put("startShelef", startShelef);
                                        recDocJson.put("startTimeRead", System.currentTimeMillis());
                                        recDocJson.put("readSource", readSource);
                                        String command = recDocJson.toString();
                                        if (!TextUtils.isEmpty(command)) {
                                            TrackingHelper.popupShown = true;
                                            PluginRely.invokeJavascriptActionDoCommend(command);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            DownloadCommandHandler.sendDownloadResult(bookId, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // This URL is built without signing, unlike the other requests.
        String urlNew = URL.appendURLParamNoSign(url);
        ch.getString(urlNew);
    }

    public static void runCommand(final int bookId, String dk, final boolean startShelef) {
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int tag, Object resp, Object... objects) {
                try {
                    switch (tag) {
                        case 5: {
                            final JSONObject json = new JSONObject(String.valueOf(resp));
                            final int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject bodyJson = json.optJSONObject("body");
                                if (bodyJson != null) {
                                    bodyJson.put("startShelef", startShelef);
                                    PluginRely.invokeJavascriptActionDoCommend(bodyJson.toString());
                                }
                            }

                            break;
                        }
                        case 0:
                        case -1: {
                            DownloadCommandHandler.sendDownloadResult(bookId, false);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    LOG.E(TAG, e.getMessage(), e);
                    DownloadCommandHandler.sendDownloadResult(bookId, false);
                }
            }
        };

        String url = PluginRely.URL_BASE_PHP + "/webintf/api/cmd?dk=" + dk;
        PluginRely.getUrlString(NetProxy.CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(url), listener, null);
    }

    public static void resumePendingOpen() {
        // A replay needs both a saved URL and a positive book id.
        if (!TextUtils.isEmpty(pendingUrl) && pendingBookId > 0) {
            fetchAndRunCommand(pendingUrl, pendingBookId, pendingStartShelf, pendingReadSource);
        }
    }
}
