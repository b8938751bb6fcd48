package imagecache;

import android.app.ActivityManager;
import android.content.Context;

/** Sizes of the image caches, from the memory class of the device. */
public class CacheConfig {

    public final int memoryCacheSize;

    public CacheConfig(int memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public static class CacheConfigBuilder {
        public final Context context;

        public CacheConfigBuilder(Context context) {
            this.context = context;
        }

        /** An eighth of the memory the app may use. */
        public CacheConfig build() {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClassMb = am == null ? 32 : am.getMemoryClass();
            return new CacheConfig(memoryClassMb * 1024 * 1024 / 8);
        }
    }
}
