/*
 * Receives DFU state codes, progress, error codes and final success.
 */
package app.dial;

public interface DfuCallback {
    void onStateChanged(int state);

    void onProgress(int progress);

    void onError(int errorCode, int stepCode);

    void onSuccess();
}
