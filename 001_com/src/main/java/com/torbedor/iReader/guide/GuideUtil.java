package com.torbedor.iReader.guide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 : 引导 util
 */
public class GuideUtil {

    /**
     * = 1001   新用户
     * = 1002   老用户
     */
    public static final int GUIDE_TYPE_NEW_USER = 1001;
    /**
     * Step numbers are appended to "guideNew" or GUIDE_OLD_PREFIX to build SharedPreferences keys,
     * so changing a value changes which stored flag is read.
     */
    public static final int GUIDE_TYPE_OLD_USER = 1002;
    public static final int GUIDE_TYPE_OTHER    = 101;

    public static final String GUIDE_DICT = "guideDict";

    /** 当前版本全部的步骤都走完了的标记 */
    public static final String GUIDE_COMPLETE   = "guideComplete";
    /** 当前用户的新方案版本 */
    public static final String GUIDE_APP_VERSION = "guideAppVersion";
    /** 引导步骤记录的 key */
    public static final String GUIDE_STEP_KEY = "guideStep" + Device.versionText + APP.getPackageName();

    /**
     * 新用户新方案的流程
     */
    public static final int GUIDE_STEP_1 = 1;// 手势全屏
    public static final int GUIDE_STEP_2 = 2;// 底部 tabbar：书城/听书，个人中心
    public static final int GUIDE_STEP_3 = 3;// 底部 tabbar：书架
    public static final int GUIDE_STEP_4 = 4;// 底部 tabbar：听书
    public static final int GUIDE_STEP_5 = 5;// 底部 tabbar：个人中心
    public static final int GUIDE_STEP_6 = 6;// 顶部 tabbar：推荐
    public static final int GUIDE_STEP_7 = 7;// 顶部 tabbar：男生页
    public static final int GUIDE_STEP_8 = 8;// 顶部 tabbar：女生页
    public static final int GUIDE_STEP_9 = 9;// 顶部 tabbar：出版页
    public static final int GUIDE_STEP_12 = 12;// 书架配置按钮
    public static final int GUIDE_STEP_16 = 16;// part2:长按+文件夹/搜索框
    public static final int GUIDE_STEP_20 = 20;// 章评/图片互动，中下部分上滑出现正文，向右下角点击加书架

    /**
     * 老用户新方案 新版本 的流程
     */
    public static final String GUIDE_NEW_1 = "guideNew1";// 全屏手势
    public static final String GUIDE_NEW_2 = "guideNew2";// 底部领币中心
    public static final String GUIDE_NEW_3 = "guideNew3";
    public static final String GUIDE_NEW_4 = "guideNew4";// 积攒页/听书
    public static final String GUIDE_NEW_5 = "guideNew5";// 个人中心
    public static final String GUIDE_NEW_6 = "guideNew6";// 推荐
    public static final String GUIDE_NEW_8 = "guideNew8";// 顶部 tabbar：女生页
    public static final String GUIDE_NEW_9 = "guideNew9";// 顶部 tabbar：出版页
    public static final String GUIDE_NEW_10 = "guideNew10";// 顶部 tabbar：排行榜
    public static final String GUIDE_NEW_12 = "guideNew12";// 书架配置按钮
    public static final String GUIDE_NEW_13 = "guideNew13";// 书架menu侧边栏
    public static final String GUIDE_NEW_14 = "guideNew14";// 书架长按 书籍下方弹出菜单（移入文件夹、删除、详情）
    public static final String GUIDE_NEW_14_TITLE = "guideNew14Title";// 书架书籍主题切换入口
    public static final String GUIDE_NEW_11 = "guideNew11";// 书架右上角书籍搜索按钮

    /**
     * 老用户新方案 旧版本 的流程
     */
    public static final String GUIDE_OLD_PREFIX = "guideOld" + Device.versionText;
    public static final String GUIDE_OLD_12 = GUIDE_OLD_PREFIX+"12";// 书架顶部我的设置
    public static final String GUIDE_OLD_16 = GUIDE_OLD_PREFIX+"16";// 阅读页

    /**
     * 老用户旧版本 一次性流程
     */
    /** 沉浸式第一次安装用户首页指引 or 老用户 第一次强制升级 */
    public static final String GUIDE_IMMERSIVE = "guideImmersive";
    /** 积累页目录增加-左右滑动看切换提示 */
    public static final String BOOKLIST_SELF = "booklist_self";
    public static final String BOOKLIST_SELF_2 = BOOKLIST_SELF + "2";
    /** 积累2.0二级页面 */
    public static final String BOOKLIST_DETAIL = "booklist_detail";
    public static final String READ_MORE = "read_more";
    /** 领币中心的红点 */
    public static final String READ_MORE_REDPOINT = "read_more_redpoint";
    /** 摇币加速 */
    public static final String READ_MORE_CARTOON = "read_more_cartoon";
    /** 在线 首页 */
    public static final String ONLINE_HOME = "online_home";
    /** 在线 发现 */
    public static final String ONLINE_DISCOVER = "online_discover";
    /** 在线 手势返回 */
    public static final String ONLINE_GESTURE_BACK = "online_gesture_back";
    /** 底部菜单 */
    public static final String GUIDE_READ_BOTTOM_MENU = "guideReadBottomMenu";
    /** 书架搜索小红点 */
    public static final String BOOK_SHELF_SEARCH = "book_shelf_search";
    /** 推荐首页二级页红点 */
    public static final String GUIDE_HEAD_RECOMMEND = "guideHeadRecommend";

    /** 新用户标记的 key */
    public static final String GUIDE_NEW_USER_KEY  = "newUser";

    /**
     * 获取需要展示的指引页面的时候做判断
     */
    public static boolean shouldShowGuide(int guideStep, int guideType) {
        if (guideType == GUIDE_TYPE_NEW_USER) {
            // New-user steps read "guideNew" + step, which is the same key family as the
            // GUIDE_NEW_* constants, e.g. step 3 reads "guideNew3".
            return needShowGuide("guideNew" + guideStep, guideType);
        }
        // Old-user steps read a key that includes Device.versionText, so a flag saved under one
        // Device.versionText value is not seen under another.
        return needShowGuide(GUIDE_OLD_PREFIX + guideStep, guideType);
    }

    /** A guide that no user type decides: not yet shown (its key unset) while guides still show. */
    public static boolean needShowGuide(String key) {
        return !SPHelperTemp.getInstance().getBoolean(key, false) && isGuideEnabled();
    }

    /** The guide recorded under the key, for a new-user or old-user guide type. */
    public static boolean needShowGuide(String key, int guideType) {
        // 1）如果sp中有值，用sp中的值
        boolean isAlreadyShow = SPHelperTemp.getInstance().getBoolean(key, false);
        // A step already recorded as shown is never shown again, whatever the state file says.
        if (isAlreadyShow) {
            return false;
        }

        // 2）sp中没有值，使用 PATH.again文件中的状态
        boolean isNewUser = false, isGuideComplete = false, isNewVersion = false;
        // Stays 0 when the state file is absent, so the "guideNew3 not yet shown" branch below
        // cannot fire without the file.
        int isFirstUse = 0;
        try {
            File file = new File(PATH.again());
            if (file.exists()) {
                String content = readFile(PATH.again());
                if (TextUtils.isEmpty(content)) {
                    // An existing but empty file suppresses the guide for both user types.
                    return false;
                }
                JSONObject guideState = new JSONObject(content);
                String newUserFlag = guideState.optString(GUIDE_NEW_USER_KEY, "false");
                String completeFlag = guideState.optString(GUIDE_COMPLETE, "false");
                // A missing version field defaults to the current Device.versionText, so it counts as the
                // current version.
                String appVersion = guideState.optString(GUIDE_APP_VERSION, Device.versionText);
                isNewUser = "true".equals(newUserFlag) ? true : false;
                isGuideComplete = "true".equals(completeFlag);
                isNewVersion = Device.versionText.equals(appVersion);
                // 1 means the guideNew3 flag is not yet set, 0 means it is set.
                isFirstUse = SPHelperTemp.getInstance().getBoolean(GUIDE_NEW_3, false) ? 0 : 1;
            }
        } catch (Exception e) {
            // A parse or read failure leaves all flags false, so old users still get the guide and
            // new users do not.
            e.printStackTrace();
        }

        if (guideType == GUIDE_TYPE_NEW_USER) {
            // isAlreadyShow is always false at this point because of the early return above.
            if (!isGuideComplete && isNewUser && !isAlreadyShow && isNewVersion) {
                return true;
            }
        } else if (guideType == GUIDE_TYPE_OLD_USER) {
            // 1）没安装过最新版本的老用户：newUser==false
            // 2）新用户标记来自其他版本，或 guideNew3 还未展示过
            if ((!isNewUser && !isAlreadyShow)               // 老用户
                    || (isNewUser && !isAlreadyShow && !isNewVersion) // 标记不是当前版本
                    || (isNewUser && !isAlreadyShow && isFirstUse != 0) // guideNew3 还未展示过
                    ) {
                return true;
            }

        }
        // Any type other than new or old user, such as GUIDE_TYPE_OTHER, always ends here with
        // false.
        return false;
    }

    /**
     * 记录新用户状态及当前版本
     */
    public static void saveNewUserState() {
        // Overwrites the whole file, so any earlier guideComplete flag is dropped and the new-user
        // flow can run again.
        try {
            File file = new File(PATH.again());
            // The stream is not closed if write throws.
            FileOutputStream fos = new FileOutputStream(file);
            JSONObject guideState = new JSONObject();
            guideState.put(GUIDE_NEW_USER_KEY, "true");
            guideState.put(GUIDE_APP_VERSION, Device.versionText);
            fos.write(guideState.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first-run guide state was saved, for a new or an old user. */
    public static boolean hasShowGuide() {
        return !TextUtils.isEmpty(readFile(PATH.again()));
    }

    /** Saves the state of a user who had the app before: not new, with the given app version. */
    public static void saveOldUserProp(String appVersion) {
        try {
            JSONObject guideState = new JSONObject();
            guideState.put(GUIDE_NEW_USER_KEY, "false");
            guideState.put(GUIDE_APP_VERSION, appVersion);
            FileOutputStream fos = new FileOutputStream(PATH.again());
            fos.write(guideState.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Guides and red-point hints still show: the guide flow has not been marked complete. */
    public static boolean isGuideEnabled() {
        try {
            String content = readFile(PATH.again());
            return TextUtils.isEmpty(content) || !"true".equals(new JSONObject(content).optString(GUIDE_COMPLETE));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 一次性完成了所有流程后 标记
     */
    public static void markGuideComplete() {
        try {
            // With no existing state file there is nothing to mark, so the new-user and version
            // fields must be saved first.
            String content = readFile(PATH.again());
            if (TextUtils.isEmpty(content)) {
                return;
            }
            JSONObject guideState = new JSONObject(content);
            guideState.put(GUIDE_COMPLETE, "true");
            FileOutputStream fos = new FileOutputStream(PATH.again());
            fos.write(guideState.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件
     */
    public static String readFile(String fileName) {
        // Returns null when the file is missing, is empty or cannot be read, because read errors
        // are swallowed.
        String content = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            FileInputStream is = new FileInputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1 at end of file.
            while ((i = is.read(temp, 0, 1024)) > 0) {
                bo.write(temp, 0, i);
            }
            if (bo.size() > 0) {
                content = new String(bo.toByteArray(), "UTF-8");
            }
            is.close();
        } catch (Exception ex) {
        }
        return content;
    }

    /**
     * 检测是否是新用户，老用户升级了也是新用户
     */
    public static boolean isNewUser() {
        // A missing or empty file means not a new user.
        String content = readFile(PATH.again());
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean isNewUser = false;
        boolean isNewVersion = false;
        try {
            JSONObject guideState = new JSONObject(content);
            String newUserFlag = guideState.optString(GUIDE_NEW_USER_KEY, "false");
            // A missing version field defaults to the current Device.versionText, so it counts as the
            // current version.
            String version = guideState.optString(GUIDE_APP_VERSION, Device.versionText);
            String isComplete = guideState.optString(GUIDE_COMPLETE, "false");
            isNewUser = "true".equals(newUserFlag) ? true : false;
            boolean isComplete1 = "true".equals(isComplete);
            isNewVersion = Device.versionText.equals(version) ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True only when the new-user flag is "true" and was written under the current Device.versionText,
        // whatever the complete flag says.
        return isNewUser && isNewVersion;
    }
}
