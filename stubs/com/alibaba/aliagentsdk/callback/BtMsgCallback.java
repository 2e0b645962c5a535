/* Stand-in for the Alibaba AliAgent SDK (com.alibaba.aliagentsdk), which Maven Central does not serve: the
 * interfaces the app and its in-tree AliAgentSdk use. */
package com.alibaba.aliagentsdk.callback;

/** The app side of the Bluetooth channel: sends the agent's bytes to the watch and hands watch bytes back. */
public interface BtMsgCallback {

    void toSend(byte[] bytes);

    void setReceivedCallBack(IBtReceiverCallback callback);
}
