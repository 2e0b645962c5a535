/*
 * Keeps per-msgId state for messages that arrive in parts: the packets received so far, a "0"/"1"
 * receipt flag array and a count of packets still expected. initAckFlags sets up the flags and the
 * count, and PacketHandler2 reads and updates them. sendAck turns the flags into an
 * acknowledgement string queued on AckState, and dispatchPacket forwards a finished message and
 * drops its list.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import model.BlePacket;
import logging.Logger;
import util.ByteUtil;

public final class BlePacketManager {
    public static BlePacketManager instance;
    public byte[] data;
    public Handler dataHandler;
    public Handler outHandler;
    public PacketThread thread;
    public Handler timeoutHandler;
    public final HashMap pendingPackets = new HashMap<>();
    public final HashMap ackFlags = new HashMap<>();
    /**
     * Set after a partial file report, so the next command 66 packet under that msgId rebuilds its
     * flags.
     */
    public boolean ackPending = false;
    public int ackCount = 0;
    public final HashMap remaining = new HashMap<>();

    /**
     * The acknowledgement is the packHeader(cmdId, 1) hex, then "0000", then two uppercase hex
     * digits for each full group of 8 flags. Flags after the last full group are not sent; arrays
     * from initAckFlags never have any, since they are padded to a multiple of 8.
     */
    public static void sendAck(BlePacketManager manager, int cmdId, String[] flags, int msgId) {
        Logger.log("MsgPackageManage", "sendAck--sendAck--" + cmdId + "-ackFlag-" + flags.length + "--id--" + msgId);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ByteUtil.bytesToHex(ByteUtil.packHeader(cmdId, 1)));
        stringBuffer.append("0000");
        StringBuffer stringBuffer2 = new StringBuffer();
        for (int i = 0; i < flags.length; i++) {
            stringBuffer2.append(flags[i]);
            // every 8 flags form one byte, lowest index in the lowest bit
            if (i != 0 && (i + 1) % 8 == 0) {
                // Reversing puts the group's first flag last in the string given to hexToByte.
                stringBuffer2.reverse();
                Logger.log("MsgPackageManage", "distributeBleData--，进行ackFlag赋值--" + stringBuffer2.toString());
                stringBuffer.append(String.format("%02x", Byte.valueOf(ByteUtil.hexToByte(stringBuffer2.toString()))).toUpperCase());
                stringBuffer2.delete(0, stringBuffer2.length());
            }
        }
        if (AckState.instance == null) {
            AckState.instance = new AckState();
        }
        AckState ackQueue = AckState.instance;
        String ack = stringBuffer.toString();
        ackQueue.ackIds.put(ack, msgId);
        ackQueue.pendingKeys.add(ack);
        Logger.log("AckQueue", "addAck--" + ackQueue.sending);
        // Only an ack queued while nothing is sending resets retryCount and posts message 101; any
        // other ack is just left in ackIds and pendingKeys.
        if (!ackQueue.sending) {
            ackQueue.retryCount = 0;
            ackQueue.sending = true;
            ackQueue.handler.sendEmptyMessage(101);
        }
    }

    public static void dispatchPacket(BlePacketManager manager, BlePacket blePacket) {
        Message message = new Message();
        message.what = blePacket.body.cmdId;
        message.obj = blePacket;
        manager.outHandler.sendMessage(message);
        // Removing the list lets a later packet with the same msgId start a new message.
        manager.pendingPackets.remove(Integer.valueOf(blePacket.header.msgId));
    }

    /**
     * Example: total 10 means 11 expected packets; 11 % 8 = 3, so the array grows to 16 flags,
     * index 0 starts at "1" and remaining is 11.
     */
    public static void initAckFlags(BlePacketManager manager, int msgId, int total) {
        int count = total + 1;
        int rest = count % 8;
        int length;
        // round the flag count up to a whole number of bytes
        if (rest != 0) {
            length = (8 - rest) + count;
        } else {
            length = count;
        }
        String[] strArr = new String[length];
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                strArr[i] = "1";
            } else {
                strArr[i] = "0";
            }
        }
        Logger.log("MsgPackageManage", "新建ackflag--" + length);
        manager.ackFlags.put(msgId, strArr);
        manager.remaining.put(msgId, count);
    }
}
