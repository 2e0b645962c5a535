/*
 * Callback that receives an integer result together with a string of data.
 */
package security;

public interface ResultCallback {
    void onResult(int result, String data);
}
