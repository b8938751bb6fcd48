package i8;

/**
 * The static block tries to load the library once, when the class is first used.
 */
public class ThaiNativeLoader {
    public static boolean loaded;

    static {
        try {
            System.loadLibrary("thai");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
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
