/*
 * Checked exception whose message is also kept in a public field.
 */
package app.api;

public final class AppApiException extends Exception {
    public final String message;

    public AppApiException(String message) {
        super(message);
        this.message = message;
    }
}
