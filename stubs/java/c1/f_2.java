// Stand-in for Play services Tasks OnSuccessListener (outside library, not served here).
package c1;

/**
 * Stand-in for the Play services Tasks OnSuccessListener, under the obfuscated name the first
 * commit uses: called with the result of a successful task.
 */
public interface f_2 {

    void e(Object result);
}
