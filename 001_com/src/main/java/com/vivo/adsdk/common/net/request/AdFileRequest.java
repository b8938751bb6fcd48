package com.vivo.adsdk.common.net.request;

import android.text.TextUtils;

import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.vivohttp.Request;

import org.json.JSONArray;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Downloads one ad material into the SDK's material caches and answers with the cached file. The
 * cache is picked by the flags: interactive, screen button, native express, spare, preload, else
 * real time.
 * Video content is only taken when the request allows it.
 */
public class AdFileRequest extends Request<File> {
    private final boolean mAllowVideo;
    private String mFileName;
    private boolean mPreLoad;
    private boolean mInteractive;
    private boolean mSpareAd;
    private boolean mNativeExpress;
    private boolean mScreenButton;
    private JSONArray mDeleteMaterial;

    private AdFileRequest(boolean allowVideo) {
        mAllowVideo = allowVideo;
        setConnectTimeout(20000);
        setReadTimeout(60000);
    }

    public static AdFileRequest from(boolean allowVideo) {
        return new AdFileRequest(allowVideo);
    }

    public AdFileRequest setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public AdFileRequest setPreLoad(boolean preLoad) {
        mPreLoad = preLoad;
        return this;
    }

    public AdFileRequest setInteractive(boolean interactive) {
        mInteractive = interactive;
        return this;
    }

    public AdFileRequest setIsSpareAd(boolean spareAd) {
        mSpareAd = spareAd;
        return this;
    }

    public AdFileRequest setIsNativeExpress(boolean nativeExpress) {
        mNativeExpress = nativeExpress;
        return this;
    }

    public AdFileRequest setScreenButton(boolean screenButton) {
        mScreenButton = screenButton;
        return this;
    }

    /** Where failed stores are noted for the material report. */
    public AdFileRequest setDeleteMaterial(JSONArray deleteMaterial) {
        mDeleteMaterial = deleteMaterial;
        return this;
    }

    @Override
    public File parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {
        if (responseCode != HttpURLConnection.HTTP_OK || in == null) {
            throw new AdErrorCode(102);
        }
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (!mAllowVideo && contentType != null && contentType.startsWith("video/")) {
            throw new AdErrorCode(102);
        }
        String url = getUrl();
        MaterialHelper helper = MaterialHelper.from();
        boolean stored;
        String path;
        if (mInteractive) {
            stored = helper.putInteractiveMaterial(url, in, mDeleteMaterial);
            path = helper.getInteractiveMaterialPath(url);
        } else if (mScreenButton) {
            stored = helper.putScreenButtonMaterial(url, in, mDeleteMaterial);
            path = helper.getScreenButtonMaterialPath(url);
        } else if (mNativeExpress) {
            stored = helper.putNativeExpressMaterial(url, in);
            path = helper.getPath(url, false, true);
        } else if (mSpareAd) {
            stored = helper.putSpareMaterial(url, in, mDeleteMaterial);
            path = helper.getPath(url, true);
        } else if (mPreLoad) {
            stored = helper.putPreMaterial(url, in, mDeleteMaterial);
            path = helper.getPath(url, false);
        } else {
            stored = helper.putRealMaterial(url, in, mDeleteMaterial);
            path = helper.getPath(url, false);
        }
        if (!stored || TextUtils.isEmpty(path)) {
            throw new AdErrorCode(102);
        }
        return new File(path);
    }
}
