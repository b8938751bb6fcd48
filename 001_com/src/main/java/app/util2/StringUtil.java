package app.util2;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.torbedor.iReader.tools.Util;

/** Text checks and small text changes: empty tests, numbers, names and titles, percentages, SQL quoting. */
public class StringUtil {

    public static boolean isEmpty(String s) { return s == null || s.length() == 0; }
    public static boolean isNotEmpty(String s) { return !isEmpty(s); }
    public static boolean isNullOrEmpty(String s) { return isEmpty(s); }
    public static boolean isEmptyOrNull(String s) { return isEmpty(s); }

    /** Empty, or the text "null" that a JSON null turns into. */
    public static boolean isEmptyNull(String s) { return isEmpty(s) || "null".equalsIgnoreCase(s); }
    public static boolean isInvalid(String s) { return isEmptyNull(s); }
    public static boolean isValid(String s) { return !isEmptyNull(s); }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) { return s == null || s.trim().length() == 0; }
    public static boolean hasText(String s) { return !isBlank(s); }

    public static String nullToEmpty(String s) { return s == null ? "" : s; }
    public static String trimOrEmpty(String s) { return s == null ? "" : s.trim(); }
    public static String getNonNullStr(String s, String def) { return isEmpty(s) ? def : s; }
    public static String orDefault(String s, String def) { return getNonNullStr(s, def); }

    /** The text of a value; "" for null. */
    public static String of(Object o) { return o == null ? "" : String.valueOf(o); }
    public static String toText(Object o) { return of(o); }
    public static String valueOf(Object o) { return of(o); }

    /** Digits only (at least one). */
    public static boolean isNumeric(String s) { return s != null && s.matches("\\d+"); }
    public static boolean isNumber(String s) { return s != null && s.matches("-?\\d+(\\.\\d+)?"); }

    /** A positive whole number. */
    public static boolean isValidId(String s) { return isNumeric(s) && !s.matches("0+"); }

    /** A folder name that is not a book id (not all digits). */
    public static boolean isInvalidName(String s) { return !isNumeric(s); }

    /** Fragment keys that ask for no floating window carry "nofloat". */
    public static boolean isNoFloatKey(String key) { return key != null && key.toLowerCase().contains("nofloat"); }

    /** 6 to 16 letters, digits or punctuation, no spaces. */
    public static boolean isValidPassword(String s) { return s != null && s.matches("[\\x21-\\x7e]{6,16}"); }

    public static boolean isValidEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A book whose chapters are downloaded one by one (a folder, or an .ebk3/.zyepub chapter file). */
    public static boolean isChapBook(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase();
        return p.endsWith(".ebk3") || p.endsWith(".zyepub") || p.endsWith(".zyc") || p.endsWith("/");
    }

    /** URL-decoded text; the text itself when it is not URL-encoded. */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The text trimmed, with line breaks made spaces; "" for null. */
    public static String format(String s) { return s == null ? "" : s.replaceAll("[\\r\\n]+", " ").trim(); }
    public static String trimText(String s) { return format(s); }
    public static String normalize(String s) { return s == null ? null : format(s); }
    public static String toDisplayText(String s) { return format(s); }

    /** The text with its line breaks and outer white space taken out; "" for null. */
    public static String clean(String s) { return clean(s, false); }

    /** As clean(s); forFile also replaces the characters no file name may hold. */
    public static String clean(String s, boolean forFile) {
        String c = format(s);
        return forFile ? Util.getLegalFileName(c) : c;
    }

    /** The name without 《》 around it. */
    public static String stripQuotation(String name) {
        return name == null ? "" : name.replace("《", "").replace("》", "");
    }

    /** The name in 《》. */
    public static String formatBookName(String name) { return "《" + stripQuotation(name) + "》"; }

    /** In 《》 for Chinese text, in quotes otherwise. */
    public static String formatBookName(String name, boolean chinese) {
        return chinese ? formatBookName(name) : "\"" + stripQuotation(name) + "\"";
    }

    /** A title cut to 12 characters with "..." when longer. */
    public static String formatTitle(String title) { return truncate(stripQuotation(title), 12); }

    /** A book name cut to 10 characters (20 for other languages) in 《》 or quotes. */
    public static String truncateName(String name, boolean chinese) {
        return formatBookName(truncate(stripQuotation(name), chinese ? 10 : 20), chinese);
    }

    private static String truncate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }

    /** Counts over 10000 as "1.2万"; other text as it is. */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n >= 10000) {
                return new BigDecimal(n).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
            }
            return String.valueOf(n);
        } catch (Exception e) {
            return count == null ? "" : count;
        }
    }

    /** part out of whole in whole percent (0 to 100); "0" for no whole. */
    public static String percent(int part, int whole) {
        if (whole <= 0) {
            return "0";
        }
        return String.valueOf(Math.max(0, Math.min(100, part * 100 / whole)));
    }

    public static String calcPercent(int whole, int part) { return percent(part, whole); }

    /** The text as an SQL string literal: in single quotes, quotes doubled. */
    public static String sqlEscape(String s) {
        return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
    }

    /** The text split into lines no wider than width for the paint. */
    public static ArrayList<String> breakLines(Paint paint, String text, float width) {
        ArrayList<String> lines = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return lines;
        }
        for (String para : text.split("\n", -1)) {
            int start = 0;
            while (start < para.length()) {
                int n = paint.breakText(para, start, para.length(), true, width, null);
                n = Math.max(1, n);
                lines.add(para.substring(start, start + n));
                start += n;
            }
            if (para.length() == 0) {
                lines.add("");
            }
        }
        return lines;
    }

    public static boolean writeFile(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(nullToEmpty(text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readString(InputStream in) {
        return Util.readString(in);
    }
}
