package agent;

/**
 * Receives what the MQTT connection delivers for one long-link client: thing messages (topic tail
 * after "thing/", JSON params, command id) are handed to the client's message callback.
 */
public class LpMqttListener {

    public final LpIotClient client;

    public LpMqttListener(LpIotClient client) {
        this.client = client;
    }

    public void onMessage(String topic, String params, long cmdId) {
        LpIotClient.MessageCallback callback = client.messageCallback;
        if (callback != null) {
            callback.onMessage(topic, params, cmdId);
        }
    }
}
