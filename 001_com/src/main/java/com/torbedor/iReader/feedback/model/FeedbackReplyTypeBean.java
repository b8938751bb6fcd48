/*
 * Row model for a reply conversation. Each item carries one of five type codes and is built by a
 * static factory that fills only the fields its type uses: content for text items, photoUrl for
 * photo items, and createTime alone for the time item. getHtmlSpanContent parses content as HTML
 * and caches the result in mHtmlSpanContent. While parsing, it replaces every link span with
 * InnerWebURLSpan so that taps go through the app's own link handling.
 */
package com.torbedor.iReader.feedback.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.torbedor.iReader.feedback.util.InnerWebURLSpan;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.tools.LOG;

import android.text.Html;

public class FeedbackReplyTypeBean extends LoadMoreBean {
    /**
     * Each factory writes exactly one of these codes into type, so the values have to stay
     * distinct.
     */
    public static final int TYPE_USER_TEXT = 0;
    public static final int TYPE_APP_TEXT = 1;
    public static final int TYPE_USER_PHOTO = 2;
    public static final int TYPE_APP_PHOTO = 3;
    public static final int TYPE_REPLY_TIME = 4;

    public int type;
    public String content;
    public String photoUrl;
    public String createTime;

    /**
     * Cache filled by getHtmlSpanContent; it stays null until content has been parsed.
     */
    public Spanned mHtmlSpanContent;

    public static FeedbackReplyTypeBean createUserTextItem(String content, String createTime) {
        FeedbackReplyTypeBean item = new FeedbackReplyTypeBean();
        item.type = TYPE_USER_TEXT;
        item.content = content;
        item.createTime = createTime;
        return item;
    }

    public static FeedbackReplyTypeBean createAppTextItem(String content, String createTime) {
        FeedbackReplyTypeBean item = new FeedbackReplyTypeBean();
        item.type = TYPE_APP_TEXT;
        item.content = content;
        item.createTime = createTime;
        return item;
    }

    public static FeedbackReplyTypeBean createUserPhotoItem(String photoUrl, String createTime) {
        FeedbackReplyTypeBean item = new FeedbackReplyTypeBean();
        item.type = TYPE_USER_PHOTO;
        item.photoUrl = photoUrl;
        item.createTime = createTime;
        return item;
    }

    public static FeedbackReplyTypeBean createAppPhotoItem(String photoUrl, String createTime) {
        FeedbackReplyTypeBean item = new FeedbackReplyTypeBean();
        item.type = TYPE_APP_PHOTO;
        item.photoUrl = photoUrl;
        item.createTime = createTime;
        return item;
    }

    public static FeedbackReplyTypeBean createTimeItem(String createTime) {
        FeedbackReplyTypeBean item = new FeedbackReplyTypeBean();
        item.type = TYPE_REPLY_TIME;
        item.createTime = createTime;
        return item;
    }

    public CharSequence getHtmlSpanContent() {
        // Later calls return the cached text; a cached result that is empty fails this check, and
        // parsing runs again.
        if(!TextUtils.isEmpty(mHtmlSpanContent)) {
            return mHtmlSpanContent;
        }

        // Null or empty content skips parsing and is returned as it is at the end.
        if (!TextUtils.isEmpty(content)) {
            try {
                mHtmlSpanContent = Html.fromHtml(content);
                int end = mHtmlSpanContent.length();
                URLSpan[] urls = mHtmlSpanContent.getSpans(0, end, URLSpan.class);
                // Spans can be swapped only when fromHtml returned a mutable
                // SpannableStringBuilder; otherwise the parsed text is returned with its original
                // link spans.
                if(mHtmlSpanContent instanceof SpannableStringBuilder && urls != null && urls.length > 0) {
                    for(URLSpan span : urls) {
                        // 用应用内打开的链接替换原有的URLSpan
                        int start = mHtmlSpanContent.getSpanStart(span);
                        // Each replacement keeps the old span's start, end and URL, so the
                        // clickable range and target stay the same and only the click handling
                        // changes.
                        end = mHtmlSpanContent.getSpanEnd(span);
                        InnerWebURLSpan clickableSpan = new InnerWebURLSpan(span.getURL());
                        ((SpannableStringBuilder)mHtmlSpanContent).removeSpan(span);
                        ((SpannableStringBuilder)mHtmlSpanContent).setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return mHtmlSpanContent;
            } catch (Exception e) {
                // On any parse or span error the message is logged and the raw content string is
                // returned; mHtmlSpanContent may already hold the parsed text, and a later call
                // then returns that text.
                LOG.E("forHtml", e.getMessage());
            }
        }

        return content;
    }
}
