/*
 * Helpers around the WeChat OpenSDK IWXAPI. Each check method takes an optional api, creates one
 * with AuthorHelper.platformKey when it is null, and compares getWXAppSupportAPI with a fixed
 * threshold. getFileUri turns a local path into a FileProvider content URI that the WeChat package
 * may read, and falls back to the plain path whenever that cannot be done.
 */
package com.torbedor.tripartite.weixin.author;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;

import app.util2.StringUtil;

public class WXHelper {
	public static final String WX_PACKAGE_NAME = "com.tencent.mm";
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * A null api is replaced by a newly created, unregistered instance on each call; the caller's
	 * reference is not updated.
	 */
	public static final boolean isWXSupportAPI(Context context, IWXAPI api) {
		if (api == null) {
			api = createIWXAPI(context);
        }
		return api.getWXAppSupportAPI() >= 570425345;
	}
	
	public static final boolean isWXSupportAPITimeLine(Context context, IWXAPI api) {
		if (api == null) {
			api = createIWXAPI(context);
		}
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}
	
	public static final boolean isWXSupportMiniProgram(Context context, IWXAPI api) {
		if (api == null) {
			api = createIWXAPI(context);
		}
		return api.getWXAppSupportAPI() >= 620756993;
	}
	
	public static boolean checkVersionValid(Context context, IWXAPI api) {
		if (api == null) {
			api = createIWXAPI(context);
		}
		return api.getWXAppSupportAPI() >= 654314752;
	}
	
	public static final boolean isWXAppInstalled(Context context, IWXAPI api) {
		if (api == null) {
			api = createIWXAPI(context);
		}

        // api can only be null here if createIWXAPI returned null.
        return api != null && api.isWXAppInstalled();
    }
	
	public static final IWXAPI createIWXAPI(Context context) {
        return WXAPIFactory.createWXAPI(context
                , AuthorHelper.platformKey(context, "weixin"));
    }
	
	/**
	 * Creates an api and registers it under the same WeChat app id that platformKey returns. The
	 * api is returned whatever registerApp reports.
	 */
	public static final IWXAPI registerWx(Context context) {
        IWXAPI api = createIWXAPI(context);
        api.registerApp(AuthorHelper.platformKey(context, "weixin"));
        return api;
    }


    /**
     * Returns filePath unchanged when Util.isAndroid11OrLater() is false, when the installed
     * WeChat is below the checkVersionValid threshold, when the path is empty or the file is
     * missing, or when the URI cannot be built. The version check runs first, even for an empty
     * path.
     */
    public static String getFileUri(Context context, String filePath, IWXAPI api){
        if ( !Util.isAndroid11OrLater() || !checkVersionValid(context, api)){
            return filePath;
        }

        if (StringUtil.isEmpty(filePath)){
            return filePath;
        }

        File file = new File(filePath);
        if (!file.exists()){
            return filePath;
        }

        // This authority must match a FileProvider declared by the app; otherwise getUriForFile
        // throws IllegalArgumentException, which is caught below and the plain path is returned.
        String authority = context.getPackageName() + ".fileprovider";
        try {
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            //赋予微信获取路径的权限
            context.grantUriPermission(WX_PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } catch (Exception e) {
            LOG.error(e);
        }
        return filePath;
    }


	
}
