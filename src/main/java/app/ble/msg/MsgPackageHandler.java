/*
 * Resends an acknowledgement on a packet thread's looper. Each 1002 message counts itself in
 * ackCount, sends the ack, and reschedules an identical message 10 ms later while the count stays
 * below 4, so the number of resends is bounded.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import logging.Logger;

public final class MsgPackageHandler extends Handler {
    public final PacketThread manager;
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        if (1002 == message.what) {
            Logger.error("MsgPackageManage", "");
            final BlePacketManager packManager = manager.manager;
            ++packManager.ackCount;
            final String[] array = (String[])message.obj;
            final int arg1 = message.arg1;
            final int arg2 = message.arg2;
            LogHelper.appendLog(new StringBuilder("handle--ack--"), manager.manager.ackCount, "MsgPackageManage");
            // The message's arg1, obj and arg2 are passed straight through as the ack's arguments.
            BlePacketManager.sendAck(this.manager.manager, arg1, array, arg2);
            if (this.manager.manager.ackCount < 4) {
                // A fresh Message is built because Android recycles the one being handled after
                // handleMessage returns.
                final Message message2 = new Message();
                message2.what = 1002;
                message2.obj = array;
                message2.arg1 = arg1;
                message2.arg2 = arg2;
                this.manager.manager.timeoutHandler.sendMessageDelayed(message2, 10L);
            }
        }
    }
    public MsgPackageHandler(final PacketThread manager, final Looper looper) {
        super(looper);
        this.manager = manager;
    }
}
