/*
 * Builds the on-screen text and background for one danmu comment, caching both on the instance.
 * getContent first parses the HTML content into a spannable through formatContent. For types 1 and
 * 2 it then puts an avatar image, an optional author sign and the nickname in front of that text,
 * in the author colour. Other types show the parsed text alone. getBackground gives types 1 to 3
 * one rounded background, built once. The avatar drawable starts with a default photo bitmap and
 * is filled later by an async icon load.
 */
package com.torbedor.iReader.cartoon.danmu.model;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import danmu3.DanmuComment;

import app.shelf.tab.CircleImageDrawable;

import app.ui.widget2.CenteredImageSpan;
import app.ui.widget2.IconLoader;

public class Danmu extends DanmuComment {
    /**
     * Emoticon size cap passed to the HTML parser: 30 dp converted to pixels.
     */
    private static final int DANMU_MAX_SIZE_EMOT = Util.dipToPixel2(
            APP.getAppContext(), 30);
    /**
     * Corner radius of the rounded background shared by every danmu.
     */
    private static final int sRadius = Util.dipToPixel(
            APP.getAppContext(), 33.3f);
    private static final int sPhotoMarginRight = Util.dipToPixel(
            APP.getAppContext(), 5);
    private int mBackgroundColor = APP.getResources().getColor(
            R.color.danmu_bg_color);
    private int mAuthorColor = APP.getResources().getColor(
            R.color.danmu_author_color);

    public Drawable background;
    private CircleImageDrawable userDrawable;
    private SpannableStringBuilder finalText;
    private SpannableStringBuilder formatContnt;

    public Drawable getBackground() {
        // The background is kept between calls only for types 1 to 3; any other type resets it to
        // null on each call.
        if (type == 1 || type == 2 || type == 3) {
            if (background == null) {
                background = Util.getShapeRoundBg(0, 0,
                        sRadius, mBackgroundColor);
            }
        } else {
            background = null;
        }
        return background;
    }

    public CharSequence getContent() {
        // Empty content drops the cached text before the first format, so the prefix is built once.
        if (TextUtils.isEmpty(this.content) && formatContnt == null) {
            finalText = null; // 重置
        }

        if (formatContnt == null) {
            formatContent();
        }

        if (type == 1 || type == 2) {
            if (TextUtils.isEmpty(finalText)) {
                userDrawable = new CircleImageDrawable();
                userDrawable.setBackgroundBitmap(VolleyLoader.getInstance()
                        .get(APP.getAppContext(), R.drawable.icon_user_photo));
                IconLoader.loadIconAsync(userDrawable, this.avatar);

                // The prefix is inserted into the parsed builder itself, so finalText and
                // formatContnt are the same object afterwards. The TextUtils.isEmpty check stops a
                // second call from inserting the prefix again.
                finalText = formatContnt;
                String authorSign = (this.type == 1 ? "「作者」" : "");
                // The leading ':' is a placeholder that the image span over 0..1 draws the avatar
                // on. Example: type 1 with a two-character nickname gives 1 + 4 (author sign) + 2
                // + 1 = 8 characters, all coloured by the span below.
                String insert = ":" + authorSign + this.userNick + "：";
                finalText.insert(0, insert);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        mAuthorColor);
                finalText.setSpan(colorSpan, 0, insert.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                CenteredImageSpan span1 = new CenteredImageSpan(userDrawable,
                        0);
                // Author rows (type 1) get no margin after the photo; type 2 gets
                // sPhotoMarginRight.
                span1.setPosition(0, this.type == 1 ? 0 : sPhotoMarginRight);
                finalText.setSpan(span1, 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 在头部插入图片
            }
        } else {
            if (finalText == null) {
                finalText = new SpannableStringBuilder();
            }
            finalText = formatContnt;
        }

        return finalText;
    }

    public void formatContent() {
        // The cast requires fromHtml to return a SpannableStringBuilder, since getContent inserts
        // into and spans this builder.
        formatContnt = (SpannableStringBuilder) ZyEditorHelper.fromHtml(
                this.content, 1,
                DANMU_MAX_SIZE_EMOT);
    }

    public int getType() {
        return type;
    }

    /**
     * True exactly for the types whose text gets the avatar prefix in getContent.
     */
    public boolean isShowUserPhoto() {
        return type == 1 || type == 2;
    }
}
