/*
 * Keeps a corrected server clock, stores named byte arrays in shared preferences, and fetches a
 * timestamp from the server over HTTP. initServerTime records the first server time together with
 * the elapsed-realtime reading at that moment, and getServerTime adds the time elapsed since then,
 * falling back to Util until a base is set. requestTimeStamp sends a GET through a new HttpChannel
 * and reports the parsed timeStamp or an error to the DrmCallback, which setCallback must set
 * before the request for any result to be delivered.
 */
package com.torbedor.iReader.core.drm;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import drm.DrmCallback;

import dns.DnsManager;

import org.json.JSONObject;

public class DRMHelper
{
    /**
     * Prefix for the shared-preference keys used by getDrmCore and setDrmCore.
     */
    public static final String      CORE_PREFIX = "DRM_CORE_PREFIX_";
    public         HttpChannel      channel;
    public         DrmCallback      callback;
    ////////////////////////////// 时间校正 //////////////////////////////
    public static long              serverTimeBase;
    public static long              elapsedBase;

    public static long getServerTime()
    {
        // Elapsed realtime is not moved by wall-clock changes: a base of 1,000,000 ms taken when
        // elapsed read 5,000 gives 1,003,000 when elapsed reads 8,000.
        if (serverTimeBase != 0)
        {
            return serverTimeBase + (SystemClock.elapsedRealtime() - elapsedBase);
        }
        return Util.getServerTime();
    }

    public static void initServerTime(long time)
    {
        // Only a call made while the base is still zero sets it; later calls are ignored.
        if (serverTimeBase == 0)
        {
            serverTimeBase = time;
            elapsedBase = SystemClock.elapsedRealtime();

            Util.setServerTime(time);
        }
    }
    ////////////////////////////// 时间校正 //////////////////////////////

    @Keep
    public static boolean getDrmCore(String name, byte[] data)
    {
        // Copies the stored bytes into the caller's array and returns true only when a value
        // exists under the prefixed name and its decoded length equals data.length; otherwise data
        // is left untouched.
        if (TextUtils.isEmpty(name) || data == null)
            return false;
        String key = CORE_PREFIX + name;
        String baseStr = SPHelper.getInstance().getString(key, null);
        if (baseStr == null)
            return false;

        byte[] tmp = Base64.decode(baseStr, 0);
        if (tmp.length != data.length)
            return false;

        System.arraycopy(tmp, 0, data, 0, data.length);
        return true;
    }

    @Keep
    public static void setDrmCore(String name, byte[] data)
    {
        String key = CORE_PREFIX + name;
        // Uses Base64 DEFAULT flags, matching the decode in getDrmCore.
        byte[] out = Base64.encode(data, 0);

        SPHelper.getInstance().setString(key, new String(out));
    }

    public void setCallback(DrmCallback callback)
    {
        this.callback = callback;
    }

    public void requestTimeStamp()
    {
        LOG.time("DRMHelper getTimeStamp 1");
        // With no network (type -1), onError(null) is reported and no request is sent.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1)
        {
            if (callback != null)
                callback.onError(null);
            return;
        }
        LOG.time("DRMHelper getTimeStamp 2");
        channel = new HttpChannel();
        LOG.time("DRMHelper getTimeStamp 2.1");
        channel.setListener(new HttpEventListener()
        {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object arg)
            {
                // Event types other than 0 and 5 fall through without any callback.
                switch (type)
                {
                    // 请求失败
                    case 0:
                        if (callback != null)
                            callback.onError(arg != null ? (String) arg : null);
                        break;
                    // 请求完成
                    case 5:
                        String ret = parseTimeStamp((String) arg);
                        // An empty or unparsable response is reported through onError with the raw
                        // response text.
                        if (!TextUtils.isEmpty(ret) && callback != null)
                        {
                            callback.onComplete(ret);
                        } else if (callback != null)
                        {
                            callback.onError(arg != null ? (String) arg : null);
                        }
                        break;
                }
            }
        });
        LOG.time("DRMHelper getTimeStamp 2.2");
        String url = URL.appendURLParamNoSign(URL.URL_DRM_TIMESTAMP);
        LOG.time("DRMHelper getTimeStamp 2.3");
        // The host in the URL is replaced by an IP from DnsManager before the GET.
        String ip = DnsManager.getInstance().replaceHostWithIp(url);
        LOG.time("DRMHelper getTimeStamp 2.4");
        channel.getString(ip);
        LOG.time("DRMHelper getTimeStamp 3");
    }

    public final String parseTimeStamp(String str)
    {
        String ret = null;
        try
        {
            // Returns body.timeStamp only when code is 0; any parse error or missing field gives
            // null, which the listener reports as an error.
            JSONObject json = new JSONObject(str);
            int code = json.getInt("code");
            if (code == 0)
            {
                ret = json.getJSONObject("body").getString("timeStamp");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

}
