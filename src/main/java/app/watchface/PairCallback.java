/*
 * Reports a pairing result code together with a function code.
 */
package app.watchface;

public interface PairCallback {
    void onCallBacK(int pairResult, int function);
}
