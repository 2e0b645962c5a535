/* Stand-in for the Alibaba AliAgent SDK (com.alibaba.aliagentsdk), which Maven Central does not serve: the
 * interfaces the app and its in-tree AliAgentSdk use. */
package com.alibaba.aliagentsdk.callback;

public interface ISend2LpCallback {

    void onSendSuccess(int messageId);

    void onSendFailed(int messageId, String message, int code);
}
