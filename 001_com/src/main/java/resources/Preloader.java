package resources;

public final class Preloader {

    /**
     * No-op, so it is safe to call any number of times.
     */
    public static void preload() {
        // Nothing to preload.
    }
}
