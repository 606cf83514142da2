// Stand-in for Play services Tasks RuntimeExecutionException (outside library, not served here).
package c1;

/**
 * Stand-in for the Play services Tasks RuntimeExecutionException, under the obfuscated name the
 * first commit uses: thrown by TaskResult.getResult() for a failed task, with the task's exception
 * as cause.
 */
public final class g extends RuntimeException {

    public g(Throwable cause) {
        super(cause);
    }
}
