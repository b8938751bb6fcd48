package app.bookshelf.listener;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import app.bookshelf.SchemeUtil;

public class HiboardIntentHandler {

    public static final String hiboardValueId = "hiboard_valueId";
    public static final String appletPrefix = "applet_vivo";

    /**
     *  schemes://package/action?bookid= or schemes://package/openurl?url=
     *  built from the action suffix and the hiboard value extra
     */
    public static Uri getUriFromIntent(Intent intent) {
        String[] actionArr = intent.getAction().split(":");
        // An action without ':' yields null, and dispatchIntent then does nothing.
        if (actionArr.length < 2){
            return null;
        }
        String action = actionArr[1];
        String valueId = intent.getStringExtra(hiboardValueId);

        StringBuffer uriBuffer = new StringBuffer();
        uriBuffer.append(SchemeUtil.SCHEMES);
        uriBuffer.append("://" + APP.getPackageName());
        uriBuffer.append("/" + Uri.encode(action));

        String index = "/";
        index += action;
        // Any action other than these four gets a path with no query.
        if (TextUtils.equals(index, "/showdetail") || TextUtils.equals(index, "/readbook") || TextUtils.equals(index, "/downloadbook")) {
            uriBuffer.append("?bookid=" + Uri.encode(valueId));
        } else if (TextUtils.equals(index, "/openurl")) {
            uriBuffer.append("?url=" + Uri.encode(valueId));
        }
        return Uri.parse(uriBuffer.toString());
    }

    public static void dispatchIntent(Intent intent){
        Uri uri = getUriFromIntent(intent);
        if (uri != null){
            SchemeUtil.resolveAndHandle(uri,false);
        }
    }

    /**
     * The prefix is lowercased first, so "Applet_VIVO..." matches too. A null or empty prefix
     * returns false.
     */
    public static boolean isAppletPrefix(String prefix){
        if (!TextUtils.isEmpty(prefix)){
            prefix = prefix.toLowerCase();
            return prefix.startsWith(appletPrefix);
        }
        return false;
    }
}
