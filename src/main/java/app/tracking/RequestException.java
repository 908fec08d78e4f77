/*
 * Checked exception that keeps its message in a field, which getMessage returns.
 */
package app.tracking;

public class RequestException extends Exception{
    public String message = null;

    public RequestException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
