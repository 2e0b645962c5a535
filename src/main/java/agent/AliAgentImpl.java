package agent;

import android.content.Context;

import com.alibaba.aliagentsdk.api.IAliAgent;
import com.alibaba.aliagentsdk.callback.IFgsStateCheckCallback;

import custom.CustomBtImpl;

import app.mqtt.IotConnection;
import logging.Logger;

/**
 * The agent: holds the Bluetooth channel to the watch ({@link CustomBtImpl}) and the long-link
 * client ({@link LpIotClient}) to the cloud. The link is opened on a worker thread, since Paho's
 * connect blocks.
 */
public class AliAgentImpl implements IAliAgent {

    private static final String TAG = "AliAgentImpl";

    private final Context context;
    public final LpIotClient lpClient = new LpIotClient();
    private volatile CustomBtImpl customBt;

    public AliAgentImpl(Context context) {
        this.context = context;
    }

    @Override
    public void customBtImpl(CustomBtImpl customBt) {
        this.customBt = customBt;
    }

    /** The check passes while a Bluetooth channel to the watch is attached. */
    @Override
    public void checkFgsState(IFgsStateCheckCallback callback) {
        if (callback == null) {
            return;
        }
        if (customBt != null) {
            callback.onFgsCheckSuccess();
        } else {
            callback.onFgsCheckError("bluetooth channel not attached", -1);
        }
    }

    @Override
    public void connectLp() {
        final IotConnection connection = lpClient.activeConnection;
        if (connection == null) {
            Logger.info(TAG, "connectLp: no connection configured");
            return;
        }
        if (lpClient.connected) {
            return;
        }
        connection.lpListener = new LpMqttListener(lpClient);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.connect();
                    lpClient.connected = true;
                    Logger.info(TAG, "connectLp success");
                } catch (Exception e) {
                    Logger.info(TAG, "connectLp failed " + e);
                }
            }
        }, "AliLpConnect").start();
    }

    @Override
    public void disconnectLp() {
        IotConnection connection = lpClient.activeConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
