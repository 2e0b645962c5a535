/*
 * Reports the outcome of a requested MQTT disconnect for an IotConnection. On success, the
 * connection first handles the disconnect. If an lpListener is attached, its LpIotClient is then
 * marked disconnected, each connect callback is notified, and the active connection and session
 * are cleared. Unlike a lost connection, no reconnect follows. A failed disconnect is only logged.
 */
package app.mqtt;

import com.alibaba.aliagentsdk.callback.IConnectCallback;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import agent.LpIotClient;
import agent.LpMqttListener;

import logging.Logger;

public final class MqttDisconnectListener implements IMqttActionListener {
    public final IotConnection connection;

    public MqttDisconnectListener(IotConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onSuccess(IMqttToken token) {
        Logger.debug("AiotMqtt", "disconnect onSuccess...");
        this.connection.handleDisconnected();
        LpMqttListener listener = this.connection.lpListener;
        if (listener != null) {
            Logger.debug("AliLpImpl", "onIotDisconnected...");
            LpIotClient client = listener.client;
            client.connected = false;
            for (IConnectCallback callback : client.connectCallbacks) {
                callback.onIotDisconnected();
            }
            client.activeConnection = null;
            client.activeSession = null;
        }

    }

    @Override
    public void onFailure(IMqttToken token, Throwable e) {
        Logger.info("AiotMqtt", "disconnect failed..." + e);
    }
}
