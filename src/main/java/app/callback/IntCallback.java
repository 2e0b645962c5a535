/*
 * Callback contract that hands a single int value to its implementer.
 */
package app.callback;

public interface IntCallback {
    void onCallBack(int Int);

}
