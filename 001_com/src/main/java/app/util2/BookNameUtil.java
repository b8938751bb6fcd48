package app.util2;

/** Book names as compared between sources: no surrounding title marks (《》) and no blanks; null becomes "". */
public final class BookNameUtil {
    private BookNameUtil() {
    }

    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[《》\\s]", "");
    }
}
