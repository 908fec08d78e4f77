package app.api;

/**
 * Like a Function but allowed to throw a checked exception; note the type order is output first,
 * then input.
 */
@FunctionalInterface
public interface ThrowingFunction<output, input> {
    output apply(input in) throws Exception;
}
