/*
 * Function from T to R whose apply may throw any checked Exception.
 */
package app.api;

@FunctionalInterface
public interface ThrowingFunction<R, T> {
    R apply(T in) throws Exception;
}
