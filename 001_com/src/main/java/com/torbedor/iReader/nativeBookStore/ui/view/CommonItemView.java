package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.Map;

import nb.TagRenderer;

/**
 * One book row of the store lists, drawn on a canvas: the cover on the left (with its corner tag),
 * then the name, the author, a short description and the score. The shortened texts and the
 * description layout of a book are kept in a CommonItemBean, in the map the list shares
 * (setCommonItemBeanMap) when it has one, so a rebound row does not measure them again.
 */
public class CommonItemView extends BaseStoreItemView {
    public static final int coverWidth = Util.dipToPixel2(APP.getAppContext(), 60);
    public static final int cartoonCoverWidth = Util.dipToPixel2(APP.getAppContext(), 107);
    public static final int coverHeight = Util.dipToPixel2(APP.getAppContext(), 80);
    public static final int verticalPadding = Util.dipToPixel2(APP.getAppContext(), 12);
    public static final int textGap = Util.dipToPixel2(APP.getAppContext(), 12);

    public TextPaint bookNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint authorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint ratingPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public String bookId;
    public String bookName;
    public String authorName;
    public String bookDescription;
    public float ratingNum;
    public int cornerType;
    public boolean showCover = true;
    public boolean cartoon;
    public Map<String, CommonItemBean> commonItemBeanMap;
    private CommonItemBean ownBean;

    public CommonItemView(Context context) {
        super(context);
        initPaints();
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        bookNamePaint.setTextSize(Util.dipToPixel2(getContext(), 15));
        bookNamePaint.setTypeface(Typeface.DEFAULT_BOLD);
        bookNamePaint.setColor(APP.getColor(R.color.md_text_color));
        authorPaint.setTextSize(Util.dipToPixel2(getContext(), 12));
        authorPaint.setColor(APP.getColor(R.color.font_gray_999));
        descriptionPaint.setTextSize(Util.dipToPixel2(getContext(), 12));
        descriptionPaint.setColor(APP.getColor(R.color.font_gray_666));
        ratingPaint.setTextSize(Util.dipToPixel2(getContext(), 12));
        ratingPaint.setColor(APP.getColor(R.color.app_theme_color));
    }

    public void setCommonItemBeanMap(Map<String, CommonItemBean> map) {
        this.commonItemBeanMap = map;
    }

    public void setBookID(String bookId) {
        this.bookId = bookId;
        ownBean = null;
    }

    public void setBookNameText(String name) {
        this.bookName = name;
        ownBean = null;
        invalidate();
    }

    public void setAuthorNameText(String author) {
        this.authorName = author;
        ownBean = null;
        invalidate();
    }

    public void setBookDescriptionText(String description) {
        this.bookDescription = description;
        ownBean = null;
        invalidate();
    }

    public void setIsShowCover(boolean show) {
        this.showCover = show;
        ownBean = null;
        invalidate();
    }

    public void setCartoon(boolean cartoon) {
        this.cartoon = cartoon;
        ownBean = null;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
        invalidate();
    }

    public void setRatingNum(float ratingNum) {
        this.ratingNum = ratingNum;
        invalidate();
    }

    /** Binds a list book and shows the default cover until its own cover is set. */
    public void setBookBeanAndDefaultCover(BookItemBean bean) {
        setBookID(bean.getBookId());
        bookName = bean.getBookName();
        authorName = bean.getAuthor();
        bookDescription = bean.getDescription();
        setCartoon(bean.isCartoon());
        setKrForbid(bean.isKrForbid());
        resetCover();
        invalidate();
    }

    /** Binds a store entity (ranking and section rows). */
    public void setBookItem(SingleBookEntity bean) {
        setBookID(bean.getValue());
        bookName = bean.getText();
        if (bean.getExt() != null) {
            authorName = bean.getExt().getAuthor();
            bookDescription = bean.getExt().getDescription();
            cornerType = bean.getExt().getCornerType();
        } else {
            authorName = null;
            bookDescription = null;
            cornerType = 0;
        }
        ratingNum = bean.getScore();
        setCartoon(bean.isCartoon());
        resetCover();
        invalidate();
    }

    public void setBookCoverImage(Bitmap bitmap) {
        setCover(bitmap);
    }

    /** The default cover while the row waits for the cover of its new book. */
    public void showPlaceholderCover() {
        resetCover();
        invalidate();
    }

    public int getCoverWidth() {
        return showCover ? (cartoon ? cartoonCoverWidth : coverWidth) : 0;
    }

    /** Lines the description may take. */
    public int getLineCount() {
        return 2;
    }

    public int getBookNameY() {
        return getPaddingTop() + verticalPadding + (int) -bookNamePaint.ascent();
    }

    public int getAutherY() {
        return getBookNameY() + (int) bookNamePaint.descent() + Util.dipToPixel2(getContext(), 6) + (int) -authorPaint.ascent();
    }

    /** The shortened texts and the description layout of the book, for the current width. */
    public CommonItemBean buildBean(String key) {
        int textX = getPaddingLeft() + (showCover ? getCoverWidth() + textGap : 0);
        int textWidth = Math.max(0, getWidth() - getPaddingRight() - textX);
        CommonItemBean bean = key != null && commonItemBeanMap != null ? commonItemBeanMap.get(key) : ownBean;
        if (bean != null && bean.getTextX() == textX && bean.getLayout() != null && bean.getLayout().getWidth() == textWidth) {
            return bean;
        }
        bean = new CommonItemBean();
        bean.setTextX(textX);
        bean.setBookNameEllipsize(ellipsize(bookName, bookNamePaint, textWidth));
        bean.setAuthorEllipsize(ellipsize(authorName, authorPaint, textWidth));
        String description = bookDescription == null ? "" : bookDescription.replace('\n', ' ');
        bean.setLayout(StaticLayout.Builder.obtain(description, 0, description.length(), descriptionPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(getLineCount())
                .setEllipsize(TextUtils.TruncateAt.END)
                .build());
        if (key != null && commonItemBeanMap != null) {
            commonItemBeanMap.put(key, bean);
        }
        ownBean = bean;
        return bean;
    }

    private static String ellipsize(String text, TextPaint paint, int width) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + verticalPadding * 2 + coverHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        setViewDraw(canvas);
    }

    /** Draws the row; PreSaleItemView adds its own line between the author and the description. */
    public void setViewDraw(Canvas canvas) {
        drawCover(canvas);
        if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(authorName) || !TextUtils.isEmpty(bookDescription)) {
            CommonItemBean bean = buildBean(bookId);
            canvas.drawText(bean.getBookNameEllipsize(), bean.getTextX(), getBookNameY(), bookNamePaint);
            canvas.drawText(bean.getAuthorEllipsize(), bean.getTextX(), getAutherY(), authorPaint);
            canvas.save();
            canvas.translate(bean.getTextX(), getAutherY() + authorPaint.descent() + Util.dipToPixel2(getContext(), 6));
            bean.getLayout().draw(canvas);
            canvas.restore();
        }
        drawRatingStars(canvas);
    }

    /** The cover with its fade-in, default cover, corner tag and restriction mark. */
    public void drawCover(Canvas canvas) {
        if (!showCover) {
            return;
        }
        tempRect.set(getPaddingLeft(), getPaddingTop() + verticalPadding,
                getPaddingLeft() + getCoverWidth(), getPaddingTop() + verticalPadding + coverHeight);
        tempRectF.set(tempRect);
        canvas.drawRoundRect(tempRectF, roundedRadius, roundedRadius, shadowPaint);
        if (coverDrawable != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1.0f;
        }
        if (mInterpolatedTime > 0 && coverDrawable != null && coverDrawable.getBitmap() != null
                && !coverDrawable.getBitmap().isRecycled()) {
            coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
            coverDrawable.setBounds(tempRect);
            coverDrawable.draw(canvas);
        }
        if (mInterpolatedTime < 1.0f) {
            defaultCover.setAlpha((int) ((1 - mInterpolatedTime) * 255));
            defaultCover.setBounds(tempRect);
            defaultCover.draw(canvas);
        }
        TagRenderer.drawTag(canvas, tempRect, cornerType);
        if (forbidden && forbidTag != null) {
            int left = tempRect.centerX() - forbidTag.getIntrinsicWidth() / 2;
            int top = tempRect.centerY() - forbidTag.getIntrinsicHeight() / 2;
            forbidTag.setBounds(left, top, left + forbidTag.getIntrinsicWidth(), top + forbidTag.getIntrinsicHeight());
            forbidTag.draw(canvas);
        }
    }

    /** The score at the end of the name line and, when shown, the hot count at the bottom right. */
    public void drawRatingStars(Canvas canvas) {
        int right = getWidth() - getPaddingRight();
        if (ratingNum > 0) {
            String score = "\u2605 " + ratingNum;
            canvas.drawText(score, right - ratingPaint.measureText(score), getBookNameY(), ratingPaint);
        }
        if (showHot && hotIcon != null && !TextUtils.isEmpty(hotCount)) {
            int bottom = getHeight() - getPaddingBottom() - verticalPadding;
            canvas.save();
            canvas.translate(right - hotCountWidth - iconSize, bottom - iconSize);
            hotIcon.draw(canvas);
            canvas.drawText(hotCount, iconSize, iconSize - dividerWidth * 3, textPaint);
            canvas.restore();
        }
    }
}
