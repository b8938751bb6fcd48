/*
 * Builds styled Spannable text from the app's tagged markup while Html.fromHtml parses it. When
 * Html reports the first unknown tag, handleTag points the SAX reader at this object. From then
 * on, startElement, endElement and characters drive handleStartTag, handleEndTag and text appends
 * on one shared SpannableStringBuilder. Opening tags leave a zero-length marker (StyleState or a
 * placeholder) at the current end. Closing tags find the last marker of that kind, remove it, and
 * cover the text since its offset with a style, emoticon, book or image span. Mode 3 skips all
 * this and only tracks emoticon tags.
 */
package editor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import emot.EmotSpan;
import emot.EmotTextSpan;

import dm.BookSpan;
import dm.EditorImageSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.util2.StringUtil;

public class HtmlSpanHandler implements Html.TagHandler, ContentHandler {

    public static final String FONT_WEIGHT = "font-weight";
    public static final String FONT_STYLE = "font-style";
    public static final String FONT_SIZE = "font-size";
    public static final String COLOR = "color";

    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";

    public static final String BOOK_TAG_PREFIX = "{$书籍";
    public static final String BOOK_TAG_SUFFIX = "$}";
    public static final String IMG_TAG_PREFIX = "{$图片";
    public static final String IMG_TAG_SUFFIX = "$}";

    public static final String EMOT_TAG = "zyemot";
    public static final String BOOK_TAG = "zybook";
    public static final String IMG_TAG = "zyimg";

    /**
     * Supplies bookList and picList, which resolve the indexes in book and image tags. When it is
     * null, those tags keep their plain text.
     */
    public ParserResultInfo parserInfo;
    /**
     * In mode 3, structure and styling are ignored. Mode 1 renders emoticons as EmotSpan, and any
     * other value renders them as EmotTextSpan.
     */
    public int mode;
    /**
     * Passed to EmotSpan only when it is greater than zero. The -1 used by the shorter
     * constructors leaves the span's own size in place.
     */
    public int emotSize;

    /**
     * True between an opening and a closing emoticon tag. It is read only in mode 3.
     */
    public boolean insideEmot;

    /**
     * Assigned on each handleTag call, and every append and span in this class targets it.
     * handleTag must therefore run before any SAX callback reaches this object.
     */
    public SpannableStringBuilder output;

    /**
     * Defaults to mode 1, emotSize -1 and no ParserResultInfo, so book and image tags stay plain
     * text.
     */
    public HtmlSpanHandler() {
        this(1);
    }

    public HtmlSpanHandler(int mode) {
        this(mode, -1);
    }

    public HtmlSpanHandler(int mode, int emotSize) {
        this(mode, emotSize, null);
    }

    public HtmlSpanHandler(int mode, int emotSize, ParserResultInfo info) {
        this.mode = mode;
        this.emotSize = emotSize;
        this.parserInfo = info;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The cast holds because Html.fromHtml builds its result in a SpannableStringBuilder.
        this.output = (SpannableStringBuilder) output;
        // Replacing the content handler sends the rest of the parse here instead of to Html's own
        // converter. SpannedHtmlCodec wraps content in a zybody tag so that this happens at the
        // very start.
        xmlReader.setContentHandler(this);
    }

    // ContentHandler

    @Override
    public void setDocumentLocator(Locator locator) {

    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }

    @Override
    public void endPrefixMapping(String s) throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handleStartTag(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handleEndTag(localName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Copies only the window ch[start, start + length); the array can hold other characters
        // outside it.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];
            sb.append(c);
        }

        // 表情模式，并在表情标签内部，则显示真实字符串
        if (3 == mode && insideEmot) {
            // Emoticon source text goes through ZyEditorHelper.getEmotSimpleFormat instead of
            // being appended as is.
            output.append(ZyEditorHelper.getEmotSimpleFormat(sb.toString()));
        } else {
            String toStr = sb.toString();
            // 文字里包含有HTML标签，则恢复
            String tmp = toStr.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            output.append(tmp);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {

    }

    @Override
    public void skippedEntity(String s) throws SAXException {
    }

    //// handleTag with specified tag

    public final void handleStartTag(String tag, Attributes attributes) {
        // In mode 3, every tag except the emoticon tag is ignored, so line breaks, paragraph
        // breaks and styles are dropped while the text is still appended.
        if (3 == mode) {
            if (tag.equalsIgnoreCase(EMOT_TAG)) {
                insideEmot = true;
            }
        } else {
            // Handling br only on close gives one newline whether the tag arrives as a
            // self-closing tag or as an open/close pair.
            if (tag.equalsIgnoreCase("br")) {
                // br 在结束标签时处理
            } else if (tag.equalsIgnoreCase("p")) {
                // The same break is added at the start and at the end of p and div.
                // appendParagraphBreak collapses repeats, so an empty block or two adjacent blocks
                // still leave at most one blank line.
                appendParagraphBreak(output);
            } else if (tag.equalsIgnoreCase("div")) {
                appendParagraphBreak(output);
            } else if (tag.equalsIgnoreCase("span")) {
                // Pushes a StyleState marker even when there is no style attribute, so every
                // closing span tag finds one to pop.
                applyStyleAttribute(output, attributes);
            } else if (tag.equalsIgnoreCase(EMOT_TAG)) {
                // This is a zero-length marker: the tag's text is appended after it, so its start
                // keeps the offset where the tag opened.
                appendMarkerSpan(output, new EmotPlaceholder());
            } else if (tag.equalsIgnoreCase(BOOK_TAG)) {
                appendMarkerSpan(output, new BookPlaceholder());
            } else if (tag.equalsIgnoreCase(IMG_TAG)) {
                appendMarkerSpan(output, new ImgPlaceholder());
            }
        }
    }

    public final void handleEndTag(String tag) {
        if (3 == mode) {
            if (tag.equalsIgnoreCase(EMOT_TAG)) {
                insideEmot = false;
            }
        } else {
            if (tag.equalsIgnoreCase("br")) {
                appendNewline(output);
            } else if (tag.equalsIgnoreCase("p")) {
                appendParagraphBreak(output);
            } else if (tag.equalsIgnoreCase("div")) {
                appendParagraphBreak(output);
            } else if (tag.equalsIgnoreCase("span")) {
                applyStyleSpan(output);
            } else if (tag.equalsIgnoreCase(EMOT_TAG)) {
                applyEmotSpan(output, mode, emotSize);
            } else if (tag.equalsIgnoreCase(BOOK_TAG)) {
                applyBookSpan(output, parserInfo);
            } else if (tag.equalsIgnoreCase(IMG_TAG)) {
                applyImgSpan(output, parserInfo);
            }
        }
    }

    public static void appendNewline(SpannableStringBuilder text) {
        text.append("\n");
    }

    /**
     * Makes non-empty text end in two newlines. For example, "ab" becomes "ab\n\n", "ab\n" becomes
     * "ab\n\n", and "ab\n\n" stays as it is. Empty text stays empty, so no leading blank lines
     * appear.
     */
    public static void appendParagraphBreak(SpannableStringBuilder text) {
        int len = text.length();

        if (len >= 1 && text.charAt(len - 1) == '\n') {
            if (len >= 2 && text.charAt(len - 2) == '\n') {
                return;
            }

            text.append("\n");
        } else if (len != 0) {
            text.append("\n\n");
        }
    }

    public static void appendMarkerSpan(SpannableStringBuilder text, Object mark) {
        int where = text.length();
        // SPAN_MARK_MARK keeps a zero-length span before any text inserted at its position, so
        // getSpanStart later returns the offset where the tag opened.
        text.setSpan(mark, where, where, Spanned.SPAN_MARK_MARK);
    }

    /**
     * 应用样式
     */
    public static void applyStyleSpan(final SpannableStringBuilder text) {
        // The last StyleState that findLastSpan returns is taken as the span tag being closed.
        StyleState state = (StyleState) findLastSpan(text, StyleState.class);
        if (null == state) return;

        int start = text.getSpanStart(state);
        int end = text.length();

        // The marker is removed before the empty check, so an empty span leaves no marker behind.
        text.removeSpan(state);

        // 没有文字
        if (start < 0 || end <= start) return;

        // Bold and italic become two separate StyleSpans over the same range. SpannedHtmlCodec
        // reads each span's style bits back into one StyleState when writing.
        if (state.bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (state.italic) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (state.hasColor) {
            text.setSpan(new ForegroundColorSpan(state.color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (state.hasSize) {
            text.setSpan(new AbsoluteSizeSpan(state.size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 应用书籍
     */
    public static void applyBookSpan(final SpannableStringBuilder text, final ParserResultInfo result) {
        BookPlaceholder bp = (BookPlaceholder) findLastSpan(text, BookPlaceholder.class);
        if (null == bp) return;

        int start = text.getSpanStart(bp);
        int end = text.length();

        if (start < 0 || end <= start) return;

        text.removeSpan(bp);

        // The span covers the whole tag text, such as BOOK_TAG_PREFIX + "3" + BOOK_TAG_SUFFIX,
        // which parseBookInfo maps to the third bookList entry. If nothing resolves, the text
        // stays without a span.
        String source = text.subSequence(start, end).toString();
        BookSpan span = parseBookInfo(source, result);
        if (span != null) {
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 应用表情
     */
    public static void applyEmotSpan(final SpannableStringBuilder text, final int mode, final int emotSize) {
        EmotPlaceholder ep = (EmotPlaceholder) findLastSpan(text, EmotPlaceholder.class);
        if (null == ep) return;

        int start = text.getSpanStart(ep);
        int end = text.length();

        if (start < 0 || end <= start) return;

        text.removeSpan(ep);

        String source = text.subSequence(start, end).toString();
        // mode is never 3 here, because handleEndTag calls this only outside mode 3. The else
        // branch therefore covers every mode other than 1.
        if (1 == mode) {
            EmotSpan span = new EmotSpan(source);
            if (emotSize > 0) span.setEmotSize(emotSize);
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text.setSpan(new EmotTextSpan(source), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 应用图片
     */
    public static void applyImgSpan(final SpannableStringBuilder text, final ParserResultInfo result) {
        ImgPlaceholder ip = (ImgPlaceholder) findLastSpan(text, ImgPlaceholder.class);
        if (null == ip) return;

        int start = text.getSpanStart(ip);
        int end = text.length();

        if (start < 0 || end <= start) return;

        text.removeSpan(ip);

        // Resolved like book tags, but against picList through parseImgInfo.
        String source = text.subSequence(start, end).toString();
        EditorImageSpan span = parseImgInfo(source, result);
        if (span != null) {
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 添加样式
     */
    public static void applyStyleAttribute(SpannableStringBuilder text, Attributes attributes) {
        // For example, style="font-weight: bold; color:#ff0000; font-size:14px" yields bold, color
        // 0xFFFF0000 and size 14. Values such as "1.5em" or "red" are ignored.
        String css = attributes.getValue("style");
        if (StringUtil.isEmpty(css)) {
            css = "";
        }

        String[] styles = css.split(";");
        StyleState state = new StyleState();

        for (String style : styles) {
            String[] item = style.split(":");
            // Skips entries with no colon, entries with more than one (a value containing ':'),
            // and the empty piece after a trailing ';'.
            if (item.length != 2) {
                continue;
            }

            String key = item[0].trim();
            String val = item[1].trim();

            if (FONT_WEIGHT.equalsIgnoreCase(key)) {
                if (BOLD.equalsIgnoreCase(val)) {
                    state.bold = true;
                }
            } else if (FONT_STYLE.equalsIgnoreCase(key)) {
                if (ITALIC.equalsIgnoreCase(val)) {
                    state.italic = true;
                }
            } else if (FONT_SIZE.equalsIgnoreCase(key)) {
                try {
                    // Only pixel sizes are accepted; a number that fails to parse leaves hasSize
                    // unset.
                    if (val.endsWith("px")) {
                        state.size = Integer.parseInt(val.substring(0, val.length() - 2));
                        state.hasSize = true;
                    }
                } catch (Exception e) {
                }
            } else if (COLOR.equalsIgnoreCase(key)) {
                try {
                    // Colors must start with '#'; an unparsable one leaves hasColor unset.
                    if (val.startsWith("#")) {
                        state.color = Color.parseColor(val);
                        state.hasColor = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        int len = text.length();
        // Set as a zero-length mark at the current end, like appendMarkerSpan, so that
        // applyStyleSpan can read where the span began.
        text.setSpan(state, len, len, Spanned.SPAN_MARK_MARK);
    }

    //// Utils

    public static Object findLastSpan(final Spanned text, final Class<?> kind) {
        // Searches the whole text. It returns null when no span of that kind exists, otherwise the
        // last element of the array that getSpans returns.
        Object[] spans = text.getSpans(0, text.length(), kind);
        if (spans.length == 0) {
            return null;
        }

        return spans[spans.length - 1];
    }

    /**
     * 解析书籍信息
     */
    public static BookSpan parseBookInfo(String tag, ParserResultInfo result) {
        if (result == null || result.bookList == null || result.bookList.size() <= 0 || StringUtil.isEmpty(tag)) {
            return null;
        }

        // 例如从 {$书籍1$} 中取出序号 1
        try {
            // The index sits between the prefix and the first suffix, and it is 1-based.
            int start = BOOK_TAG_PREFIX.length();
            int end = tag.indexOf(BOOK_TAG_SUFFIX);
            String str = tag.substring(start, end);
            // Any failure is caught and gives null: a missing suffix (indexOf returns -1),
            // non-numeric text, index 0 (which becomes get(-1)), or an index beyond the list size.
            BookInsertInfo b = result.bookList.get(Integer.parseInt(str) - 1);
            if (b != null) {
                return new BookSpan(b);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 解析图片信息
     */
    public static EditorImageSpan parseImgInfo(String tag, ParserResultInfo result) {
        if (result == null || result.picList == null || result.picList.size() <= 0 || StringUtil.isEmpty(tag)) {
            return null;
        }

        // 例如从 {$图片1$} 中取出序号 1
        try {
            // Uses the same 1-based index scheme as parseBookInfo, read from picList.
            int start = IMG_TAG_PREFIX.length();
            int end = tag.indexOf(IMG_TAG_SUFFIX);
            String key = tag.substring(start, end);
            ImgInsertInfo x = result.picList.get(Integer.parseInt(key) - 1);
            if (x != null) {
                return new EditorImageSpan(x);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Serves both as the open-span marker in this class and as the accumulator SpannedHtmlCodec
     * fills from a run's spans. hasColor and hasSize are needed because 0 is a valid color and a
     * valid size.
     */
    public static class StyleState {
        public boolean bold;
        public boolean italic;
        public boolean hasColor;
        public int color;
        public boolean hasSize;
        public int size;
    }

    /**
     * Empty marker types: only their class matters, which lets findLastSpan tell open book,
     * emoticon and image tags apart.
     */
    public static class BookPlaceholder {
    }

    public static class EmotPlaceholder {
    }

    public static class ImgPlaceholder {
    }

}
