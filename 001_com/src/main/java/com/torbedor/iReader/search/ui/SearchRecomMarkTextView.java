package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import vc.UiUtils;

/** Under a recommended book's cover: its name (up to two lines) and how many read it. */
public class SearchRecomMarkTextView extends BaseMarkTextView {
    public String title = "";
    public String readerNum = "";
    public final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public final TextPaint numPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public SearchRecomMarkTextView(Context context) {
        super(context);
        init();
    }

    public SearchRecomMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        titlePaint.setTextSize(UiUtils.sp2px(getContext(), 13));
        titlePaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        numPaint.setTextSize(UiUtils.sp2px(getContext(), 11));
        numPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        endGap = marginSmall;
        lineGap = marginSmall;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setReaderNum(String readerNum) {
        this.readerNum = readerNum == null ? "" : readerNum;
    }

    public void refreshView() {
        refresh();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int[] y = new int[]{getPaddingTop()};
        if (!TextUtils.isEmpty(title)) {
            drawSplitText(canvas, title, titlePaint, y, -1);
        }
        if (!TextUtils.isEmpty(readerNum)) {
            drawEllipsizedText(canvas, readerNum, numPaint, y, -1);
        }
    }
}
