/*
 * Receives the result of the ISend2BtCallback send made for onIotConnected and only logs it under
 * the AliAgentImpl tag, with message and error code on failure.
 */
package agent;

import com.alibaba.aliagentsdk.callback.ISend2BtCallback;

import logging.Logger;

public final class IotConnectedSendCallback implements ISend2BtCallback {
    @Override // com.alibaba.aliagentsdk.callback.ISend2BtCallback
    public final void onSendFailed(String message, int errorCode) {
        Logger.d("AliAgentImpl", "onIotConnected onSendFailed..." + message + " errorCode ==> " + errorCode);
    }

    @Override // com.alibaba.aliagentsdk.callback.ISend2BtCallback
    public final void onSendSuccess() {
        Logger.d("AliAgentImpl", "onIotConnected onSendSuccess...");
    }
}
