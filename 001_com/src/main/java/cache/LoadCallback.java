package cache;

/** Answer of CacheLoader.load: the data (a String for CacheDataType.Strings) and where it came from. */
public interface LoadCallback {

    enum Result {
        CACHE,
        NET,
        FAILED
    }

    void onLoadComplete(String url, String path, CacheDataType type, Object data, Result result);
}
