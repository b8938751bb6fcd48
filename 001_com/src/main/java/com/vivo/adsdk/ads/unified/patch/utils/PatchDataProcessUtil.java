package com.vivo.adsdk.ads.unified.patch.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and sizes of the patch (video pre-roll) ads. Sizes are {width, height} in px: the patch
 * fills the player (screen width, the player's height or 16:9), pictures keep their material's
 * ratio inside it, landscape leaves 16 dp at each side for the content.
 */
public class PatchDataProcessUtil {
    private static final int DEFAULT_COUNT_DOWN = 5;
    private static final float GROUP_GAP_DP = 4f;

    public static String getMaterialUUID(ADModel adModel) {
        return adModel == null ? "" : adModel.getMaterialUUID();
    }

    public static List<String> getMaterialUrls(ADModel adModel) {
        List<String> urls = new ArrayList<>();
        if (adModel != null && adModel.getMaterials() != null) {
            for (ADMaterial material : adModel.getMaterials()) {
                if (material != null && !material.getVideoFlag() && !TextUtils.isEmpty(material.getPicUrl())) {
                    urls.add(material.getPicUrl());
                }
            }
        }
        return urls;
    }

    /** Seconds the patch runs: a video's own length, else the style's skip time. */
    public static int getCountDownTime(ADModel adModel) {
        if (adModel == null) {
            return DEFAULT_COUNT_DOWN;
        }
        if (DataProcessUtil.isVideo(adModel) && !adModel.getMaterials().isEmpty()
                && adModel.getMaterials().get(0).getDuration() > 0) {
            return adModel.getMaterials().get(0).getDuration();
        }
        int skip = DataProcessUtil.getPictureSkipTime(adModel);
        return skip > 0 ? skip : DEFAULT_COUNT_DOWN;
    }

    public static String getCountDownTime(int seconds) {
        return Math.max(seconds, 0) + "s";
    }

    /** An ending card follows app, quick-app and video ads (as VPatchEndingCardView fills it). */
    public static boolean hasEndingCard(ADModel adModel) {
        if (adModel == null) {
            return false;
        }
        int style = adModel.getAdStyle();
        if (style == 2 || style == 4 || style == 5 || style == 6 || style == 8) {
            return true;
        }
        return (style == 1 || style == 10) && !adModel.getMaterials().isEmpty()
                && adModel.getMaterials().get(0) != null && adModel.getMaterials().get(0).getVideoFlag();
    }

    public static String getButtonDefaultText(Context context, ADModel adModel) {
        return DataProcessUtil.getButtonDefaultText(context, adModel);
    }

    /** The text of the button clicked: the ending card's while it shows, else the bar's. */
    public static String getContent(TextView endingCardDownloadView, TextView downloadButton) {
        TextView shown = endingCardDownloadView != null && endingCardDownloadView.isShown() ? endingCardDownloadView : downloadButton;
        return shown == null ? "" : shown.getText().toString();
    }

    public static String getEndingCardText(ADModel adModel) {
        if (adModel != null && adModel.getAppInfo() != null && !TextUtils.isEmpty(adModel.getAppInfo().getName())) {
            return adModel.getAppInfo().getName();
        }
        return getEndingCardSpecialText(adModel);
    }

    public static String getRPKEndingCardText(ADModel adModel) {
        if (adModel != null && adModel.getRpkApp() != null && !TextUtils.isEmpty(adModel.getRpkApp().getName())) {
            return adModel.getRpkApp().getName();
        }
        return getEndingCardSpecialText(adModel);
    }

    /** Title of an ad without app: its source, else its material's title. */
    public static String getEndingCardSpecialText(ADModel adModel) {
        if (adModel == null) {
            return "";
        }
        if (!TextUtils.isEmpty(adModel.getSource())) {
            return adModel.getSource();
        }
        ADMaterial material = adModel.getMaterials().isEmpty() ? null : adModel.getMaterials().get(0);
        return material == null || material.getMaterialTitle() == null ? "" : material.getMaterialTitle();
    }

    /** The first letter of the title, shown in place of a missing icon. */
    public static String getSourceSpecialText(ADModel adModel) {
        String text = getEndingCardSpecialText(adModel);
        return text.isEmpty() ? "" : text.substring(0, text.offsetByCodePoints(0, 1));
    }

    private static int contentWidth(Context context, boolean landscape) {
        int width = DensityUtils.getScreenWidth(context);
        return landscape ? width - 2 * DensityUtils.dp2px(context, 16f) : width;
    }

    private static float ratio(ADModel adModel, float fallback) {
        if (adModel != null && !adModel.getMaterials().isEmpty() && adModel.getMaterials().get(0) != null) {
            ADMaterial material = adModel.getMaterials().get(0);
            int[] size = DataProcessUtil.getMaterialDimensions(material.getMaterialDimensions());
            if (size[0] <= 0 || size[1] <= 0) {
                size = new int[]{material.getWidth(), material.getHeight()};
            }
            if (size[0] > 0 && size[1] > 0) {
                return size[0] / (float) size[1];
            }
        }
        return fallback;
    }

    public static int[] getBackgroundDimension(Context context, boolean landscape, float viewHeight) {
        int width = DensityUtils.getScreenWidth(context);
        int height = viewHeight > 0 ? (int) viewHeight : width * 9 / 16;
        return new int[]{width, height};
    }

    /** A vertical picture at the player's height, as wide as its ratio gives. */
    public static int[] getVBigDimension(Context context, boolean landscape, ADModel adModel) {
        int height = getBackgroundDimension(context, landscape, 0)[1];
        int width = Math.min(contentWidth(context, landscape), (int) (height * ratio(adModel, 9f / 16f)));
        return new int[]{width, height};
    }

    /** A horizontal video across the content width, no taller than the player. */
    public static int[] getHVideoDimension(Context context, boolean landscape, ADModel adModel, float viewHeight) {
        int width = contentWidth(context, landscape);
        int height = (int) (width / ratio(adModel, 16f / 9f));
        int max = getBackgroundDimension(context, landscape, viewHeight)[1];
        if (height > max) {
            width = (int) (max * ratio(adModel, 16f / 9f));
            height = max;
        }
        return new int[]{width, height};
    }

    public static int getGroupImageWidth(Context context) {
        return (DensityUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(context, GROUP_GAP_DP)) / 3;
    }

    public static int getGroupHeight(Context context, ADModel adModel) {
        return (int) (getGroupImageWidth(context) / ratio(adModel, 2f / 3f));
    }

    /** One of the three group pictures side by side in the content width. */
    public static int[] getGroupImageDimension(Context context, boolean landscape, ADModel adModel) {
        int width = (contentWidth(context, landscape) - 2 * DensityUtils.dp2px(context, GROUP_GAP_DP)) / 3;
        int height = Math.min((int) (width / ratio(adModel, 2f / 3f)), getBackgroundDimension(context, landscape, 0)[1]);
        return new int[]{width, height};
    }

    public static int[] getGroupDimension(Context context, boolean landscape, ADModel adModel) {
        return new int[]{contentWidth(context, landscape), getGroupImageDimension(context, landscape, adModel)[1]};
    }

    public static int[] getTopShadowDimension(Context context, boolean landscape) {
        return new int[]{DensityUtils.getScreenWidth(context), DensityUtils.dp2px(context, landscape ? 56f : 44f)};
    }

    public static int[] getBottomShadowDimension(Context context, boolean landscape) {
        return new int[]{DensityUtils.getScreenWidth(context), DensityUtils.dp2px(context, landscape ? 72f : 60f)};
    }
}
