package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for search results: shows a text with every occurrence of the keyword (ignoring
 * case) in the link colour.
 */
public class SearchTextView extends AppCompatTextView {

    public SearchTextView(Context context) {
        super(context);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String text, String keyword) {
        if (text == null) {
            text = "";
        }
        if (TextUtils.isEmpty(keyword)) {
            setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int color = getLinkTextColors().getDefaultColor();
        int keyLength = keyword.length();
        int from = 0;
        while (from + keyLength <= text.length()) {
            if (text.regionMatches(true, from, keyword, 0, keyLength)) {
                spannable.setSpan(new ForegroundColorSpan(color), from, from + keyLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from += keyLength;
            } else {
                from++;
            }
        }
        setText(spannable);
    }

    public void setHighlightText(String text, String keyword) {
        setContent(text, keyword);
    }
}
