package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * A store book row with one reader comment under it: the cover, the name with the book's score,
 * "category | update plan", the chapter the book is updated to, then the commenter's avatar,
 * name, vote and comment text.
 */
public class SingleCommentItemView extends CommonItemView {
    public static final int avatarSize = Util.dipToPixel2(APP.getAppContext(), 20);

    public String updateCountText;
    public String categoryName;
    public String updatePlanText;
    public String userName;
    public String commentText;
    public float score;
    public Bitmap avatar;
    private final Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SingleCommentItemView(Context context) {
        super(context);
    }

    public void setUpdateCountText(String text) {
        this.updateCountText = text;
        invalidate();
    }

    public void setScore(float score) {
        this.score = score;
        invalidate();
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        invalidate();
    }

    public void setUpdatePlanText(String updatePlanText) {
        this.updatePlanText = updatePlanText;
        invalidate();
    }

    public void setUserNameText(String userName) {
        this.userName = userName;
        invalidate();
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
        invalidate();
    }

    public void setAvatarBitmap(Bitmap avatar) {
        this.avatar = avatar;
        invalidate();
    }

    /** The placeholder avatar while the commenter's avatar loads. */
    public void loadAvatar() {
        this.avatar = null;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + verticalPadding * 3 + coverHeight + avatarSize * 2 + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewDraw(Canvas canvas) {
        drawCover(canvas);
        int textX = getPaddingLeft() + (showCover ? getCoverWidth() + textGap : 0);
        int right = getWidth() - getPaddingRight();
        int width = Math.max(0, right - textX);
        int y = getBookNameY();
        canvas.drawText(fit(bookName, bookNamePaint, width), textX, y, bookNamePaint);
        if (score > 0) {
            String text = String.valueOf(score);
            canvas.drawText(text, right - ratingPaint.measureText(text), y, ratingPaint);
        }
        y = getAutherY();
        canvas.drawText(fit((categoryName == null ? "" : categoryName) + (updatePlanText == null ? "" : updatePlanText),
                authorPaint, width), textX, y, authorPaint);
        y += (int) (authorPaint.descent() - authorPaint.ascent()) + Util.dipToPixel2(getContext(), 4);
        canvas.drawText(fit(updateCountText, authorPaint, width), textX, y, authorPaint);

        int top = getPaddingTop() + verticalPadding * 2 + coverHeight;
        int left = getPaddingLeft();
        if (avatar != null && !avatar.isRecycled()) {
            tempRect.set(left, top, left + avatarSize, top + avatarSize);
            canvas.drawBitmap(avatar, null, tempRect, avatarPaint);
        } else {
            avatarPaint.setColor(Color.LTGRAY);
            canvas.drawCircle(left + avatarSize / 2f, top + avatarSize / 2f, avatarSize / 2f, avatarPaint);
        }
        int nameX = left + avatarSize + Util.dipToPixel2(getContext(), 8);
        int baseline = top + (int) -authorPaint.ascent();
        String vote = ratingNum > 0 ? "\u2605 " + ratingNum : "";
        canvas.drawText(vote, right - ratingPaint.measureText(vote), baseline, ratingPaint);
        canvas.drawText(fit(userName, authorPaint, Math.max(0, right - nameX) / 2), nameX, baseline, authorPaint);
        canvas.drawText(fit(commentText, descriptionPaint, Math.max(0, right - left)), left,
                top + avatarSize + Util.dipToPixel2(getContext(), 6) + (int) -descriptionPaint.ascent(), descriptionPaint);
    }

    private static String fit(String text, TextPaint paint, int width) {
        return TextUtils.isEmpty(text) ? "" : TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }
}
