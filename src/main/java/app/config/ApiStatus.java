/*
 * Holds the HTTP status code treated as unauthorized, as a public static field that any code can
 * change.
 */
package app.config;

public class ApiStatus {
    public static int unauthorizedCode = 401;
}
