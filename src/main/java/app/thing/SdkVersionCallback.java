/*
 * MQTT action listener that only logs, under the ThingCommunicate tag, either a success message or
 * the failure's exception.
 */
package app.thing;

import org.eclipse.paho.client.mqttv3.IMqttToken;

import app.listener.MqttActionListener;

import logging.Logger;

public final class SdkVersionCallback implements MqttActionListener {
    @Override
    public final void onSuccess(IMqttToken token) {
        Logger.log("ThingCommunicate", "sdk version reply success...");
    }

    @Override
    public final void onFailure(IMqttToken token, Throwable exception) {
        Logger.log("ThingCommunicate", "onFailure ===> " + exception);
    }
}
