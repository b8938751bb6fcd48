/*
 * A rich-text EditText that keeps bold and red styling driven by a cursor style flag, and holds
 * emoticons, images and book items as replacement spans laid over placeholder text. Every edit
 * passes through internalTextWatcher into handleBeforeTextChanged and handleTextChanged. These
 * cancel uploads for removed images, style newly typed text, drop the rest of a partly deleted
 * span and keep a newline in front of closeable spans. Selection changes recompute styleFlags,
 * highlight selected closeable spans and report to UiUpdateListener. Content is loaded through
 * ZyEditorHelper, serialized through SpannedHtmlCodec and kept as drafts in EditorDraftStore under
 * cacheKey. setTextFromCache is the only place that sets the key, and saveCache and deleteCache do
 * nothing without one.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import emot.EmotSpan;
import emot.EmotTextSpan;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import dm.BookSpan;
import dm.CloseableSpan;
import dm.EditorImageSpan;

import editor.SpannedHtmlCodec;

import emoticon.EditorDraftStore;

import app.util2.StringUtil;

/**
 * Copy, cut and paste are overridden: copied text carries emoticons in a simple text form and
 * drops image and book items. Length limits count those items by their saved size rather than by
 * their raw characters.
 */
@SuppressLint("AppCompatCustomView")
public class ZyEditText extends EditText {

    /**
     * Called from the view's long click only when the finger stayed within the touch slop. Its
     * return value is ignored.
     */
    public interface LongClickListener {
        boolean onLongClick(View v);
    }

    /**
     * Bold and red flags are pushed on every selection change. The count callbacks get true once
     * the number of images or books reaches MAX_INSERT_IMG or MAX_INSERT_BOOK. Setting this
     * listener is also what enables style tracking in onSelectionChanged.
     */
    public interface UiUpdateListener {
        void onBoldChanged(boolean is);

        void onRedChanged(boolean is);

        void onImgCountChanged(boolean is);

        void onBookCountChanged(boolean is);
    }

    /**
     * Receives the same callbacks as the internal TextWatcher, after the editor's own handling.
     * afterTextChanged is also called directly after an emoticon, image or book has been inserted
     * and spanned.
     */
    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public static final int SHADOW_RADIUS = Util.dipToPixel2(2);
    /**
     * Read once when the class loads. onTouchEvent compares its square with the squared move
     * distance.
     */
    public static final int TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();

    /**
     * Bits of styleFlags. They can be set together, so each is tested with a mask.
     */
    public static final int FLAG_BOLD = 0x01;
    public static final int FLAG_RED = 0x02;

    /**
     * Single character inserted under each image or book span. shouldDeleteSpan and
     * MaxLengthFilter compare span extents against its length.
     */
    public static final String PLACEHOLDER = "a";
    /**
     * These limits only decide the true/false passed to the UiUpdateListener count callbacks;
     * inputImg and inputBookItem do not consult them.
     */
    public static final int MAX_INSERT_IMG = 9;
    public static final int MAX_INSERT_BOOK = 3;

    public UiUpdateListener uiUpdateListener;
    public TextChangeListener textChangeListener;
    public LongClickListener longClickListener;

    /**
     * Style that the next typed text will get. updateStyleFlags derives it from the selection, the
     * setStyle and clearStyle methods change it, and applyStyleToInsertedText reads it.
     */
    public int styleFlags;
    /**
     * Coordinates of the last ACTION_DOWN, used to measure drag distance on later moves.
     */
    public int[] lastTouchPos = new int[2];

    /**
     * Reused by delEmot to simulate a press and release of the delete key.
     */
    public KeyEvent keyDownDel = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    public KeyEvent keyUpDel = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

    /**
     * Set only by disableKeyEventEnter. When true, Enter editor actions are swallowed, a freshly
     * typed newline is deleted and newlines are stripped from pasted text.
     */
    public boolean disableEnterKey;
    /**
     * True once the current gesture has moved beyond TOUCH_SLOP. It suppresses the click on
     * ACTION_UP and consumes the long click.
     */
    public boolean touchMoved = false;
    /**
     * True when the ACTION_DOWN hit a closeable span that accepted the touch; that span then gets
     * the tap on ACTION_UP.
     */
    public boolean longClickConsumed = false;


    /**
     * Every constructor ends in initListeners, so the watcher and listeners are installed
     * whichever way the view is created.
     */
    public ZyEditText(Context context) {
        super(context);
        initListeners();
    }

    public ZyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public ZyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initListeners();
    }

    /**
     * internalTextWatcher is assigned by its field initializer, which runs after super(...)
     * returns and before this call, so it is already non-null here.
     */
    public final void initListeners() {
        disableEnterKey = false;
        addTextChangedListener(internalTextWatcher);

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions that carry no key event, so only an actual Enter
                // key event is consumed.
                if (disableEnterKey && event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    return true;
                }
                return false;
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // After a drag, returning true consumes the long press. Otherwise the external
                // listener is told and false is returned, so the view's own long-press handling
                // still runs.
                if (!touchMoved) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(v);
                    }
                }
                return touchMoved;
            }
        });
    }

    /**
     * Empty hook, called after the style flags change.
     */
    public void updateCursor(boolean isContentChanged) {
    }

    /**
     * Empty hook, called with the placeholder position after an image or book span is inserted.
     */
    public final void onSpanInserted(int posStart) {
    }

    /**
     * Counts image spans across the whole text and reports true when there are 9 or more.
     */
    public final void updateImgCount() {
        if (uiUpdateListener != null) {
            EditorImageSpan[] iSpans;
            iSpans = getEditableText().getSpans(0, getEditableText().length(), EditorImageSpan.class);
            uiUpdateListener.onImgCountChanged(iSpans == null ? false : (iSpans.length >= MAX_INSERT_IMG));
        }
    }

    public final void updateBookCount() {
        if (uiUpdateListener != null) {
            BookSpan[] bookSpans;
            bookSpans = getEditableText().getSpans(0, getEditableText().length(), BookSpan.class);
            uiUpdateListener.onBookCountChanged(bookSpans == null ? false : (bookSpans.length >= MAX_INSERT_BOOK));
        }
    }

    /**
     * Returns false as soon as any image span lacks insert info or has invalid info. A text with
     * no images returns true.
     */
    public boolean checkImgSpanValid() {
        EditorImageSpan[] iSpans = getEditableText().getSpans(0, getEditableText().length(), EditorImageSpan.class);
        if (iSpans != null && iSpans.length > 0) {
            for (EditorImageSpan e : iSpans) {
                if (e.getInsertInfo() == null || !e.getInsertInfo().isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 判断span是否已被删掉一部分（文本比原来短），是则需要整体删除 */
    public final boolean shouldDeleteSpan(ReplacementSpan span, int start, int end) {
        int len = 0;
        if (span != null) {
            try {
                if (span instanceof EmotTextSpan) {
                    len = ((EmotTextSpan) span).getText().length();
                } else if (span instanceof EmotSpan) {
                    len = ((EmotSpan) span).getSource().length();
                } else if (span instanceof CloseableSpan && (end - start) != PLACEHOLDER.length()) {
                    len = 7;
                }
            } catch (Exception e) {
                len = 0;
            }
        }
        return end - start < len;
    }

    /**
     * Spans produced by parsing have no listeners yet, so refreshSpans must follow setText.
     */
    public void setTextFormated(String formated) {
        setText(ZyEditorHelper.fromHtml(formated));
        refreshSpans();
    }

    public void setTextFormated(ParserResultInfo parserResultInfo) {

        setText(ZyEditorHelper.fromHtml(parserResultInfo));
        refreshSpans();
    }

    /** 将editor中的CloseableSpan数据bind到listener，用于提供CloseableSpan删除功能，以及根据emot
     * 的state决定是否刷新界面 */
    public final void refreshSpans() {
        setSelection(getEditableText().length());
        CloseableSpan[] spans = getEditableText().getSpans(0, getEditableText().length(), CloseableSpan.class);
        if (spans != null && spans.length > 0) {
            for (CloseableSpan span : spans) {
                span.setListener(getSpanRemoveListener());
            }
        }

        updateImgCount();
        updateBookCount();

        EmotSpan[] emotSpans = getEditableText().getSpans(0, getEditableText().length(), EmotSpan.class);
        if (emotSpans != null && emotSpans.length > 0) {
            EmotSpan.Callback callback = new EmotSpan.Callback() {
                @Override
                public void invalidateDrawable(@NonNull Drawable who) {
                    getSpanRemoveListener().onStateChanged(null);
                }
            };
            for (EmotSpan e : emotSpans) {
                e.setCallback(callback);
            }
        }
    }


    /**
     * Replaces the whole filter array, so any filters set earlier are dropped.
     */
    public void setMaxLength(int max) {
        setFilters(new InputFilter[]{
                new MaxLengthFilter(max)
        });
    }

    public void setMaxLength(int max, String prompt) {
        setFilters(new InputFilter[]{
                new MaxLengthFilter(max, prompt)
        });
    }

    /**
     * Limits content length as measured by getLength, so an emoticon, image or book is either
     * accepted whole or rejected whole.
     */
    public static class MaxLengthFilter implements InputFilter {
        public final int maxLength;
        public final String hintMessage;

        public MaxLengthFilter(int maxLength) {
            this(maxLength, "");
        }

        public MaxLengthFilter(int maxLength, String message) {
            this.maxLength = maxLength;
            this.hintMessage = message;
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        /**
         * Returns -1 when the insertion should be measured character by character. A Spanned
         * source returns its weighted length only when it differs from the raw length. A plain
         * string of 9 to 199 chars that parses as an emoticon save format counts as its name
         * length plus 2, e.g. a 3-char name counts 5.
         */
        public final int measureInsertLength(CharSequence source, int start, int end) {
            int insertLength = -1;
            if (source instanceof Spanned) {
                CharSequence insertStr = source.subSequence(start, end);
                int len = ZyEditText.getLength((Spanned) insertStr);
                if (insertStr.length() != len) {
                    insertLength = len;
                }
            } else if (end - start > 8) {
                CharSequence insertStr = source.subSequence(start, end);
                String insertString = insertStr.toString();
                if (insertString.length() < 200) {
                    ZyEditorHelper.EmotSaveFormat format = ZyEditorHelper.getEmotSaveFormat(insertString);
                    if (format != null) {
                        insertLength = format.name.length() + 2;
                    }
                }
            }
            return insertLength;
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range is removed. Example: max 100, weighted dest length
            // 95, replacing 2 chars gives 100 - (95 - 2) = 7.
            int keep = maxLength - (getLength(dest) - (dend - dstart));
            final int insertLength = measureInsertLength(source, start, end);
            // Measured items are never truncated: they fit completely or are rejected with the
            // hint.
            if (insertLength > 0) {
                if (keep >= insertLength) {
                    return null;
                } else {
                    if (!StringUtil.isEmpty(hintMessage)) {
                        APP.showToast(hintMessage);
                    }
                    return "";
                }
            } else {
                if (keep <= 0) {
                    if (!StringUtil.isEmpty(hintMessage)) {
                        APP.showToast(hintMessage);
                    }
                    return "";
                } else if (keep >= end - start) {
                    return null;   // keep original
                } else {
                    // keep becomes an absolute index. If the cut would split a surrogate pair it
                    // backs off one char, and if nothing then remains the insertion is rejected.
                    // Example: start 0, room 3, char 2 a high surrogate gives the first 2 chars.
                    keep += start;
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    if (keep < end) {
                        if (!StringUtil.isEmpty(hintMessage)) {
                            APP.showToast(hintMessage);
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        }
    }


    /**
     * Weighted length. Closeable spans count 0. Each other replacement span counts as the distance
     * from its start to the next "_" plus 2. Example: a span at 10..18 with the next "_" at 14
     * counts 6 instead of 8.
     */
    public static int getLength(Spanned spanned) {
        if (spanned == null) {
            return 0;
        }

        int len = spanned.length();
        ReplacementSpan[] spans = spanned.getSpans(0, len, ReplacementSpan.class);

        if (spans == null || spans.length <= 0) {
            return len;
        }

        String text = spanned.toString();
        for (ReplacementSpan span : spans) {
            int start, end, size, placeholder;
            start = spanned.getSpanStart(span);
            end = spanned.getSpanEnd(span);
            size = end - start;
            if (span instanceof CloseableSpan) {
                len -= size;
                continue;
            }

            placeholder = text.indexOf("_", start) - start + 2;
            len = len - size + placeholder;
        }
        return len;
    }

    public int getLengthFormated() {
        return getLength(getEditableText());
    }

    public void setZyTextWatcher(TextChangeListener textWatcher) {
        this.textChangeListener = textWatcher;
    }

    public void setZyUIUpdateListener(UiUpdateListener l) {
        this.uiUpdateListener = l;
    }

    public void setZyOnLongClickListener(LongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Serializes the current text and returns only its content string.
     */
    public String getTextFormated() {
        return getParserResultInfo().content;
    }

    public ParserResultInfo getParserResultInfo() {
        return SpannedHtmlCodec.toParserResult(getEditableText());
    }

    /**
     * Created lazily and shared by every closeable span, so all removal clicks run the same code.
     */
    public CloseableSpan.SpanListener spanRemoveListener;

    public final CloseableSpan.SpanListener getSpanRemoveListener() {
        if (spanRemoveListener == null) {
            spanRemoveListener = new CloseableSpan.SpanListener() {
                @Override
                public void onClick(CloseableSpan span) {
                    // The whole span range is deleted, removing the placeholder together with the
                    // span.
                    int spanStart = getEditableText().getSpanStart(span);
                    int spanEnd = getEditableText().getSpanEnd(span);
                    getEditableText().delete(spanStart, spanEnd);
                    clearShadow();

                    // The cursor is read after the delete and re-applied in a post, so it takes
                    // effect after the code handling the current tap has run.
                    final int cursor = getSelectionStart();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setSelection(cursor);
                        }
                    });
                }

                @Override
                public void onStateChanged(CloseableSpan span) {
                    clearShadow();
                }
            };
        }
        return spanRemoveListener;
    }

    /**
     * Only closeable spans count. Any pos at or past the end returns false without a search.
     */
    public final boolean hasSpanStartingAt(int pos) {
        int len = getEditableText().length();
        if (pos >= len) {
            return false;
        }
        CloseableSpan[] spans = getEditableText().getSpans(pos, len, CloseableSpan.class);
        for (int i = 0, size = spans.length; i < size; i++) {
            if (getEditableText().getSpanStart(spans[i]) == pos) {
                return true;
            }
        }

        return false;
    }

    /**
     * A zero radius with zero color removes any shadow layer.
     */
    public final void clearShadow() {
        setShadowLayer(0f, 0f, 0f, 0);
    }

    public void disableKeyEventEnter() {
        disableEnterKey = true;
    }

    /**
     * Forwarded from the watcher after every change. Edits made here re-enter the watcher with
     * their own callbacks.
     */
    public final void handleTextChanged(final CharSequence s, final int start, int before, final int count) {
        applyStyleToInsertedText(s, start, before, count);
        // count < before means a net deletion, so the limit counts are refreshed and the listener
        // can turn the insert buttons back on.
        if (count < before) {
            updateBookCount();
            updateImgCount();
        }

        // 禁用回车时，去掉刚输入的单个换行
        if (disableEnterKey && count == 1 && before == 0 && s != null) {
            String str = s.toString();
            if ("\n".equals(str.subSequence(start, start + 1))) {
                getEditableText().delete(start, start + 1);
            }
        }

        // A net loss of exactly one char is a backspace-style delete. Example: an emoticon at
        // 10..18 loses char 17; the span now ends at start 17, spans 7 < 8 chars, and 10..17 is
        // deleted.
        boolean needDeleteSpan = before - count == 1;
        if (needDeleteSpan) {
            ReplacementSpan span = findReplacementSpanEndingAt(start);
            if (span != null) {
                int spanEnd = getEditableText().getSpanEnd(span);
                if (start == spanEnd) {
                    int spanStart = getEditableText().getSpanStart(span);
                    if (shouldDeleteSpan(span, spanStart, spanEnd)) {
                        getEditableText().delete(spanStart, spanEnd);
                    }
                }
            }
        }

        // If inserted text ends where a closeable span starts, a newline is put in front of the
        // span and the cursor is set before that newline. Skipping a lone "\n" keeps this insert's
        // own re-entrant callback from adding another.
        if (count > 0) {
            int insertedEnd = start + count;
            if (s.toString().length() >= insertedEnd) {
                if (count != 1 || !("\n".equals(s.toString().subSequence(start, insertedEnd).toString()))) {
                    if (hasSpanStartingAt(insertedEnd)) {
                        getEditableText().insert(insertedEnd, "\n");
                        setSelection(insertedEnd);
                    }
                }
            }
        }
    }

    /**
     * Runs while the removed range and its image spans still exist. Only net removals (count >
     * after) cancel uploads.
     */
    public final void handleBeforeTextChanged(CharSequence s, int start, int count, int after) {
        if (count > after) {
            // 有删除图片的操作，需要取消图片上传task
            EditorImageSpan[] spans = getEditableText().getSpans(start, start + count, EditorImageSpan.class);
            if (spans != null && spans.length > 0) {
                for (EditorImageSpan span : spans) {
                    span.cancelUpload();
                }
            }
        }
    }

    /**
     * Walks the spans touching [0, end] from the last array entry backwards and returns the first
     * whose end equals end, or null.
     */
    public final ReplacementSpan findReplacementSpanEndingAt(int end) {
        ReplacementSpan[] spans = getEditableText().getSpans(0, end, ReplacementSpan.class);
        if (spans != null && spans.length > 0) {
            int i = spans.length - 1;
            for (; i >= 0; i--) {
                ReplacementSpan span = spans[i];
                if (getEditableText().getSpanEnd(span) == end) {
                    break;
                }
            }
            if (i >= 0) {
                return spans[i];
            }
        }
        return null;
    }

    /**
     * On insertion, a set flag adds a bold or red span unless one already covers the new text;
     * EXCLUSIVE_INCLUSIVE lets it grow as typing continues at its end. A clear flag cuts back a
     * span that began before start and grew over the insertion. Only the first bold or color span
     * found is handled.
     */
    public final void applyStyleToInsertedText(CharSequence s, int start, int before, int count) {
        if (count > before) {
            StyleSpan[] ssList = getEditableText().getSpans(start, start + count, StyleSpan.class);
            boolean fromBoldIndeed = (styleFlags & FLAG_BOLD) > 0;
            if (fromBoldIndeed) {
                boolean needBold = true;
                if (ssList != null && ssList.length > 0) {
                    for (StyleSpan ss : ssList) {
                        if (ss.getStyle() == Typeface.BOLD) {
                            needBold = false;
                            break;
                        }
                    }
                }
                if (needBold) {
                    getEditableText().setSpan(new StyleSpan(Typeface.BOLD), start, start + count, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else { // 去掉粗体标签
                if (ssList != null && ssList.length > 0) {
                    for (StyleSpan ss : ssList) {
                        if (ss.getStyle() == Typeface.BOLD) {// 去掉之前的粗体
                            int ssStart = getEditableText().getSpanStart(ss);
                            if (ssStart < start) {
                                getEditableText().removeSpan(ss);
                                getEditableText().setSpan(ss, ssStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            break;
                        }
                    }
                }
            }
            ForegroundColorSpan[] fcsList = getEditableText().getSpans(start, start + count, ForegroundColorSpan.class);
            boolean fromRedIndeed = (styleFlags & FLAG_RED) > 0;
            if (fromRedIndeed) {
                if (fcsList == null || fcsList.length == 0) {
                    getEditableText().setSpan(new ForegroundColorSpan(Color.RED), start, start + count, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else {
                if (fcsList != null && fcsList.length > 0) {
                    int fcStart = getEditableText().getSpanStart(fcsList[0]);
                    if (fcStart < start) {
                        getEditableText().removeSpan(fcsList[0]);
                        getEditableText().setSpan(fcsList[0], fcStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        } else if (count == 0) {
            // On a pure deletion, character styles shrunk to zero width at start are removed, so
            // they can't restyle text typed there later.
            CharacterStyle[] csList = getEditableText().getSpans(start, start, CharacterStyle.class);
            if (csList != null && csList.length > 0) {
                for (CharacterStyle cs : csList) {
                    if (getEditableText().getSpanStart(cs) == start && getEditableText().getSpanEnd(cs) == start) {
                        getEditableText().removeSpan(cs);
                    }
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (uiUpdateListener != null) {
            updateStyleFlags();
            updateDeletableSpans();
            boolean isBold = (styleFlags & FLAG_BOLD) > 0;
            boolean isRed = (styleFlags & FLAG_RED) > 0;
            uiUpdateListener.onBoldChanged(isBold);
            uiUpdateListener.onRedChanged(isRed);
        }
    }

    /**
     * The flags follow the selection, so moving the cursor into bold text makes the next typing
     * bold.
     */
    public final void updateStyleFlags() {
        boolean isBold = isBoldAtSelection();
        if (isBold) {
            styleFlags |= FLAG_BOLD;
        } else {
            styleFlags &= ~FLAG_BOLD;
        }

        boolean isRed = isRedAtSelection();
        if (isRed) {
            styleFlags |= FLAG_RED;
        } else {
            styleFlags &= ~FLAG_RED;
        }

        updateCursor(true);
    }

    /**
     * A span is highlighted only when it lies wholly inside the selection, so a collapsed cursor
     * highlights no span of nonzero width.
     */
    public final void updateDeletableSpans() {
        int posStart = getSelectionStart();
        int posEnd = getSelectionEnd();
        CloseableSpan[] sSpans = getEditableText().getSpans(0, getEditableText().length(), CloseableSpan.class);
        if (sSpans != null && sSpans.length > 0) {
            for (CloseableSpan span : sSpans) {
                int spanPosStart = getEditableText().getSpanStart(span);
                int spanPosEnd = getEditableText().getSpanEnd(span);
                if (spanPosStart >= posStart && spanPosEnd <= posEnd) {
                    span.setHighlighted(true);
                } else {
                    span.setHighlighted(false);
                }
            }
        }
    }

    /**
     * For a collapsed cursor the span must start strictly before it, so only the char before the
     * cursor decides. Example: bold 5..10 gives false at 5 and true at 10. A range must be fully
     * covered. Only the first bold span decides, and a reversed selection gives false.
     */
    public final boolean isBoldAtSelection() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start > end) {
            return false;
        }

        StyleSpan[] sSpans = getEditableText().getSpans(start, end, StyleSpan.class);
        if (sSpans != null && sSpans.length > 0) {
            for (StyleSpan span : sSpans) {
                if (span.getStyle() == Typeface.BOLD) {
                    int spanPosStart = getEditableText().getSpanStart(span);
                    int spanPosEnd = getEditableText().getSpanEnd(span);
                    if (start == end) {
                        return spanPosStart < start && (spanPosEnd >= end);
                    } else {
                        return spanPosStart <= start && (spanPosEnd >= end);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rules as isBoldAtSelection, but judged by the first ForegroundColorSpan of any color.
     */
    public final boolean isRedAtSelection() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start > end) {
            return false;
        }

        ForegroundColorSpan[] fcSpans = getEditableText().getSpans(start, end, ForegroundColorSpan.class);
        if (fcSpans != null && fcSpans.length > 0) {
            int spanPosStart = getEditableText().getSpanStart(fcSpans[0]);
            int spanPosEnd = getEditableText().getSpanEnd(fcSpans[0]);
            if (start == end) {
                return spanPosStart < start && (spanPosEnd >= end);
            } else {
                return spanPosStart <= start && (spanPosEnd >= end);
            }
        }
        return false;
    }

    /**
     * Reads the cached flag; it is not re-evaluated from the text.
     */
    public boolean isCurCursorRed() {
        return (styleFlags & FLAG_RED) > 0;
    }

    public boolean isCurCursorBold() {
        return (styleFlags & FLAG_BOLD) > 0;
    }

    /**
     * View coordinates become layout coordinates by removing padding and adding scroll, then map
     * to a character offset. The last closeable span at that offset handles either the touch down
     * or the tap.
     */
    public final boolean hitTestSpan(int x, int y, boolean handleTap) {
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();
        Layout layout = getLayout();

        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        CloseableSpan[] wrapperSpans = getEditableText().getSpans(offset, offset, CloseableSpan.class);
        if (wrapperSpans != null && wrapperSpans.length > 0) {
            if (handleTap) {
                return wrapperSpans[wrapperSpans.length - 1].handleTap(x, y);
            } else {
                return wrapperSpans[wrapperSpans.length - 1].handleTouchDown(x, y);
            }
        }
        return false;
    }

    // 按下时命中span则由span处理后续点击，移动超过touch slop后不再当作点击
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchPos[0] = x;
            lastTouchPos[1] = y;
            touchMoved = false;
            longClickConsumed = hitTestSpan(x, y, false);
            if (longClickConsumed) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (touchMoved) {
                return true;
            }
            if (longClickConsumed && hitTestSpan(x, y, true)) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int dx = x - lastTouchPos[0];
            int dy = y - lastTouchPos[1];
            if (dx * dx + dy * dy > TOUCH_SLOP * TOUCH_SLOP) {
                touchMoved = true;
            } else if (longClickConsumed) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    // 可能会改变编辑框的内容，需要在调用前记录一下选区
    public final void cutOrCopySelection(boolean isCopy) {
        int selStart = 0;
        int selEnd = length();
        if (isFocused()) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            selStart = Math.max(0, Math.min(selectionStart, selectionEnd));
            selEnd = Math.max(0, Math.max(selectionStart, selectionEnd));
        }

        Editable text = (Editable) getEditableText().subSequence(selStart, selEnd);
        ReplacementSpan[] rSpans = text.getSpans(0, text.length(), ReplacementSpan.class);
        if (rSpans != null && rSpans.length > 0) {
            for (int j = rSpans.length - 1; j >= 0; j--) {
                int spanStart = text.getSpanStart(rSpans[j]);
                int spanEnd = text.getSpanEnd(rSpans[j]);
                final ReplacementSpan span = rSpans[j];
                if (span instanceof EmotSpan || span instanceof EmotTextSpan) {
                    text.insert(spanEnd, ZyEditorHelper.getEmotSimpleFormat(text.toString().substring(spanStart, spanEnd)));
                }
                text.delete(spanStart, spanEnd);
            }
        }

        copyToClipboard(text.toString());
        setSelection(selEnd);
        if (!isCopy) {
            getEditableText().delete(selStart, selEnd);
        }
    }

    // 可能会改变编辑框的内容，需要在调用前记录一下选区
    public final void pasteFromClipboard() {
        int selStart = 0;
        int selEnd = length();
        if (isFocused()) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            selStart = Math.max(0, Math.min(selectionStart, selectionEnd));
            selEnd = Math.max(0, Math.max(selectionStart, selectionEnd));
        }

        setSelection(selEnd);
        CharSequence text = getClipboardText();
        if (text != null) {
            String str = text.toString();
            if (disableEnterKey) {
                str = str.replaceAll("\n", "");
            }
            getEditableText().replace(selStart, selEnd, str);
        }
    }

    public final void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Takes the last clip item. Its text can be null for non-text items.
     */
    public final CharSequence getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            return data.getItemAt(data.getItemCount() - 1).getText();
        }
        return null;
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        switch (id) {
            case android.R.id.copy:
                try {
                    cutOrCopySelection(true);
                    consumed = true;
                } catch (Exception e) {
                    consumed = super.onTextContextMenuItem(id);
                }
                break;
            case android.R.id.cut:
                try {
                    cutOrCopySelection(false);
                    consumed = true;
                } catch (Exception e) {
                    consumed = super.onTextContextMenuItem(id);
                }
                break;
            case android.R.id.paste:
                pasteFromClipboard();
                consumed = true;
                break;
            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }
        return consumed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isScrollable()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * scrollRange is layout height minus visible content height. Example: layout 1200, view 500,
     * padding 25 + 25 gives 750, and scrollY 0 < 749 returns true. Text shorter than the view
     * gives a negative range and false.
     */
    public final boolean isScrollable() {
        Layout baseLayout = getLayout();
        if (baseLayout == null) {
            return false;
        }
        int scrollY = getScrollY();
        int scrollRange = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return (scrollY > 0) || (scrollY < scrollRange - 1);
        }
    }

    /**
     * The key is stored even when no draft exists, so a later saveCache writes under it. A loaded
     * draft also restores mDraftExt.
     */
    public void setTextFromCache(int id, String key) {
        cacheKey = key;
        ParserResultInfo info = EditorDraftStore.loadDraft(id, key);
        if (info != null) {
            setTextFormated(info);
            mDraftExt = info.draftExt;
        }
    }


    /**
     * Removes bold from the selection and clears the flag, so the next typing is plain as well.
     */
    public void clearStyleBold() {
        clearStyleInSelection(FLAG_BOLD);
        styleFlags &= ~FLAG_BOLD;
        updateCursor(false);

    }

    public void clearStyleColorRed() {
        clearStyleInSelection(FLAG_RED);
        styleFlags &= ~FLAG_RED;
        updateCursor(false);
    }

    public final void clearStyleInSelection(int stub) {
        clearStyleInRange(stub, getSelectionStart(), getSelectionEnd());
    }

    /**
     * Each matching span is removed, and fresh spans are created for any part outside [start,
     * end]. Example: bold 2..12 cleared over 5..8 becomes bold 2..5 and 8..12. Non-bold StyleSpans
     * are kept, and any ForegroundColorSpan is split into red pieces. An unknown stub does
     * nothing.
     */
    public final void clearStyleInRange(int stub, int start, int end) {
        if (end < start) {
            return;
        }

        Class clazz = null;
        if (FLAG_BOLD == stub) {
            clazz = StyleSpan.class;
        } else if (FLAG_RED == stub) {
            clazz = ForegroundColorSpan.class;
        }

        if (clazz == null) {
            return;
        }

        Object[] spans = getEditableText().getSpans(start, end, clazz);
        if (spans == null || spans.length <= 0) {
            return;
        }

        for (Object span : spans) {
            if (FLAG_BOLD == stub && ((StyleSpan) span).getStyle() != Typeface.BOLD) {
                continue;
            }

            int spanStart = getEditableText().getSpanStart(span);
            int spanEnd = getEditableText().getSpanEnd(span);
            getEditableText().removeSpan(span);
            if (spanStart < start) {
                span = FLAG_BOLD == stub ? new StyleSpan(Typeface.BOLD) : new ForegroundColorSpan(Color.RED);
                getEditableText().setSpan(span, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                span = FLAG_BOLD == stub ? new StyleSpan(Typeface.BOLD) : new ForegroundColorSpan(Color.RED);
                getEditableText().setSpan(span, end, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * A collapsed cursor only sets the flag for the next typing. For a range, existing bold is
     * cleared first so spans don't stack, then one span covers the range.
     */
    public void setStyleBold() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start > end) {
            return;
        }

        if (start == end) {
            styleFlags |= FLAG_BOLD;
            updateCursor(false);
        } else {
            clearStyleInRange(FLAG_BOLD, start, end);
            Object span = new StyleSpan(Typeface.BOLD);
            getEditableText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public void setStyleColorRed() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start > end) {
            return;
        }

        if (start == end) {
            styleFlags |= FLAG_RED;
            updateCursor(false);
        } else {
            clearStyleInRange(FLAG_RED, start, end);
            Object span = new ForegroundColorSpan(Color.RED);
            getEditableText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }


    /**
     * Type 0 inserts plain character text. Otherwise the save string is inserted, and the span is
     * added only if the length grew by the full string, which is not the case when a filter
     * shortened or rejected it.
     */
    public void inputEmot(ZyEditorHelper.EmotSaveFormat format) {
        inputEmot(format, false);
    }

    public void inputEmot(ZyEditorHelper.EmotSaveFormat format, boolean isScrap) {
        int posStart = getSelectionStart();

        if (format.type == 0) {
            getEditableText().insert(posStart, format.strChar);
            return;
        }

        String saveString = null;
        saveString = ZyEditorHelper.getStrSaveFormat(format, isScrap);
        int lenOld = getEditableText().length();
        getEditableText().insert(posStart, saveString);
        if (getEditableText().length() == (lenOld + saveString.length())) {
            getEditableText().setSpan(new EmotSpan(saveString), posStart, posStart + saveString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textChangeListener != null) {
                textChangeListener.afterTextChanged(getEditableText());
            }
        }
    }

    public void inputImg(String path, String picId) {
        inputImg(path, picId, null);
    }

    /**
     * An empty path is ignored. The span gets its removal listener before insertion. If a filter
     * blocks the placeholder, the method returns with no span and no count update.
     */
    public void inputImg(String path, String picId, Uri uri) {
        if (StringUtil.isEmpty(path)) {
            return;
        }

        int posStart = getSelectionStart();

        CloseableSpan span = new EditorImageSpan(path, picId, uri);
        span.setListener(getSpanRemoveListener());
        int lenOld = getEditableText().length();
        getEditableText().insert(posStart, PLACEHOLDER);
        if (getEditableText().length() != lenOld + PLACEHOLDER.length()) {
            return;
        }

        getEditableText().setSpan(span, posStart, posStart + PLACEHOLDER.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        onSpanInserted(posStart);
        updateImgCount();
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(getEditableText());
        }
    }

    /**
     * Same flow as inputImg, with a book span and a book count update.
     */
    public void inputBookItem(BookInsertInfo info) {
        if (info == null) {
            return;
        }

        int posStart = getSelectionStart();

        CloseableSpan span = new BookSpan(info);
        span.setListener(getSpanRemoveListener());
        int lenOld = getEditableText().length();
        getEditableText().insert(posStart, PLACEHOLDER);
        if (getEditableText().length() != lenOld + PLACEHOLDER.length()) {
            return;
        }

        getEditableText().setSpan(span, posStart, posStart + PLACEHOLDER.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        onSpanInserted(posStart);
        updateBookCount();
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(getEditableText());
        }
    }

    /**
     * Goes through the view's normal key handling, so it deletes like a backspace and triggers the
     * watcher logic that removes a whole emoticon.
     */
    public void delEmot() {
        onKeyDown(KeyEvent.KEYCODE_DEL, keyDownDel);
        onKeyUp(KeyEvent.KEYCODE_DEL, keyUpDel);
    }

    /**
     * Draft key, set by setTextFromCache and cleared by deleteCache.
     */
    public String cacheKey;

    /**
     * Does nothing without a key. mDraftExt is copied into the serialized result before it is
     * stored.
     */
    public void saveCache(int id) {
        if (!StringUtil.isEmpty(cacheKey)) {
            ParserResultInfo parserResultInfo = getParserResultInfo();
            parserResultInfo.draftExt = mDraftExt;
            EditorDraftStore.saveDraft(id, cacheKey, parserResultInfo);
        }
    }

    /**
     * The key is cleared, so later saveCache calls are skipped.
     */
    public void deleteCache(int id) {
        if (!StringUtil.isEmpty(cacheKey)) {
            EditorDraftStore.deleteDraft(id, cacheKey);
            cacheKey = null;
        }
    }

    /**
     * Extra draft data, loaded from a cached draft and written back unchanged on save.
     */
    public String mDraftExt;

    /**
     * Joins book ids with commas and skips spans without book info, e.g. "12,34". Returns an empty
     * string when there are none.
     */
    public String getBookIds() {
        StringBuilder bookIds = new StringBuilder();
        BookSpan[] bookSpans = getEditableText().getSpans(0, getEditableText().length(), BookSpan.class);
        if (bookSpans != null && bookSpans.length > 0) {
            for (BookSpan bSpan : bookSpans) {
                if (bSpan.getBookInfo() != null) {
                    if (bookIds.length() > 0) {
                        bookIds.append(",");
                    }
                    bookIds.append(bSpan.getBookInfo().bookId);
                }
            }
        }
        return bookIds.toString();
    }

    /**
     * The editor's own handling runs before each callback is forwarded, so external listeners see
     * the text after any corrective edits.
     */
    public TextWatcher internalTextWatcher = new TextWatcher() {

        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            handleTextChanged(s, start, before, count);
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(s, start, before, count);
            }
        }

        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            handleBeforeTextChanged(s, start, count, after);
            if (textChangeListener != null) {
                textChangeListener.beforeTextChanged(s, start, count, after);
            }
        }

        public void afterTextChanged(final Editable editable) {
            if (textChangeListener != null) {
                textChangeListener.afterTextChanged(editable);
            }
        }
    };
}
