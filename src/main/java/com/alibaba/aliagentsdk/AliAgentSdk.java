/*
 * Acts as a single shared entry point that wires up a Bluetooth messaging stack. The stack is
 * built from process-wide singletons: message, data, packet, ack, cache, file-transfer, key,
 * location and strip-width managers. init must run first, because getAgent and getFileRoot read
 * mContext. setBtMsgCallback starts the message and file-send threads. initBtMsg installs the
 * custom Bluetooth implementation, derives a 16-byte key from the MAC, and starts the ack,
 * receive, packet and cache workers. closeBtMsg clears the queues, handlers and timers of those
 * same singletons. Incoming bytes enter through onReceicerData and are posted to the data
 * manager's receive handler.
 */
package com.alibaba.aliagentsdk;

import custom.CustomBtImpl;

import agent.AliAgentImpl;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import app.ble.msg.AckState;
import app.ble.msg.AckThread;
import app.ble.msg.BleDataManager;
import app.ble.msg.BleMsgManager;
import app.ble.msg.BleThread;
import app.ble.msg.CacheCleanTask;
import app.ble.msg.CacheManager;
import app.ble.msg.CacheThread;
import app.ble.msg.PacketThread;
import app.ble.msg.DistributeThread;
import app.ble.msg.FileSendThread;
import app.ble.msg.FileTransferManager;
import app.ble.msg.KeyManager;
import app.ble.msg.BlePacketManager;
import app.stripwidth.ContextHolder;
import app.stripwidth.ContextWorkerThread;
import app.stripwidth.StripWidthTest;

import com.alibaba.aliagentsdk.api.IAliAgent;
import com.alibaba.aliagentsdk.callback.BtMsgCallback;
import com.alibaba.aliagentsdk.callback.IBtDataUploadCallback;
import com.alibaba.aliagentsdk.callback.IBtReceiverCallback;
import com.alibaba.aliagentsdk.callback.IFileSendProgressCallback;
import com.alibaba.aliagentsdk.callback.OnBtInitStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import location.LocationSyncManager;
import location.LocationThread;

import util.ByteUtil;

import logging.Logger;

/**
 * Receives raw Bluetooth bytes via IBtReceiverCallback, and the instance is registered as that
 * receiver in setBtMsgCallback.
 */
public class AliAgentSdk implements IBtReceiverCallback {

    public String TAG = "AliAgentSdk";
    /**
     * Read only when initBtMsg runs and copied into the data manager then, so set it before
     * calling initBtMsg.
     */
    public IBtDataUploadCallback mBtDataUpload;
    /**
     * Null until init runs, so getAgent and getFileRoot depend on init having been called first.
     */
    private Context mContext;
    private BtMsgCallback mBtMsgCallback;

    private String sdkPath;
    private AliAgentImpl mAliAgent;
    /**
     * Lazily created by getInstance.
     */
    private static AliAgentSdk sInstance;

    /**
     * Tears the stack down in a fixed order: it detaches the custom Bluetooth implementation,
     * resets message state, disconnects, clears data, strip-width, location, ack and cache state,
     * and leaves the worker threads running.
     */
    public void closeBtMsg(){
        Logger.info(TAG,"closeBtMsg ");
        getAgent().customBtImpl(null);
        BleMsgManager mgr = BleMsgManager.getInstance();
        mgr.initialized = false;
        mgr.splitIndex = 0;
        Handler msgHandler = mgr.handler;
        // Message queues are cleared only when the manager's handler exists; the final
        // removeCallbacksAndMessages(null) drops every pending message and callback of any code.
        if (msgHandler != null) {
            mgr.msgId = 0;
            msgHandler.removeMessages(101);
            FileTransferManager.getInstance().resetTransfer();
            mgr.msgList.clear();
            mgr.resendMap.clear();
            mgr.msgSplitList.clear();
            mgr.isSplitSend = false;
            mgr.handler.removeMessages(105);
            mgr.handler.removeMessages(102);
            mgr.handler.removeCallbacksAndMessages(null);
        }
        // getInstance() returns this same singleton, so the disconnect goes through the agent this
        // object holds.
        getInstance().getAgent().disconnectLp();

        BleDataManager btDataMgr = BleDataManager.getInstance();
        Handler dataHandler = btDataMgr.receiveHandler;
        // Receive state is cleared only when both data handlers exist.
        if (dataHandler != null && btDataMgr.bleHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
            btDataMgr.bleHandler.removeCallbacksAndMessages(null);
            // Creates the packet manager if it is absent, so its lists can be cleared even if it
            // was never used.
            if (BlePacketManager.instance == null) {
                BlePacketManager.instance = new BlePacketManager();
            }
            BlePacketManager packageMgr = BlePacketManager.instance;
            packageMgr.pendingPackets.clear();
            packageMgr.remaining.clear();
            btDataMgr.packets.clear();
            FileTransferManager.getInstance().fileInfo = null;
            btDataMgr.session = null;
        }

        StripWidthTest.getInstance().reset();

        LocationSyncManager locMgr = LocationSyncManager.getInstance();
        Handler locHandler = locMgr.handler;
        if (locHandler != null) {
            locHandler.removeMessages(101);
            locMgr.locations.clear();
        }

        // Same lazy creation for the ack state, which lets the clearing below run before any ack
        // thread exists.
        if (AckState.instance == null) {
            AckState.instance = new AckState();
        }
        AckState ackState = AckState.instance;
        if (ackState.handler != null) {
            Logger.info("AckQueue", "clear--");
            ackState.handler.removeMessages(101);
            ackState.pendingKeys.clear();
            ackState.ackIds.clear();
            ackState.retryCount = 0;
            ackState.sending = false;
        }

        CacheManager cacheMgr = CacheManager.getInstance();
        Handler cacheHandler = cacheMgr.cacheHandler;
        if (cacheHandler != null) {
            cacheHandler.removeMessages(102);
        }
        // Cancelling and nulling both the timer and its task lets a later initBtMsg schedule fresh
        // ones without reusing a cancelled Timer.
        Timer timer = cacheMgr.timer;
        if (timer != null) {
            timer.cancel();
            cacheMgr.timer = null;
        }
        TimerTask timerTask = cacheMgr.cleanTask;
        if (timerTask != null) {
            timerTask.cancel();
            cacheMgr.cleanTask = null;
        }
        // Restores the cache limits to their defaults; setBtMtu recomputes cleanStep and maxCount
        // from the MTU.
        cacheMgr.addCount = 0;
        cacheMgr.cleanStep = 20;
        cacheMgr.maxCount = 0;
    }
    /**
     * Can be called again after closeBtMsg; each worker thread is started only when its field is
     * still null, so repeat calls reuse the running threads.
     */
    public void initBtMsg(String mac, OnBtInitStateListener listener){
        Logger.info(TAG,"initBtMsg ");
        getAgent().customBtImpl(new CustomBtImpl(this));
        if (AckState.instance == null) {
            AckState.instance = new AckState();
        }
        AckState ackState = AckState.instance;
        if (ackState.thread == null) {
            (ackState.thread = new AckThread(ackState)).start();
        }

        // The key manager keeps the MAC, and both keys and digests are filled from
        // generateRandomKey results.
        KeyManager keyMgr = KeyManager.getInstance();
        keyMgr.mac = mac;
        KeyManager.generateRandomKey();
        keyMgr.keys = KeyManager.generateRandomKey();
        KeyManager.generateRandomKey();
        keyMgr.digests = KeyManager.generateRandomKey();
        KeyManager.generateRandomKey();
        // The key source is the hex of a fixed prefix, then the MAC's bytes, then the label,
        // converted back to bytes; for MAC "AA" the middle part is "4141".
        StringBuffer keyBuffer = new StringBuffer("000102030405060708090A0B0C0D0E0F");
        keyBuffer.append(ByteUtil.toHex(keyMgr.mac.getBytes()));
        keyBuffer.append(ByteUtil.toHex("BLE_KEY_BASE".getBytes()));
        byte[] keySource = ByteUtil.hexToBytes(keyBuffer.toString());
        MessageDigest digest;
        // Every Java platform must provide SHA-256, so this catch is not expected to run; it is
        // rethrown unchecked.
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] hash = digest.digest(keySource);
        // the key is the first 16 bytes of the SHA-256 hash
        if (hash.length > 16) {
            // SHA-256 yields 32 bytes, so this branch always runs and macKey becomes a new 16-byte
            // array.
            System.arraycopy(hash, 0, keyMgr.macKey = new byte[16], 0, 16);
        } else {
            keyMgr.macKey = hash;
        }

        BleDataManager btDataMgr = BleDataManager.getInstance();
        // The current upload callback is captured here; changing mBtDataUpload later has no effect
        // until initBtMsg runs again.
        IBtDataUploadCallback uploadCallback = mBtDataUpload;
        Logger.info("BtMsgReceiverHandler", "init ==> " + uploadCallback);
        btDataMgr.uploadCallback = uploadCallback;
        // The first call starts the distribute thread. Later calls instead route the packet
        // manager's output to the data manager's bleHandler and start the packet thread if needed.
        if (btDataMgr.receiveThread == null) {
            (btDataMgr.receiveThread = new DistributeThread(btDataMgr)).start();
        } else {
            if (BlePacketManager.instance == null) {
                BlePacketManager.instance = new BlePacketManager();
            }
            BlePacketManager packageMgr = BlePacketManager.instance;
            packageMgr.outHandler = btDataMgr.bleHandler;
            Logger.info("MsgPackageManage", "mDistributeHandler---" + packageMgr.outHandler);
            if (packageMgr.thread == null) {
                (packageMgr.thread = new PacketThread(packageMgr)).start();
            }
        }

        BleMsgManager mgr = BleMsgManager.getInstance();
        mgr.initStateListener = listener;
        // Removing pending 107 messages before sending keeps at most one queued. This handler is
        // used without a null check, so it must already exist.
        mgr.handler.removeMessages(107);
        mgr.handler.sendEmptyMessage(107);

        CacheManager cacheMgr = CacheManager.getInstance();
        if (cacheMgr.cacheThread == null) {
            (cacheMgr.cacheThread = new CacheThread(cacheMgr)).start();
        }
        // A new Timer is created on every call; it runs the clean task immediately (delay 0) and
        // then every interval milliseconds.
        cacheMgr.timer = new Timer();
        CacheCleanTask cleanTask = new CacheCleanTask(cacheMgr);
        cacheMgr.cleanTask = cleanTask;
        cacheMgr.timer.schedule(cleanTask, 0L, cacheMgr.interval);
    }

    public void sendFileToDevice(String filePath){
        // Delegates straight to the file-transfer manager, which reads its mtu and msgCallback set
        // elsewhere in this class.
        FileTransferManager.getInstance().sendFile(filePath);
    }

    public void setBtSendFileProgressListener(IFileSendProgressCallback listener){
        FileTransferManager.getInstance().progressCallback = listener;
    }

    /**
     * Pushes the MTU to the message and file managers and sizes the cache. For example, value 244
     * gives maxCount 3072/244 = 12 by integer division. A value of 0 throws ArithmeticException,
     * and values above 3072 give maxCount 0.
     */
    public void setBtMtu(int value){
        BleMsgManager mgr = BleMsgManager.getInstance();
        Logger.info("BleMsgManager", "BleMsgManager setMsgMtu---" + value);
        mgr.maxFrameSize = value;
        FileTransferManager.getInstance().mtu = value;
        CacheManager cacheMgr = CacheManager.getInstance();
        cacheMgr.cleanStep = value;
        cacheMgr.maxCount = 3072 / value;
    }


    /**
     * 蓝牙数据 原始数据（阿里SDK）【APP可调用】
     */
    public void setBtMsgCallback(BtMsgCallback callback){
        // A null callback is stored but starts nothing.
        mBtMsgCallback = callback;
        if(mBtMsgCallback != null){
            // Registers this object as the receiver, so bytes reach onReceicerData.
            mBtMsgCallback.setReceivedCallBack(this);

            BleMsgManager mgr = BleMsgManager.getInstance();
            BtMsgCallback msgCallback = mBtMsgCallback;
            Logger.info("BleMsgManager", "-----BleMsgManager---init--" + mgr.thread);
            // The message thread starts once; later calls only swap the callback.
            if (mgr.thread == null) {
                (mgr.thread = new BleThread(mgr)).start();
            }
            mgr.msgCallback = msgCallback;

            FileTransferManager tm = FileTransferManager.getInstance();
            tm.msgCallback = msgCallback;
            // Copies the current frame size, which setBtMtu also writes to both managers.
            tm.mtu = BleMsgManager.getInstance().maxFrameSize;
            if (tm.bleSession == null) {
                (tm.bleSession = new FileSendThread(tm)).start();
            }
        }
    }

    /**
     * The online flag is stored inverted as Logger.offline. The SDK directory is created under
     * getFileRoot, and the mkdirs result is only logged.
     */
    public void init(Context context, boolean online, boolean debug){
        mContext = context;

        Logger.offline = !online;
        Logger.debugMode = debug;

        sdkPath = getFileRoot() + "/alibtsdk/";
        File dir = new File(sdkPath);
        if (!dir.exists()) {
            boolean ret = dir.mkdirs();
            Logger.debug("HttpUtil", "文件创建" + (ret?"成功":"失败") + "-" + sdkPath);
        }

        // Double-checked creation of the context holder; its worker thread starts only once.
        if (ContextHolder.instance == null) {
            synchronized (ContextHolder.class) {
                if (ContextHolder.instance == null) {
                    ContextHolder.instance = new ContextHolder();
                }
            }
        }
        ContextHolder holder = ContextHolder.instance;
        holder.context = mContext;
        if (holder.thread == null) {
            (holder.thread = new ContextWorkerThread(holder)).start();
        }

        StripWidthTest stripTest = StripWidthTest.getInstance();
        byte[] testData = null;
        try {
            // Reads the whole asset in one read into a buffer sized by available(). If the asset
            // is missing or unreadable, sourceBytes is left null.
            InputStream stream = mContext.getAssets().open("tripwidthtest.txt");
            int available = stream.available();
            byte[] buffer = new byte[available];
            stream.read(buffer);
            Logger.debug("StripWidthTestManage", "readFile--" + available);
            stream.close();
            testData = buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug("StripWidthTestManage", "readFile---" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("StripWidthTestManage", "readFile---" + e.getMessage());
        }
        stripTest.sourceBytes = testData;

        LocationSyncManager locMgr = LocationSyncManager.getInstance();
        locMgr.context = mContext;
        // "location" is the LOCATION_SERVICE name, so this returns the system LocationManager.
        locMgr.locationManager = (LocationManager) locMgr.context.getSystemService("location");
        // No guard here, so every init call starts another LocationThread.
        new LocationThread(locMgr).start();
        // GPS updates (minimum 1000 ms and 2 m apart) are requested only when fine location is
        // granted; otherwise the refusal is just logged.
        if (PermissionChecker.checkCallingOrSelfPermission(locMgr.context, "android.permission.ACCESS_FINE_LOCATION") != PermissionChecker.PERMISSION_GRANTED) {
            Logger.info("MapManage", "no ACCESS_FINE_LOCATION Permission");
        } else {
            locMgr.locationManager.requestLocationUpdates("gps", 1000L, 2.0F, locMgr.locationListener);
        }
        Logger.info(TAG,"sdkversion---20231221");
    }

    /**
     * Decodes the bytes with the platform default charset and parses them as JSON. Only sid values
     * FGS, FND and GTD are forwarded, with the original bytes, via sendRequest(65, ...), and any
     * other sid is ignored. A missing sid or invalid JSON raises JSONException, which is rethrown
     * as a RuntimeException.
     */
    public final void btVtransfersendData( byte[] bytesValue) {

        String stringer = new String(bytesValue);
        Logger.info(TAG,"btVtransfersendData--"+stringer);

        try {
            JSONObject jsonObject = new JSONObject(stringer);
            Logger.info(TAG,"stringer--"+jsonObject.getString("sid"));

            // The three case labels share a single block.
            switch (jsonObject.getString("sid")){
                case "FGS":

                case "FND":

                case "GTD":{
                    Logger.info(TAG,"stringer--发送FND-FGS-GTD");
                    BleMsgManager mgr = BleMsgManager.getInstance();
                    mgr.sendRequest(65,bytesValue);
                }
                default: break;
            }

        } catch (JSONException e) {
            Logger.info(TAG,"btVtransfersendData--JSONException--" + e.getMessage());
            throw new RuntimeException(e);
        }

    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AliAgentSdk() {
    }

    /**
     * Prefers the app-specific external files directory when storage is mounted and that directory
     * is available; otherwise it falls back to internal storage.
     */
    private String getFileRoot() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = mContext.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return mContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Double-checked locking; the synchronized block rechecks so that concurrent first calls
     * create only one instance.
     */
    public static AliAgentSdk getInstance() {
        if (sInstance == null) {
            synchronized (AliAgentSdk.class) {
                if (sInstance == null) {
                    sInstance = new AliAgentSdk();
                }

            }
        }
        return sInstance;
    }

    /**
     * Built with whatever mContext holds at first call, and a later init does not rebuild it.
     */
    public IAliAgent getAgent() {
        if (mAliAgent == null) {
            mAliAgent = new AliAgentImpl(mContext);
        }
        return mAliAgent;
    }

    /**
     * Recomputes the path when init has not set it yet, which still requires mContext.
     */
    public String getSdkPath() {
        if (TextUtils.isEmpty(sdkPath)) {
            sdkPath = getFileRoot() + "/alibtsdk/";
        }
        return sdkPath;
    }

    /**
     * Locks the data manager while posting, so the handler check and the send see the same
     * handler. Bytes are wrapped in a message with code 101, or dropped with a log when no receive
     * handler exists.
     */
    @Override
    public void onReceicerData(byte[] datas) {
        BleDataManager btDataMgr = BleDataManager.getInstance();
        synchronized (btDataMgr) {
            if (btDataMgr.receiveHandler == null) {
                Logger.info("BtMsgReceiverHandler", "mDataHandler is null");
            } else {
                Message message = new Message();
                message.what = 101;
                message.obj = datas;
                btDataMgr.receiveHandler.sendMessage(message);
            }
        }
    }
}
