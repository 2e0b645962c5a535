/*
 * Routes each parsed BlePacket onward. A packet whose splitFlag is 0 goes straight to bleHandler,
 * with its command type as the message what. A split packet goes to the shared BlePacketManager's
 * dataHandler as message 1001 for reassembly. bleHandler and receiveHandler are set in
 * DistributeThread.run, so distribute relies on that thread having started.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.aliagentsdk.callback.IBtDataUploadCallback;

import java.util.HashMap;

import logging.Logger;
import util.ByteUtil;
import model.BlePacket;
import model.BleDeviceInfo;
import model.MessageHeader;

public final class BleDataManager {
   public BleDeviceInfo session;
   /**
    * Holds the latest packet per msgId. PacketHandler reads it to check earlier packets with the
    * same id and overwrites the entry on every packet it parses.
    */
   public final HashMap packets = new HashMap();
   public DistributeThread receiveThread;
   public Handler receiveHandler;
   public Handler bleHandler;
   public static BleDataManager instance;
   public IBtDataUploadCallback uploadCallback;

   public final void distribute(BlePacket packBag) {
      // The command type is rendered as one byte only for the debug log.
      String cmdType = ByteUtil.bytesToString(ByteUtil.intToBytes(packBag.body.cmdType, 1));
      Logger.debug("BtMsgReceiverHandler", "distributeBleData--CmdType--" + cmdType);
      MessageHeader header = packBag.header;
      Message msg = new Message();
      if(header.splitFlag == 0) {
         msg.what = packBag.body.cmdType;
         msg.obj = packBag;
         bleHandler.sendMessage(msg);
      } else {
         // BlePacketManager is created here if it is absent, as DistributeThread.run also does.
         if(BlePacketManager.instance == null) {
            BlePacketManager.instance = new BlePacketManager();
         }

         // split packets are reassembled by the packet manager first
         BlePacketManager packetManager = BlePacketManager.instance;
         Message packetMsg = new Message();
         packetMsg.obj = packBag;
         packetMsg.what = 1001;
         packetManager.dataHandler.sendMessage(packetMsg);
      }

   }

   /**
    * Double-checked lazy creation: the lock is taken only while no instance exists yet.
    */
   public static BleDataManager getInstance() {
      if(instance == null) {
         synchronized(BleDataManager.class) {
            if(instance == null) {
               instance = new BleDataManager();
            }
         }
      }

      return instance;
   }
}
