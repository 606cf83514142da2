// Stand-in for Play services IAccountAccessor (outside library, not served here).
package h0;

/**
 * Stand-in for Play services' IAccountAccessor, under the obfuscated name the first commit uses;
 * it is only passed on.
 */
public interface b_2 {
}
