/*
 * Builds outgoing BLE frames and hands them to the BleThread handler for sending. sendRequest
 * numbers each message with msgId, while sendAnswer reuses the caller's id. Both build one frame
 * for a short payload, queued on msgList and sent by code 102. Longer payloads are split into
 * numbered frames that go to msgSplitList for code 105 and are kept in resendMap, so code 108 can
 * resend frames the receiver reports missing. Until initialized is true, only command 79 is sent.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.aliagentsdk.callback.BtMsgCallback;
import com.alibaba.aliagentsdk.callback.OnBtInitStateListener;

import java.util.ArrayList;
import java.util.HashMap;

import util.ByteUtil;
import ug.ByteUtils2;
import logging.Logger;
import model.AckData;

public final class BleMsgManager {

    /**
     * Lazily created by getInstance; creating it starts the BleThread.
     */
    public static BleMsgManager instance;

    public OnBtInitStateListener initStateListener;
    /**
     * Set by BleThread.run on its own thread, so it is null until that looper starts; every send
     * path uses it.
     */
    public Handler handler;
    public boolean isSplitSend = false;
    /**
     * Frame size in bytes; the single-frame limit and the split lengths below are derived from it.
     */
    public int maxFrameSize = 20;
    public final ArrayList msgList = new ArrayList();
    public final ArrayList msgSplitList = new ArrayList();
    /**
     * Chunks of split frames keyed by chunk index; code 108 steps splitIndex through it after each
     * confirmed chunk.
     */
    public final HashMap splitMsgMap = new HashMap();
    public int msgId = 0;
    public int msgInterval = 8;
    /**
     * Init retry counter for code 107; it starts at -1 so the first retry counts as 0.
     */
    public int resendMsgNum = -1;
    /**
     * Frames of each split message keyed by message id, read by code 108 to pick missing frames.
     */
    public final HashMap resendMap = new HashMap();
    public BtMsgCallback msgCallback;
    public int splitIndex = 0;
    public boolean initialized = false;
    public BleThread thread;

    public static BleMsgManager getInstance() {
        if (instance == null) {
            synchronized (BleMsgManager.class) {
                if (instance == null) {
                    instance = new BleMsgManager();
                }
            }
        }
        return instance;
    }

    public synchronized void sendAnswer(int cmdType, int msgId, byte[] msg) {
        // Only command 79 gets through before initialized is set; any other call returns without
        // sending.
        if (cmdType == 79 || this.initialized) {
            LogHelper.appendLog(new StringBuilder("sendAnswerMsgNoEncryption--cmdType-222--").append(ByteUtil.bytesToHex(ByteUtil.intToBytes(cmdType, 1))).append("--msg--"), msg.length, "BleMsgManager");
            // With the default frame size of 20, a payload of up to 13 bytes goes in a single
            // frame.
            if (msg.length < this.maxFrameSize - 6) {
                byte[] headBytes = ByteUtil.hexToBytes(ByteUtils2.buildHeader(msgId, false).toString());
                // With cmdType -1, only the header and payload are sent, with no command byte.
                if (cmdType != -1) {
                    headBytes = ByteUtil.concat(headBytes, ByteUtil.toByteArray(cmdType, 1));
                }
                byte[] msgByte = ByteUtil.concat(headBytes, msg);
                // Acks (255) skip msgList and are sent at once on the calling thread.
                if (cmdType == 255) {
                    Logger.log("BleMsgManager", "ack--send--" + ByteUtil.bytesToHex(msgByte));
                    BtMsgCallback btMsgCallback = this.msgCallback;
                    if (btMsgCallback != null) {
                        btMsgCallback.toSend(msgByte);
                        CacheManager cacheManager = CacheManager.getInstance();
                        if (cacheManager.cacheHandler != null) {
                            Message cacheMsg = new Message();
                            cacheMsg.what = 102;
                            cacheMsg.obj = msgByte;
                            cacheManager.cacheHandler.sendMessage(cacheMsg);
                        }
                    }
                } else {
                    Logger.log("BleMsgManager", "sendAnswerMsgNoEncryption--无需分包--send--" + (msgByte.length > 100 ? Integer.valueOf(msgByte.length) : ByteUtil.bytesToHex(msgByte)));
                    this.msgList.add(msgByte);
                    Logger.log("BleMsgManager", "msgList---" + this.msgList.size() + "--mFileTransmissionState--" + FileTransferManager.getInstance().isSending());
                    // While a file transfer is sending, the frame stays in msgList and no 102 is
                    // posted here.
                    if (this.msgList.size() != 0) {
                        if (!FileTransferManager.getInstance().isSending()) {
                            this.handler.removeMessages(102);
                            this.handler.sendEmptyMessage(102);
                        } else {
                            return;
                        }
                    }
                }
            } else {
                // Each later frame holds tailLen payload bytes and the first frame one byte less.
                // With the default 20, tailLen is 12 and firstLen 11. A 30-byte payload gives rest
                // 19, 19/12+1 = 2 and extra 7, so three frames carrying 11, 12 and 7 bytes.
                int tailLen = (this.maxFrameSize - 3) - 5;
                // The first frame also carries the command byte, so it holds one byte less
                int firstLen = tailLen - 1;
                int rest = msg.length - firstLen;
                int nNeedPackCount = rest / tailLen + 1;
                int extra = rest % tailLen;
                // A nonzero remainder adds a shorter last frame. With extra 0 the frames divide
                // evenly, as with 23 bytes split as 11 + 12.
                if (extra != 0) {
                    nNeedPackCount++;
                }
                Logger.log("BleMsgManager", "frameTotal---" + nNeedPackCount);
                byte[] splitHead = ByteUtil.hexToBytes(ByteUtils2.buildHeader(msgId, true).toString());
                ArrayList frameDataList = new ArrayList();
                int frameOffset = 0;
                for (int i = 0; i < nNeedPackCount; i++) {
                    // Every frame carries the split header, then the index of the last frame
                    // (count - 1) and its own index as one byte each.
                    byte[] base = ByteUtil.concat(ByteUtil.concat(splitHead, ByteUtil.intToBytes(nNeedPackCount - 1, 1)), ByteUtil.intToBytes(i, 1));
                    byte[] copy = new byte[tailLen];
                    if (i == 0) {
                        copy = new byte[firstLen];
                        // When cmdType is -1 the first frame has no command byte but still carries
                        // only firstLen payload bytes.
                        if (cmdType != -1) {
                            base = ByteUtil.concat(base, ByteUtil.intToBytes(cmdType, 1));
                        }
                    }
                    if (extra != 0 && i == nNeedPackCount - 1) {
                        copy = new byte[extra];
                    }
                    System.arraycopy(msg, frameOffset, copy, 0, copy.length);
                    frameOffset += copy.length;
                    byte[] fullFrame = ByteUtil.concat(base, copy);
                    Logger.log("BleMsgManager", "splitMsgData----" + fullFrame.length);
                    frameDataList.add(fullFrame);
                    this.msgSplitList.add(fullFrame);
                }
                // The whole frame list is stored under msgId so a later 108 can pick frames by
                // index.
                this.resendMap.put(msgId, frameDataList);
                Logger.log("BleMsgManager", "msgSplitList---" + this.msgSplitList.size() + "--mFileTransmissionState--" + FileTransferManager.getInstance().isSending());
                // isSplitSend is set before posting 105, so a 108 arriving mid-flush is dropped.
                if (this.msgSplitList.size() != 0) {
                    if (!FileTransferManager.getInstance().isSending()) {
                        this.isSplitSend = true;
                        this.handler.removeMessages(105);
                        this.handler.sendEmptyMessage(105);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public synchronized void sendRequest(int cmdType, byte[] dataByte) {
        if (cmdType == 79 || this.initialized) {
            // msgId is bumped before use, so the first request carries 1, and 65535 is followed by
            // 0.
            if (++this.msgId > 65535) {
                this.msgId = 0;
            }
            LogHelper.appendLog(new StringBuilder("sendRequestMsgNoEncryption--cmdType-222--").append(ByteUtil.bytesToHex(ByteUtil.intToBytes(cmdType, 1))).append("--msg--"), dataByte.length, "BleMsgManager");
            // The single-frame limit matches sendAnswer, but here the command byte is always
            // added, including in the first split frame.
            if (dataByte.length < (this.maxFrameSize - 6)) {
                byte[] payloadByte = ByteUtil.toByteArray(cmdType, 1);
                byte[] startByte = ByteUtil.hexToBytes(ByteUtils2.buildHeader(this.msgId, false).toString());
                byte[] fData = ByteUtil.concat(startByte, payloadByte);
                byte[] msgByte = ByteUtil.concat(fData, dataByte);
                Logger.log("BleMsgManager", "sendRequestMsgNoEncryption--无需分包--send--" + (msgByte.length > 100 ? Integer.valueOf(msgByte.length) : ByteUtil.bytesToHex(msgByte)));
                this.msgList.add(msgByte);
                Logger.log("BleMsgManager", "msgList---" + this.msgList.size() + "--mFileTransmissionState--" + FileTransferManager.getInstance().isSending());
                if (this.msgList.size() != 0) {
                    if (!FileTransferManager.getInstance().isSending()) {
                        this.handler.removeMessages(102);
                        this.handler.sendEmptyMessage(102);
                    } else {
                        return;
                    }
                }
                if (cmdType == 127 && dataByte[0] == 0) {
                    byte routerVersion = dataByte[1];
                }
            } else {
                LogHelper.appendLog(new StringBuilder("--split send--"), dataByte.length, "BleMsgManager");
                int tailLen = (this.maxFrameSize - 3) - 5;
                // The first frame also carries the command byte, so it holds one byte less
                int firstLen = tailLen - 1;
                int rest = dataByte.length - firstLen;
                int nNeedPackCount = rest / tailLen + 1;
                int extra = rest % tailLen;
                if (extra != 0) {
                    nNeedPackCount++;
                }
                Logger.log("BleMsgManager", "frameTotal---" + nNeedPackCount);
                byte[] headByte = ByteUtil.hexToBytes(ByteUtils2.buildHeader(this.msgId, true).toString());
                ArrayList frameDataList = new ArrayList();
                int frameOffset = 0;
                for (int i = 0; i < nNeedPackCount; i++) {
                    byte[] base = ByteUtil.concat(ByteUtil.concat(headByte, ByteUtil.intToBytes(nNeedPackCount - 1, 1)), ByteUtil.intToBytes(i, 1));
                    byte[] copy = new byte[tailLen];
                    if (i == 0) {
                        copy = new byte[firstLen];
                        base = ByteUtil.concat(base, ByteUtil.intToBytes(cmdType, 1));
                    }
                    if (extra != 0 && i == nNeedPackCount - 1) {
                        copy = new byte[extra];
                    }
                    System.arraycopy(dataByte, frameOffset, copy, 0, copy.length);
                    frameOffset += copy.length;
                    byte[] fullFrame = ByteUtil.concat(base, copy);
                    Logger.log("BleMsgManager", "splitMsgData----len-" + fullFrame.length);
                    frameDataList.add(fullFrame);
                    this.msgSplitList.add(fullFrame);
                }
                this.resendMap.put(this.msgId, frameDataList);
                Logger.log("BleMsgManager", "msgSplitList---" + this.msgSplitList.size() + "--mFileTransmissionState--" + FileTransferManager.getInstance().isSending());
                if (this.msgSplitList.size() != 0) {
                    if (!FileTransferManager.getInstance().isSending()) {
                        this.isSplitSend = true;
                        this.handler.removeMessages(105);
                        this.handler.sendEmptyMessage(105);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts the BleThread. handler is set later on that thread, so it can still be null when the
     * constructor returns.
     */
    public BleMsgManager() {
        Logger.log("BleMsgManager", "-----BleMsgManager---creat--" + this.thread);
        if (this.thread == null) {
            BleThread bleMessageThread = new BleThread(this, 0);
            this.thread = bleMessageThread;
            bleMessageThread.start();
        }
    }

    /**
     * Posts code 108 for the resend logic. type becomes arg1 and is used as the message id,
     * msgData goes in obj, and dataList is only logged.
     */
    public final void resendMsg(int type, AckData msgData, ArrayList dataList) {
        Logger.log("BleMsgManager", "resendMsg----" + dataList.toString() + "--isSplitSend--" + this.isSplitSend + "--msgId--" + type);
        Message msg = new Message();
        msg.obj = msgData;
        msg.arg1 = type;
        msg.what = 108;
        this.handler.sendMessage(msg);
    }
}
