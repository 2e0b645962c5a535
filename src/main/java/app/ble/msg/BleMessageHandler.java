/*
 * Runs every BLE send on the BleThread looper, switching on the message code, with all state kept
 * in the shared BleMsgManager fields. Code 102 drains msgList one frame at a time by posting each
 * as 101, which hands it to the send callback and mirrors it to the CacheManager. Code 105 pushes
 * the whole msgSplitList out with a pause between frames, and 107 retries the init request. Code
 * 108 reads a bitmap of missing split frames and queues those frames again; when none are missing,
 * it acknowledges and starts the next chunk from splitMsgMap.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.aliagentsdk.callback.BtMsgCallback;
import com.alibaba.aliagentsdk.callback.OnBtInitStateListener;

import java.util.ArrayList;
import java.util.Collection;

import app.stripwidth.StripWidthTest;
import util.ByteUtil;
import logging.Logger;
import model.AckData;

public final class BleMessageHandler extends Handler {
    public final BleThread thread;

    public BleMessageHandler(BleThread bleThread, Looper looper) {
        super(looper);
        this.thread = bleThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int msgType = msg.what;
        if (msgType != 101) {
            if (msgType != 102) {
                if (msgType != 105) {
                    if (msgType != 107) {
                        // Code 108 comes from resendMsg, with the message id in arg1 and the
                        // received AckData in obj.
                        if (msgType == 108) {
                            BleMsgManager bleMsgManager = this.thread.manager;
                            // A request that arrives while isSplitSend is set is dropped, not
                            // queued.
                            if (bleMsgManager.isSplitSend) {
                                return;
                            }
                            int msgId = msg.arg1;
                            AckData ackData = (AckData) msg.obj;
                            ArrayList frameParts = ackData.dataList;
                            // Without a stored frame list for this id there is nothing to resend,
                            // so the request ends here after logging.
                            if (!bleMsgManager.resendMap.containsKey(Integer.valueOf(msgId))) {
                                Logger.log("BleMsgManager", "resendMsg----没有找到该msgId的数据记录-" + msgId);
                                return;
                            }
                            ArrayList msgList = new ArrayList();
                            ArrayList resendMsgList = (ArrayList) this.thread.manager.resendMap.get(Integer.valueOf(msgId));
                            Logger.log("BleMsgManager", "resendMsg---resendMsgList---" + resendMsgList.size());
                            // Each '0' bit marks a frame the receiver is missing
                            int i = 0;
                            // Each string in dataList covers eight frames, so bit j of string i
                            // refers to frame i*8+j. For example, a '0' at position 3 of the
                            // second string selects frame 11.
                            while (i < frameParts.size()) {
                                char[] bin = ((String) frameParts.get(i)).toCharArray();
                                for (int j = 0; j < bin.length; j++) {
                                    // Any character other than a digit makes parseInt throw
                                    // NumberFormatException; nonzero digits count as received.
                                    if (Integer.parseInt(bin[j] + "") == 0) {
                                        int index = (i * 8) + j;
                                        // Bits beyond the number of stored frames are skipped.
                                        if (index < resendMsgList.size()) {
                                            Logger.log("BleMsgManager", "resendMsg---index---" + index);
                                            msgList.add((byte[]) resendMsgList.get(index));
                                        }
                                    }
                                }
                                i++;
                            }
                            BleMsgManager target;
                            // Missing frames are appended to msgSplitList, and a fresh 105 flush
                            // replaces any pending one.
                            if (msgList.size() > 0) {
                                this.thread.manager.isSplitSend = true;
                                this.thread.manager.msgSplitList.addAll(msgList);
                                this.thread.manager.handler.removeMessages(105);
                                target = this.thread.manager;
                            } else {
                                // Nothing is missing: the receiver gets an acknowledgement, and
                                // then the next chunk, if any, is started.
                                Logger.log("BleMsgManager", "resendMsg---无需重发--" + this.thread.manager.splitIndex);
                                FileTransferManager.getInstance().getClass();
                                // The status text is "11" followed by seq, cut into two
                                // 8-character groups: the first group goes into bbb[1] and the
                                // second into bbb[0]. seq must add at least 14 characters, or
                                // substring throws StringIndexOutOfBoundsException.
                                StringBuffer fileTransmissionMsg1 = new StringBuffer("11");
                                fileTransmissionMsg1.append(ackData.seq);
                                byte[] bbb = new byte[2];
                                bbb[1] = ByteUtil.binaryToByte(fileTransmissionMsg1.substring(0, 8));
                                bbb[0] = ByteUtil.binaryToByte(fileTransmissionMsg1.substring(8, 16));
                                // The payload is one cmdType byte followed by those two bytes,
                                // sent as a 255 answer under the same message id.
                                byte[] bDongleBSNData = ByteUtil.toByteArray(ackData.cmdType, 1);
                                byte[] aaStatusData = ByteUtil.concat(bDongleBSNData, bbb);
                                BleMsgManager.getInstance().sendAnswer(255, msgId, aaStatusData);
                                BleMsgManager bleMsgManager2 = this.thread.manager;
                                // splitIndex is advanced first, so the lookup below asks whether a
                                // chunk exists after the one just confirmed.
                                int i2 = bleMsgManager2.splitIndex + 1;
                                bleMsgManager2.splitIndex = i2;
                                // No chunk follows: StripWidthTest sends its next item if it is
                                // prepared, and the resend record for this id is discarded.
                                if (!bleMsgManager2.splitMsgMap.containsKey(Integer.valueOf(i2))) {
                                    Logger.log("BleMsgManager", "resendMsg---无需重发--" + StripWidthTest.getInstance().prepared);
                                    if (StripWidthTest.getInstance().prepared) {
                                        StripWidthTest.getInstance().sendNext();
                                    }
                                    this.thread.manager.resendMap.remove(Integer.valueOf(msgId));
                                    return;
                                }
                                Logger.log("BleMsgManager", "resendMsg---无需重发--111");
                                BleMsgManager bleMsgManager3 = this.thread.manager;
                                // The next chunk's frames are queued and also stored under the
                                // same message id, so a later 108 for this id resends from this
                                // chunk.
                                bleMsgManager3.msgSplitList.addAll((Collection) bleMsgManager3.splitMsgMap.get(Integer.valueOf(bleMsgManager3.splitIndex)));
                                this.thread.manager.resendMap.put(Integer.valueOf(msgId), (ArrayList) this.thread.manager.splitMsgMap.get(Integer.valueOf(this.thread.manager.splitIndex)));
                                // The flush starts only when frames are waiting and no file
                                // transfer is sending; otherwise they stay in msgSplitList.
                                if (this.thread.manager.msgSplitList.size() == 0) {
                                    return;
                                }
                                if (FileTransferManager.getInstance().isSending()) {
                                    return;
                                }
                                BleMsgManager bleMsgManager4 = this.thread.manager;
                                bleMsgManager4.isSplitSend = true;
                                bleMsgManager4.handler.removeMessages(105);
                                target = this.thread.manager;
                            }
                            target.handler.sendEmptyMessage(105);
                        }
                    } else {
                        // Code 107 retries the init handshake. resendMsgNum starts at -1, so
                        // counts 0 through 9 each send command 79 and re-arm 107 one second later.
                        // At count 10, onFail runs and the counter resets to 0, so a later run
                        // sends nine times before failing.
                        BleMsgManager bleMsgManager5 = this.thread.manager;
                        int i3 = bleMsgManager5.resendMsgNum + 1;
                        bleMsgManager5.resendMsgNum = i3;
                        if (i3 < 10) {
                            // Command 79 is the one request sendRequest lets through before
                            // initialized is set.
                            bleMsgManager5.sendRequest(79, ByteUtil.hexToBytes("0000"));
                            this.thread.manager.handler.removeMessages(107);
                            this.thread.manager.handler.sendEmptyMessageDelayed(107, 1000);
                        } else {
                            BleMsgManager bleMsgManager6 = this.thread.manager;
                            OnBtInitStateListener listener = bleMsgManager6.initStateListener;
                            if (listener != null) {
                                listener.onFail();
                            }
                            Logger.log("BleMsgManager", "---init fail---");
                            this.thread.manager.handler.removeMessages(107);
                            this.thread.manager.resendMsgNum = 0;
                        }
                    }
                } else {
                    Logger.log("BleMsgManager", "MSG_CHECKSLPITSENDMSG---" + this.thread.manager.msgSplitList.size());
                    LogHelper.appendLog(new StringBuilder("msgInterval---"), this.thread.manager.msgInterval, "BleMsgManager");
                    int msgSendSize = -1;
                    if (this.thread.manager.msgSplitList.size() > 0) {
                        // msgSendSize is the index of the last frame handed out and advances only
                        // when the cache is not full. With a full cache the loop sleeps
                        // msgInterval and tries the same frame again. The list size is re-read on
                        // every pass.
                        while (msgSendSize < this.thread.manager.msgSplitList.size() - 1) {
                            if (!CacheManager.getInstance().cacheFull) {
                                msgSendSize++;
                                BleMsgManager bleMsgManager7 = this.thread.manager;
                                BtMsgCallback callback = bleMsgManager7.msgCallback;
                                // Without a callback the frame is counted as sent but is neither
                                // transmitted nor cached.
                                if (callback != null) {
                                    callback.toSend((byte[]) bleMsgManager7.msgSplitList.get(msgSendSize));
                                    CacheManager cacheManager = CacheManager.getInstance();
                                    byte[] frame = (byte[]) this.thread.manager.msgSplitList.get(msgSendSize);
                                    if (cacheManager.cacheHandler != null) {
                                        Message cacheMsg = new Message();
                                        cacheMsg.what = 102;
                                        cacheMsg.obj = frame;
                                        cacheManager.cacheHandler.sendMessage(cacheMsg);
                                    }
                                }
                            } else {
                                Logger.log("BleMsgManager", "send--cacheFull--");
                            }
                            // The sleep runs on this looper thread, so queued 101, 102, 107 and
                            // 108 messages wait until the whole list is out. With the default 8 ms
                            // interval, 10 frames take at least 80 ms.
                            if (msgSendSize < this.thread.manager.msgSplitList.size()) {
                                try {
                                    Thread.sleep((long) this.thread.manager.msgInterval);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                        // Clearing the flag and the list lets the next 108 or split send start a
                        // new flush.
                        BleMsgManager bleMsgManager8 = this.thread.manager;
                        bleMsgManager8.isSplitSend = false;
                        bleMsgManager8.msgSplitList.clear();
                        Logger.log("BleMsgManager", "msgSendSize---" + (msgSendSize + 1));
                    }
                }
            } else {
                // Code 102 moves the head of msgList into a 101 message. Because 101 and the
                // follow-up 102 are both appended to this queue, frames leave one per round in the
                // order they were queued.
                if (this.thread.manager.msgList.size() > 0) {
                    Message msg2 = new Message();
                    msg2.what = 101;
                    msg2.obj = this.thread.manager.msgList.get(0);
                    this.thread.manager.handler.sendMessage(msg2);
                    this.thread.manager.msgList.remove(0);
                }
                Logger.log("BleMsgManager", "MSG_CHECKSENDMSG---" + this.thread.manager.msgList.size());
                // removeMessages before each post keeps duplicate 102 ticks from piling up.
                if (this.thread.manager.msgList.size() > 0) {
                    this.thread.manager.handler.removeMessages(102);
                    this.thread.manager.handler.sendEmptyMessage(102);
                    return;
                }
                this.thread.manager.handler.removeMessages(102);
            }
        } else {
            // Code 101: obj carries a complete frame. It is sent through the callback and, when
            // the cache handler exists, forwarded to it as message 102.
            byte[] frameDataCp = (byte[]) msg.obj;
            Logger.log("BleMsgManager", "MSG_SEND---" + ByteUtil.bytesToHex(frameDataCp));
            BtMsgCallback callback2 = this.thread.manager.msgCallback;
            if (callback2 != null) {
                callback2.toSend(frameDataCp);
                CacheManager cacheManager = CacheManager.getInstance();
                if (cacheManager.cacheHandler != null) {
                    Message cacheMsg = new Message();
                    cacheMsg.what = 102;
                    cacheMsg.obj = frameDataCp;
                    cacheManager.cacheHandler.sendMessage(cacheMsg);
                }
            }
        }
    }
}
