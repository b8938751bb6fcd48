package cache;

/** What a cache load delivered: text, or nothing when the load failed. */
public enum CacheDataType {
    Strings,
    None
}
