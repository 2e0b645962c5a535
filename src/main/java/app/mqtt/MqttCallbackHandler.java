/*
 * Receives Paho MQTT client events on behalf of one IotConnection. When the connection is lost,
 * the connection cleans up first. Then the listener's LpIotClient is marked disconnected, each of
 * its connect callbacks is notified, and its active connection and session are cleared. A
 * reconnect follows when autoReconnect is set. Incoming messages are handled only while an
 * lpListener is attached, and they are routed by comparing the topic with the connection's
 * topicPrefix. Wear common commands and other thing topics go to the listener's onMessage. File
 * upload replies are logged and may create the FileUploadManager singleton.
 */
package app.mqtt;

import android.util.Log;

import com.alibaba.aliagentsdk.callback.IConnectCallback;
import com.alibaba.fastjson.JSON;
import com.fd.aliiot.core.entity.ThingPack;
import com.fd.aliiot.core.entity.WearCommonCommand;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import agent.LpIotClient;
import agent.LpMqttListener;

import app.fileupload.FileUploadManager;
import logging.Logger;

/**
 * 消息接收
 */
public final class MqttCallbackHandler implements MqttCallback {
    /**
     * Shared connection state read on every callback: its lpListener, topicPrefix and
     * autoReconnect flag.
     */
    public final IotConnection connection;

    public MqttCallbackHandler( IotConnection connection) {
        this.connection = connection;
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Log.d("AiotMqtt", "connectionLost===> " + throwable);

        // The connection's own handling runs first; the client updates below happen only when a
        // listener is attached.
        this.connection.handleConnectionLost();
        LpMqttListener listener = this.connection.lpListener;
        if (listener != null) {
            Logger.debug("AliLpImpl", "onIotDisconnected...");
            LpIotClient client = listener.client;
            client.connected = false;
            for (IConnectCallback callback : client.connectCallbacks) {
                callback.onIotDisconnected();
            }
            // These are cleared only after the callbacks run, so each callback can still read the
            // old connection and session.
            client.activeConnection = null;
            client.activeSession = null;
        }
        // Reconnect comes last, after the client has already been reset to disconnected.
        if (this.connection.autoReconnect) {
            this.connection.reconnect();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Logger.debug("AiotMqtt", "messageArrived topic: " + topic + ", messageArrived msg");
        // Without a listener the message is only logged by the line above and otherwise dropped.
        if (connection.lpListener != null) {
            Logger.debug("AliLpImpl", "topic: " + topic + ", messageArrived msg: " + new String(message.getPayload()));
            byte[] bs = message.getPayload();
            // Topics must match prefix plus suffix exactly; with prefix p this branch takes only
            // p/service/WearCommonCommand.
            if (topic.equals(connection.topicPrefix + "/service/WearCommonCommand")) {
                String decodeString = new String(bs);
                Logger.debug("AiotMqtt", "onIotMessageArrived 穿戴通用服务命令调用"+decodeString);
                // The payload is a ThingPack whose params string is parsed a second time as a
                // WearCommonCommand; the pack id becomes the command id handed on.
                ThingPack thingPack = JSON.parseObject(decodeString, ThingPack.class);
                Logger.debug("AiotMqtt", "onIotMessageArrived 111");
                WearCommonCommand wearMqttCommand = JSON.parseObject(thingPack.getParams(), WearCommonCommand.class);
                long cmdId = thingPack.getId();
                Logger.debug("AiotMqtt", "cmdId ===> "+wearMqttCommand.getCmdIdentifier());
                // The text after the first 'thing/' is the target passed on; a topic without
                // 'thing/' makes split return one element, so index 1 throws
                // ArrayIndexOutOfBoundsException.
                String thing = topic.split("thing/")[1];

                Logger.debug("AiotMqtt", "message.getId() ==> "+message.getId());
                Logger.debug("AiotMqtt", "id  ==> "+cmdId);
               // The command is re-serialized with Gson, so the listener receives the parsed
               // fields in Gson's form rather than the raw params text.
               this.connection.lpListener.onMessage(thing,new Gson().toJson(wearMqttCommand), cmdId);
            }
            // 接收lp文件初始化指令 lp初始化成功  code=200  data：{"uploadId":""}
           else if (topic.equals(connection.topicPrefix + "/file/upload/mqtt/init_reply")) {
               String res = new String(bs);
               Log.w("AiotMqtt", "file/upload---init_reply--"+res);
                try {
                    // Expected reply: an int code and, on 200, a data object holding uploadId; bad
                    // JSON or a missing key throws into the catch below and is only logged.
                    JSONObject jObject = new JSONObject(res);
                    int code = jObject.getInt("code");
                    if(code==200){
                        JSONObject jData = jObject.getJSONObject("data");
                        // Lazily creates the shared FileUploadManager instance when none exists
                        // yet.
                        if (FileUploadManager.instance == null) {
                            FileUploadManager.instance = new FileUploadManager();
                        }
                        Logger.info("FileUploadService", "开始LP上传文件--uploadId-" + jData.getString("uploadId"));
                    }else{
                        Logger.info("AiotMqtt","LP文件传输请求失败--"+res);
                    }
                } catch (Exception e) {
                    Log.d("AiotMqtt", "file/upload---Exception--"+e.getMessage());
                }
           }
            // 接收lp传输结果   code=200
            else if (topic.equals(connection.topicPrefix + "/file/upload/mqtt/send_reply")) {
                String res = new String(bs);
                Log.w("AiotMqtt", "file/upload---send_reply--"+res);
                try {
                    JSONObject jObject = new JSONObject(res);
                    int code = jObject.getInt("code");
                    if(code==200){

                        // getJSONObject throws when data is missing, so the manager is then not
                        // created and the exception is logged instead.
                        jObject.getJSONObject("data");
                        if (FileUploadManager.instance == null) {
                            FileUploadManager.instance = new FileUploadManager();
                        }
                    }else{
                        Logger.info("AiotMqtt","LP文件传输失败--"+res);
                    }
                } catch (Exception e) {
                    Log.d("AiotMqtt", "file/upload---Exception--"+e.getMessage());
                }
            }else if (topic.equals(connection.topicPrefix + "/file/upload/mqtt/cancel_reply")) {
                // Cancel replies are only logged.
                String res = new String(bs);
                Log.w("AiotMqtt", "file/upload---cancel_reply--"+res);
            }
            else {
                // Any other topic is treated as a thing message: the text after the first 'thing/'
                // is the target and the ThingPack params string is forwarded unparsed with its id.
                String toParams = topic.split("thing/")[1];
                String objectStr = new String(bs);
                Log.w("onId2Arrived 下发Id2数据调用", objectStr);
                ThingPack thingPack2 = JSON.parseObject(objectStr, ThingPack.class);
                String params = thingPack2.getParams();
                long cmdId = thingPack2.getId();
                this.connection.lpListener.onMessage(toParams,params, cmdId);
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        // Delivery completion is only logged; the token is not inspected.
        Log.i("AiotMqtt", "deliveryComplete msg delivered");
    }
}
