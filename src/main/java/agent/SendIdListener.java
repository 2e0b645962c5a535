/*
 * Turns the MQTT action result of an id send into ISend2LpCallback calls, logging each outcome
 * under the AliLpImpl tag.
 */
package agent;

import com.alibaba.aliagentsdk.callback.ISend2LpCallback;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import app.listener.MqttActionListener;
import logging.Logger;

public final class SendIdListener implements MqttActionListener {
    public final ISend2LpCallback callback;

    public SendIdListener(ISend2LpCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(IMqttToken token, Throwable error) {
        Logger.d("AliLpImpl", "sendId2Data onFailure " + error);
        ISend2LpCallback callback = this.callback;
        // With no callback, or a failure that is not an MqttException, the failure is only logged
        // and the callback hears nothing.
        if (callback != null && (error instanceof MqttException)) {
            MqttException mqttException = (MqttException) error;
            callback.onSendFailed(token.getMessageId(), mqttException.getMessage(), mqttException.getReasonCode());
        }
    }

    @Override
    public final void onSuccess(IMqttToken token) {
        // The token's message id is logged and handed to the callback as the only success detail.
        int messageId = token.getMessageId();
        Logger.d("AliLpImpl", "sendId2Data success ==> " + messageId);
        ISend2LpCallback callback = this.callback;
        if (callback != null) {
            callback.onSendSuccess(messageId);
        }
    }
}
