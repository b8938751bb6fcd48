/*
 * Claims book detail, one-key read, personal space and comment editor URLs for the
 * pluginwebdiff_bookdetail plugin. match sorts a URL into type 1 to 4, or 0 for no claim, and
 * getEntryName, getBundle and getExtra turn that type into a page, launch arguments and a JSON
 * extra. match also records the editor entrance in mCurEntranceEditor and lazily reads the
 * installed diff plugin version. For that reason getBundle for type 3 depends on match having run
 * first on the same instance.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

public class BookDetailPlugin extends Plugin {

    /**书籍详情页等入口匹配*/
    @Override
    public int match(String url, Uri uri, Bundle bundle) {

        // Read once and cached. The entry is either a Double or JSON text with a version field.
        // optString returns "" when that field is missing, Double.valueOf rejects "", and the
        // version stays 0, so the load is retried on the next match.
        if(mBookDetailPluginVersion == 0.0){
            PluginManager.loadDiffPlugin("pluginwebdiff_bookdetail");
            Object bookDetailObj = PluginManager.getLoadedDiffPlugin().get("pluginwebdiff_bookdetail");
            if(bookDetailObj != null){
                if(bookDetailObj instanceof Double){
                    mBookDetailPluginVersion = (double) bookDetailObj;
                }else {
                    try {
                        String jsonStr = bookDetailObj.toString();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String version = jsonObject.optString("version");
                        if(version != null){
                            mBookDetailPluginVersion = Double.valueOf(version);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }

        // 书籍详情
        if(foundBookDetail(url, uri)){
            // Check order sets priority: a book detail URL is type 4 only if one-key read also
            // holds, otherwise 1; personal (2) and editor (3) are tried only for other URLs.
            if(isOnekeyRead(url, uri)){
                return 4;
            }else {
                return 1;
            }
        }
        // 个人中心
        if(foundPersonal(url, uri)){
            return 2;
        }
        // 评论编辑
        if(PluginConfig.getVersionCode() >= 740){
            // Only this branch writes mCurEntranceEditor, so a type 3 result always leaves the
            // entrance that getBundle reads.
            mCurEntranceEditor = foundEditor(url);
            if (mCurEntranceEditor != -1) {
                return 3;
            }
        }

        return 0;
    }

    private static final int ENTRANCE_BOOK_COMMENT    = 8;            //点评入口
    private static final int ENTRANCE_BANLI_COMMENT   = 7;            //办理入口
    private static final int ENTRANCE_COMMENT_AUTHOR_TALK   = 98;            //作者感言入口

    /**插件内加载的页面类名*/
    @Override
    protected String getEntryName(String url, Uri uri, int type) {
        switch (type) {
            case 1:
                return "BookDetailFragment";
            case 3:
                return "BookCommentFragmentNew";
            case 2:
                return "PersonalFragment";
            case 4:
                return "BookOnekeyReadFragment";
        }
        return null;
    }

    /**插件入参 bundle*/
    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type) {
        // A caller's bundle is filled in place and returned; types 1 and 2 get it back unchanged.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if(type == 3){
            bundle.putInt(KEY_ENTRANCE_FROM, mCurEntranceEditor);
            if(isBookComment()){
                bundle.putInt(KEY_FROM_TYPE, FROM_TYPE_PERSONAL);
            }
            // Input limit by entrance: 2000 for 7, 500 for 8, 150 for any other, including author
            // talk 98.
            int maxCount = isBanliComment() ? 2000 : (isBookComment() ? 500 : 150);
            bundle.putInt(KEY_INPUT_MAX_COUNT, maxCount);
            bundle.putBoolean(LUNCH_NEW_ACTIVITY, true);
        }else if(type == 4){
            bundle.putBoolean(LUNCH_NEW_ACTIVITY, true);
            bundle.putInt("inAnim", 0);
            bundle.putBoolean("isShowFinishAnim", false);
        }
        return bundle;
    }
    private int mCurEntranceEditor = -1;
    private boolean isBookComment(){
        return mCurEntranceEditor == ENTRANCE_BOOK_COMMENT;
    }
    private boolean isBanliComment(){
        return mCurEntranceEditor == ENTRANCE_BANLI_COMMENT;
    }

    private static final String PLUGIN_BOOKDETAIL  = "pluginwebdiff_bookdetail";
    private double mBookDetailPluginVersion = 0;

    /**书籍详情页：url 含 book.php 或 /zybk/detail/index，且 key 以 17B 开头*/
    private boolean foundBookDetail(String url, Uri uri) {
        boolean bFound = url.contains("book.php") || url.contains("/zybk/detail/index");
        // For key=17B12345 the text after the first 17B is 12345, so the URL is accepted; key=17B
        // or key=17BNULL leave nothing usable and are rejected.
        if (bFound && url.contains("key=17B")) { // 站内key
            String str = uri.getQueryParameter("key");
            // Rejected if the key query parameter is null, which can happen when "key=17B" appears
            // only in another parameter.
            if (str == null) {
                return false;
            }
            str = str.substring(str.indexOf("17B") + 3);
            if (TextUtils.isEmpty(str) || "NULL".equalsIgnoreCase(str)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**一键看书 详情页面*/
    private boolean isOnekeyRead(String url, Uri uri) {
        // Besides a diff plugin version above 108 and oneKeyRead=1, the host version must reach
        // 7290000, which only an API-reported version can, since getVersionCode clamps package
        // versions to at most 1000.
        boolean bFound = mBookDetailPluginVersion > 108 && url.contains("oneKeyRead=1");// 插件版本需要大于108
        bFound = bFound && PluginConfig.getVersionCode() >= 7290000;
        return bFound;
    }

    private static final String KEY_ENTRANCE_FROM    = "supportEntrance";       //点评入口
    private static final int FROM_TYPE_PERSONAL   = 3;
    private static final String KEY_FROM_TYPE = "fromType";
    private static final String KEY_INPUT_MAX_COUNT  = "maxCount";
    private static final String LUNCH_NEW_ACTIVITY   = "newActivity";//以独立窗口打开

    // -----------------------------------个人中心---------------------------------------------
    private boolean foundPersonal(String url, Uri uri) {
        String userName = uri.getQueryParameter("un");
        // Needs a non-empty un parameter and a host version from 630 up to, but not including,
        // 720.
        boolean bFound = url.contains("ca=User_Space.Index") && !TextUtils.isEmpty(userName);
        bFound = bFound && PluginConfig.getVersionCode() >= 630 && PluginConfig.getVersionCode() < 720;
        return bFound;
    }

    @Override
    protected String getExtra(String url, Uri uri, int type) {
        // Only type 2 has an extra, for example {"userName":"abc"} for un=abc.
        if (type != 2) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            String userName = uri.getQueryParameter("un");
            json.put("userName", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private int foundEditor(String url){
        // The first substring hit wins, in this order; the code returned is both the entrance
        // passed to the page and the key for maxCount in getBundle.
        if(url.contains("ca=SelfPub.AddComment")){
            return ENTRANCE_BANLI_COMMENT;
        }else if(url.contains("ca=Book_Comments.Comments")){
            return ENTRANCE_BOOK_COMMENT;
        }else if(url.contains("hybrid/author/addtalk?")){
            return ENTRANCE_COMMENT_AUTHOR_TALK;
        }
        return -1;
    }
    @Override
    public String getName() {
        return PLUGIN_BOOKDETAIL;
    }
}
