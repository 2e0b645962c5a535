/*
 * A looper thread that hosts the receive side. It creates PacketHandler as receiveHandler and
 * BtMsgReceiverHandler as bleHandler on its own looper. It points the shared BlePacketManager's
 * outHandler at bleHandler and starts that manager's PacketThread if none exists.
 */
package app.ble.msg;

import android.os.Looper;

import logging.Logger;

public final class DistributeThread extends Thread {
   public final BleDataManager manager;

   public DistributeThread(BleDataManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      Looper.prepare();
      manager.receiveHandler = new PacketHandler(this, Looper.myLooper());
      manager.bleHandler = new BtMsgReceiverHandler(this, Looper.myLooper());

      if(BlePacketManager.instance == null) {
         BlePacketManager.instance = new BlePacketManager();
      }

      BlePacketManager.instance.outHandler = manager.bleHandler;
      Logger.debug("MsgPackageManage", "mDistributeHandler---" + BlePacketManager.instance.outHandler);
      if(BlePacketManager.instance.thread == null) {
         BlePacketManager.instance.thread = new PacketThread(BlePacketManager.instance);
         BlePacketManager.instance.thread.start();
      }

      // Looper.loop blocks for the life of the thread, so all setup must come before it.
      Looper.loop();
   }
}
