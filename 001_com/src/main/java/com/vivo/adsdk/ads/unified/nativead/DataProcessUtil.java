/*
 * Stateless static helpers that turn an ADModel into display decisions for native ads. They choose
 * the real style and reason for a template, decide whether the label view shows, pick button text
 * from ad style and install state, scale image and video heights to screen width, and build the ad
 * tag text. Several helpers build on each other: getImageHeight uses
 * getRationForImageNegativeOneScreen and getMaterialDimensions, and getButtonDefaultText uses
 * getAppStatus and hasDeeplink. Most methods accept a null model and return a neutral value such
 * as false, 0, an empty string or -1.
 */
package com.vivo.adsdk.ads.unified.nativead;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.MathUtils;
import com.vivo.adsdk.common.util.NumberUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DataProcessUtil {
    /**
     * Default that getPictureSkipTime returns only when the model or its style info is missing; a
     * present style info always wins, even if its value is 0.
     */
    private static final int PICTURE_SKIP_TIME = 5;

    /** 真实样式类型 */
    public interface RealStyle {
        /**
         * getRealStyle returns REAL_STYLE_1 when the template's own condition holds and
         * REAL_STYLE_0 otherwise.
         */
        int REAL_STYLE_0 = 0;
        int REAL_STYLE_1 = 1;
    }

    /** 标签图标类型 */
    public interface LabelIconType {
        /**
         * Each type maps to one drawable in getLabelIconRes; any other value maps to 0.
         */
        int TYPE_GOTO_DOWNLOAD = 1;
        int TYPE_GOTO_APP_EYE = 2;
        int TYPE_GOTO_APP_GRID = 3;
        int TYPE_GOTO_WEB = 4;
    }

    /** 真实样式切换条件 */
    public interface StyleReason {
        /**
         * Paired with REAL_STYLE_0: REASON_1 when a label-counted template fails its label check,
         * REASON_2 for every other REAL_STYLE_0 result; REAL_STYLE_1 results carry 0 instead.
         */
        int STYLE_REASON_1 = 1;
        int STYLE_REASON_2 = 2;
    }

    /** 锁屏包名 */
    private static final String LOCK_SCREEN_PACKAGE_NAME = "com.vivo.magazine";

    /**
     * Returns (style, reason) by template id. Templates 3-6, 9, 10, 17 and 18 need exactly one
     * label, and 1, 2, 7 and 8 need at least three. Example: template 7 with two labels gives
     * (REAL_STYLE_0, STYLE_REASON_1), and with four labels gives (REAL_STYLE_1, 0).
     */
    public static Pair<Integer, Integer> getRealStyle(ADModel adModel) {
        // Default result, kept for a null model, missing style info, unlisted templates and the
        // app/button templates that fail both checks.
        Pair<Integer, Integer> style = new Pair<>(RealStyle.REAL_STYLE_0, StyleReason.STYLE_REASON_2);
        if (adModel != null) {
            ADStyleInfo styleInfo = adModel.getStyleInfo();
            ADAppInfo appInfo = adModel.getAppInfo();
            if (styleInfo != null) {
                List<String> labelList = styleInfo.getLabelList();
                ADStyleInfo.ButtonAttributeInfo buttonAttributeInfo = styleInfo.getButtonAttributeInfo();
                int styleId = styleInfo.getTemplateId();
                switch (styleId) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                        if (labelList != null && labelList.size() == 1) {
                            return new Pair<>(RealStyle.REAL_STYLE_1, 0);
                        }
                        return new Pair<>(RealStyle.REAL_STYLE_0, StyleReason.STYLE_REASON_1);
                    case 17:
                    case 18:
                        if (labelList != null && labelList.size() == 1) {
                            return new Pair<>(RealStyle.REAL_STYLE_1, 0);
                        }
                        return new Pair<>(RealStyle.REAL_STYLE_0, StyleReason.STYLE_REASON_1);
                    case 1:
                    case 2:
                    case 7:
                    case 8:
                        if (labelList != null && labelList.size() >= 3) {
                            return new Pair<>(RealStyle.REAL_STYLE_1, 0);
                        }
                        return new Pair<>(RealStyle.REAL_STYLE_0, StyleReason.STYLE_REASON_1);
                    case 11:
                    case 12:
                    case 19:
                        if (appInfo != null) {
                            return new Pair<>(RealStyle.REAL_STYLE_1, 0);
                        }
                        // 无应用信息时按按钮属性判断
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        // Reached by 20-23 directly and by 11, 12 and 19 through fall-through;
                        // failing here breaks to the default (REAL_STYLE_0, STYLE_REASON_2), not
                        // REASON_1.
                        if (buttonAttributeInfo != null) {
                            return new Pair<>(RealStyle.REAL_STYLE_1, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return style;
    }

    /**
     * 根据样式id来返回辅助字体显示
     */
    public static boolean showLabelView(ADModel adModel) {
        // Uses the same template groups as getRealStyle, except that 1, 2, 7 and 8 need exactly
        // three labels here, so four labels give REAL_STYLE_1 yet no label view; templates 11, 12
        // and 19-23 never show it.
        boolean showLabelView = false;
        if (adModel != null) {
            ADStyleInfo styleInfo = adModel.getStyleInfo();
            if (styleInfo != null) {
                List<String> labelList = styleInfo.getLabelList();
                int styleId = styleInfo.getTemplateId();
                switch (styleId) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 17:
                    case 18:
                        showLabelView = labelList != null && labelList.size() == 1;
                        break;
                    case 1:
                    case 2:
                    case 7:
                    case 8:
                        showLabelView = labelList != null && labelList.size() == 3;
                        break;
                    default:
                        break;
                }
            }
        }
        return showLabelView;
    }

    /**
     * 根据素材宽度/高度获取比例
     */
    public static float getRationForImageNegativeOneScreen(float width, float height) {
        float bgHeight = -1;
        // A zero side falls back to 640x330, whose ratio of 1.94 plus 0.09 is 2.03, so the result
        // is 1.79.
        if (MathUtils.floatEquals(width, 0) || MathUtils.floatEquals(height, 0)) {
            width = 640;
            height = 330;
        }

        if (height != 0) {
            float per = 0.09f;
            // The 0.09 margin moves the cutoff to a raw ratio just above 2.37; for example,
            // 1280x500 gives 2.56 + 0.09, so the result is 2.46.
            if ((width / height) + per > 2.46f) {
                bgHeight = 2.46f;
            } else {
                bgHeight = 1.79f;
            }
        }
        return bgHeight;
    }

    /**
     * 根据素材宽度/高度获取比例
     */
    public static float getRationForImageNegativeOneScreen(ADMaterial adMaterial) {
        // A null material uses the 640*330 default, but a material whose dimensions string is
        // empty returns -1, not the default.
        String materialStr = "640*330";
        if (adMaterial != null) {
            materialStr = adMaterial.getMaterialDimensions();
        }
        if (!TextUtils.isEmpty(materialStr)) {
            if (materialStr.contains("*")) {
                String[] widthAndHeightStr = materialStr.split("\\*");
                // Only exactly two parts pass: "640*" splits to one part and "1*2*3" to three, and
                // both return -1.
                if (widthAndHeightStr != null && widthAndHeightStr.length == 2) {
                    float width = NumberUtils.floatValue(widthAndHeightStr[0]);
                    float height = NumberUtils.floatValue(widthAndHeightStr[1]);
                    // A parsed height of 0 returns -1 instead of dividing by zero.
                    if (height != 0) {
                        float per = 0.09f;
                        if ((width / height) + per > 2.46f) {
                            return 2.46f;
                        } else {
                            return 1.79f;
                        }
                    }
                }
            }
        }
        return -1;
    }

    public static boolean hasDeeplink(ADModel adModel) {
        // True whenever a deep link object exists; its content is not checked.
        return adModel != null && adModel.getDeepLink() != null;
    }

    /**
     * 根据应用包名判断是否安装
     */
    public static int getAppStatus(Context context, ADModel adModel) {
        // Returns 1 for an installed app, 0 for an app ad that is not installed, and 2 when there
        // is no app info; adModel must be non-null here.
        ADAppInfo appInfo = adModel.getAppInfo();
        if (appInfo != null) { // 应用广告
            if (CommonHelper.isAppInstalled(context, appInfo.getAppPackage())) { // 已安装
                return 1;
            }
            return 0;
        }
        return 2;
    }

    /**
     * 根据当前广告获取按钮默认文案
     */
    public static String getButtonDefaultText(Context context, ADModel adModel) {
        String text = "";
        if (adModel != null) {
            // Ad styles 2, 4, 5 and 6 choose text from getAppStatus, 8 and 9 have fixed texts, and
            // any other style, including 1 and 10, gets 查看. A null model returns an empty string.
            switch (adModel.getAdStyle()) {
                case 2:
                case 4:
                case 5:
                case 6: // 应用
                    int status = getAppStatus(context, adModel);
                    if (status == 0) { // 安装
                        text = "下载";
                    } else if (status == 1 && !hasDeeplink(adModel)) { // 已安装 已安装是否有deeplink
                        text = "打开";
                    } else {
                        text = "查看";
                    }
                    break;
                case 8:
                    text = "秒开";
                    break;
                case 9:
                    text = "预约";
                    break;
                case 1:
                case 10:
                default:
                    text = "查看";
                    break;
            }
        }
        return text;
    }

    public static String getButtonText(boolean isLeft, TextView textLeft, TextView textRight) {
        // Reads the left or right view by isLeft; a null chosen view gives an empty string.
        return isLeft ? (textLeft != null ? textLeft.getText().toString() : "") : (textRight != null ? textRight.getText().toString() : "");
    }

    /**
     * 素材时长格式化为 mm:ss
     */
    public static String getTotalTime(ADModel adModel) {
        if (adModel != null && adModel.getMaterials() != null) {
            // Reads index 0 only when the list is not empty.
            ADMaterial materials = adModel.getMaterials().isEmpty() ? null : adModel.getMaterials().get(0);
            if (materials != null) {
                int totalTime = materials.getDuration();
                // A negative duration is clamped so it prints "00:00".
                if (totalTime <= 0) {
                    totalTime = 0;
                }
                // Minutes wrap at 60, so hours are dropped: 3725 seconds gives 62 % 60 = 2 minutes
                // and 5 seconds, which prints "02:05".
                return String.format("%02d:%02d", (totalTime / 60) % 60, totalTime % 60);
            }
        }
        return "";
    }

    /**
     * Style 1 divides a target width by the wide-or-normal ratio, using the screen width when
     * imageHeight is 0. Other styles scale the material height to screen width; for example,
     * 640*330 on a 1080 px screen scales by 1.6875 to 556.
     */
    public static int getImageHeight(Context context, int style, ADMaterial adMaterial, int imageHeight) {
        float imageHeightF = 0;
        if (style == 1) {
            int screenWidth = DensityUtils.getScreenWidth(context);
            if (imageHeight == 0) {
                imageHeight = screenWidth;
            }
            // Divides by the ratio; malformed dimensions fall back to the default 640x330 ratio.
            float ratio = DataProcessUtil.getRationForImageNegativeOneScreen(adMaterial);
            // With the 1.79 fallback, a 1080 px width yields 1080 / 1.79, which is 603 after the
            // cast.
            if (ratio <= 0) {
                ratio = DataProcessUtil.getRationForImageNegativeOneScreen(0, 0);
            }
            imageHeightF = imageHeight / ratio;
            return (int) imageHeightF;
        }
        if (adMaterial == null) {
            return 0;
        }
        int[] mSizeArray = DataProcessUtil.getMaterialDimensions(adMaterial.getMaterialDimensions());
        int width = mSizeArray[0];
        float scaleWidth = 1;
        // A width of 0 keeps the scale at 1, so the raw height is returned. getMaterialDimensions
        // also gives width 0 for malformed strings, and then the height is 0 too.
        if (width != 0) {
            scaleWidth = DensityUtils.getScreenWidth(context) * 1f / width;
        }
        imageHeightF = mSizeArray[1] * scaleWidth;
        return (int) imageHeightF;
    }

    public static int getVideoHeight(Context context, int style, ADMaterial adMaterial) {
        float videoHeightF = 0;
        if (style == 1) {
            int screenWidth = DensityUtils.getScreenWidth(context);
            // The arithmetic is integer math before the cast: 1080 * 9 / 16 is 607, and the .5 is
            // lost.
            videoHeightF = screenWidth * 9 / 16;
            return (int) videoHeightF;
        }
        // Uses the material's width and height fields, not its dimension string; a width of 0
        // returns the raw height, and a null material returns 0.
        if (adMaterial != null) {
            int width = adMaterial.getWidth();
            float scaleWidth = 1;
            if (width != 0) {
                scaleWidth = DensityUtils.getScreenWidth(context) * 1f / width;
            }
            videoHeightF = adMaterial.getHeight() * scaleWidth;
        }
        return (int) videoHeightF;
    }

    public static String transferFormatByteSingle(int total) {
        NumberFormat decimalFormat = new DecimalFormat("#.0");
        String distance = "";
        // Treats total as KB per second: 512 gives "512.0KB/S" and 1536 gives "1.5MB/S". The "#.0"
        // pattern prints 0 as ".0KB/S", and totals of 1024 * 1024 * 1024 or more return an empty
        // string.
        if (total < 1024) distance = decimalFormat.format((double) total) + "KB/S";
        else if (total < 1024 * 1024) distance = decimalFormat.format((total * 1.0) / 1024) + "MB/S";
        else if (total < 1024 * 1024 * 1024) distance = decimalFormat.format((total * 1.0) / (1024 * 1024)) + "GB/S";
        return distance;
    }

    public static int[] getMaterialDimensions(String mSize) {
        // Returns {width, height}, or {0, 0} for empty input, input with no '*', or a split that
        // does not give exactly two parts.
        int[] mSizeArray = new int[]{0, 0};
        if (!TextUtils.isEmpty(mSize)) {
            if (mSize.contains("*")) {
                String[] widthAndHeightStr = mSize.split("\\*");
                if (widthAndHeightStr != null && widthAndHeightStr.length == 2) {
                    mSizeArray[0] = NumberUtils.intValue(widthAndHeightStr[0]);
                    mSizeArray[1] = NumberUtils.intValue(widthAndHeightStr[1]);
                }
            }
        }
        return mSizeArray;
    }

    public static int getPictureSkipTime(ADModel adModel) {
        int skipTime = PICTURE_SKIP_TIME; // 默认5
        if (adModel != null && adModel.getStyleInfo() != null) {
            skipTime = adModel.getStyleInfo().getAdSkipTime();
        }
        return skipTime;
    }

    public static float getRating(ADModel adModel) {
        if (adModel != null && adModel.getAppInfo() != null) {
            float ratingTemp = adModel.getAppInfo().getScore();
            // Buckets the app score into half stars: 4.8 and up is 5, 4.1 up to 4.8 is 4.5, 3.8 up
            // to 4.1 is 4, 3.1 up to 3.8 is 3.5, and exactly 3 is 3. Any other score, for example
            // 3.05 or 2.9, returns 0 below.
            if (ratingTemp >= 4.8f) {
                return 5.0f;
            } else if (ratingTemp >= 4.1f) {
                return 4.5f;
            } else if (ratingTemp >= 3.8f) {
                return 4.0f;
            } else if (ratingTemp >= 3.1f) {
                return 3.5f;
            } else if (ratingTemp == 3) {
                return 3.0f;
            }
        }
        return 0.0f;
    }

    public static String getAdTagText(ADModel adModel) {
        // A null model or DSP id "1" shows only 广告; otherwise non-empty ad text is put in front,
        // so "X" gives "X广告".
        if (adModel == null || TextUtils.equals(adModel.getDspId(), "1")) {
            return "广告";
        }
        return TextUtils.isEmpty(adModel.getAdText()) ? "广告" : adModel.getAdText() + "广告";
    }

    public static int getLabelIconRes(int type) {
        switch (type) {
            case LabelIconType.TYPE_GOTO_DOWNLOAD:
                return R.drawable.vivo_goto_download;
            case LabelIconType.TYPE_GOTO_APP_EYE:
                return R.drawable.vivo_goto_eye;
            case LabelIconType.TYPE_GOTO_APP_GRID:
                return R.drawable.vivo_goto_grid;
            case LabelIconType.TYPE_GOTO_WEB:
                return R.drawable.vivo_goto_web;
            default:
                // Unknown types return 0, which Android never assigns as a resource id.
                return 0;
        }
    }

    public static boolean isVideo(ADModel adModel) {
        // Only the first material decides; a null first entry counts as not video.
        if (adModel != null && adModel.getMaterials() != null && !adModel.getMaterials().isEmpty()) {
            ADMaterial adMaterial = adModel.getMaterials().get(0);
            if (adMaterial != null) {
                return adMaterial.getVideoFlag();
            }
        }
        return false;
    }

    public static boolean hasLockScreen(Context context, ADModel adModel) {
        if (adModel != null) {
            int style = adModel.getAdStyle();
            ADAppInfo appInfo = adModel.getAppInfo();
            boolean hasInstalled = appInfo != null && CommonHelper.isAppInstalled(context, appInfo.getAppPackage());
            // Styles 2, 4, 5, 6 and 8 always qualify, style 1 qualifies only with a deep link and
            // the app installed, and all other styles return false.
            if (style == 2 || style == 4 || style == 5 || style == 6 || style == 8 // 应用，秒开
                    || (style == 1 && (adModel.getDeepLink() != null && hasInstalled))) { // 支持深度链接，已安装
                return true;
            }
        }
        return false;
    }

    public static boolean isLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service reads as not locked.
        return mKeyguardManager != null && mKeyguardManager.isKeyguardLocked();
    }

    /**
     * 是否为锁屏包名
     */
    public static boolean isUnLock(String pkgName) {
        // True only for an exact match with the package constant; null returns false.
        return TextUtils.equals(pkgName, LOCK_SCREEN_PACKAGE_NAME);
    }

    /**
     * 下载总流量，单位KB
     */
    public static long getTotalRxBytes(Context context) {
        // Uses this app's UID counter and falls back to the device-wide total when per-UID stats
        // are UNSUPPORTED. Bytes are divided by 1024 with integer division, so 2047 bytes gives 1.
        return (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? TrafficStats.getTotalRxBytes() : TrafficStats.getUidRxBytes(context.getApplicationInfo().uid)) / 1024;
    }

    /**
     * 获取预览图片地址
     */
    public static String getPreImageUrl(ADModel adModel) {
        if (adModel != null) {
            ArrayList<ADMaterial> materials = adModel.getMaterials();
            if (materials != null && !materials.isEmpty()) {
                // Returns the picture URL of the first material, in list order, that is flagged as
                // a preview and has a non-empty URL; otherwise returns an empty string.
                for (int i = 0; i < materials.size(); i++) {
                    ADMaterial material = materials.get(i);
                    if (material != null) {
                        if (material.getPreviewImageFlag() && !TextUtils.isEmpty(material.getPicUrl())) {
                            return material.getPicUrl();
                        }
                    }
                }
            }
        }
        return "";
    }
}
