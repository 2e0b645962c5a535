/*
 * Turns the MQTT action result of a sendTransData publish into ISend2LpCallback calls, logging
 * each outcome under the AliLpImpl tag.
 */
package agent;

import com.alibaba.aliagentsdk.callback.ISend2LpCallback;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import app.listener.MqttActionListener;
import logging.Logger;

public final class SendTransDataListener implements MqttActionListener {
    public final ISend2LpCallback callback;

    public SendTransDataListener(ISend2LpCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(IMqttToken token, Throwable error) {
        Logger.d("AliLpImpl", "sendTransData onFailure===> " + error);
        ISend2LpCallback callback = this.callback;
        // Only MqttException failures reach the callback, carrying the token's message id, the
        // exception message and its reason code; anything else is just logged.
        if (callback != null && (error instanceof MqttException)) {
            MqttException mqttException = (MqttException) error;
            callback.onSendFailed(token.getMessageId(), mqttException.getMessage(), mqttException.getReasonCode());
        }
    }

    @Override
    public final void onSuccess(IMqttToken token) {
        // On success the callback gets only the message id, and nothing is called when the
        // callback is null.
        int messageId = token.getMessageId();
        Logger.d("AliLpImpl", "sendTransData onSuccess===> " + messageId);
        ISend2LpCallback callback = this.callback;
        if (callback != null) {
            callback.onSendSuccess(messageId);
        }
    }
}
