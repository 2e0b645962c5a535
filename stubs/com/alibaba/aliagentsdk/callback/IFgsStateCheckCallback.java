/* Stand-in for the Alibaba AliAgent SDK (com.alibaba.aliagentsdk), which Maven Central does not serve: the
 * interfaces the app and its in-tree AliAgentSdk use. */
package com.alibaba.aliagentsdk.callback;

public interface IFgsStateCheckCallback {

    void onFgsCheckSuccess();

    void onFgsCheckError(String message, int code);
}
