package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import vc.UiUtils;

/**
 * The text of a search result book: title, author and a description of up to two lines, each
 * with the search key marked.
 */
public class SearchContentMarkTextView extends BaseMarkTextView {
    public String title = "";
    public String author = "";
    public String description = "";
    public final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public final TextPaint authorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public final TextPaint descPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public SearchContentMarkTextView(Context context) {
        super(context);
        init();
    }

    public SearchContentMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        titlePaint.setTextSize(UiUtils.sp2px(getContext(), 16));
        titlePaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        authorPaint.setTextSize(UiUtils.sp2px(getContext(), 12));
        authorPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        descPaint.setTextSize(UiUtils.sp2px(getContext(), 13));
        descPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
        endGap = marginLarge;
        lineGap = marginSmall;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setAuthor(String author) {
        this.author = author == null ? "" : author;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /** Draws again with the values set. */
    public void render() {
        requestLayout();
        refresh();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int[] y = new int[]{getPaddingTop()};
        if (!TextUtils.isEmpty(title)) {
            drawEllipsizedText(canvas, title, titlePaint, y, -1);
        }
        if (!TextUtils.isEmpty(author)) {
            drawEllipsizedText(canvas, author, authorPaint, y, -1);
        }
        if (!TextUtils.isEmpty(description)) {
            drawSplitText(canvas, description, descPaint, y, -1);
        }
    }
}
