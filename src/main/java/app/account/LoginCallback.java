/*
 * Callback for a login attempt: success code and data, or error code and message.
 */
package app.account;

public interface LoginCallback {
    void onSuccess(int responseCode, Object data);
    void onFailure(int errorCode, String errorMessage);
}
