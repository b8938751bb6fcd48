/*
 * Contract for answering whether a cache is available under a given policy string.
 */
package net.jalvovia;

public interface CacheChecker {
    public boolean isCacheAvailable(String cachePolicy);
}
