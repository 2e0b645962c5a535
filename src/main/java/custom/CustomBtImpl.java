package custom;

import com.alibaba.aliagentsdk.AliAgentSdk;
import com.alibaba.aliagentsdk.callback.ISend2BtCallback;

/**
 * The agent's Bluetooth channel: bytes the agent sends to the watch go through the SDK's
 * transparent-transfer path ({@link AliAgentSdk#btVtransfersendData}).
 */
public class CustomBtImpl {

    private final AliAgentSdk sdk;

    public CustomBtImpl(AliAgentSdk sdk) {
        this.sdk = sdk;
    }

    public void send2Bt(byte[] data, ISend2BtCallback callback) {
        try {
            sdk.btVtransfersendData(data);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onSendFailed(e.getMessage(), -1);
            }
            return;
        }
        if (callback != null) {
            callback.onSendSuccess();
        }
    }
}
