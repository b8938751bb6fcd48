/*
 * Static logging front: print forwards the tag and text pieces to defaultPrinter, and isEnabled
 * reports the enabled flag, which is false until set.
 */
package app.util;

public final class Logger {

    public static LogPrinter printer;
    public static LogPrinter defaultPrinter = printer = new LogPrinter() {
        @Override
        public final void print(String tag, String... txt) {
            join(txt);
        }
    };
    public static boolean enabled;

    //字符串拼接用
    public static String join(String []str) {
        // Pieces are joined with no separator; for example {"a", "b"} gives "ab".
        StringBuilder sb = new StringBuilder(400);
        for (String s : str)
            sb.append(s);
        return sb.toString();
    }

    //打印
    public static void print(String tag, String... txt) {
        if (defaultPrinter != null)
            defaultPrinter.print(tag, txt);
    }

    //获取控制台可打印状态
    public static boolean isEnabled() {
        return enabled;
    }
}
