/*
 * Retransmits queued acknowledgements on the AckThread looper. Each message 101 sends the head key
 * of the shared AckState as a 255 answer through BleMsgManager and re-posts itself 200 ms later.
 * After four sends the head is dropped and the next key starts at once with a fresh count. Once no
 * keys remain, the sending flag is cleared and pending ticks are removed.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import util.ByteUtil;
import logging.Logger;

public final class AckHandler extends Handler {
    public final AckThread thread;

    public AckHandler(AckThread ackThread, Looper looper) {
        super(looper);
        this.thread = ackThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 101) {
            if (this.thread.queue.ackIds == null) {
                return;
            }
            LogHelper.appendLog(new StringBuilder("MSG_SEND_ACK--"), this.thread.queue.retryCount, "AckQueue");
            AckState ackState = this.thread.queue;
            // retryCount counts sends of the current head. Ticks at counts 0 to 3 send, so each
            // key goes out four times, and the fifth tick drops it.
            if (ackState.retryCount < 4) {
                if (ackState.pendingKeys.size() == 0) {
                    AckState ackState2 = this.thread.queue;
                    ackState2.retryCount = 0;
                    ackState2.sending = false;
                    ackState2.handler.removeMessages(101);
                    return;
                }
                AckState ackState3 = this.thread.queue;
                ackState3.retryCount++;
                String key = (String) ackState3.pendingKeys.get(0);
                int ackId = (Integer) this.thread.queue.ackIds.get(key);
                AckState ackState4 = this.thread.queue;
                // The queue key doubles as the payload: its hex text is turned back into the bytes
                // that are sent.
                byte[] bytesData = ByteUtil.hexToBytes(key);
                ackState4.getClass();
                Logger.log("AckQueue", "sendAck--sendAck--");
                BleMsgManager.getInstance().sendAnswer(255, ackId, bytesData);
                this.thread.queue.handler.sendEmptyMessageDelayed(101, 200);
                return;
            }
            // Retries exhausted: drop the head entry and move on to the next one
            ackState.ackIds.remove(ackState.pendingKeys.get(0));
            this.thread.queue.pendingKeys.remove(0);
            AckState ackState5 = this.thread.queue;
            ackState5.retryCount = 0;
            if (ackState5.pendingKeys.size() > 0) {
                this.thread.queue.handler.sendEmptyMessage(101);
                return;
            }
            AckState ackState6 = this.thread.queue;
            ackState6.sending = false;
            ackState6.handler.removeMessages(101);
        }
    }
}
