/*
 * Declares a single callback method that hands one int value to its receiver.
 */
package app.listener;

public interface CallbackListener {
    public void onCallBack(int value);
}
