/*
 * Receives the written dial file's path, or a bare failure signal.
 */
package app.dial;

public interface DialCreateCallback {
    void onCreated(String filePath);
    void error();
}
