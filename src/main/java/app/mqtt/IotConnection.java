package app.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import agent.LpMqttListener;
import app.listener.MqttActionListener;

/**
 * One MQTT link of a thing (product key + device name) to the IoT cloud, over Paho. Incoming
 * messages go through {@link MqttCallbackHandler} to {@link #lpListener}; topics of this thing start
 * with {@link #topicPrefix} ("/sys/{productKey}/{deviceName}/thing"). An unexpected loss reconnects
 * while {@link #autoReconnect} is set; a requested disconnect clears it first.
 */
public class IotConnection {

    private static final String TAG = "AiotMqtt";

    public final String topicPrefix;
    public LpMqttListener lpListener;
    public volatile boolean autoReconnect = true;

    private final String serverUri;
    private final String clientId;
    private final String deviceName;
    private final MqttConnectOptions options;
    private MqttAsyncClient client;

    public IotConnection(String serverUri, String clientId, String productKey, String deviceName, MqttConnectOptions options) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.deviceName = deviceName;
        this.options = options;
        this.topicPrefix = "/sys/" + productKey + "/" + deviceName + "/thing";
    }

    public String getDeviceId() {
        return deviceName;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public synchronized void connect() throws MqttException {
        if (client == null) {
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallbackHandler(this));
        }
        autoReconnect = true;
        client.connect(options).waitForCompletion();
    }

    public synchronized void disconnect() {
        autoReconnect = false;
        if (client == null) {
            return;
        }
        try {
            client.disconnect(null, new MqttDisconnectListener(this));
        } catch (MqttException e) {
            Log.w(TAG, "disconnect: " + e);
        }
    }

    public void publish(String topic, byte[] payload, int qos, MqttActionListener listener) throws MqttException {
        MqttAsyncClient c = client;
        if (c == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        MqttMessage message = new MqttMessage(payload);
        message.setQos(qos);
        c.publish(topic, message, null, new PublishActionListener(listener));
    }

    /** Called by the callback handler when Paho reports the link lost. */
    public void handleConnectionLost() {
        Log.d(TAG, "connection lost: " + topicPrefix);
    }

    /** Called when a requested disconnect completed. */
    public void handleDisconnected() {
        Log.d(TAG, "disconnected: " + topicPrefix);
    }

    public synchronized void reconnect() {
        if (client == null) {
            return;
        }
        try {
            client.reconnect();
        } catch (MqttException e) {
            Log.w(TAG, "reconnect: " + e);
        }
    }
}
