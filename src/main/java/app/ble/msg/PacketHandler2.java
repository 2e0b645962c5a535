/*
 * Reassembles messages that arrive in parts, posted with what 1001 on the packet thread. Each
 * packet updates its msgId's receipt flags and remaining count in BlePacketManager and is appended
 * to the pending list. Once total + 1 packets are held, they are sorted, their bodies are joined
 * into the first packet's body, and the result is dispatched. Command 66 file data and command 127
 * custom data take extra steps before dispatch. The first packet of a command 127 sub 1 message
 * also updates StripWidthTest timing.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;

import model.BlePacket;
import model.CommandBody;
import model.MessageHeader;
import logging.Logger;
import app.stripwidth.PacketSize;
import app.stripwidth.StripWidthTest;
import util.ByteUtil;

public final class PacketHandler2 extends Handler {
    public final PacketThread thread;

    public PacketHandler2(PacketThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        BlePacket blePacket = null;
        CommandBody commandBody;
        MessageHeader messageHeader;
        // A failed cast leaves blePacket, the body and the header all null.
        try {
            blePacket = (BlePacket) msg.obj;
            commandBody = blePacket != null ? blePacket.body : null;
            messageHeader = blePacket != null ? blePacket.header : null;
        } catch (Exception e) {
            commandBody = null;
            messageHeader = null;
        }
        if (msg.what == 1001) {
            Logger.log("MsgPackageManage", "distributeBleData--需要组包");
            MessageHeader messageHeader2 = blePacket.header;
            // The upper bound keeps total + 1, and its rounding up to a multiple of 8 in
            // initAckFlags, from overflowing int.
            if (messageHeader2.seq < 0 || messageHeader2.total < 0 || messageHeader2.total > Integer.MAX_VALUE - 8) {
                Logger.log("MsgPackageManage", "数据 seq或tol无效 --拒绝处理--" + messageHeader2.seq + "--" + messageHeader2.total);
                return;
            }
            // Each accepted packet cancels any pending message 1002 on the timeout handler.
            this.thread.manager.timeoutHandler.removeMessages(1002);
            if (this.thread.manager.pendingPackets.containsKey(messageHeader2.msgId)) {
                ArrayList arrayList = (ArrayList) this.thread.manager.pendingPackets.get(messageHeader2.msgId);
                // The command comes from the first stored packet, not from this one.
                int cmdId = ((BlePacket) arrayList.get(0)).body.cmdId;
                BlePacketManager manager = this.thread.manager;
                // After a partial file report, the first packet of the next batch rebuilds the
                // flags from its own total.
                if (manager.ackPending && cmdId == 66) {
                    manager.ackPending = false;
                    BlePacketManager.initAckFlags(manager, messageHeader2.msgId, messageHeader2.total);
                }
                String[] flags = (String[]) this.thread.manager.ackFlags.get(messageHeader2.msgId);
                int seq = messageHeader2.seq;
                // Flags are padded to a multiple of 8, so a seq above total but below the padded
                // length still passes this check.
                if (seq >= flags.length) {
                    Logger.log("MsgPackageManage", "数据 seq大于tol --拒绝处理--" + ByteUtil.bytesToHex(commandBody.data));
                    return;
                }
                flags[seq] = "1";
                int left = ((Integer) this.thread.manager.remaining.get(messageHeader2.msgId)).intValue() - 1;
                this.thread.manager.remaining.put(messageHeader2.msgId, left);
                if (messageHeader2.total >= messageHeader2.seq) {
                    Logger.log("MsgPackageManage", "distributeBleData--处理 分包数据");
                    boolean acked;
                    // When seq equals total, the ack goes out at once, even with gaps; the flags
                    // then show which seqs are still "0".
                    if (messageHeader2.seq == messageHeader2.total) {
                        Logger.log("MsgPackageManage", "distributeBleData--组包完成，进行消息处理 并进行ack回复");
                        BlePacketManager.sendAck(this.thread.manager, cmdId, flags, messageHeader2.msgId);
                        acked = true;
                    } else {
                        acked = false;
                    }
                    // A repeated seq is appended again, so the size counts packets received, not
                    // distinct seqs.
                    arrayList.add(blePacket);
                    this.thread.manager.pendingPackets.put(messageHeader2.msgId, arrayList);
                    // Example: total 2 completes on the third stored packet. If this packet's seq
                    // was not 2, the ack has not been sent yet and is sent here.
                    if (arrayList.size() == messageHeader2.total + 1) {
                        if (!acked) {
                            BlePacketManager.sendAck(this.thread.manager, cmdId, flags, messageHeader2.msgId);
                        }
                        // Sorting with MsgPriorityComparator sets the order before the bodies are
                        // joined.
                        Collections.sort(arrayList, new MsgPriorityComparator());
                        Logger.log("MsgPackageManage", "组包数据收取完成--dataArrayList--" + arrayList.size());
                        BlePacket firstPacket = (BlePacket) arrayList.get(0);
                        CommandBody firstBody = firstPacket.body;
                        byte[] merged = firstBody.data;
                        for (int i = 1; i < arrayList.size(); i++) {
                            merged = ByteUtil.concat(merged, ((BlePacket) arrayList.get(i)).body.data);
                        }
                        LogHelper.appendLog(new StringBuilder("组包完成--"), merged.length, "MsgPackageManage");
                        firstBody.data = merged;
                        firstPacket.body = firstBody;
                        if (firstBody.cmdId == 66) {
                            // Without file info, the merged data is neither dispatched nor removed
                            // from pendingPackets.
                            if (FileTransferManager.getInstance().fileInfo == null) {
                                return;
                            }
                            LogHelper.appendLog(new StringBuilder("--文件-- 组包--已接收--")
                                    .append(firstBody.data.length).append("--总长度--"),
                                    FileTransferManager.getInstance().fileInfo.totalLength, "MsgPackageManage");
                            // Example: totalLength 1000 with 400 bytes merged sends an answer with
                            // 400 as 4 bytes after packHeader(3, 1). The list stays pending, so
                            // later batches append to it.
                            if (firstBody.data.length < FileTransferManager.getInstance().fileInfo.totalLength) {
                                Logger.log("MsgPackageManage", "还未接收完成--发送已接收数据");
                                // report how many bytes of the file have arrived so far
                                byte[] received = ByteUtil.concat(ByteUtil.packHeader(3, 1),
                                        ByteUtil.intToBytes(firstBody.data.length, 4));
                                BleMsgManager.getInstance().sendAnswer(66, messageHeader2.msgId, received);
                                this.thread.manager.ackPending = true;
                                return;
                            }
                        }
                        if (firstBody.cmdId == 127 && StripWidthTest.getInstance().config != null) {
                            BlePacketManager collector = this.thread.manager;
                            byte[] collected = collector.data;
                            // Command 127 payloads build up across messages in manager.data.
                            if (collected == null) {
                                collector.data = firstBody.data;
                            } else {
                                collector.data = ByteUtil.concat(collected, firstBody.data);
                            }
                            LogHelper.appendLog(new StringBuilder("CMD_CUSTOM_DATA--stripWidthList--"),
                                    this.thread.manager.data.length, "MsgPackageManage");
                            // With more than one device buffer collected but less than
                            // config.total, only the flags are reset and nothing is dispatched. In
                            // every other case, including data still within one buffer, the whole
                            // collection is dispatched and cleared.
                            if (this.thread.manager.data.length < StripWidthTest.getInstance().config.total
                                    && this.thread.manager.data.length > BleDataManager.getInstance().session.bufferSize) {
                                Logger.log("MsgPackageManage", "CMD_CUSTOM_DATA还未接收完成--但已接收88组数据--重置ack-");
                                BlePacketManager.initAckFlags(this.thread.manager, messageHeader2.msgId, messageHeader2.total);
                            } else {
                                Logger.log("MsgPackageManage", "CMD_CUSTOM_DATA已接收完一组数据");
                                BlePacketManager finished = this.thread.manager;
                                firstBody.data = finished.data;
                                BlePacketManager.dispatchPacket(finished, firstPacket);
                                this.thread.manager.data = null;
                            }
                        } else {
                            BlePacketManager.dispatchPacket(this.thread.manager, firstPacket);
                        }
                    }
                } else {
                    // A seq above total but inside the padded flags is flagged and counted but not
                    // stored.
                    Logger.log("MsgPackageManage", "distributeBleData--msgId相同，但是cmdType不同--不做处理");
                }
            } else {
                Logger.log("MsgPackageManage", "distributeBleData--第一次收到该msgId的分包");
                // initAckFlags marks index 0 and sets remaining to total + 1 whatever this
                // packet's seq is, and nothing is decremented for this packet.
                ArrayList arrayList = new ArrayList<>();
                arrayList.add(blePacket);
                this.thread.manager.pendingPackets.put(messageHeader2.msgId, arrayList);
                BlePacketManager.initAckFlags(this.thread.manager, messageHeader2.msgId, messageHeader2.total);
                if (commandBody.cmdId == 127 && commandBody.subId == 1) {
                    StripWidthTest stripWidthTest = StripWidthTest.getInstance();
                    int msgId = messageHeader.msgId;
                    // Each frame's usable size is the session buffer size minus 4.
                    stripWidthTest.deviceBufferSize = BleDataManager.getInstance().session.bufferSize - 4;
                    long currentTimeMillis = System.currentTimeMillis();
                    // A frameSeq of -1 means no earlier frame. Otherwise, the milliseconds since
                    // the previous frame's first packet are stored under frameSeq as a string.
                    if (stripWidthTest.frameSeq != -1) {
                        long j = currentTimeMillis - stripWidthTest.elapsed;
                        String key = "" + stripWidthTest.frameSeq;
                        stripWidthTest.pendingPages.put(key, Long.valueOf(j));
                    } else {
                        PacketSize config = stripWidthTest.config;
                        if (config != null) {
                            int total = config.total;
                            int bufferSize = stripWidthTest.deviceBufferSize;
                            // Example: total 1000 with deviceBufferSize 240 gives 4 full packets
                            // and a remainder of 40, so counter is 5 * perPacket.
                            int packets = total / bufferSize;
                            stripWidthTest.counter = (total % bufferSize != 0 ? packets + 1 : packets) * config.perPacket;
                        }
                    }
                    stripWidthTest.elapsed = currentTimeMillis;
                    stripWidthTest.frameSeq++;
                }
            }
        }
    }
}
