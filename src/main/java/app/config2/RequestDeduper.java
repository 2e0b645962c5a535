/*
 * Merges in-flight requests that share an HTTP method and URL, so only one of them goes over the
 * network. A caller first passes its Call and callback to registerRequest. If that returns false,
 * the caller executes the Call and later hands the result to dispatchResult. If it returns true,
 * the callback is parked and the caller sends nothing. dispatchResult clears the key and passes
 * the one result, as success or failure, to every parked callback.
 */
package app.config2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import response.BaseResponse;

import retrofit2.Call;

import api.ApiCallbacks;

public class RequestDeduper {
    public static RequestDeduper instance;

    public static RequestDeduper getInstance() {
        if (instance == null) {
            synchronized (RequestDeduper.class) {
                if (instance == null)
                    instance = new RequestDeduper();
            }
        }
        return instance;
    }

    /**
     * Key to the callback of the caller that is running the request; these maps are static, so
     * every instance shares them.
     */
    public static HashMap<String, ApiCallbacks.ResponseCallback> pendingRequests = new HashMap<>();
    /**
     * Callbacks of later callers, waiting on the request with the same key.
     */
    public static HashMap<String, List<ApiCallbacks.ResponseCallback>> pendingListeners = new HashMap<>();

    public boolean registerRequest(Call call, ApiCallbacks.ResponseCallback callBack) {
        synchronized (RequestDeduper.class.getName()) {
            String name = call.request().method() + "_" + call.request().url();
            if (pendingRequests.get(name) != null) {
                List<ApiCallbacks.ResponseCallback> listeners;
                if (pendingListeners.get(name) == null) {
                    listeners = new ArrayList<>();
                } else {
                    listeners = pendingListeners.get(name);
                }
                listeners.add(callBack);
                pendingListeners.put(name, listeners);
                // true means an identical request is already running and this callback will be
                // answered by dispatchResult.
                return true;
            } else {
                pendingRequests.put(name, callBack);
                // false means this caller is now the owner and must execute the Call and then
                // report through dispatchResult.
                return false;
            }
        }
    }

    /**
     * Must get the same Call, or an equal URL, that registerRequest saw, or the key will not
     * match; the owner's own callback kept in pendingRequests is only removed here and not called,
     * so the owner has to handle its result itself.
     */
    public <T extends BaseResponse> void dispatchResult(Call call, T result, boolean success) {
        synchronized (RequestDeduper.class.getName()) {
            String name = call.request().method() + "_" + call.request().url();
            ServerConfigManager.getInstance().notifyListener("devtag_test", "check: " + name);
            if (pendingRequests.get(name) != null) {
                pendingRequests.remove(name);
            }
            if (pendingListeners.get(name) != null) {
                if (success) {
                    // Listeners run while the lock is held, so a listener that blocks also holds
                    // up registerRequest for every key.
                    for (ApiCallbacks.ResponseCallback listener : pendingListeners.get(name)) {
                        listener.onSuccess(result);
                    }
                } else {
                    for (ApiCallbacks.ResponseCallback listener : pendingListeners.get(name)) {
                        listener.onFailure(result);
                    }
                }
                // Removing the key lets the next identical request run on the network again
                // instead of being parked.
                pendingListeners.remove(name);
            }
        }
    }
}
