package util;

import java.util.HashSet;
import java.util.Set;

/** Which remote download lists (by download type) are being loaded right now. */
public class PageState {
    private static final Set<Integer> loading = new HashSet<>();

    public static synchronized void setLoading(int type, boolean isLoading) {
        if (isLoading) {
            loading.add(type);
        } else {
            loading.remove(type);
        }
    }

    public static synchronized boolean isLoading(int type) {
        return loading.contains(type);
    }
}
