/*
 * Links an ISend2BtCallback result to the owning AliAgentImpl and the service name the send was
 * for; each outcome compares that name with the SendId2Provision service path and does nothing
 * else.
 */
package agent;

import com.alibaba.aliagentsdk.callback.ISend2BtCallback;

public final class ProvisionSendCallback implements ISend2BtCallback {
    public final AliAgentImpl owner;
    public final String serviceName;

    public ProvisionSendCallback(AliAgentImpl owner, String serviceName) {
        this.owner = owner;
        this.serviceName = serviceName;
    }

    @Override // com.alibaba.aliagentsdk.callback.ISend2BtCallback
    public final void onSendFailed(String message, int errorCode) {
        // serviceName is the receiver of equals, so a null name throws here.
        if (this.serviceName.equals("service/SendId2Provision")) {
        }
    }

    @Override // com.alibaba.aliagentsdk.callback.ISend2BtCallback
    public final void onSendSuccess() {
        if (this.serviceName.equals("service/SendId2Provision")) {
        }
    }
}
