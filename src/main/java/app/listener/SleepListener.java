/*
 * Declares two callbacks, one for an integer status and one for a text message.
 */
package app.listener;

public interface SleepListener {
    public void onStatus(int status);

    public void onMessage(String message);
}
