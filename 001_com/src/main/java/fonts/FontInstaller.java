/*
 * Copies the bundled fonts from the app assets into the font directory and registers each newly
 * added one under a language type. It also maps locale tags to those same type numbers (zh- 0, th-
 * 5, es- 7, default 1) and picks the configured font family for a type, falling back to the system
 * font name.
 */
package fonts;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import app.core.FontManager;
import app.font.FontNameReader;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FontInstaller {
    @NotNull
    public static final String KEY_HAS_SET_FONT = "has_set_font";
    @NotNull
    public static final FontInstaller INSTANCE = new FontInstaller();

    /**
     * Each install runs on its own, and its false result on failure is ignored, so one broken
     * asset does not stop the rest. Fonts whose destination file already exists are skipped, which
     * makes repeat calls cheap.
     */
    public final void installFonts() {
        // 泰语字体
        installFont("TH Sarabun New.ttf", "TH Sarabun New", "th_THSarabunNew Bold.ttf", 5);
        installFont("Circular.ttf", "Circular", "th_Circular.ttf", 5);
        installFont("supermarket.ttf", "supermarket", "th_supermarket.ttf", 5);

        // 英语拉丁字体
        installFont("Roboto Regular.ttf", "Roboto Regular", "Roboto Regular.ttf", 1);
        installFont("Arimo-Regular.ttf", "Arimo-Regular", "Arimo-Regular.ttf", 1);
        installFont("Chilanka-Regular.ttf", "Chilanka-Regular", "Chilanka-Regular.ttf", 1);
        installFont("Heebo-Regular.ttf", "Heebo-Regular", "Heebo-Regular.ttf", 1);
        installFont("MerriweatherSans-Regular.ttf", "MerriweatherSans-Regular", "MerriweatherSans-Regular.ttf", 1);
        installFont("OpenSans Regular.ttf", "OpenSans Regular", "OpenSans Regular.ttf", 1);
        installFont("VarelaRound-Regular.ttf", "VarelaRound-Regular", "VarelaRound-Regular.ttf", 1);
        installFont("Times New Roman.ttf", "Times New Roman", "Times New Roman.ttf", 1);

        // 西班牙语字体（fontType 7 = 西语）
        installFont("es_AbhayaLibre-Medium.ttf", "es_AbhayaLibre-Medium", "es_AbhayaLibre-Medium.ttf", 7);
        installFont("es_adventpro-regular.ttf", "es_adventpro-regular", "es_adventpro-regular.ttf", 7);
        installFont("es_Alice-Regular.ttf", "es_Alice-Regular", "es_Alice-Regular.ttf", 7);
        installFont("es_Anonymous_Pro_I.ttf", "es_Anonymous_Pro_I", "es_Anonymous_Pro_I.ttf", 7);

        // 中文字体（fontType 0 = 中文）
        installFont("\u65B9\u6B63\u4EFF\u5B8B.ttf", "\u65B9\u6B63\u4EFF\u5B8B", "\u65B9\u6B63\u4EFF\u5B8B.ttf", 0);
        installFont("\u65B9\u6B63\u60A0\u9ED1.ttf", "\u65B9\u6B63\u60A0\u9ED1", "\u65B9\u6B63\u60A0\u9ED1.ttf", 0);
    }

    // 经临时文件复制资源字体，并登记尚未收录的字体
    private boolean installFont(String assetFileName, String fontName, String fontFileName, int fontType) {
        String dstPathPro = Intrinsics.stringPlus(PATH.getFontDir(), fontFileName);
        String tempPath = Intrinsics.stringPlus(PATH.getCacheDir(), fontName);
        // The existing destination file is the only check: an asset already on disk is never
        // copied again or re-registered.
        if (!FILE.isExist(dstPathPro)) {
            try {
                // The asset is copied to a temporary cache path first and only then renamed into
                // place. A copy cut short before the rename leaves no file at dstPathPro, so the
                // next run retries it. The stale temporary file is deleted first so the copy
                // starts from nothing.
                FILE.delete(tempPath);
                InputStream open = APP.getAppContext().getAssets().open(assetFileName);
                Intrinsics.checkNotNullExpressionValue(open, "getAppContext().assets.open(assetFileName)");
                FILE.copy(open, tempPath);
                FILE.rename(tempPath, dstPathPro);
                // The registry key is the name read from the font file itself, not the fontName
                // argument. If FontManager already knows that name, the file stays copied but is
                // not added again.
                String fontFileName2 = new FontNameReader().getFontName(dstPathPro);
                if (!FontManager.getInstance().hasFont(fontFileName2)) {
                    TypefaceManager.getInstance().addNewFont(dstPathPro);
                    FontManager.getInstance().putFont(fontFileName2, dstPathPro, fontType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only lower-case prefixes with a hyphen. For example "th-TH" gives 5 and "es-MX"
     * gives 7, while "en-US", "ZH-CN" or null give 1.
     */
    public final int getLanguageType(@Nullable String str) {
        if (str == null) {
            return 1;
        }
        return str.startsWith("zh-") ? 0 : str.startsWith("ru-") ? 3 : str.startsWith("ko-") ? 4 : str.startsWith("th-") ? 5 : str.startsWith("vi-") ? 6 : str.startsWith("es-") ? 7 : 1;
    }

    @NotNull
    public final String getFontFamily(int i) {
        String str;
        if (i == 0) {
            String str2 = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            Intrinsics.checkNotNullExpressionValue(str2, "getInstance().readConfig.mFontFamily");
            return TextUtils.isEmpty(str2) ? "\u7CFB\u7EDF\u9ED8\u8BA4" : str2;
        }
        if (i == 1 || i == 5) {
            str = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            Intrinsics.checkNotNullExpressionValue(str, "getInstance().readConfig.mFontEnFamily");
            if (TextUtils.isEmpty(str) || Intrinsics.areEqual(str, getFontFamily(0))) {
                String DEFAULT_FONT_EN_NAME = ActivityAllFont.systemFontName;
                Intrinsics.checkNotNullExpressionValue(DEFAULT_FONT_EN_NAME, "DEFAULT_FONT_EN_NAME");
                return DEFAULT_FONT_EN_NAME;
            }
        } else {
            String str3 = ConfigMgr.getInstance().getReadConfig().mFontOtherFamily;
            Intrinsics.checkNotNullExpressionValue(str3, "getInstance().readConfig.mFontOtherFamily");
            str = str3;
            if (TextUtils.isEmpty(str) || Intrinsics.areEqual(str, getFontFamily(0))) {
                String DEFAULT_FONT_OTHER_NAME = ActivityAllFont.systemFontName;
                Intrinsics.checkNotNullExpressionValue(DEFAULT_FONT_OTHER_NAME, "DEFAULT_FONT_EN_NAME");
                return DEFAULT_FONT_OTHER_NAME;
            }
        }
        return str;
    }
}
