/*
 * Relays the result of an MQTT publish to an optional MqttActionListener after logging it.
 */
package app.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import app.listener.MqttActionListener;

/**
 * Mqtt发布监听
 */

public final class PublishActionListener implements IMqttActionListener {
    /**
     * May be null; both handlers check it before forwarding the token and any error, so a null
     * callback means results are only logged.
     */
    public final MqttActionListener callback;

    public PublishActionListener(MqttActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(IMqttToken token) {
        Log.i("AiotMqtt", "publish succeed!");
        if (this.callback != null) {
            this.callback.onSuccess(token);
        }

    }

    @Override
    public void onFailure(IMqttToken token, Throwable e) {
        Log.i("AiotMqtt", "publish failed!");
        if (this.callback != null) {
            this.callback.onFailure(token, e);
        }

    }
}
