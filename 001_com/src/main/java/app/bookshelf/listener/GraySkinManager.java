/*
 * Decides whether the app shows in grayscale and applies that to views. checkGrayStyle first grays
 * the view from the cached static flag. If no answer has been fetched yet, it sends a signed
 * request; a response that arrives within TIMEOUT_MS and parses to 1 sets the flag, and the
 * callback posts an app message so views can be updated again. fetched and grayNeeded are static
 * state shared across the process, and any non-null response sets fetched, so a late response
 * stops further requests while leaving grayNeeded unchanged.
 */
package app.bookshelf.listener;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.AccountAuthBase;

public class GraySkinManager {

    public static final String TAG = "GraySkinManager";

    /**
     * Set once a non-null response arrives, even a late one, and after that fetchGrayRequest
     * returns without sending.
     */
    public static boolean fetched = false;
    public static boolean grayNeeded = false;

    /**
     * Compared with the elapsed time only when the response arrives; no timer cancels the request.
     */
    public static final long TIMEOUT_MS = 500L;

    public interface GrayCallback {
        void onGrayResult(boolean needGray);
    }

    //check gray:获取服务端状态；如果灰度开启立即更新view(根据需要),等待异步获取数据根据结果再次更新
    public static void checkGrayStyle(View target) {
        if (target == null) {
            LOG.D(TAG, "checkGrayStyle: 当前view是空");
            return;
        }

        //灰度显示
        applyGrayIfNeeded(target);

        if (isFetched()) {//目前已经获取过标识状态
            LOG.D(TAG, "checkGraySkin: 目前已经获取过置灰状态");
        } else {
            fetchGrayRequest(new GrayCallback() {
                @Override
                public void onGrayResult(boolean needGray) {
                    LOG.D(TAG, "needGray: " + (needGray ? "当前需要置灰主题" : "当前不需要置灰主题"));
                    APP.sendEmptyMessage(920039);
                }
            });
        }
    }

    //是否需要灰度：如果需要就进行灰度
    public static void applyGrayIfNeeded(View target) {
        if (isGrayEnabled()) {
            // Only turns gray on; this path never restores a gray view to colour.
            executeGrayStyle(target, isGrayEnabled());
        }
    }

    //置灰用的画笔与颜色矩阵，设置到view的硬件层上
    public static Paint paint;
    public static ColorMatrix colorMatrix;

    public static void executeGrayStyle(View target, boolean isGray) {
        if (target == null) {
            LOG.D(TAG, "executeGrayStyle: 目标view是空，return");
            return;
        }

        if (paint == null) {
            paint = new Paint();
        }

        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }

        //饱和度设置：0 灰度 1原图
        colorMatrix.setSaturation(isGray ? 0 : 1);
        // The filter goes on the paint of a hardware layer, so the view and everything it draws is
        // composited through it; saturation 0 gives gray and 1 leaves colours as they are.
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        target.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void fetchGrayRequest(GrayCallback callback) {
        if (callback == null) {
            LOG.D(TAG, "fetchGrayRequest: 当前回调是空");
            return;
        }

        if (isFetched()) {
            return;
        }

        final long startTime = System.currentTimeMillis();

        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventId, Object respond, Object... objArr) {
                if (eventId == 5) {
                    // A null response leaves fetched false, so a later check sends the request
                    // again.
                    if (respond == null) {
                        return;
                    }

                    setFetched(true);

                    long unUse = System.currentTimeMillis() - startTime;
                    LOG.D("GrayManager", "onHttpEvent : " + unUse + " , " + respond);

                    if (unUse <= TIMEOUT_MS) {

                        int result = parseGrayResult((String) respond);
                        // Only the value 1 turns gray on; 0 or any other value turns it off.
                        setGrayNeeded(result == 1 ? true : false);

                        //看需不需要置灰，需要就置灰 不需要就不管
                        if (callback != null) {
                            callback.onGrayResult(GraySkinManager.isGrayNeeded());
                        }
                    }
                }
            }
        };

        //接口请求带参数 需要参数签名
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("timestamp", "" + System.currentTimeMillis());
        // Signing runs after usr and timestamp are in the map, so both are covered; the resulting
        // query string is appended to the gray URL.
        AccountAuthBase.signParams(params);
        String param_apendix = Util.getUrledParamStr(params, "usr");

        PluginRely.getUrlString(10, URL.URL_APP_GRAY + param_apendix, listener, null);
    }

    //返回解析结果 1灰度 0 非灰度
    public static int parseAppGraying(String response) {
        int result = 0;
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code", -1);
            // A code other than 0, a missing body or unparseable text leaves the result at 0; for
            // example, {"code":0,"body":{"app_graying":1}} returns 1.
            if (code == 0) {
                JSONObject body = json.getJSONObject("body");
                if (body != null) {
                    result = body.optInt("app_graying");
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "getResult: " + e.getMessage());
        }
        return result;
    }

    public static boolean isGrayNeeded() {
        return grayNeeded;
    }

    public static void setFetched(boolean value) {
        fetched = value;
    }

    public static void setGrayNeeded(boolean value) {
        grayNeeded = value;
    }

    public static int parseGrayResult(String value) {
        return parseAppGraying(value);
    }

    public static boolean isFetched() {
        return fetched;
    }

    public static boolean isGrayEnabled() {
        return grayNeeded;
    }

}
