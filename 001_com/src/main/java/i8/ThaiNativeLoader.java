package i8;

/**
 * The static block loads the library once, when the class is first used.
 */
public class ThaiNativeLoader {
    public static boolean loaded;

    static {
        System.loadLibrary("thai");
        loaded = true;
    }

    /**
     * Retries the load only if the flag is still false.
     */
    public static void ensureLoaded() {
        synchronized (ThaiNativeLoader.class) {
            if (!loaded) {
                System.loadLibrary("thai");
            }
        }
    }
}
