/*
 * On a successful check it asks the SDK agent to connectLp; a check error is ignored.
 */
package app.ble.msg;

import com.alibaba.aliagentsdk.AliAgentSdk;
import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;

public final class ConnectFgsCallback implements IFgsStateCheckCallback {
   public final void onFgsCheckSuccess() {
      AliAgentSdk.getInstance().getAgent().connectLp();
   }

   public final void onFgsCheckError(String message, int code) {
   }
}
