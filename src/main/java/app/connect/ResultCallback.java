/*
 * Receives checkConnection's result: status 1 when ready, 0 otherwise.
 */
package app.connect;

public interface ResultCallback {
    void onResult(int status, String message);
}
