/*
 * Renders text with runs of digits and runs of other characters styled separately. Each run gets a
 * monospace face plus its own pixel size and color, and the runs are appended back in their
 * original order. The constructor reads the sizes, colors and spacer size from XML attributes,
 * then re-renders the text the layout set. setDigitText splits the text with two regex passes, and
 * the append helpers add one styled span per run plus an optional spacer. setEnabled passes the
 * text color for the new state to setNonDigitColor, which re-renders when that color changes.
 */
package com.torbedor.iReader.ui.view.mine.personal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitTextView extends TextView {
    public static final String DIGIT_PATTERN = "[0-9]+";
    public static final String NON_DIGIT_PATTERN = "[^0-9]+";
    /**
     * digitParts and nonDigitParts hold the runs in order of appearance, and every non-empty
     * setDigitText call replaces both lists.
     */
    public ArrayList<String> digitParts;
    public int digitColor;
    public String digitText;
    public int digitSize;
    public int digitSpacing;
    public ArrayList<String> nonDigitParts;
    public int nonDigitColor;
    public int nonDigitSize;
    /**
     * When true, each appended run is followed by one space whose size is digitSpacing.
     */
    public boolean showSpacing;

    public DigitTextView(Context context) {
        this(context, null);
    }

    public DigitTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Missing attributes default to 0, which means a zero pixel size or color 0, a fully
        // transparent color.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.DigitTextView, 0, 0);
        this.digitText = obtainStyledAttributes.getString(R.styleable.DigitTextView_digistText);
        this.digitSize = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.DigitTextView_digistSize, 0);
        this.digitSpacing = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.DigitTextView_digistSpacing, 0);
        this.digitColor = obtainStyledAttributes.getColor(R.styleable.DigitTextView_digistColor, 0);
        this.nonDigitSize = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.DigitTextView_nonDigistSize, 0);
        this.nonDigitColor = obtainStyledAttributes.getColor(R.styleable.DigitTextView_nonDigistColor, 0);
        obtainStyledAttributes.recycle();
        // Re-renders the text the layout supplied now that the sizes and colors are known.
        setDigitText((String) getText());
    }

    public final void appendDigitSpan(int index) {
        // An index past the end of the list appends nothing. This lets setDigitText loop up to the
        // longer list's size without checking each list.
        if (this.digitParts != null && index <= this.digitParts.size() - 1) {
            String part = this.digitParts.get(index);
            SpannableString spannableString = new SpannableString(part);
            int length = part.length();
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not take on
            // this run's style. An AbsoluteSizeSpan with false reads its size as pixels.
            spannableString.setSpan(new TypefaceSpan("monospace"), 0, length, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(this.digitSize, false), 0, length, 33);
            spannableString.setSpan(new ForegroundColorSpan(this.digitColor), 0, length, 33);
            append(spannableString);
            appendSpacer();
        }
    }

    public final void appendNonDigitSpan(int index) {
        if (this.nonDigitParts != null && index <= this.nonDigitParts.size() - 1) {
            String part = this.nonDigitParts.get(index);
            getPaint().setTextAlign(Paint.Align.LEFT);
            SpannableString spannableString = new SpannableString(part);
            int length = part.length();
            spannableString.setSpan(new TypefaceSpan("monospace"), 0, length, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(this.nonDigitSize, false), 0, length, 33);
            spannableString.setSpan(new ForegroundColorSpan(this.nonDigitColor), 0, length, 33);
            append(spannableString);
            appendSpacer();
        }
    }

    public final void appendSpacer() {
        if (this.showSpacing) {
            SpannableString spannableString = new SpannableString(" ");
            // The spacer's size is in pixels (false), like the text sizes.
            spannableString.setSpan(new AbsoluteSizeSpan(this.digitSpacing, false), 0, 1, 33);
            append(spannableString);
        }
    }

    public final ArrayList<String> extractMatches(String text, String regex) {
        // Null or empty text returns null. Non-empty text with no match returns an empty list; for
        // example, "123" with the non-digit pattern gives an empty list.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group();
            stringBuffer.append(group);
            arrayList.add(group);
        }
        return arrayList;
    }

    public final boolean startsWithDigit(String text) {
        // Needs a digit at the very start. DOTALL lets "." cross a newline, so text containing a
        // line break still matches.
        return Pattern.compile("(\\d+)(.*)", Pattern.DOTALL).matcher(text).matches();
    }

    public void setDigitText(String text) {
        if (TextUtils.isEmpty(text)) {
            super.setText(null);
            return;
        }
        // Clears the current text first, because the append helpers add to whatever is already
        // shown.
        setText(null);
        this.nonDigitParts = extractMatches(text, NON_DIGIT_PATTERN);
        this.digitParts = extractMatches(text, DIGIT_PATTERN);
        if (this.nonDigitParts == null && this.digitParts == null) {
            return;
        }
        // The loop runs to the longer list's size, because runs alternate in the text and the list
        // for the leading kind can be one longer.
        int max = Math.max(this.nonDigitParts != null ? this.nonDigitParts.size() : 0, this.digitParts != null ? this.digitParts.size() : 0);
        boolean startsWithDigit = startsWithDigit(text);
        // Since runs alternate, the i-th run of each kind pair up. For "Day 3 of 10",
        // nonDigitParts is ["Day ", " of "] and digitParts is ["3", "10"], and the text starts
        // with a non-digit, so the loop appends "Day ", "3", " of ", "10". For "12 pages", the
        // digit branch appends "12" and then " pages".
        for (int i = 0; i < max; i++) {
            if (startsWithDigit) {
                appendDigitSpan(i);
                appendNonDigitSpan(i);
            } else {
                appendNonDigitSpan(i);
                appendDigitSpan(i);
            }
        }
    }

    public void setNonDigitColor(int color) {
        // Re-renders only when the color actually changes, so repeated calls with the same color
        // do nothing. The rebuild splits the currently shown text again.
        if (this.nonDigitColor != color) {
            this.nonDigitColor = color;
            if (getText() != null) {
                setDigitText(getText().toString());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!(getTextColors() == null || getDrawableState() == null)) {
            // This runs after super.setEnabled, so the drawable state reflects the new enabled
            // value. getColorForState picks the text color list's entry for that state and falls
            // back to 0.
            setNonDigitColor(getTextColors().getColorForState(getDrawableState(), 0));
        }
    }
}
