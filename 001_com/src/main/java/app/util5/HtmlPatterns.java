/*
 * Holds shared, precompiled regex matchers for HTML entities, title, body, pre and table/td/div
 * tags, charset and width attributes, leading whitespace, spaces or tabs and line breaks, plus a
 * helper that strips blank lines from both ends of text. Each matcher starts bound to an empty
 * string, so callers must reset it with their own input before matching. A Matcher object carries
 * state, so two threads must not use the same one at once. TITLE is greedy and lacks DOTALL, so it
 * matches from the first opening title tag to the last closing one within a single line.
 */
package app.util5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * html标签匹配组件
 *
 */
public final class HtmlPatterns {
    /**
     * &nbsp;
     */
    public static final Matcher NBSP = Pattern.compile("\\&nbsp;", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * &gt;
     */
    public static final Matcher GT = Pattern.compile("\\&gt;", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * &lt;
     */
    public static final Matcher LT = Pattern.compile("\\&lt;", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * &quot;
     */
    public static final Matcher QUOT = Pattern.compile("\\&quot;", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * &#39;
     */
    public static final Matcher APOS = Pattern.compile("\\&\\#39;", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * <title>*</title>
     */
    public static final Matcher TITLE = Pattern.compile("<\\s*title\\s*>.*<\\s*/title\\s*>", Pattern.CASE_INSENSITIVE).matcher("");

    /**
     * <body
     */
    public static final Matcher BODY_START = Pattern.compile("<\\s*body\\s*", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * charset="
     */
    public static final Matcher CHARSET = Pattern.compile("charset\\s*=(\\s*|\")", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * <pre>
     */
    public static final Matcher PRE_START = Pattern.compile("<\\s*pre\\s*>", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * </pre>
     */
    public static final Matcher PRE_END = Pattern.compile("<\\s*\\/pre\\s*.*>", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * 行首空白
     */
    public static final Matcher LEADING_WHITESPACE = Pattern.compile("^\\s+").matcher("");

    /**
     * " " "	"
     */
    public static final Matcher SPACE_OR_TAB = Pattern.compile("( |\t)").matcher("");

    /**
     * 表格
     */
    public static final Matcher TABLE_DIV_START = Pattern.compile("<\\s*(table|td|div)\\s", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * width 属性
     */
    public static final Matcher WIDTH_ATTR = Pattern.compile("\\Wwidth\\W", Pattern.CASE_INSENSITIVE).matcher("");
    /**
     * \r \n
     */
    public static final Matcher LINE_BREAK = Pattern.compile("(\\r\\n|\\r|\\n)", Pattern.CASE_INSENSITIVE).matcher("");

    /**
     * 修正空行错误
     *
     * @param s 文本
     * @return 结果
     */
    public static String trimBlankLines(String s) {
        // 去空白
        s = s.trim();
        // 长度
        final int len = s.length();
        // 开始位置
        int start;
        // s must not be null, since trim runs on it first; this scan stops at the first character
        // that is neither CR nor LF.
        for (start = 0; start < len; start++) {
            char c = s.charAt(start);
            if (c != '\r' && c != '\n') {
                break;
            }
        }
        // 全部是空字符
        if (start >= len) {
            // Reached when the trimmed text is empty, for example with input "  \n", since len is
            // then 0.
            return "";
        }
        if (start > 0) {
            // 从头的位置跳过空字符
            s = s.substring(start);
        }
        int end = s.length() - 1;
        for (; end >= 0; end--) {
            // 末尾
            char c = s.charAt(end);
            if (c != '\r' && c != '\n') {
                break;
            }
        }
        // 全部是空字符
        if (end < 0) {
            return "";
        }
        // end is the index of the last kept character, so the substring bound is end + 1.
        return s.substring(0, end + 1);
    }
}
