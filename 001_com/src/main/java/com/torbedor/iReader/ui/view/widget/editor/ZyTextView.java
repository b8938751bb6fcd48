/*
 * Replaces Android's own last-line ellipsis with its own truncated text and keeps the full text
 * for later restoring. After each measure, if the last line is ellipsized, it builds
 * ellipsizedText from the text before the ellipsis point, plus "..." and a fixed suffix, and sets
 * that. originalText holds the untruncated text, and setText never overwrites it with the
 * truncated copy. When orientation differs from the last truncation and no ellipsis remains,
 * onMeasure restores originalText and posts a relayout so truncation is redone for the new width.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ZyTextView extends TextView {

    public SpannableStringBuilder ellipsizedText;
    public boolean textApplied;
    public CharSequence originalText;
    /**
     * One-shot flag that lets the next setText bypass the same-text early return, so restoring
     * originalText is really applied.
     */
    public boolean skipNextSetText;
    /**
     * Orientation in effect when the text was last truncated.
     */
    public boolean wasLandscape;

    /**
     * Posted after the original text is restored so a fresh measure can truncate again at the new
     * width.
     */
    public Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public ZyTextView(Context context) {
        super(context);
        initState();
    }

    public ZyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public ZyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    @TargetApi(21)
    public ZyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initState();
    }




    public final void initState(){
        ellipsizedText = new SpannableStringBuilder();
        textApplied = false;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lc = getLineCount();
        if (lc > 0 && getLayout() != null) {
            Layout updatedRender = getLayout();
            // Character offset within the last line where the ellipsis begins; 0 means no
            // ellipsis. Example: last line starts at 80 and ellipsis start is 12, so the first 92
            // characters are kept.
            int underflowStart = updatedRender.getEllipsisStart(lc - 1);
            if (underflowStart > 0) {
                int indexInText = getLayout().getLineStart(lc - 1) + underflowStart;
                ellipsizedText.clear();
                ellipsizedText.append(getText().subSequence(0, indexInText));
                ellipsizedText.append("..." + "\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff");
                // Setting the truncated copy goes through setText below, which sees it equal to
                // ellipsizedText and so leaves originalText untouched.
                setText(ellipsizedText);
                wasLandscape = ZyEditorHelper.isLandscape();

            } else {
                /**
                 * prevent the case that
                 * ellipsized TL;DR
                 * -> fullSize due to orientation
                 * -> ellipsized TL;DR due to orientation with incorrect ellipsized text
                 */
                if(ellipsizedText != null &&
                        ellipsizedText.length() > 0 && ZyEditorHelper.isLandscape() != wasLandscape) {
                    ellipsizedText.clear();
                    skipNextSetText = true;
                    setText(originalText);
                    post(relayoutTask);
                }
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        String newText = "";
        if (text == null) {
            newText = "";
        } else {
            newText = text.toString();
        }

        // The flag is consumed here, so only one call skips the comparison.
        if (skipNextSetText) {
            skipNextSetText = false;
        } else {
            final String oldText;
            if (originalText == null) {
                oldText = "";
            } else {
                oldText = originalText.toString();
            }
            // TL;DR refresh avoid
            if (oldText.equals(newText) && textApplied) {
                return;
            }
        }


        // originalText changes only when the incoming text is not the truncated copy built in
        // onMeasure.
        if(ellipsizedText == null || !ellipsizedText.toString().equals(newText)){
            originalText = text;
        }

        super.setText(text, type);
        textApplied = true;
        // Runs after every applied text change, with the view as target.
        ZyEditorHelper.initEmotDrawableCallback(text, this);

    }

}
