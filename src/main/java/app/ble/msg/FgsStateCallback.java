/*
 * Reports the check result to the device as request 83 with one byte: 0 on success, 1 on error.
 */
package app.ble.msg;

import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;

public final class FgsStateCallback implements IFgsStateCheckCallback {

   public final void onFgsCheckSuccess() {
      BleMsgManager.getInstance().sendRequest(83, new byte[]{(byte)0});
   }

   public final void onFgsCheckError(String message, int code) {
      BleMsgManager.getInstance().sendRequest(83, new byte[]{(byte)1});
   }

}
