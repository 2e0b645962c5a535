/*
 * Drives file transfer on FileSendThread's looper, using state held in FileTransferManager.
 * Message 104 queues the frame list for the current retryCount, or moves on to the next block and
 * reports progress. Message 103 pushes pendingMessages out through msgCallback, throttled by
 * CacheManager, then arms the 108 timeout. Message 109 handles an ack bitmap by resending missing
 * frames or answering, and 108 resets the transfer. The paused flag marks a batch under way and
 * stops 104 from advancing or 109 from acting.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.aliagentsdk.callback.BtMsgCallback;
import com.alibaba.aliagentsdk.callback.IFileSendProgressCallback;

import java.util.ArrayList;
import java.util.Collection;

import logging.Logger;
import util.ByteUtil;
import model.AckData;

public final class FileSendHandler extends Handler {
   public final FileSendThread thread;

   public FileSendHandler(FileSendThread thread, Looper looper) {
      super(looper);
      this.thread = thread;
   }

   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      FileTransferManager fileManager;
      switch(msg.what) {
      case 103:
         String mMsgDesc = FileTransferManager.devicePath;
         Logger.debug("FileManage", "MSG_CHECK_SENDFILEMSG---" + this.thread.fileManager.pendingMessages.size());
         fileManager = this.thread.fileManager;
         // A batch is starting, so any pending timeout is cancelled; it is re-armed after the
         // batch.
         fileManager.handler.removeMessages(108);
         int idx = -1;
         if (this.thread.fileManager.pendingMessages.size() > 0) {
            this.thread.fileManager.paused = true;
            // send every pending frame, waiting while the cache is full
            while(idx < this.thread.fileManager.pendingMessages.size() - 1) {
               // idx does not advance while cacheFull is set, so the loop spins with 4 ms sleeps
               // until CacheCleanTask clears the flag. With 3 frames, idx goes from -1 to 0, 1 and
               // 2, and the loop ends when idx equals size - 1.
               if (!CacheManager.getInstance().cacheFull) {
                  ++idx;
                  BtMsgCallback callback = this.thread.fileManager.msgCallback;
                  // Without msgCallback the frame is skipped and not counted, but idx has already
                  // advanced, so the loop still ends.
                  if (callback != null) {
                     callback.toSend((byte[])this.thread.fileManager.pendingMessages.get(idx));
                     CacheManager cacheManager = CacheManager.getInstance();
                     byte[] data = (byte[])this.thread.fileManager.pendingMessages.get(idx);
                     // Each sent frame is reported to CacheThread as message 102 so the size
                     // estimate grows. If cacheHandler is null, nothing is counted.
                     if (cacheManager.cacheHandler != null) {
                        Message cacheMsg = new Message();
                        cacheMsg.what = 102;
                        cacheMsg.obj = data;
                        cacheManager.cacheHandler.sendMessage(cacheMsg);
                     }
                  }
               }

               try {
                  // The sleeps block this looper, so messages such as 109 or 104 wait until the
                  // whole batch has gone out.
                  Thread.sleep(4L);
               } catch (InterruptedException e) {
                  // An interrupt is rethrown unchecked out of handleMessage.
                  throw new RuntimeException(e);
               }
            }

            Logger.debug("FileManage", "MSG_CHECK_SENDFILEMSG---over---" + (idx + 1));
         }

         fileManager = this.thread.fileManager;
         // After a batch, the device has 8 seconds to answer before 108 resets the transfer. The
         // queue is then emptied and paused dropped so that 104 and 109 may act again.
         fileManager.handler.sendEmptyMessageDelayed(108, 8000L);
         this.thread.fileManager.pendingMessages.clear();
         this.thread.fileManager.paused = false;
         break;
      case 104:
         int total;
         mMsgDesc = FileTransferManager.devicePath;
         StringBuilder logText = new StringBuilder("MSG_SEND_FILEMAPMSG---").append(this.thread.fileManager.frames.size()).append("---file_send_page---");
         LogHelper.appendLog(logText, this.thread.fileManager.retryCount, "FileManage");
         // When frames holds no list under retryCount, the current block is treated as finished.
         // The handler moves to the next block unless a batch is still under way.
         if (!this.thread.fileManager.frames.containsKey(this.thread.fileManager.retryCount)) {
            if (this.thread.fileManager.paused) {
               return;
            }

            this.thread.fileManager.frameIndex++;
            logText = new StringBuilder("准备进入下一块数据发送---").append(this.thread.fileManager.fileInfo.frames.size()).append("---sendBlockNum---");
            LogHelper.appendLog(logText, this.thread.fileManager.frameIndex, "FileManage");
            if (this.thread.fileManager.fileInfo.frames.containsKey(this.thread.fileManager.frameIndex)) {
               if (this.thread.fileManager.progressCallback != null) {
                  total = this.thread.fileManager.fileInfo.frames.size();
                  // Progress is frameIndex over the block count as a percentage. With 3 of 8
                  // blocks this gives 37, since 37.5 is truncated.
                  this.thread.fileManager.progressCallback.onProgressChange((int)((float)this.thread.fileManager.frameIndex / (float)total * 100.0F));
                  Logger.info("FileManage", this.thread.fileManager.frameIndex + "/" + total);
               }

               // The next block starts at retryCount 0 with fresh frames from buildFrames. 104 is
               // then re-sent to transmit them, and removing earlier 104s first keeps only one
               // queued.
               this.thread.fileManager.retryCount = 0;
               this.thread.fileManager.frames.clear();
               this.thread.fileManager.buildFrames();
               this.thread.fileManager.handler.removeMessages(104);
               this.thread.fileManager.handler.sendEmptyMessage(104);
            } else {
               // No block at the new index means every block has been sent: sendFileOver runs and
               // the callback gets 100 and state 3.
               total = this.thread.fileManager.frameIndex;
               Logger.info("FileManage", total + "/" + this.thread.fileManager.fileInfo.frames.size());
               fileManager = this.thread.fileManager;
               fileManager.sendFileOver();
               IFileSendProgressCallback progressCallback = this.thread.fileManager.progressCallback;
               if (progressCallback != null) {
                  progressCallback.onProgressChange(100);
                  this.thread.fileManager.progressCallback.onFileSendStateChange(3);
               }
            }
         } else {
            // The list for the current retryCount is queued and handed to 103; an empty list sends
            // nothing and leaves paused unchanged.
            this.thread.fileManager.pendingMessages.addAll((Collection)this.thread.fileManager.frames.get(this.thread.fileManager.retryCount));
            if (this.thread.fileManager.pendingMessages.size() <= 0) {
               return;
            }

            this.thread.fileManager.paused = true;
            this.thread.fileManager.handler.removeMessages(103);
            this.thread.fileManager.handler.sendEmptyMessage(103);
         }
         break;
      case 108:
         mMsgDesc = FileTransferManager.devicePath;
         Logger.debug("FileManage", "---MSG_CHECK_FILE_TIMEOUT fileFinish---");
         FileTransferManager.getInstance().resetTransfer();
         break;
      case 109:
         fileManager = this.thread.fileManager;
         fileManager.handler.removeMessages(108);
         // The 108 timeout is cancelled even when the ack is then ignored. An ack is handled only
         // in state 4 with no batch under way, and state 5 marks it as being processed.
         if (this.thread.fileManager.transmissionState != 4 || this.thread.fileManager.paused) {
            return;
         }

         this.thread.fileManager.transmissionState = 5;
         // arg1 carries the sequence used for the answer sent back.
         int seq = msg.arg1;
         AckData ack = (AckData)msg.obj;
         ArrayList flags = ack.dataList;
         ArrayList list = new ArrayList();
         ArrayList frameList = (ArrayList)this.thread.fileManager.frames.get(this.thread.fileManager.retryCount);

         // every '0' in a flag string marks a frame the device did not receive
         for(int i = 0; i < flags.size(); ++i) {
            String flagStr = (String)flags.get(i);
            Logger.debug("FileManage", "resendFile---flagStr---" + flagStr + "--i--" + i);
            char[] chars = flagStr.toCharArray();

            for(int j = 0; j < chars.length; ++j) {
               String bit = "" + chars[j];
               // Integer.parseInt throws on any non-digit character in a flag string.
               if (Integer.parseInt(bit) == 0) {
                  // Each flag string covers 8 frames: character j of string i stands for frame
                  // i*8+j. A '0' at j=2 in string 1 selects frame 10, and positions beyond the
                  // frame list are ignored.
                  int pos = i * 8 + j;
                  if (frameList != null && pos < frameList.size()) {
                     list.add(frameList.get(pos));
                  }
               }
            }
         }

         if (list.size() <= 0) {
            Logger.debug("FileManage", "resendFile---无需重发---");
            // With nothing to resend, an answer is built from '11' followed by ack.seq, which must
            // reach 16 characters or substring throws. Characters 0-7 go to dataContent[1] and
            // 8-15 to dataContent[0], then the one-byte cmdType is prefixed and sent as answer
            // 255.
            StringBuffer backFlag = new StringBuffer("11");
            backFlag.append(ack.seq);
            byte[] dataContent = new byte[2];
            dataContent[1] = ByteUtil.bitsToByte(backFlag.substring(0, 8));
            dataContent[0] = ByteUtil.bitsToByte(backFlag.substring(8, 16));
            byte[] content = ByteUtil.concat(ByteUtil.intToBytes(ack.cmdType, 1), dataContent);
            BleMsgManager.getInstance().sendAnswer(255, seq, content);
            fileManager = this.thread.fileManager;
            // State returns to 4 and a 10-second 108 timeout is armed, so a further ack is
            // accepted until it fires.
            fileManager.transmissionState = 4;
            fileManager.handler.removeMessages(108);
            this.thread.fileManager.handler.sendEmptyMessageDelayed(108, 10000L);
         } else {
            Logger.debug("FileManage", "resendFile---size---" + list.size());
            fileManager = this.thread.fileManager;
            // Missing frames go back through 103 with state 4 restored, so a later ack is accepted
            // once the resend batch has cleared paused.
            fileManager.paused = true;
            fileManager.transmissionState = 4;
            this.thread.fileManager.pendingMessages.addAll(list);
            fileManager = this.thread.fileManager;
            fileManager.handler.removeMessages(103);
            fileManager.handler.sendEmptyMessage(103);
         }
         break;
      default:
         break;
   }

   }
}
