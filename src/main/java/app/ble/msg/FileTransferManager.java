/*
 * Runs a file exchange with a Bluetooth device as a state machine held in transmissionState, which
 * moves 0 → 1 → 2 → 3 → 4 → 6 and returns to 0 through resetTransfer. sendFile opens an outgoing
 * transfer and handleCommand drives each later step from the device's replies. The device's space
 * reply triggers reading the local file, splitting it into blocks and sending its description.
 * Later replies start the data phase, either by queueing one packet on pendingMessages or by
 * posting handler message 104 for split sending. Incoming file data is written under devicePath.
 * BleMsgManager supplies the outgoing message ids and sends the requests and answers.
 */
package app.ble.msg;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.aliagentsdk.AliAgentSdk;
import com.alibaba.aliagentsdk.callback.BtMsgCallback;
import com.alibaba.aliagentsdk.callback.IFileSendProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import model.BleDeviceInfo;
import model.BlePacket;
import model.CommandBody;
import model.FileInfo;
import model.MessageHeader;
import ug.ByteUtils2;
import logging.Logger;
import util.ByteUtil;

public final class FileTransferManager {
    /**
     * Set once when the class loads, so AliAgentSdk must already return its SDK path before this
     * class is first touched.
     */
    public static final String devicePath;
    public static FileTransferManager instance;
    public Handler handler;
    /**
     * Key 0 holds the list of framed packets that buildFrames cut from the current block; nothing
     * else is stored.
     */
    public final HashMap frames;
    public BtMsgCallback msgCallback;
    public IFileSendProgressCallback progressCallback;
    public FileSendThread bleSession;
    /**
     * 0 idle, 1 waiting for device space, 2 description sent, 3 activated, 4 sending, 6 end
     * requested; isSending also counts 5.
     */
    public int transmissionState;
    public FileInfo fileInfo;
    public String filePath;
    public BleDeviceInfo deviceInfo;
    /**
     * Whole packets queued for sending after handler message 103 is posted; resetTransfer empties
     * it.
     */
    public final ArrayList pendingMessages;
    /**
     * While true, a progress report (command 3) does not restart sending through message 104.
     */
    public boolean paused;
    public int retryCount;
    public int mtu;
    /**
     * Selects which block of fileInfo.frames buildFrames splits; it starts at 0 and resetTransfer
     * returns it to 0.
     */
    public int frameIndex;
    public FileTransferManager() {
        this.transmissionState = 0;
        this.frames = new HashMap();
        this.pendingMessages = new ArrayList();
        this.paused = false;
        this.retryCount = 0;
        this.mtu = 0;
        this.frameIndex = 0;
    }
    static {
        // Plain concatenation, so the result depends on whether getSdkPath ends with a separator.
        devicePath = AliAgentSdk.getInstance().getSdkPath() + "alibtsdk/device";
    }
    /**
     * Returns the manager to idle. It runs both for device-sent end commands (4 and 5) and for any
     * caller that abandons a transfer.
     */
    public final void resetTransfer() {
        LogHelper.appendLog(new StringBuilder("---fileFinish----"), transmissionState, "FileManage");
        final int state = this.transmissionState;
        // State 4 is reported only for a transfer cut off midway; idle (0) and a finished request
        // (6) stay silent.
        if (state != 6 && state != 0) {
            final IFileSendProgressCallback progressCallback = this.progressCallback;
            if (progressCallback != null) {
                progressCallback.onFileSendStateChange(4);
            }
        }
        // Dropping queued 103 and 104 messages keeps a stale send step from firing after the state
        // is cleared.
        this.handler.removeMessages(104);
        this.handler.removeMessages(103);
        this.transmissionState = 0;
        this.paused = false;
        this.retryCount = 0;
        this.frameIndex = 0;
        this.pendingMessages.clear();
        this.frames.clear();
    }
    /**
     * Starts an outgoing transfer of the file at filePath and moves to state 1. The file itself is
     * read only when the device answers with command 241.
     */
    public final void sendFile(final String filePath) {
        LogHelper.appendLog(
                new StringBuilder("sendFileToDevice--fileTransmissionState--"), transmissionState, "FileManage");
        // Only one transfer at a time; a call in any non-idle state is ignored and filePath is
        // kept unchanged.
        if (this.transmissionState != 0) {
            return;
        }
        this.filePath = filePath;
        final IFileSendProgressCallback progressCallback = this.progressCallback;
        if (progressCallback != null) {
            progressCallback.onProgressChange(0);
            this.progressCallback.onFileSendStateChange(1);
        }
        this.transmissionState = 1;
        final StringBuffer sb = new StringBuffer();
        // The payload is 240 in one byte followed by the byte 01, sent as a command 66 request.
        sb.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(240, 1)));
        sb.append("01");
        BleMsgManager.getInstance().sendRequest(66, ByteUtil.hexToBytes(sb.toString()));
    }

    /**
     * Dispatches on the command byte of a packet on the file channel. Some branches answer with
     * the packet's sequence, and some advance transmissionState only when it holds the state the
     * step expects, so out-of-order replies are ignored.
     */
    public final void handleCommand(final BleDeviceInfo deviceInfo, final BlePacket ble_PROT) {
        final CommandBody body = ble_PROT.body;
        final int command = body.command;
        final MessageHeader packet = ble_PROT.header;
        Logger.debug("FileManage", "receiver--data--CMD_FILE--" + ByteUtil.bytesToHex(ByteUtil.numberToBytes(command, 1)));
        // Command 0 describes a file the device will send. Byte 1 is the type, bytes 2–5 the size,
        // bytes 6–7 the checksum and the rest the name.
        if (command == 0) {
            final byte[] data = body.data;
            final FileInfo fileInfo = new FileInfo();
            // map the device's file type code to a file extension
            switch (data[1] & 0xFF) {
                default: {
                    fileInfo.extension = null;
                    break;
                }
                case 32: {
                    fileInfo.extension = ".TXT";
                    break;
                }
                case 16: {
                    fileInfo.extension = ".JPG";
                    break;
                }
                case 1: {
                    fileInfo.extension = ".WAV";
                    break;
                }
                case 0: {
                    fileInfo.extension = "";
                    break;
                }
            }
            // Requires data to hold at least 8 bytes. A shorter array gives a negative length at
            // the name copy and throws.
            final byte[] dst = new byte[4];
            System.arraycopy(data, 2, dst, 0, 4);
            fileInfo.size = ByteUtil.bytesToInt(dst);
            final byte[] dst2 = new byte[2];
            System.arraycopy(data, 6, dst2, 0, 2);
            fileInfo.checksum = ByteUtil.bytesToHex(dst2);
            final byte[] dst3 = new byte[data.length - 8];
            System.arraycopy(data, 8, dst3, 0, dst3.length);
            fileInfo.name = ByteUtil.bytesToText(dst3);
            this.fileInfo = fileInfo;
            Logger.debug("FileManage", "" + this.fileInfo.toString());
            final StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(this.fileInfo.size, 4)));
            // The answer echoes the parsed size back as four bytes.
            BleMsgManager.getInstance().sendAnswer(66, packet.sequence, ByteUtil.hexToBytes(sb.toString()));
        }
        else if (command == 3) {
            // Command 3 is a progress report whose value is the bytes after the first.
            final byte[] data2 = body.data;
            final byte[] dst4 = new byte[data2.length - 1];
            System.arraycopy(data2, 1, dst4, 0, data2.length - 1);
            Logger.debug("FileManage", "receiver--data--\u5df2\u63a5\u6536\u6570\u636e\u2ed3\u5ea6--" + ByteUtil.bytesToInt(dst4));
            LogHelper.appendLog(new StringBuilder("continueSendFile----"), transmissionState, "FileManage");
            // Cancels pending message 108, then, unless paused, re-posts 104 so sending continues;
            // removing first keeps only one 104 queued.
            this.handler.removeMessages(108);
            if (!this.paused) {
                ++this.retryCount;
                this.handler.removeMessages(104);
                this.handler.sendEmptyMessage(104);
            }
        }
        else if (command == 1) {
            // Command 1 with byte 1 equal to 0 activates the transfer. It acts only in state 2,
            // moves to 3 and requests 242 with a zero byte.
            final byte[] data3 = body.data;
            if (data3[1] == 0) {
                Logger.debug("FileManage", "");
                LogHelper.appendLog(
                        new StringBuilder("doActivateDataTransfer----"), transmissionState, "FileManage");
                if (this.transmissionState == 2) {
                    this.transmissionState = 3;
                    final StringBuffer sb2 = new StringBuffer();
                    sb2.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(242, 1)));
                    sb2.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(0, 1)));
                    BleMsgManager.getInstance().sendRequest(66, ByteUtil.hexToBytes(sb2.toString()));
                }
            }
            else {
                Logger.debug("FileManage", "" + String.format("", data3[1]).toUpperCase());
            }
        }
        else if (command == 241) {
            // Command 241 reports device space. A null deviceInfo ends handling before anything is
            // parsed.
            final StringBuilder sb3 = new StringBuilder("bleDeviceInfo--");
            sb3.append(deviceInfo);
            Logger.debug("FileManage", sb3.toString());
            if (deviceInfo == null) {
                return;
            }
            Logger.debug("FileManage", "");
            // Bytes 1–4 are free space. Bytes 5–8 are memory, read only when the payload is longer
            // than 8 bytes; otherwise deviceMemory keeps its previous value.
            final byte[] dst5 = new byte[4];
            byte[] data4 = body.data;
            System.arraycopy(data4, 1, dst5, 0, 4);
            deviceInfo.freeSpace = ByteUtil.bytesToInt(dst5);
            data4 = body.data;
            if (data4.length > 8) {
                final byte[] dst6 = new byte[4];
                System.arraycopy(data4, 5, dst6, 0, 4);
                deviceInfo.deviceMemory = ByteUtil.bytesToInt(dst6);
            }
            Logger.debug("FileManage", "" + deviceInfo.freeSpace);
            Logger.debug("FileManage", "" + deviceInfo.deviceMemory);
            LogHelper.appendLog(
                    new StringBuilder("sendFileToDevice--fileTransmissionState--"), transmissionState, "FileManage");
            // Only state 1, set by sendFile, continues into preparing the outgoing file.
            if (this.transmissionState == 1) {
                final String filePath = this.filePath;
                FileInfo fileInfo2;
                try {
                    final File file = new File(filePath);
                    // The length is cast to int, and the whole file is later read into one array
                    // of that size.
                    final int n = (int)file.length();
                    final String name = file.getName();
                    fileInfo2 = new FileInfo();
                    fileInfo2.size = n;
                    final String fileType = ByteUtils2.getFileType(file);
                    Logger.debug("BleDataTool", "fileTypeMap---" + fileType);
                    final String upperCase = fileType.toUpperCase();
                    // device file type code, 255 for an unknown type
                    int typeValue;
                    switch (upperCase) {
                        case "PNG":
                        case "JPG": {
                            typeValue = 16;
                            break;
                        }
                        case "MP3": {
                            typeValue = 0;
                            break;
                        }
                        case "MP4":
                        case "WAV": {
                            typeValue = 1;
                            break;
                        }
                        case "TXT": {
                            typeValue = 32;
                            break;
                        }
                        default: {
                            typeValue = 255;
                            break;
                        }
                    }
                    // Type codes: 16 for JPG/PNG, 0 for MP3, 1 for WAV/MP4, 32 for TXT, 255 for
                    // anything else.
                    fileInfo2.typeCode = ByteUtil.numberToBytes(typeValue, 1)[0];
                    if (typeValue == 255) {
                        fileInfo2.name = name;
                    }
                    else {
                        // Known types drop the extension by keeping the text before the first dot,
                        // so "a.b.jpg" becomes "a"; unknown types keep the full name.
                        fileInfo2.name = name.split("\\.")[0];
                    }
                    final byte[] array = new byte[n];
                    final FileInputStream fileInputStream = new FileInputStream(file);
                    fileInputStream.read(array);
                    fileInputStream.close();
                    // With maxFrameSize 23 the block limit is (23 − 3) × 88 = 1760 bytes, before
                    // capping by the session's deviceMemory.
                    final int appBlock = (BleMsgManager.getInstance().maxFrameSize - 3) * 88;
                    final int value = Math.min(appBlock, BleDataManager.getInstance().session.deviceMemory);
                    Logger.debug(
                            "BleDataTool", "sendFileData--appBlock--" + appBlock + "--DeviceMemory--" + BleDataManager.getInstance().session.deviceMemory);
                    Logger.debug("BleDataTool", "sendFileData--" + "blockSize--" + value + "--FileSize--" + n);
                    final HashMap blocks = new HashMap();
                    Logger.debug("BleDataTool", "sendDatas--" + n);
                    // If the limit exceeds the file size, the whole file becomes block 0.
                    if (value > n) {
                        blocks.put(0, ByteUtil.concat(new byte[0], array));
                    }
                    else {
                        // Each block holds limit − 2 bytes. For a 1000-byte file and limit 302:
                        // blockLength 300, 1000 / 300 = 3, remainder 100 adds one, giving blocks
                        // of 300, 300, 300 and 100.
                        final int blockLength = value - 2;
                        int blockCount = n / blockLength;
                        if (n % blockLength != 0) {
                            ++blockCount;
                        }
                        int offset = 0;
                        for (int i = 0; i < blockCount; ++i) {
                            byte[] block = new byte[blockLength];
                            if (n % blockLength != 0 && i == blockCount - 1) {
                                block = new byte[n % blockLength];
                            }
                            System.arraycopy(array, offset, block, 0, block.length);
                            Logger.debug("BleDataTool", "tempB--" + block.length);
                            offset += block.length;
                            blocks.put(i, ByteUtil.concat(new byte[0], block));
                        }
                    }
                    // Blocks are keyed 0..blockCount−1, and the checksum covers the whole file,
                    // not each block.
                    fileInfo2.frames = blocks;
                    fileInfo2.checksum = ByteUtils2.calcChecksum(array);
                }
                catch (FileNotFoundException ex3) {
                    final StringBuilder sb6 = new StringBuilder("FileNotFoundException---");
                    sb6.append(ex3.getMessage());
                    Logger.error("BleDataTool", sb6.toString());
                    ex3.printStackTrace();
                    fileInfo2 = null;
                }
                catch (IOException ex4) {
                    final StringBuilder sb7 = new StringBuilder("IOException---");
                    sb7.append(ex4.getMessage());
                    Logger.error("BleDataTool", sb7.toString());
                    ex4.printStackTrace();
                    fileInfo2 = null;
                }
                // A read failure leaves fileInfo null and the state at 1, so another 241 reply
                // retries the preparation.
                this.fileInfo = fileInfo2;
                if (fileInfo2 == null) {
                    Logger.error("FileManage", "FileInfo is null");
                    return;
                }
                // From here the manager is in state 2 and keeps this deviceInfo for the later
                // free-space check and command 243.
                this.transmissionState = 2;
                this.deviceInfo = deviceInfo;
                // Splitting into frames happens only when the file is at least mtu bytes; smaller
                // files go out as a single packet in command 243.
                if (this.mtu <= this.fileInfo.size) {
                    this.buildFrames();
                }
                // The request payload starts with a zero byte.
                final StringBuffer sb8 = new StringBuffer();
                sb8.append("");
                sb8.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(0, 1)));
                Logger.debug("FileManage", "bleFileInfo--" + this.fileInfo.toString());
                // Free space must be strictly greater than the file size; an equal value counts as
                // too little.
                if (this.fileInfo != null && this.deviceInfo.freeSpace > this.fileInfo.size) {
                    final byte typeCode = this.fileInfo.typeCode;
                    final String checksum = this.fileInfo.checksum;
                    final String name3 = this.fileInfo.name;
                    Logger.debug("BleDataTool", "sendBleData--getFileConfig-");
                    final int size = this.fileInfo.size;
                    final StringBuilder sb9 = new StringBuilder();
                    // Description layout: "00", 4-byte size, checksum hex, type, then the name
                    // bytes, or a single 255 byte for an empty name.
                    sb9.append("00");
                    sb9.append(ByteUtil.bytesToHex(ByteUtil.intToBytes(size, 4)));
                    sb9.append(checksum);
                    sb9.append(String.format("", typeCode).toUpperCase());
                    final byte[] nameBytes;
                    if (TextUtils.isEmpty(name3)) {
                        nameBytes = ByteUtil.numberToBytes(255, 1);
                    }
                    else {
                        nameBytes = name3.getBytes();
                    }
                    sb9.append(ByteUtil.bytesToHex(nameBytes));
                    sb8.append(sb9.toString());
                    BleMsgManager.getInstance().sendRequest(66, ByteUtil.hexToBytes(sb8.toString()));
                    return;
                }
                Logger.error("FileManage", "sendFileConfigData--analysisFile Error--\u8bbe\u5907\u7a7a\u95f4\u4e0d\u8db3--");
                // State 4 is set first because sendFileOver acts only in state 4; it then moves to
                // 6 and asks the device to end.
                this.transmissionState = 4;
                this.sendFileOver();
                final IFileSendProgressCallback progressCallback = this.progressCallback;
                if (progressCallback != null) {
                    progressCallback.onFileSendStateChange(4);
                }
            }
        }
        else if (command == 2) {
            // Command 2 carries a received file's content after the first byte, saved as the name
            // from command 0 plus its extension.
            Logger.error("FileManage", "receiver--data--\u6587\u4ef6\u4f20\u8f93\u5df2\u5b8c\u6210--");
            final byte[] data5 = body.data;
            final byte[] dst7 = new byte[data5.length - 1];
            System.arraycopy(data5, 1, dst7, 0, data5.length - 1);
            final FileInfo fileInfo3 = this.fileInfo;
            if (fileInfo3 != null) {
                final String extension = fileInfo3.extension;
                final StringBuilder sb10 = new StringBuilder();
                sb10.append(this.fileInfo.name);
                String empty;
                if (TextUtils.isEmpty((CharSequence)extension)) {
                    empty = "";
                }
                else {
                    empty = extension;
                }
                sb10.append(empty);
                final String string = sb10.toString();
                // A name holding a path separator or NUL is refused, so the write cannot leave the
                // target location.
                if (string.indexOf('/') >= 0 || string.indexOf('\\') >= 0
                        || string.indexOf(File.separatorChar) >= 0 || string.indexOf('\0') >= 0) {
                    Logger.debug("BleDataTool", "saveFile fail--invalid file name--" + string);
                    return;
                }
                final StringBuilder sb11 = new StringBuilder();
                sb11.append(FileTransferManager.devicePath);
                sb11.append(string);
                final String string2 = sb11.toString();
                // Creates the devicePath directory when it is missing before writing.
                final File file2 = new File(FileTransferManager.devicePath);
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                try {
                    // Write errors are logged and rethrown unchecked, so they propagate out of
                    // handleCommand.
                    final FileOutputStream fileOutputStream = new FileOutputStream(string2);
                    fileOutputStream.write(dst7, 0, dst7.length);
                    final StringBuilder sb12 = new StringBuilder("saveFile success--");
                    sb12.append(string2);
                    Logger.debug("BleDataTool", sb12.toString());
                }
                catch (FileNotFoundException ex5) {
                    final StringBuilder sb13 = new StringBuilder("saveFile fail--");
                    sb13.append(ex5.getMessage());
                    Logger.debug("BleDataTool", sb13.toString());
                    throw new RuntimeException(ex5);
                }
                catch (IOException ex6) {
                    final StringBuilder sb14 = new StringBuilder("saveFile fail--");
                    sb14.append(ex6.getMessage());
                    Logger.debug("BleDataTool", sb14.toString());
                    throw new RuntimeException(ex6);
                }
            }
        }
        else if (command == 4) {
            // Command 4 ends the transfer. It resets, answers "0500" and forgets the file
            // description.
            this.resetTransfer();
            Logger.error("FileManage", "--\u7ed3\u675f\u6587\u4ef6\u4f20\u8f93----");
            BleMsgManager.getInstance().sendAnswer(66, packet.sequence, ByteUtil.hexToBytes("0500"));
            this.fileInfo = null;
        }
        else if (command == 5) {
            // Command 5 also resets, answers with an empty payload, and then resumes
            // BleMsgManager's queue.
            this.resetTransfer();
            Logger.error("FileManage", "\u6587\u4ef6\u4f20\u8f93\u5df2\u5b8c\u6210--\u6062\u590d\u52a0\u5bc6\u6a21\u5f0f--");
            BleMsgManager.getInstance().sendAnswer(66, packet.sequence, ByteUtil.hexToBytes(""));
            final BleMsgManager instance = BleMsgManager.getInstance();
            Logger.debug("BleMsgManager", "continueSendMsg----");
            // resetTransfer has just set the state to 0, so isSending is false here and only a
            // non-empty msgList decides whether 102 is posted.
            if (!FileTransferManager.getInstance().isSending() && instance.msgList.size() > 0) {
                instance.handler.removeMessages(102);
                instance.handler.sendEmptyMessage(102);
            }
        }
        else if (command == 242) {
            // Command 242 is only acknowledged, with an empty payload.
            Logger.debug("FileManage", "");
            BleMsgManager.getInstance().sendAnswer(66, packet.sequence, ByteUtil.hexToBytes(""));
        }
        else if (command == 243) {
            // Command 243 with byte 1 equal to 0 starts the data phase.
            final int n5 = body.data[1] & 0xFF;
            final StringBuilder sb15 = new StringBuilder("");
            final int n6 = 0;
            sb15.append(n5);
            Logger.debug("FileManage", sb15.toString());
            if (n5 == 0) {
                LogHelper.appendLog(new StringBuilder("sendFileData----"), transmissionState, "FileManage");
                // Needs state 3 and a stored deviceInfo; it moves to 4 and reports state 2 to the
                // callback.
                if (this.transmissionState == 3 && this.deviceInfo != null) {
                    this.transmissionState = 4;
                    final IFileSendProgressCallback progressCallback2 = this.progressCallback;
                    if (progressCallback2 != null) {
                        progressCallback2.onFileSendStateChange(2);
                    }
                    // With mtu 185 this is (185 − 8) × 256 − 3 = 45309. It and its cap are used
                    // only in the log lines.
                    final int appBlock2 = (this.mtu - 3 - 5) * 256 - 3;
                    final int min = Math.min(appBlock2, this.deviceInfo.deviceMemory);
                    Logger.debug("FileManage", "sendFileData--appBlock--" + appBlock2 + "--DeviceMemory--" + this.deviceInfo.deviceMemory);
                    LogHelper.appendLog(
                            new StringBuilder("sendFileData--blockSize--").append(min).append("--FileSize--"), fileInfo.size, "FileManage");
                    // Files of at least mtu bytes are sent through handler message 104; smaller
                    // ones go out as one packet here.
                    if (this.mtu <= this.fileInfo.size) {
                        this.handler.removeMessages(104);
                        this.handler.sendEmptyMessage(104);
                    }
                    else {
                        Logger.debug("FileManage", "sendFileData----\u4e0d\u9700\u8981\u5206\u5305\u53d1\u9001");
                        // The packet body is the byte 2 followed by block 0.
                        final byte[] concat2 = ByteUtil.concat(new byte[] { 2 }, (byte[])this.fileInfo.frames.get(n6));
                        Logger.debug("FileManage", "sendFileNoSplit--\u65e0\u9700\u5206\u5305--");
                        if (this.transmissionState == 4) {
                            final BleMsgManager instance2 = BleMsgManager.getInstance();
                            // The shared message id wraps to stay in 0..65535, so 65535 is
                            // followed by 0.
                            ++instance2.msgId;
                            if (instance2.msgId > 65535) {
                                instance2.msgId = 0;
                            }
                            // The header is built with false, unlike the split frames in
                            // buildFrames, then followed by the 66 byte and the body.
                            final StringBuffer buildHeader = ByteUtils2.buildHeader(instance2.msgId, false);
                            buildHeader.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(66, 1)));
                            buildHeader.append(ByteUtil.bytesToHex(concat2));
                            Logger.debug("FileManage", "sendFileNoSplit--\u65e0\u9700\u5206\u5305--" + "send--" + buildHeader.toString());
                            // The packet is queued, then 103 is posted after removing any pending
                            // one, so a single send step drains the queue.
                            this.pendingMessages.add(ByteUtil.hexToBytes(buildHeader.toString()));
                            this.handler.removeMessages(103);
                            this.handler.sendEmptyMessage(103);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only in states 4 and 5, i.e. while data is going out; it also logs the state on every
     * call.
     */
    public final boolean isSending() {
        LogHelper.appendLog(new StringBuilder("mFileTransmissionState="), transmissionState, "FileManage");
        return transmissionState == 4 || transmissionState == 5;
    }

    /**
     * Splits block frameIndex into frames that each carry mtu − 8 data bytes, and stores the list
     * under key 0 of frames, replacing any earlier list.
     */
    public final void buildFrames() {
        final String message;
        final FileInfo fileInfo = this.fileInfo;
        if (fileInfo != null && fileInfo.frames != null) {
            // A missing fileInfo or frames map only logs; it leaves frames unchanged.
            final byte[] dataBytes = (byte[])fileInfo.frames.get(this.frameIndex);
            LogHelper.appendLog(
                    new StringBuilder("sendFileData----\u9700\u8981\u5206\u5305\u53d1\u9001--"), dataBytes.length, "FileManage");
            final int mtu = this.mtu;
            // mtu must exceed 8 for each frame to carry a positive number of bytes.
            final int n = mtu - 3 - 5;
            final ArrayList<byte[]> list = new ArrayList<byte[]>();
            // Ceiling division: a 500-byte block with mtu 185 gives 500 / 177 = 2, plus one for
            // the remainder 146, so 3 frames of 177, 177 and 146.
            int dataBytes2 = dataBytes.length / n;
            if (dataBytes.length % n != 0) {
                ++dataBytes2;
            }
            Logger.debug("FileManage", "--frameTotal--" + dataBytes2);
            final BleMsgManager instance = BleMsgManager.getInstance();
            // One id is taken for the whole block, so every frame of it shares the same header.
            ++instance.msgId;
            if (instance.msgId > 65535) {
                instance.msgId = 0;
            }
            final StringBuffer header = ByteUtils2.buildHeader(instance.msgId, true);
            int n2 = 0;
            for (int i = 0; i < dataBytes2; ++i) {
                final byte[] hexToBytes = ByteUtil.hexToBytes(header.toString());
                final int lastIndex = dataBytes2 - 1;
                // Each frame is header, the last frame index, its own index (one byte each), then
                // its data. With 3 frames these are 2,0 … 2,2.
                final byte[] concat = ByteUtil.concat(
                        ByteUtil.concat(hexToBytes, ByteUtil.numberToBytes(lastIndex, 1)), ByteUtil.numberToBytes(i, 1));
                byte[] array = new byte[n];
                // Only the last frame is shortened, to the remainder.
                if (dataBytes.length % n != 0 && i == lastIndex) {
                    final int n4 = dataBytes.length % n;
                    array = new byte[n4];
                    Logger.debug("FileManage", "dataBytes--" + n4 + "--pageAll.length % (mtu)==" + dataBytes.length % n);
                }
                System.arraycopy(dataBytes, n2, array, 0, array.length);
                n2 += array.length;
                list.add(ByteUtil.concat(concat, array));
            }
            // Frames are stored in order; the offset n2 advances by each frame's length so the
            // data is copied without gaps.
            this.frames.put(0, list);
            message = "end--frame-bytes--";
        }
        else {
            message = "mBleFileInfo is null";
        }
        Logger.debug("FileManage", message);
    }

    /**
     * Asks the device to end an outgoing transfer with request 4 and a zero byte. Calls outside
     * state 4 only cancel message 108.
     */
    public final void sendFileOver() {
        this.handler.removeMessages(108);
        LogHelper.appendLog(new StringBuilder("sendFileOver----"), transmissionState, "FileManage");
        // Moving to 6 keeps a second call from sending the request again.
        if (this.transmissionState != 4) {
            return;
        }
        this.transmissionState = 6;
        final StringBuffer sb = new StringBuffer();
        sb.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(4, 1)));
        sb.append(ByteUtil.bytesToHex((byte[])ByteUtil.intToBytes(0, 1)));
        BleMsgManager.getInstance().sendRequest(66, ByteUtil.hexToBytes(sb.toString()));
    }

    /**
     * Created lazily on first call and shared by every caller, including handleCommand's own check
     * at command 5.
     */
    public static FileTransferManager getInstance() {
        if (FileTransferManager.instance == null) {
            FileTransferManager.instance = new FileTransferManager();
        }
        return FileTransferManager.instance;
    }
}
