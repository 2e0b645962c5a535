/*
 * Receives decoded BLE packets on a looper thread and acts on each by its command code in
 * Message.what, with the packet's header and body taken from Message.obj. Most replies go back
 * through the BleMsgManager singleton as sendAnswer (which echoes the incoming msgId) or
 * sendRequest. State is shared through singletons: the device session on the data manager, frame
 * size and init flags on BleMsgManager, derived keys on KeyManager, and queues on
 * FileTransferManager, StripWidthTest, AckState and LocationSyncManager. Some codes depend on
 * earlier ones: the device-key code 86 stores bytes that the session-key code 89 hashes in.
 */
package app.ble.msg;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.PermissionChecker;

import app.stripwidth.ContextHolder;
import app.stripwidth.HttpRequestBean;
import app.stripwidth.StripWidthTest;
import app.stripwidth.PacketSize;
import app.stripwidth.PagePreparer;

import com.alibaba.aliagentsdk.AliAgentSdk;
import com.alibaba.aliagentsdk.callback.IBtDataUploadCallback;
import com.alibaba.aliagentsdk.callback.OnBtInitStateListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import util.ByteUtil;
import location.LocationSyncManager;
import model.AckData;
import model.BleDeviceInfo;
import model.BlePacket;
import model.CommandBody;
import model.MessageHeader;
import ug.ByteUtils2;
import logging.Logger;

/**
 *蓝牙终端指令接收处理
 */
public final class BtMsgReceiverHandler extends Handler {
    /**
     * Holder of the data manager whose session gets the parsed device info and whose upload
     * callback receives code 65 data.
     */
    public final DistributeThread btManager;

    /**
     * Binds the handler to the given looper, so every packet is handled on that looper's thread,
     * one message at a time.
     */
    public BtMsgReceiverHandler(DistributeThread btManager, Looper looper) {
        super(looper);
        this.btManager = btManager;
    }

    /**
     * Dispatches on inputMessage.what; unknown codes fall to default and are ignored.
     */
    @Override public void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        BlePacket blePacket = null;
        CommandBody body = null;
        MessageHeader header = null;
        // A failed cast or a null obj leaves blePacket, body and header null, and the switch still
        // runs.
        try {
            blePacket = (BlePacket) inputMessage.obj;
            if(blePacket != null) {
                body = blePacket.body;
                header = blePacket.header;
            }
        } catch (Exception e) {
        }
        switch (inputMessage.what) {
            case 253:
                // Code 253 only logs the body's type value.
                int cmd = body.type;
                LogHelper.appendLog(new StringBuilder("receiver--data--CMD_CURRENT_CONTROL--"), cmd, "BtMsgReceiverHandler");
                break;
            case 66:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_FILE");
                // File commands go to the file transfer manager together with the current device
                // session, which code 79 type 0 fills.
                FileTransferManager.getInstance().handleCommand(btManager.manager.session, blePacket);
                break;
            case 79:
                LogHelper.appendLog(new StringBuilder("receiver--data--CMD_APP_INTERACTING--dataLenth"), body.data.length, "BtMsgReceiverHandler");
                int cmdType = body.type;
                // Device info needs at least 27 bytes: byte 1 nibbles, byte 2 flags, bytes 3–13
                // name, 14–19 MAC, 20–21 MTU, 22–23 buffer size, 24–26 memory, and 26 is the last
                // index read.
                if(cmdType == 0 && body.data.length >= 27) {//设备信息
                    byte[] infoData = body.data;
                    BleDataManager manager = btManager.manager;
                    BleDeviceInfo deviceInfo = new BleDeviceInfo();
                    // The substring(4, 8) calls need an eight-character binary string; if it is
                    // "01011010", highNibble is "0101" and lowNibble is "1010".
                    StringBuffer nibbleBits = new StringBuffer(ByteUtil.toBinaryString(infoData[1]));
                    deviceInfo.lowNibble = nibbleBits.substring(4, 8);
                    deviceInfo.highNibble = nibbleBits.substring(0, 4);
                    // Reversing puts the least significant bit at index 0; "00100101" becomes
                    // "10100100", giving bits01 "10", bit2 true, bit4 0, bit5 1, bit6 0, and index
                    // 3 is not read.
                    StringBuffer flagBits = new StringBuffer(ByteUtil.toBinaryString(infoData[2])).reverse();
                    deviceInfo.bits01 = flagBits.substring(0, 2);
                    deviceInfo.bit2 = Integer.parseInt(flagBits.substring(2, 3)) == 1;
                    deviceInfo.bit4 = Integer.parseInt(flagBits.substring(4, 5));
                    deviceInfo.bit5 = Integer.parseInt(flagBits.substring(5, 6));
                    deviceInfo.bit6 = Integer.parseInt(flagBits.substring(6, 7));
                    byte[] nameBytes = new byte[11];
                    System.arraycopy(infoData, 3, nameBytes, 0, 11);
                    deviceInfo.deviceName = ByteUtil.bytesToString(nameBytes);
                    byte[] macBytes = new byte[6];
                    System.arraycopy(infoData, 14, macBytes, 0, 6);
                    StringBuilder mac = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        // %02X on a byte prints two unsigned hex digits, so bytes 12 34 56 78 9A
                        // BC give "12:34:56:78:9A:BC:" before the trailing colon is removed below.
                        mac.append(String.format("%02X:", macBytes[i]));
                    }
                    deviceInfo.mac = mac.deleteCharAt(mac.length() - 1).toString();
                    byte[] mtuBytes = new byte[2];
                    System.arraycopy(infoData, 20, mtuBytes, 0, 2);
                    deviceInfo.mtu = ByteUtil.toInt(mtuBytes);
                    byte[] valueBytes = new byte[2];
                    System.arraycopy(infoData, 22, valueBytes, 0, 2);
                    deviceInfo.bufferSize = ByteUtil.toInt(valueBytes);
                    byte[] lastBytes = new byte[3];
                    System.arraycopy(infoData, 24, lastBytes, 0, 3);
                    deviceInfo.deviceMemory = ByteUtil.toInt(lastBytes);
                    // The session is replaced as a whole, so later readers of session.mtu and
                    // session.bufferSize, including the bandwidth test, see this packet's values.
                    manager.session = deviceInfo;
                    Logger.debug("BtMsgReceiverHandler", "bleDeviceInfo---" + btManager.manager.session.toString());
                    //设备MTU较小时采用设备MTU
                    if (BleMsgManager.getInstance().maxFrameSize > btManager.manager.session.mtu) {
                        // Runs only when the device MTU is below the current frame size, e.g. 244
                        // against 185 sets both the message and file frame sizes to 185; a larger
                        // device MTU leaves them unchanged.
                        BleMsgManager mtuManager = BleMsgManager.getInstance();
                        int mtu = btManager.manager.session.mtu;
                        Logger.debug("BleMsgManager", "BleMsgManager setMsgMtu---" + mtu);
                        mtuManager.maxFrameSize = mtu;
                        FileTransferManager.getInstance().mtu = mtu;
                    }
                    // The listener is told of success before initialized is set, then queued
                    // what-107 messages on the manager's handler are dropped and the resend
                    // counter goes back to 0.
                    BleMsgManager msgManager = BleMsgManager.getInstance();
                    OnBtInitStateListener listener = msgManager.initStateListener;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    Logger.debug("BleMsgManager", "---init success---");
                    msgManager.initialized = true;
                    msgManager.handler.removeMessages(107);
                    msgManager.resendMsgNum = 0;
                    // With a zero buffer size the device gets a code 66 request whose payload is
                    // the single byte from 240 followed by the byte 01.
                    if (btManager.manager.session.bufferSize == 0) {
                        BleMsgManager.getInstance().sendRequest(66,
                                ByteUtil.hexToBytes(new StringBuffer().append(ByteUtil.toHexString(ByteUtil.intToBytes(240, 1)))
                                .append("01").toString()));
                    }
                } else if(cmdType == 1) {
                    Logger.debug("BtMsgReceiverHandler", "receiver--data--请求连接LP");
                    // The agent SDK checks its state and replies through ConnectFgsCallback.
                    AliAgentSdk.getInstance().getAgent().checkFgsState(new ConnectFgsCallback());
                } else if(cmdType == 2) {
                    Logger.debug("BtMsgReceiverHandler", "receiver--data--设备同步时间");
                    // The current epoch milliseconds go out most significant byte first; now = 258
                    // would give 00 00 00 00 00 00 01 02.
                    long now = System.currentTimeMillis();
                    byte[] timeBytes = new byte[8];
                    timeBytes[0] = (byte)((now>>56)&0xff);
                    timeBytes[1] = (byte)((now>>48)&0xff);
                    timeBytes[2] = (byte)((now>>40)&0xff);
                    timeBytes[3] = (byte)((now>>32)&0xff);
                    timeBytes[4] = (byte)((now>>24)&0xff);
                    timeBytes[5] = (byte)((now>>16)&0xff);
                    timeBytes[6] = (byte)((now>>8)&0xff);
                    timeBytes[7] = (byte)(now & 0xff);
                    BleMsgManager timeManager = BleMsgManager.getInstance();
                    Logger.debug("BleMsgManager", "sendRequestMsgNoEncryption--with datatype---cmdType-222--"
                            + ByteUtil.toHexString(ByteUtil.intToByteArray(79, 1)) + "--msg--8");
                    // The reply payload is nine bytes: the echoed cmdType (2) as one byte, then
                    // the eight time bytes.
                    timeManager.sendRequest(79, ByteUtil.hexToBytes(new StringBuffer().append(ByteUtil.toHexString(ByteUtil.intToBytes(cmdType, 1)))
                            .append(ByteUtil.toHexString(timeBytes)).toString()));
                } else if(cmdType == 16 || cmdType == 17 || cmdType == 18 || cmdType == 19) {//位置同步
                    // All four types reach locationChange, which acts only on type 16.
                    locationChange(blePacket);
                } else if(cmdType == 240 && body.data.length >= 2) {
                    byte[] dataArray = body.data;
                    // Byte 1 picks the sub-request and is a signed byte.
                    int type = dataArray[1];
                    if (type == 0) {//设备型号
                        // The device model string's bytes are appended as hex after the fixed
                        // prefix and sent as an answer to this msgId.
                        StringBuffer sb = new StringBuffer("F10000010001");
                        sb.append(ByteUtil.toHexString(Build.MODEL.getBytes()));
                        BleMsgManager.getInstance().sendAnswer(79, header.msgId, ByteUtil.hexToBytes(sb.toString()));
                    } else if (type == 1 && dataArray.length >= 16) {//缓存大小和上报间隔
                        byte[] prefix  = new byte[2];
                        byte[] interval = new byte[1];
                        byte[] cacheSize = new byte[4];
                        byte[] con = new byte[1];
                        byte[] cacheInterval = new byte[4];
                        System.arraycopy(dataArray, 4, prefix, 0, 2);
                        System.arraycopy(dataArray, 6, interval, 0, 1);
                        System.arraycopy(dataArray, 7, cacheSize, 0, 4);
                        System.arraycopy(dataArray, 11, con, 0, 1);
                        System.arraycopy(dataArray, 12, cacheInterval, 0, 4);
                        int cacheSizeInt = ByteUtil.toInt(cacheSize);
                        int intervalInt = ByteUtil.toInt(interval);
                        // Only the cache size and interval are stored in CacheManager.
                        CacheManager.getInstance().setCacheSize(cacheSizeInt);
                        CacheManager.getInstance().interval = intervalInt;
                        Logger.debug("BtMsgReceiverHandler", "cacheSize--"+cacheSizeInt+"--interval--"+intervalInt);
                        // After acknowledging, the handler sends its own request carrying 512 as
                        // two bytes after the F001 prefix.
                        StringBuffer buffer = new StringBuffer("F10100");
                        BleMsgManager.getInstance().sendAnswer(79, header.msgId, ByteUtil.hexToBytes(buffer.toString()));
                        int size = 512;
                        StringBuffer sb = new StringBuffer("F001");
                        sb.append(ByteUtil.toHexString(ByteUtil.intToBytes(size,2)));
                        BleMsgManager.getInstance().sendRequest(79, ByteUtil.hexToBytes(sb.toString()));
                    } else if (type == 2) {
                        // Sub-request 2 gets a fixed answer and changes no state.
                        BleMsgManager.getInstance().sendAnswer(79, header.msgId, ByteUtil.hexToBytes("F10200"));
                    }
                }
                break;
            case 127: {
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_CUSTOM_DATA");
                byte[] type = body.data;
                int model = body.type;
                // Preparation needs byte 1 equal to 5 and 14 bytes, since fields sit at 2–3, 4–7,
                // 8–9 and 10–13.
                if(model == 0 && type.length >= 14 && type[1] == 05) {
                    //带宽测试：准备数据
                    StripWidthTest test = StripWidthTest.getInstance();
                    byte[] testData = body.data;
                    // The prepared flag makes repeated preparation packets no-ops until reset
                    // clears it.
                    Logger.info("StripWidthTestManage", "开始带宽测试--准备数据--" + test.prepared);
                    if (!test.prepared) {
                        test.reset();
                        test.prepared = true;
                        test.config = new PacketSize();
                        byte[] firstSize = new byte[2];
                        System.arraycopy(testData, 2, firstSize, 0, 2);
                        byte[] firstCount = new byte[4];
                        System.arraycopy(testData, 4, firstCount, 0, 4);
                        byte[] secondSize = new byte[2];
                        System.arraycopy(testData, 8, secondSize, 0, 2);
                        byte[] secondCount = new byte[4];
                        System.arraycopy(testData, 10, secondCount, 0, 4);
                        // Fields map crosswise: bytes 8–9 to size, 10–13 to count, 2–3 to total
                        // and 4–7 to perPacket, and the log below prints that mapping.
                        test.config.size = ByteUtil.toInt(secondSize);
                        test.config.count = ByteUtil.toInt(secondCount);
                        test.config.total = ByteUtil.toInt(firstSize);
                        test.config.perPacket = ByteUtil.toInt(firstCount);
                        Logger.info("StripWidthTestManage", "测试配置" + test.config.toString());
                        // Four bytes are taken off the device buffer size from the session stored
                        // by code 79 type 0.
                        test.deviceBufferSize = BleDataManager.getInstance().session.bufferSize - 4;
                        PacketSize config = test.config;
                        // The send interval becomes 8 only when both count and perPacket are
                        // positive, otherwise 4.
                        BleMsgManager.getInstance().msgInterval = (config.count > 0 && config.perPacket > 0) ? 8 : 4;
                        // Pages are prepared on a separate thread only when count is non-zero;
                        // otherwise the test stays prepared with no payload.
                        if (test.config.count != 0) {
                            test.payload = null;
                            new PagePreparer(test).start();
                        }
                    }
                } else if(model == 1 && body.data.length >= 3) {
                    //带宽测试：接收上行数据
                    StripWidthTest test = StripWidthTest.getInstance();
                    int msgId = header.msgId;
                    byte[] testData = body.data;
                    Logger.info("StripWidthTestManage", "--reciverNum--" + test.frameSeq + "/" + test.counter);
                    test.uploading = true;
                    // Bytes 1–2 are the sender's CRC and bytes 3 onward the payload; a three-byte
                    // body yields an empty payload.
                    int length = testData.length - 3;
                    byte[] payload = new byte[length];
                    byte[] crcBytes = new byte[2];
                    System.arraycopy(testData, 1, crcBytes, 0, 2);
                    System.arraycopy(testData, 3, payload, 0, length);
                    String checksum = ByteUtils2.checksum(payload);
                    // Each msgId keeps one "crcHex-checksum" entry, so a repeated msgId overwrites
                    // the earlier one.
                    test.groups.put(msgId, ByteUtil.toHexString(crcBytes) + "-" + checksum);
                    // Elapsed time is counted from test.elapsed and stored under the current
                    // frameSeq as a string key.
                    long elapsed = System.currentTimeMillis() - test.elapsed;
                    String indexKey = "" + test.frameSeq;
                    test.pendingPages.put(indexKey, elapsed);
                    // The report runs once frameSeq + 1 reaches counter, e.g. frameSeq 9 with
                    // counter 10.
                    if (test.frameSeq + 1 >= test.counter) {
                        Logger.info("StripWidthTestManage", "------带宽测试结束------");
                        Logger.info("StripWidthTestManage", "带宽测试配置：" + test.config);
                        Logger.info("StripWidthTestManage", "设备缓冲区：" + test.deviceBufferSize);
                        Logger.info("StripWidthTestManage", "MTU：" + BleMsgManager.getInstance().maxFrameSize);
                        Logger.info("StripWidthTestManage", "------下行数据统计------");
                        Logger.info("StripWidthTestManage", "下行数据分：" + test.pages.keySet().size() + " 块");
                        // Each key set is copied into a list before iterating; timing keys are
                        // split on "-" into cycle and group numbers.
                        for (String sendKey : new ArrayList<String>(test.cycleTimings.keySet())) {
                            long sendTime = (Long) test.cycleTimings.get(sendKey);
                            String[] parts = sendKey.split("-");
                            Logger.info("StripWidthTestManage",
                                    "第 " + parts[0] + " 个循环，第 " + parts[1] + " 组数据,发送时间：" + sendTime + " ms");
                        }
                        Logger.info("StripWidthTestManage", "------上行数据CRC统计------");
                        for (Integer id : new ArrayList<Integer>(test.groups.keySet())) {
                            int intValue = id;
                            Logger.info("StripWidthTestManage", "msgId: " + intValue + " CRC: " + test.groups.get(intValue));
                        }
                        Logger.info("StripWidthTestManage", "------上行数据时间统计------");
                        for (String receiveKey : new ArrayList<String>(test.pendingPages.keySet())) {
                            Logger.info("StripWidthTestManage",
                                    "第 " + receiveKey + " 组数据,接收时间：" + ((Long) test.pendingPages.get(receiveKey)).longValue() + " ms");
                        }
                        // The test is reset only when the download side is not still sending.
                        test.uploading = false;
                        Logger.debug("StripWidthTestManage", "downing---" + test.sending);
                        if (!test.sending) {
                            test.reset();
                        }
                    }
                }
                break;
            }
            case 67:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_HTTP");
                // The request keeps this packet's msgId so the response can be matched to it.
                HttpRequestBean requestBean = ByteUtils2.toHttpRequest(body.data);
                requestBean.msgId = header.msgId;
                Logger.info("BtMsgReceiverHandler", "receiver--data--requestBean--"+requestBean.toString());
                // The holder is created once, checked again inside the class lock so that two
                // threads do not both create it.
                if (ContextHolder.instance == null) {
                    synchronized (ContextHolder.class) {
                        if (ContextHolder.instance == null) {
                            ContextHolder.instance = new ContextHolder();
                        }
                    }
                }
                ContextHolder.instance.execute(requestBean);
                break;
            case 82:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_REQ_TRIPLET_INFO");
                // Triplet requests start an agent state check whose result goes to
                // FgsStateCallback.
                AliAgentSdk.getInstance().getAgent().checkFgsState(new FgsStateCallback());
                break;
            case 83:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_ACK_TRIPLET_INFO");
                break;
            case 84:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_SURE_TRIPLET_INFO");
                break;
            case 85:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_REQ_DEVICE_KEY");
                break;
            case 86:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_ACK_DEVICE_KEY");
                // The device key is kept as raw bytes and is hashed into the session key by code
                // 89.
                KeyManager.getInstance().keyBytes = body.data;
                Logger.debug("KeyManager", "setDeviceKey--keyByteSb==key---");
                break;
            case 88:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_REQ_SESSION_KEY");
                break;
            case 89: {
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_ACK_SESSION_KEY");
                // Bodies under 16 bytes are ignored, leaving the previous session key in place.
                if (body.data.length < 16) {
                    break;
                }
                byte[] sessionKey = new byte[16];
                System.arraycopy(body.data, 0, sessionKey, 0, 16);
                //会话密钥：SHA-256 摘要取前16字节
                KeyManager keyManager = KeyManager.getInstance();
                // The hash input is the hex of digests[0], then the 16 session bytes, then the
                // device key from code 86, decoded back into bytes.
                StringBuffer keySb = new StringBuffer(keyManager.digests[0]);
                keySb.append(ByteUtil.toHexString(sessionKey));
                keySb.append(ByteUtil.toHexString(keyManager.keyBytes));
                Logger.debug("KeyManager", "setSessionKey--keyByteSb==key---");
                byte[] keyBytes = ByteUtil.hexToBytes(keySb.toString());
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalArgumentException(e);
                }
                // SHA-256 yields 32 bytes, so the first branch keeps bytes 0–15 as the session
                // key.
                byte[] hash = digest.digest(keyBytes);
                if (hash.length > 16) {
                    keyManager.sessionKey = new byte[16];
                    System.arraycopy(hash, 0, keyManager.sessionKey, 0, 16);
                } else {
                    keyManager.sessionKey = hash;
                }
                Logger.debug("KeyManager", "setSessionKey--keyByteSb==key---");
                break;
            }
            case 68:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_SOCKET");
                break;
            case 80: {
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_REQ_TEMPORARY_KEY");
                // Bodies under 16 bytes get no answer and no new key.
                if (body.data.length < 16) {
                    break;
                }
                byte[] keyByte = new byte[16];
                System.arraycopy(body.data, 0, keyByte, 0, 16);
                // The reply, sent as code 81 to the same msgId, is keys[0] followed by keys[1]
                // decoded from hex, and it goes out before the key is derived.
                StringBuffer sb = new StringBuffer(KeyManager.getInstance().keys[0]);
                sb.append(KeyManager.getInstance().keys[1]);
                BleMsgManager.getInstance().sendAnswer(81, header.msgId, ByteUtil.hexToBytes(sb.toString()));
                //临时密钥：SHA-256 摘要取前16字节
                KeyManager keyManager = KeyManager.getInstance();
                // The temporary key hashes the 16 received bytes, then keys[0], then the MAC key,
                // all joined as hex and decoded to bytes.
                StringBuffer keySb = new StringBuffer(ByteUtil.toHexString(keyByte));
                keySb.append(keyManager.keys[0]);
                keySb.append(ByteUtil.toHexString(keyManager.macKey));
                Logger.debug("KeyManager", "setTempKey--keyByteSb==key---");
                byte[] keyBytes = ByteUtil.hexToBytes(keySb.toString());
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalArgumentException(e);
                }
                byte[] hash = digest.digest(keyBytes);
                // As with the session key, only the first 16 of the 32 digest bytes become encKey.
                if (hash.length > 16) {
                    keyManager.encKey = new byte[16];
                    System.arraycopy(hash, 0, keyManager.encKey, 0, 16);
                } else {
                    keyManager.encKey = hash;
                }
                Logger.debug("KeyManager", "setTempKey--keyByteSb==key---");
                break;
            }
            case 81:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_ACK_TEMPORARY_KEY");
                break;
            case 240:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_ERROR_CODE---"+ByteUtil.toHexString(body.data));
                // An error code aborts both the file transfer and the bandwidth test.
                FileTransferManager.getInstance().resetTransfer();
                StripWidthTest.getInstance().reset();
                break;
            case 70:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_LOCATION_DATA");
                break;
            case 65:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_FGS_FND_GTD--"+btManager.manager.uploadCallback);
                // Data is forwarded only when an upload callback is registered; otherwise it is
                // dropped after logging.
                IBtDataUploadCallback callback = btManager.manager.uploadCallback;
                if(callback != null) {
                    callback.onDataUpload(body.data);
                }
                break;
            case 64:
                Logger.print("receiver--data--CMD_ATTRIBUTE_CONFIG");
                break;
            case 69:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_PHYSICAL_MODEL");
                break;
            case 87:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_BIND_STATE");
                break;
            case 254:
                Logger.debug("BtMsgReceiverHandler", "receiver--data--CMD_HEART");
                break;
            case 255:
                byte[] data = body.data;
                // Acks need at least three bytes: command type, then two bytes holding group and
                // sequence.
                if (data.length < 3) {
                    break;
                }
                Logger.debug("BtMsgReceiverHandler", "CMD_ACK_SPLIT_DATA--id--"+header.msgId+"---"+ByteUtil.toHexString(data));
                AckData dataAck = new AckData();
                // The mask reads the command type unsigned, so 0xF0 gives 240 instead of a
                // negative value.
                int cmdTypeAck = data[0] & 0xFF;
                dataAck.cmdType = cmdTypeAck;
                // Byte 2 comes before byte 1, so data[2] = 0xC0 and data[1] = 0x05 give
                // "1100000000000101": group "11" and sequence "00000000000101".
                String ackGroupByte = ByteUtil.toBinaryString(data[2]);
                String ackSeqByte = ByteUtil.toBinaryString(data[1]);
                StringBuffer ackSeq = new StringBuffer(ackGroupByte);
                ackSeq.append(ackSeqByte);
                String group = ackSeq.substring(0, 2);
                String seq = ackSeq.substring(2, ackSeq.length());
                Logger.debug("BleDataTool", "ackGroupByte--"+group);
                Logger.debug("BleDataTool", "ackSeqByte--"+seq);
                dataAck.group = group;
                dataAck.seq = seq;
                ArrayList<String> list = null;
                // Any group other than "11" carries bitmaps from byte 3 on; each byte's binary
                // string is reversed so index 0 is its lowest bit.
                if(!group.equals("11")) {
                    byte[] data4 = new byte[data.length-3];
                    System.arraycopy(data, 3, data4, 0, data.length-3);
                    list = new ArrayList<String>();
                    for(int i=0;i<data4.length;i++) {
                        String hexStr = ByteUtil.toBinaryString(data4[i]);
                        StringBuffer buffer = new StringBuffer(hexStr);
                        buffer.reverse();
                        list.add(buffer.toString());
                    }
                    dataAck.dataList = list;
                    Logger.debug("BleDataTool", "dataAck--"+dataAck.toString());
                }
                if(!dataAck.group.equals("11")) {
                    list = dataAck.dataList;
                    if(list != null && list.size() > 0) {
                        // File acks are posted to the file manager's handler as what 109 with the
                        // msgId in arg1, so resending runs on that handler's thread.
                        if(dataAck.cmdType == 66) {
                            FileTransferManager fileManager = FileTransferManager.getInstance();
                            int fileMsgId = header.msgId;
                            Logger.debug("FileManage", "resendFile----" + fileManager.filePath + "fileTransfering---" + fileManager.transmissionState);
                            Message resendMessage = new Message();
                            resendMessage.obj = dataAck;
                            resendMessage.arg1 = fileMsgId;
                            resendMessage.what = 109;
                            fileManager.handler.sendMessage(resendMessage);
                        } else {
                            Logger.debug("BtMsgReceiverHandler", "CMD_ACK_SPLIT_DATA---需要处理非文件分包ack");
                            // Other commands are resent through the message manager with the same
                            // msgId and the bitmap list.
                            BleMsgManager.getInstance().resendMsg(header.msgId, dataAck, list);
                        }
                    }
                } else {
                    Logger.debug("BtMsgReceiverHandler", "CMD_ACK_SPLIT_DATA---处理ack回复");
                    // The ack state is created on first use.
                    if (AckState.instance == null) {
                        AckState.instance = new AckState();
                    }
                    AckState ackState = AckState.instance;
                    int ackMsgId = header.msgId;
                    if (ackState.pendingKeys.size() == 0) {
                        Logger.debug("AckQueue", "ackList size 0");
                    } else {
                        Logger.debug("AckQueue", "removeAck--111--" + ackMsgId);
                        // Only the head of the queue is removed, and only when its stored id
                        // equals this msgId while sending is true; any other ack is ignored.
                        String ackKey = (String) ackState.pendingKeys.get(0);
                        //仅移除队首且等待中的ack
                        if (((Integer) ackState.ackIds.get(ackKey)).intValue() == ackMsgId && ackState.sending) {
                            Logger.debug("AckQueue", "removeAck--222--" + ackMsgId);
                            // Clearing what-101 messages stops the head's pending message before
                            // the queue advances; a non-empty queue then posts 101 for the next
                            // entry, otherwise sending is cleared.
                            ackState.handler.removeMessages(101);
                            ackState.pendingKeys.remove(0);
                            ackState.ackIds.remove(ackKey);
                            ackState.retryCount = 0;
                            if (ackState.pendingKeys.size() > 0) {
                                ackState.handler.sendEmptyMessage(101);
                            } else {
                                ackState.sending = false;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops periodic location sync from a type 16 request and acknowledges a start.
     */
    private void locationChange(BlePacket blePacket) {
        LocationSyncManager locationManager = LocationSyncManager.getInstance();
        CommandBody body = blePacket.body;
        // Needs five bytes because the period is read from bytes 1–4.
        if (body.type != 16 || body.data.length < 5) {
            return;
        }
        // A result of 0 means granted; without fine location permission the request is dropped
        // without an answer.
        if (PermissionChecker.checkCallingOrSelfPermission(locationManager.context,
                "android.permission.ACCESS_FINE_LOCATION") != 0) {
            Logger.debug("MapManage", "no ACCESS_FINE_LOCATION Permission");
            return;
        }
        byte[] periodBytes = new byte[4];
        System.arraycopy(body.data, 1, periodBytes, 0, 4);
        int period = ByteUtil.toInt(periodBytes);
        Logger.info("MapManage", "位置同步周期--" + period);
        //周期为0时停止同步
        if (period == 0) {
            Handler handler = locationManager.handler;
            if (handler == null) {
                return;
            }
            handler.removeMessages(101);
            locationManager.locations.clear();
            return;
        }
        // A non-zero period is stored, acknowledged, and the what-101 message is removed and
        // posted again so exactly one sync starts right away.
        locationManager.syncPeriod = period;
        BleMsgManager.getInstance().sendAnswer(79, blePacket.header.msgId, ByteUtil.hexToBytes("110000"));
        locationManager.handler.removeMessages(101);
        locationManager.handler.sendEmptyMessage(101);
    }
}
