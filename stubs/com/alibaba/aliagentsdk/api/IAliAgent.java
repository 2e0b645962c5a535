/* Stand-in for the Alibaba AliAgent SDK (com.alibaba.aliagentsdk), which Maven Central does not serve: the
 * interfaces the app and its in-tree AliAgentSdk use. */
package com.alibaba.aliagentsdk.api;

import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;

import custom.CustomBtImpl;

/** The agent: talks to the watch over the custom Bluetooth channel and to the cloud over the long-lived link (Lp). */
public interface IAliAgent {

    /** Sets the Bluetooth channel the agent uses; null detaches it. */
    void customBtImpl(CustomBtImpl customBt);

    void checkFgsState(IFgsStateCheckCallback callback);

    void connectLp();

    void disconnectLp();
}
