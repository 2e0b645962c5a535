package agent;

import com.alibaba.aliagentsdk.callback.IConnectCallback;

import org.eclipse.paho.client.mqttv3.IMqttToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mqtt.IotConnection;

/**
 * The agent's long-link (LP) client state: whether the MQTT link is up, who is told when it drops,
 * the connection in use and the token of its connect. The MQTT listeners clear the last two after
 * a disconnect.
 */
public class LpIotClient {

    /** Thing messages from the cloud: topic tail after "thing/", JSON params, command id. */
    public interface MessageCallback {
        void onMessage(String topic, String params, long cmdId);
    }

    public volatile boolean connected;
    public final List<IConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
    public IotConnection activeConnection;
    public IMqttToken activeSession;
    public MessageCallback messageCallback;

}
