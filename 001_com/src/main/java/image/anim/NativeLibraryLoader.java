/*
 * Loads native libraries through a replaceable strategy kept in the volatile loader field, which
 * defaults to System.loadLibrary. UnsatisfiedLinkError is printed and not rethrown, so
 * loadNativeLibrary returns normally either way.
 */
package image.anim;

public class NativeLibraryLoader {
    public static volatile LibraryLoader loader = new DefaultLibraryLoader();

    public static void loadNativeLibrary(String soName) {
        try {
            loader.loadLibrary(soName);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    public interface LibraryLoader {
        void loadLibrary(String name);
    }

    public static class DefaultLibraryLoader implements LibraryLoader {

        public DefaultLibraryLoader() {
        }

        @Override
        public void loadLibrary(String name) {
            System.loadLibrary(name);
        }
    }
}
