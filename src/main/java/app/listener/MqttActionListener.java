package app.listener;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * App-side outcome of one MQTT action (publish, reply); Paho's token is passed on unchanged.
 */
public interface MqttActionListener {

    void onSuccess(IMqttToken token);

    void onFailure(IMqttToken token, Throwable exception);
}
