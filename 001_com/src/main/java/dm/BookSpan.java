/*
 * Draws an inserted book as a fixed-size card inside editor text: a cover image or a placeholder
 * rectangle, a bold title and an author line, over a shadow drawable. The constructor fixes all
 * geometry, the paints and the truncated title once. When the cached cover bitmap is absent, it
 * also starts an asynchronous download. When the download arrives, the cover field is replaced and
 * the listener inherited from CloseableSpan is told the state changed. drawContent reads the cover
 * field on every draw, so a later draw shows the new bitmap.
 */
package dm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.torbedor.iReader.app.DeviceInfor;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;

import app.util2.StringUtil;

public class BookSpan extends CloseableSpan {

    public final static int COVER_WIDTH = Util.dipToPixel2(33);
    public final static int COVER_HEIGHT = Util.dipToPixel2(44);
    public final static int LEFT_PADDING = Util.dipToPixel2(12);
    public final static int TEXT_GAP = Util.dipToPixel2(10);
    public final static int TOP_PADDING = Util.dipToPixel2(10);
    public final static int VERTICAL_GAP = Util.dipToPixel2(6);
    public final static int TITLE_BASELINE = Util.dipToPixel2(16);
    public final static int AUTHOR_BASELINE = Util.dipToPixel2(38);

    public BookInsertInfo bookInfo;
    public int height;
    public Bitmap cover;
    public Paint bgPaint;
    public Paint titlePaint;
    public Paint authorPaint;
    public RectF coverRect;
    public int textLeft;
    public int coverLeft;
    public Drawable shadow;
    public String displayName;

    /**
     * 书籍信息
     */
    public BookSpan(BookInsertInfo info) {
        bookInfo = info;
        coverRect = new RectF();
        // Twice the top padding plus the cover plus two gaps: 10*2 + 44 + 6*2 = 76 dip.
        height = TOP_PADDING * 2 + COVER_HEIGHT + VERTICAL_GAP * 2;
        shadow = APP.getResources().getDrawable(R.drawable.zyeditor_span_book_shadow);
        // The bounds use the width at construction time, so later changes to the display width do
        // not resize the shadow.
        shadow.setBounds(0, 0, getWidth(), getHeight());
        if (bookInfo != null && !StringUtil.isEmpty(bookInfo.pic)) {
            // The key identifies the cover both in the cache lookup and in the response check
            // below.
            final String key = PluginRely.getDownloadFullIconPathHashCode(bookInfo.pic);
            cover = VolleyLoader.getInstance().get(APP.getAppContext(), key, COVER_WIDTH, COVER_HEIGHT);
            if (cover == null || cover.isRecycled()) {
                VolleyLoader.getInstance().get(bookInfo.pic, key, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // The case-insensitive key match discards responses for a different image.
                        // Null or recycled bitmaps are ignored, so the placeholder stays.
                        if (response.mBitmap != null && !response.mBitmap.isRecycled() && response.mCacheKey.equalsIgnoreCase(key)) {
                            cover = response.mBitmap;
                            if (listener != null) {
                                listener.onStateChanged(null);
                            }
                        }
                    }
                }, COVER_WIDTH, COVER_HEIGHT);
            }
        }
        bgPaint = new Paint();
        bgPaint.setColor(APP.getResources().getColor(R.color.color_fff5f5f5));
        bgPaint.setAntiAlias(true);
        titlePaint = new Paint();
        titlePaint.setColor(APP.getResources().getColor(R.color.color_222222));
        titlePaint.setTextSize(Util.dipToPixel2(14));
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);
        authorPaint = new Paint();
        authorPaint.setColor(APP.getResources().getColor(R.color.color_59222222));
        authorPaint.setTextSize(Util.dipToPixel2(10));
        authorPaint.setAntiAlias(true);
        // Horizontal layout in dip: the cover starts at 12 + 6 = 18 and the text at 18 + 33 + 10 =
        // 61.
        coverLeft = LEFT_PADDING + VERTICAL_GAP;
        textLeft = coverLeft + COVER_WIDTH + TEXT_GAP;
        if (bookInfo != null && bookInfo.bookName != null) {
            displayName = bookInfo.bookName;
            int length = (int) titlePaint.measureText(bookInfo.bookName);
            // The room for the title leaves out three close margins on the right.
            int safeWidth = getWidth() - textLeft - getCloseMarginX() * 3;
            if (length > safeWidth) {
                // Estimates how many characters fit by dividing by the width of one CJK glyph.
                // With 280px of room and a 28px glyph, count is 10, so a 15-character name becomes
                // its first 10 characters plus "...". A name of count characters or fewer is kept
                // whole even if its measured width exceeds the room.
                int count = safeWidth / (int) titlePaint.measureText("阅");
                if (bookInfo.bookName.length() > count) {
                    displayName = bookInfo.bookName.substring(0, count) + "...";
                }
            }
        }
    }

    @Override
    public void drawContent(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                               float x, int top, int y, int bottom, @NonNull Paint paint) {
        shadow.draw(canvas);
        // All drawing uses fixed offsets from the canvas origin and ignores x, top, y and bottom.
        // The cover's top sits at 10 + 6 = 16 dip, so the title baseline falls at 32 dip and the
        // author baseline at 54 dip.
        int yPos = TOP_PADDING + VERTICAL_GAP;
        coverRect.set(coverLeft, yPos, coverLeft + COVER_WIDTH, yPos + COVER_HEIGHT);
        if (cover != null && !cover.isRecycled()) {
            canvas.drawBitmap(cover, null, coverRect, paint);
        } else {
            canvas.drawRect(coverLeft, yPos, coverLeft + COVER_WIDTH, yPos + COVER_HEIGHT, bgPaint);
        }
        if (bookInfo != null) {
            if (displayName != null) {
                canvas.drawText(displayName, textLeft, yPos + TITLE_BASELINE, titlePaint);
            }
            if (bookInfo.author != null) {
                canvas.drawText(bookInfo.author, textLeft, yPos + AUTHOR_BASELINE, authorPaint);
            }
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        // The full display width minus the side padding and horizontal margin on both sides.
        return DeviceInfor.DisplayWidth() - (sidePadding + horizontalMargin) * 2;
    }

    @Override
    public int getCloseMarginX() {
        return closeIconMargin + VERTICAL_GAP;
    }

    @Override
    public int getCloseMarginY() {
        return closeIconMargin + VERTICAL_GAP;
    }

    public BookInsertInfo getBookInfo() {
        return bookInfo;
    }
}
