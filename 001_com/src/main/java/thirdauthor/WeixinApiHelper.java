package thirdauthor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The WeChat SDK entry for sharing, paying and signing in: the API object for the app's WeChat
 * id, and what the installed WeChat supports.
 */
public class WeixinApiHelper {
    static final String WEIXIN_PACKAGE = "com.tencent.mm";
    static final String FILE_PROVIDER = "com.vellelor.iReader.fileprovider";

    public static IWXAPI createApi(Context context) {
        return WXAPIFactory.createWXAPI(context, ThirdAuthorManager.getAppId(context, "weixin"), true);
    }

    /** The API with the app registered to WeChat, as needed before a request is sent. */
    public static IWXAPI createRegisteredApi(Context context) {
        IWXAPI api = createApi(context);
        api.registerApp(ThirdAuthorManager.getAppId(context, "weixin"));
        return api;
    }

    public static boolean isWeixinInstalled(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    /** WeChat 5.5.3 or later: messages can be sent at all. */
    public static boolean isSupportApi553(Context context, IWXAPI api) {
        return api != null && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /** WeChat 5.7 or later. */
    public static boolean isSupportApi570(Context context, IWXAPI api) {
        return api != null && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.FAVORITE_SUPPPORTED_SDK_INT;
    }

    /**
     * From Android 7 WeChat cannot read the app's files by path: the file is handed over as a
     * FileProvider URI that WeChat may read. Earlier systems keep the path.
     */
    public static String convertSharePath(Context context, String path, IWXAPI api) {
        if (path == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return path;
        }
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        context.grantUriPermission(WEIXIN_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
