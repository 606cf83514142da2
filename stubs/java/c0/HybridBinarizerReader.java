// Stand-in for Play services Api (outside library, not served here).
package c0;

/**
 * Stand-in for Play services' Api (the first commit's CacheKey is its ApiKey); used as a type only.
 */
public final class HybridBinarizerReader {
}
