package cache;

/**
 * One entry of a cached-file list handed to CacheListener.
 */
public class CacheFile {
}
