/*
 * Converts in both directions between the app's tagged markup and Spanned text. The two toSpanned
 * methods wrap the markup in a zybody element and parse it with Html.fromHtml and an
 * HtmlSpanHandler. toParserResult goes the other way. appendParagraphs splits the text at
 * paragraph-style boundaries, and appendLines splits each chunk at newline runs.
 * appendCharacterRuns then writes each character-style run into contentBuilder as span, emoticon,
 * book or image tags or escaped text, plus one br per newline.
 */
package editor;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;

import emot.EmotSpan;
import emot.EmotTextSpan;

import dm.BookSpan;
import dm.EditorImageSpan;

import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

public class SpannedHtmlCodec {

    /**
     * 将格式化的字符串转化成Spanned对象
     */
    public static Spanned toSpannedFromInfo(ParserResultInfo info, int mode, int emotSize) {
        // A null info parses empty content, and book and image tags then have nothing to resolve
        // against.
        String text = info != null ? info.content : "";
        String fullText = wrapZyBody(text);

        return Html.fromHtml(fullText, null, new HtmlSpanHandler(mode, emotSize, info));
    }

    /**
     * 将格式化的字符串转化成Spanned对象
     */
    public static Spanned toSpannedFromString(String text, int mode, int emotSize) {
        String fullText = wrapZyBody(text);
        // There is no ParserResultInfo here, so book and image tags keep their raw text.
        return Html.fromHtml(fullText, null, new HtmlSpanHandler(mode, emotSize));
    }

    public static String wrapZyBody(String text) {
        if (text == null) text = "";
        // 将 &quot; 还原为双引号
        text = text.replaceAll("&quot;", "\"");
        // Html does not know this tag, so HtmlSpanHandler.handleTag fires at the start and then
        // receives every later tag.
        return "<zybody>" + text + "</zybody>";
    }

    /**
     * 转化成服务器可以接收的数据格式对象
     */
    public static ParserResultInfo toParserResult(Spanned spanned) {
        ParserResultInfo result = new ParserResultInfo();
        // During the walk, addBook and addImg fill the result's lists in the order objects appear,
        // and the indexes they return are written into the markup.
        appendParagraphs(result, spanned);
        // content is set only after the whole text has been written into contentBuilder.
        result.content = result.contentBuilder.toString();
        return result;
    }

    public static void appendParagraphs(ParserResultInfo result, Spanned spanned) {
        int index = 0;
        while (index < spanned.length()) {
            // nextSpanTransition returns a position past index or the limit, so the loop always
            // advances. With no paragraph spans, the whole text is one chunk.
            int next = spanned.nextSpanTransition(index, spanned.length(), ParagraphStyle.class);
            int end = next;
            appendLines(result, spanned, index, end);
            index = next;
        }
    }

    public static void appendLines(ParserResultInfo result, Spanned spanned, int start, int end) {
        int i = start;
        while (i < end) {
            // For example, in "ab\n\ncd" the first pass finds "ab" followed by two newlines, which
            // gives "ab<br><br>". The second pass finds "cd" with no newlines.
            int next = TextUtils.indexOf(spanned, '\n', i, end);
            if (next < 0) {
                next = end;
            }

            int nl = 0;
            while (next < end && spanned.charAt(next) == '\n') {
                next++;
                nl++;
            }

            // next - nl is where the text ends before its newline run. The newlines are emitted as
            // br tags, not as escaped text.
            appendCharacterRuns(result, spanned, i, next - nl, nl);
            i = next;
        }
    }

    public static void appendCharacterRuns(ParserResultInfo result, Spanned spanned, int textStart, int textEnd, int newLineNum) {
        int index = textStart;
        while (index < textEnd) {
            // Each pass covers a stretch in which the set of character spans does not change.
            int next = spanned.nextSpanTransition(index, textEnd, CharacterStyle.class);
            CharacterStyle[] spans = spanned.getSpans(index, next, CharacterStyle.class);

            boolean specialObj = false;
            boolean needSpan = false;
            // 字符样式状态封装
            HtmlSpanHandler.StyleState state = new HtmlSpanHandler.StyleState();

            // Styles from several spans in one run merge into a single StyleState. When two color
            // or two size spans overlap, the one later in the array wins.
            for (int i = 0; i < spans.length; i++) {
                CharacterStyle style = spans[i];
                // 判断样式
                if (style instanceof StyleSpan) {
                    int styleBit = ((StyleSpan) style).getStyle();
                    // 粗体
                    if ((styleBit & Typeface.BOLD) != 0) {
                        state.bold = true;
                        needSpan = true;
                    }
                    // 斜体
                    if ((styleBit & Typeface.ITALIC) != 0) {
                        state.italic = true;
                        needSpan = true;
                    }
                }
                // 字体颜色
                else if (style instanceof ForegroundColorSpan) {
                    state.hasColor = true;
                    state.color = ((ForegroundColorSpan) style).getForegroundColor();
                    needSpan = true;
                }
                // 字体大小
                else if (style instanceof AbsoluteSizeSpan) {
                    state.hasSize = true;
                    state.size = ((AbsoluteSizeSpan) style).getSize();
                    needSpan = true;
                }
                // 识别出是特殊对象：表情或书籍或图片
                else if (style instanceof EmotSpan) {
                    result.contentBuilder.append("<zyemot>");
                    result.contentBuilder.append(((EmotSpan) spans[i]).getSource());
                    result.contentBuilder.append("</zyemot>");
                    specialObj = true;
                } else if (style instanceof EmotTextSpan) {
                    result.contentBuilder.append("<zyemot>");
                    result.contentBuilder.append(((EmotTextSpan) spans[i]).getSource());
                    result.contentBuilder.append("</zyemot>");
                    specialObj = true;
                } else if (style instanceof BookSpan) {
                    int bookIndex = result.addBook((BookSpan) style);
                    // Only a positive index produces a tag; otherwise the object is left out of
                    // the content.
                    if (bookIndex > 0) {
                        result.contentBuilder.append("<zybook>");
                        result.contentBuilder.append(HtmlSpanHandler.BOOK_TAG_PREFIX);
                        result.contentBuilder.append(bookIndex);
                        result.contentBuilder.append(HtmlSpanHandler.BOOK_TAG_SUFFIX);
                        result.contentBuilder.append("</zybook>");
                    }
                    specialObj = true;
                } else if (style instanceof EditorImageSpan) {
                    int imgIndex = result.addImg((EditorImageSpan) style);
                    if (imgIndex > 0) {
                        result.contentBuilder.append("<zyimg>");
                        result.contentBuilder.append(HtmlSpanHandler.IMG_TAG_PREFIX);
                        result.contentBuilder.append(imgIndex);
                        result.contentBuilder.append(HtmlSpanHandler.IMG_TAG_SUFFIX);
                        result.contentBuilder.append("</zyimg>");
                    }
                    specialObj = true;
                }
            }

            if (!specialObj) {
                if (needSpan) {
                    result.contentBuilder.append("<span style=\"");

                    StringBuilder builder = new StringBuilder();
                    if (state.bold) {
                        builder.append(HtmlSpanHandler.FONT_WEIGHT);
                        builder.append(":");
                        builder.append(HtmlSpanHandler.BOLD);
                        builder.append(";");
                    }

                    if (state.italic) {
                        builder.append(HtmlSpanHandler.FONT_STYLE);
                        builder.append(":");
                        builder.append(HtmlSpanHandler.ITALIC);
                        builder.append(";");
                    }

                    if (state.hasColor) {
                        // Adding 0x1000000 clears the alpha byte of an opaque color. For example,
                        // 0xFFFF0000 becomes 0xFF0000, written as "ff0000". Opaque black becomes 0
                        // and is padded to "000000".
                        String color = Integer.toHexString(0x1000000 + state.color);
                        while (color.length() < 6) {
                            color = "0" + color;
                        }
                        builder.append(HtmlSpanHandler.COLOR);
                        builder.append(":#");
                        builder.append(color);
                        builder.append(";");
                    }

                    if (state.hasSize) {
                        String color = Integer.toHexString(0x1000000 + state.color);
                        while (color.length() < 6) {
                            color = "0" + color;
                        }
                        builder.append(HtmlSpanHandler.FONT_SIZE);
                        builder.append(":");
                        builder.append(state.size);
                        builder.append("px;");
                    }

                    String tmp = builder.toString();
                    // Drops the final ';', which is always present because needSpan means at least
                    // one property was appended. Bold plus 14px gives
                    // style="font-weight:bold;font-size:14px", the form applyStyleAttribute
                    // parses.
                    result.contentBuilder.append(tmp.substring(0, tmp.length() - 1));
                    result.contentBuilder.append("\">");
                }

                appendEscaped(result.contentBuilder, spanned, index, next);

                if (needSpan) {
                    result.contentBuilder.append("</span>");
                }
            }

            index = next;
        }

        // Newlines removed by appendLines return here as one br per newline after the line's runs.
        // HtmlSpanHandler turns each br back into a newline.
        for (int i = 0; i < newLineNum; i++) {
            result.contentBuilder.append("<br>");
        }
    }

    /**
     * Only angle brackets are escaped; HtmlSpanHandler.characters turns &lt; and &gt; back into
     * them when parsing.
     */
    public static void appendEscaped(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else {
                out.append(c);
            }
        }
    }

}
