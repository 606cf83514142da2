package eventstore;

/**
 * A generic transform interface.
 */
public interface Transform<T1, T2> {
    /**
     * The result type comes first: T2 is the input and T1 the output.
     */
    T1 apply(T2 t);
}
