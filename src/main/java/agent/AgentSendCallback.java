/*
 * Receives the result of an ISend2BtCallback send and only logs it under the AliAgentImpl tag,
 * adding the message and error code on failure.
 */
package agent;

import com.alibaba.aliagentsdk.callback.ISend2BtCallback;

import logging.Logger;

public final class AgentSendCallback implements ISend2BtCallback {
    @Override // com.alibaba.aliagentsdk.callback.ISend2BtCallback
    public final void onSendFailed(String message, int errorCode) {
        Logger.d("AliAgentImpl", "发送飞鸟盾失败.  msg ==> " + message + " errorCode ==> " + errorCode);
    }

    @Override // com.alibaba.aliagentsdk.callback.ISend2BtCallback
    public final void onSendSuccess() {
        Logger.d("AliAgentImpl", "发送飞鸟盾成功.");
    }
}
