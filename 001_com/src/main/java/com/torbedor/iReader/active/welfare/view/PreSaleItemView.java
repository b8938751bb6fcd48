package com.torbedor.iReader.active.welfare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.iReader.tools.Util;

public class PreSaleItemView extends CommonItemView {

    public String activeTime;

    public PreSaleItemView(Context context) {
        super(context);
    }

    @Override
    public int getBookNameY() {
        return super.getBookNameY() + Util.dipToPixel(getContext(), 8);
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    @Override
    public void setViewDraw(Canvas canvas) {
        drawCover(canvas);
        // The text block is skipped when name, author and description are all empty; cover and
        // stars are drawn either way.
        if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(authorName) || !TextUtils.isEmpty(bookDescription)) {
            // save and restore undo the translate below, so drawRatingStars draws in the original
            // coordinates.
            canvas.save();
            CommonItemBean bean = buildBean(bookId);
            canvas.drawText(bean.getBookNameEllipsize(), bean.getTextX(), getBookNameY(), bookNamePaint);
            canvas.drawText(bean.getAuthorEllipsize(), bean.getTextX(), getAutherY(), authorPaint);
            int y = getAutherY() + Util.dipToPixel(getContext(), 25);
            // activeTime uses the author paint and must be set through setActiveTime before
            // drawing.
            canvas.drawText(activeTime, bean.getTextX(), y, authorPaint);
            // Moves the origin so the description layout, which draws at its own origin, lands at
            // the text column below the active-time line.
            canvas.translate(bean.getTextX(), y + Util.dipToPixel(getContext(), 12));
            bean.getLayout().draw(canvas);
            canvas.restore();
        }
        drawRatingStars(canvas);
    }

    @Override
    public int getLineCount() {
        return 2;
    }
}
