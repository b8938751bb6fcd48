/*
 * Static steps for switching between free and market modes, each acting on global state in URL,
 * Device and storage instead of keeping state here. switchDrmTokenUrls points the shared DRM token
 * URLs at the free or market set. applyVersionMode and applyVersionNoReset rewrite Device's
 * version strings. The clean-up methods clear the sign-button preferences, the bookshelf records,
 * and the on-disk DRM and streamed EPUB caches. No call order among them is enforced here.
 */
package free;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import app.bookshelf.data.BookRecordPrefs;
import alarm2.FileCache;

/**
 * 免费模式 切换 时
 * 写 静态工具类
 */
public class FreeModeHelper {

    /**
     * 切换 DRM Token 接口
     *
     * @param mode 0 正常 2未开启免费模式 5 开启免费模式
     */
    public static void switchDrmTokenUrls(int mode) {
        // 0 and 2 both select the market URLs and 5 selects the free ones; any other value leaves
        // all four URLs as they were.
        switch (mode) {
            case FreeInfo.FREE_STATUS_NONE:
            case FreeInfo.FREE_STATUS_MARKET:
                // 普通模式
                URL.URL_DRM_TOKEN_DOWNLOAD = URL.URL_DRM_MARKET_TOKEN_DOWNLOAD;
                URL.URL_DRM_TOKEN_CARTOON_DOWNLOAD = URL.URL_DRM_MARKET_TOKEN_CARTOON_DOWNLOAD;
                URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = URL.URL_DRM_MARKET_CHAP_TOKEN_DOWNLOAD;
                URL.URL_DRM_PACK_TOKEN_DOWNLOAD = URL.URL_DRM_MARKET_PACK_TOKEN_DOWNLOAD;
                break;
            case FreeInfo.FREE_STATUS_FREE:
                // 免费模式
                URL.URL_DRM_TOKEN_DOWNLOAD = URL.URL_DRM_FREE_TOKEN_DOWNLOAD;
                URL.URL_DRM_TOKEN_CARTOON_DOWNLOAD = URL.URL_DRM_FREE_TOKEN_CARTOON_DOWNLOAD;
                URL.URL_DRM_CHAP_TOKEN_DOWNLOAD = URL.URL_DRM_FREE_CHAP_TOKEN_DOWNLOAD;
                URL.URL_DRM_PACK_TOKEN_DOWNLOAD = URL.URL_DRM_FREE_PACK_TOKEN_DOWNLOAD;
                break;
        }
    }

    /**
     * 切换 请求版本号 计算需要的接口地址
     * @param mode 0 正常 2未开启免费模式 5 开启免费模式
     */
    public static void applyVersionMode(int mode){
        // Values other than 5 and 2, including 0, leave both versions unchanged, but the query
        // string is still rebuilt from them.
        switch (mode){
            case FreeInfo.FREE_STATUS_FREE:
                Device.APP_UPDATE_VERSION = getUpdateVersionWithSuffix();
                Device.APP_VERSION = getVersionWithSuffix();
                break;
            case FreeInfo.FREE_STATUS_MARKET:
                Device.APP_UPDATE_VERSION = "17210003";
                Device.APP_VERSION = Device.MARKET_VERSION;
                break;
        }
        DeviceInfor.buildQueryString(APP.getAppContext());
    }

    /**
     * Same switch but without calling DeviceInfor.buildQueryString, so a query string built
     * earlier is not refreshed here.
     */
    public static void applyVersionNoReset(int mode){
        switch (mode){
            case FreeInfo.FREE_STATUS_FREE:
                Device.APP_UPDATE_VERSION = getUpdateVersionWithSuffix();
                Device.APP_VERSION = getVersionWithSuffix();
                break;
            case FreeInfo.FREE_STATUS_MARKET:
                Device.APP_UPDATE_VERSION = "17210003";
                Device.APP_VERSION = Device.MARKET_VERSION;
                break;
        }
    }

    /**
     * 退出 阅读器 竖版
     *
     * @param configChanger
     */
    public static void exitVLayoutInFreeMode(ConfigChanger configChanger) {
        // Does nothing outside free mode, with a null changer, in free-ad mode, or when the reader
        // is not in vertical layout; changeHVLayout(false) runs only when every check passes.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            if (configChanger != null) {
                if (FreeControl.getInstance().isFreeAd()) {
                    // 广告模式没有
                    return;
                }
                if (ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                    configChanger.changeHVLayout(false);
                }
            }
        }
    }

    /**
     * 清理用户领到的 奖励
     */
    public static void clearSignCache() {
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_ICON_URL", "");
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", "");
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_URL", "");
        SPHelper.getInstance().setString("KEY_SIGN_TIP", "");
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON", "");
        // Besides the five sign keys, it also drops a FileCache entry and clears every bookshelf
        // record preference.
        FileCache.getInstance().deleteCache(String.valueOf(20));

        BookRecordPrefs.getInstance().clearAll();
    }

    /**
     * 删除 流式所有记录, 临时 书籍的缓存
     */
    public static void deleteDrmAndEpubCache() {
        // Any exception, including a null directory listing, ends the whole clean-up silently, so
        // later directories can be left in place.
        try {
            // 删除 drm 拼接的书籍
            FILE.deleteDirectory(new File(PATH.getDRMDir()));
            //删除 免费模式 epub 流式书籍的解析
            File epubCacheRootDir = new File(PATH.getSerializedEpubRootDir());
            if (epubCacheRootDir.exists() && epubCacheRootDir.isDirectory()) {
                File[] listFiles = epubCacheRootDir.listFiles();
                // Searches exactly two levels below the root: each book directory, then its direct
                // children named .zyesnext, which are deleted. Other files and deeper matches are
                // kept.
                for (File bookCacheDir : listFiles) {
                    if (bookCacheDir.exists() && bookCacheDir.isDirectory()) {
                        File[] epubLocaCaches = bookCacheDir.listFiles();
                        for (File epubLocaCache : epubLocaCaches) {
                            if (epubLocaCache.exists() && epubLocaCache.isDirectory() && ".zyesnext".equals(epubLocaCache.getName())) {
                                FILE.deleteDirectory(epubLocaCache);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 加上为免费传的版号的处理
     *
     * @return
     */
    public static String getVersionWithSuffix() {
        // An already-suffixed version comes back unchanged, so repeated switches to free mode do
        // not stack suffixes. Otherwise the last two characters are replaced by the suffix, and a
        // version shorter than two characters throws.
        if (Device.APP_VERSION.endsWith(Device.FREE_VERSION_SUFFIX)) {
            return Device.APP_VERSION;
        }
        return Device.APP_VERSION.substring(0, Device.APP_VERSION.length() - 2) + Device.FREE_VERSION_SUFFIX;
    }

    public static String getUpdateVersionWithSuffix() {
        if (Device.APP_UPDATE_VERSION.endsWith(Device.FREE_VERSION_SUFFIX)) {
            return Device.APP_UPDATE_VERSION;
        }
        return Device.APP_UPDATE_VERSION.substring(0, Device.APP_UPDATE_VERSION.length() - 2) + Device.FREE_VERSION_SUFFIX;
    }

    public static void checkFreeMode() {
        // The result is discarded, so this call has only the effects of isCurrentFreeMode itself.
        FreeControl.getInstance().isCurrentFreeMode();
    }

}
