/*
 * Callback contract that receives a pair of low and high power flags.
 */
package app.device;

public interface PowerStateListener {
    void setPowerState(boolean lowState, boolean highState);
}
