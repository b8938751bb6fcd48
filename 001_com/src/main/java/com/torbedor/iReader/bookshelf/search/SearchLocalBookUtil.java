/*
 * Formats float ratios as two-decimal percentages or whole numbers, builds a lowercase pinyin key
 * from a book name, and starts self-relative translate animations on an image view. The helpers
 * share no state beyond the two format objects, so each can be called on its own.
 */
package com.torbedor.iReader.bookshelf.search;

import android.text.TextUtils;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import jd.NumberFormats;
import pinyin.PinyinConverter;

public class SearchLocalBookUtil {
    public static DecimalFormat twoDecimalFormat = NumberFormats.forPattern("0.00");
    public static DecimalFormat integerFormat = NumberFormats.forPattern("0");

    /**
     * The ratio is scaled by 100 before formatting, so 0.1234f gives "12.34". An exact zero, a
     * null argument (its unboxing throws) and any other exception all fall back to "0.00".
     */
    public static String formatPercent(Float f) {
        try {
            if (f.floatValue() == 0.0f) {
                return "0.00";
            }
            return twoDecimalFormat.format(f.floatValue() * 100.0f);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * 获取中文字符串拼音，数字和字母原样返回
     */
    public static String getPinYin(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return "";
        }
        String fileName = PATH.getBookNameNoQuotation(bookName);
        ArrayList<PinyinConverter.PinyinItem> pinyinList = PinyinConverter.getInstance().toPinyin(fileName);
        StringBuilder builder = new StringBuilder();
        if (pinyinList != null && pinyinList.size() > 0) {
            Iterator<PinyinConverter.PinyinItem> iterator = pinyinList.iterator();
            while (iterator.hasNext()) {
                PinyinConverter.PinyinItem next = iterator.next();
                // Items of type 2 add their pinyin and all other items add their own text, joined
                // in order with no separator.
                if (2 == next.type) {
                    builder.append(next.pinyin);
                } else {
                    builder.append(next.text);
                }
            }
        }
        // Lowercased so that names differing only in letter case give equal keys.
        return builder.toString().toLowerCase();
    }


    /**
     * Unlike formatPercent, the value is not scaled, so 12.6f is formatted with the pattern "0" to
     * a whole number. Zero, null and any exception give "0".
     */
    public static String formatInteger(Float f) {
        try {
            if (f.floatValue() == 0.0f) {
                return "0";
            }
            return integerFormat.format(f);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }


    public static TranslateAnimation createAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue, long duration) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    public static void animateView(ImageView_EX_TH imageView, float fromXValue, float toXValue, float fromYValue, float toYValue, long duration, int Visibility) {
        // Type 1 is Animation.RELATIVE_TO_SELF, so each value is a fraction of the image's own
        // size; for example, toXValue 1.0 moves it one full width. Visibility is applied as soon
        // as the animation starts, not when it ends.
        imageView.startAnimation(createAnimation(1, fromXValue, 1, toXValue, 1, fromYValue, 1, toYValue, duration));
        imageView.setVisibility(Visibility);
    }
}
