/*
 * Holds the state of a strip width test, reached through getInstance, and sends its prepared pages
 * one per sendNext call through the BLE message manager. Each call stores how long the previous
 * page took under a loopIndex-pageIndex key and advances pageIndex. It then queues that page
 * either as one framed message or as groups of split frames. When no page is left, it restarts at
 * page 0 until config.count loops have run, then logs the timings and, unless uploading, calls
 * reset. The pages map must be filled, as PagePreparer does, before the first call.
 */
package app.stripwidth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import util.ByteUtil;
import ug.ByteUtils2;
import logging.Logger;
import app.ble.msg.BleDataManager;
import app.ble.msg.BleMsgManager;
import app.ble.msg.FileTransferManager;
import app.ble.msg.LogHelper;

/**
 * Strip width test.
 */
public final class StripWidthTest {

  /**
   * Created on the first getInstance call.
   */
  public static StripWidthTest instance;

  /**
   * The whole test data, built by PagePreparer from sourceBytes; null means it is not built yet.
   */
  public byte[] payload;
  public PacketSize config; /* The bandwidth test config.*/
  public int deviceBufferSize; /* Device buffer size, used as page length.*/
  public byte[] sourceBytes; /* 用于拼接数据块*/

  public boolean sending = false;

  public int pageIndex = -1; /* Index of the page being sent.*/
  public int loopIndex = 0; /* 第几次循环*/
  /**
   * Each value is a page message: a 1 byte, the addCrc output, then the page data.
   */
  public final HashMap pages = new HashMap(); /* All pages, keyed by page index.*/
  public final HashMap groups = new HashMap();
  /* Keys { %loopIndex-%pageIndex } value duration.*/
  public final LinkedHashMap cycleTimings = new LinkedHashMap();
  public final LinkedHashMap pendingPages = new LinkedHashMap();

  public int frameSeq = -1;

  /* Time the previous page was sent.*/
  public long lastTime = 0;

  /**
   * Set by PagePreparer once pages are built, and cleared when the last loop ends.
   */
  public boolean prepared = false;
  public boolean uploading = false; /* Is uploading?*/

  public long elapsed = 0;
  public int counter = 0;

  /* The sending frame size offsets.*/
  static final int OFFSET_SPLIT_2 = 12; /* MTU-12 : Split packet.*/
  static final int OFFSET_SPLIT_3 = 8; /* MTU-8 : Split frame.*/
  static final int OFFSET = 6; /* MTU-6 : Unsplit message.*/

  /*###########################################################
   * Functions.
   ###########################################################*/

  public final void sendNext()
  {
    // After reset pageIndex is -1, so nothing is timed. Later calls store the gap since the
    // previous call under the page just sent, e.g. key 0-2 for page 2 of loop 0.
    long curTime = System.currentTimeMillis();
    if (pageIndex != -1) {

      long duration = curTime - lastTime;
      String key = loopIndex + "-" + pageIndex;
      cycleTimings.put(key, duration); /* Time used for sending data.*/
    }
    lastTime = curTime;

    // Advancing before the lookup makes pageIndex the page about to go out; a missing key means
    // this loop is finished.
    pageIndex++;
    LogHelper.appendLog(new StringBuilder("next---"), pageIndex, "StripWidthTestManage");
    if (pages.containsKey(pageIndex)) { /* Send the page.*/
      Logger.debug("StripWidthTestManage", "send--page--" + (pageIndex + 1) + "/" + pages.keySet().size());


      BleMsgManager ml = BleMsgManager.getInstance();

      byte[] msg = (byte[]) pages.get(pageIndex);

      // This command byte follows the header in unsplit messages and leads each group of split
      // frames.
      final int MSG_ID = 0x7F;

      // When the manager is not initialized, this page is dropped, though pageIndex has already
      // moved past it.
      synchronized (ml) {
        if (ml.initialized) {
          // msgId wraps from 65535 back to 0, so it stays within 0..65535.
          if (++ml.msgId > 65535) {
            ml.msgId = 0;
          }



          Logger.info("BleMsgManager", "sendRequestMsgNoEncryption--cmdType-222--"

              + ByteUtil.toHexString(ByteUtil.intToBytes(MSG_ID, 1)) + "--msg--" + msg.length);

          // A page fits one frame when shorter than maxFrameSize minus 6; a maxFrameSize of 185
          // allows up to 178 bytes.
          int maxOnePackageSendSize = ml.maxFrameSize - OFFSET;

          if (msg.length < maxOnePackageSendSize) {

            // The frame is the buildHeader output, the one command byte, then the page bytes.
            StringBuffer headBuffer = ByteUtils2.buildHeader(ml.msgId, false);
            byte[] packHead = ByteUtil.hexToBytes(headBuffer.toString());

            byte[] cmdBytes = ByteUtil.typeBytes(MSG_ID, 1);
            byte[] headAndType = ByteUtil.concat(packHead, cmdBytes);

            msg = ByteUtil.concat(headAndType, msg);

            Logger.info("BleMsgManager",
                "sendRequestMsgNoEncryption--无需分包--send--" + (msg.length > 100 ? msg.length : ByteUtil.toHexString(msg)));

            ml.msgList.add(msg);

            Logger.info("BleMsgManager",
                "msgList---" + ml.msgList.size() + "--mFileTransmissionState--" + FileTransferManager.getInstance().isSending());

            // Message 102 is removed before it is posted again, so only one trigger is pending. It
            // is posted only while no file transfer is sending; otherwise the message waits in
            // msgList.
            if (ml.msgList.size() != 0 && !FileTransferManager.getInstance().isSending()) {
              ml.handler.removeMessages(102);
              ml.handler.sendEmptyMessage(102);
            }

          }
          else {

            Logger.info("BleMsgManager", "--split send--" + msg.length);

            StringBuffer headBuffer = ByteUtils2.buildHeader(ml.msgId, true);


            byte[] fileBytes = msg;

            Logger.info("BleMsgManager", "sendFileData----需要分包发送--" + fileBytes.length);


            // A group is packetCount - 1 frames of maxFrameSize minus 8 plus one of maxFrameSize
            // minus 12; with 185 and a packetCount of 4 that is 3 × 177 + 173 = 704 bytes.
            maxOnePackageSendSize = ml.maxFrameSize - OFFSET_SPLIT_3;

            /* One group: all frames but the last at full size, plus the last one.*/
            maxOnePackageSendSize = (BleDataManager.getInstance().session.packetCount - 1) * maxOnePackageSendSize
                + (ml.maxFrameSize - OFFSET_SPLIT_2);

            // With groups of 704 bytes, a 1500-byte page gives 1500/704 = 2, remainder 92, so 3
            // groups, the last holding 92 bytes.
            int groupPage = fileBytes.length / maxOnePackageSendSize;

            if (fileBytes.length % maxOnePackageSendSize != 0) {
              groupPage++;
            }

            List<byte[]> msgSplitList = new ArrayList();

            Logger.info("BleMsgManager", "start--frame-bytes--groupPage--" + groupPage);
            for (int k = 0; k < groupPage; k++) {
              byte[] splitBytes = new byte[maxOnePackageSendSize];

              if (fileBytes.length % maxOnePackageSendSize != 0 && k == groupPage - 1) {
                splitBytes = new byte[fileBytes.length - k * maxOnePackageSendSize];
              }

              System.arraycopy(fileBytes, k * maxOnePackageSendSize, splitBytes, 0, splitBytes.length);

              byte[] typeTemp = ByteUtil.intToBytes(MSG_ID, 1);
              typeTemp = new byte[]{typeTemp[0]}; /* The first element.*/

              // Each group is prefixed with the command byte, so it is one byte longer than its
              // data.
              byte[] splitbtyes = ByteUtil.concat(typeTemp, splitBytes);

              Logger.info("BleMsgManager", "fram-bytes-pageall-" + (splitbtyes.length));


              List<byte[]> msgTemp = new ArrayList<byte[]>();

              int splitPackageMaxSize = ml.maxFrameSize - OFFSET_SPLIT_3;

              // Frames hold maxFrameSize minus 8 bytes, and only the last group rounds up for a
              // partial frame; the 93-byte last group above gives 0 + 1 = 1 frame.
              int msgCount = splitbtyes.length / splitPackageMaxSize;

              if (splitbtyes.length % splitPackageMaxSize != 0 && k == groupPage - 1) {
                msgCount++;
              }

              Logger.info("BleMsgManager", "fram-key--" + k + "--frameTotal--" + msgCount);

              int index = 0;
              for (int m = 0; m < msgCount; m++) {
                byte[] packHead = ByteUtil.hexToBytes(headBuffer.toString());

                byte[] totolBytes = ByteUtil.intToBytes(msgCount - 1, 1);
                packHead = ByteUtil.concat(packHead, totolBytes);
                byte[] frameIndexBytes = ByteUtil.intToBytes(m, 1);
                packHead = ByteUtil.concat(packHead, frameIndexBytes);

                byte[] framebytes = new byte[splitPackageMaxSize];

                if (splitbtyes.length % splitPackageMaxSize != 0
                    && m == msgCount - 1 && k == groupPage - 1)
                {
                  framebytes = new byte[splitbtyes.length % splitPackageMaxSize];
                }

                // index walks through the group, so consecutive frames take consecutive slices.
                System.arraycopy(splitbtyes, index, framebytes, 0, framebytes.length);
                index += framebytes.length;

                /* 【header】 【1byte last frame index】 【1byte frame index】 【frame data】*/
                msgTemp.add(ByteUtil.concat(packHead, framebytes));
              }

              ml.splitMsgMap.put(k, msgTemp);
            }

            // Sending starts from group 0: its frames go to msgSplitList and are also kept in
            // resendMap under the current msgId.
            ml.splitIndex = 0;
            ml.msgSplitList.addAll((Collection) ml.splitMsgMap.get(0));

            /* For resend.*/
            ml.resendMap.put(ml.msgId, (ArrayList) ml.splitMsgMap.get(ml.splitIndex));


            Logger.info("BleMsgManager", "fram-msgSplitList--" + ml.msgSplitList.size());

            // Message 105 starts split sending only when frames are queued and no file transfer is
            // sending; isSplitSend marks that mode.
            if (ml.msgSplitList.size() != 0 && !FileTransferManager.getInstance().isSending()) {
              ml.isSplitSend = true;
              Logger.info("BleMsgManager", "fram-msgSplitList-222-" + ml.msgSplitList.size());
              ml.handler.sendEmptyMessage(105);
            }

          }
        }
      }


    } else { /* If no more pages, try the next loop.*/
      // Without a config, no loop count is known, so the test stops here.
      if (null == this.config) {
        return;
      }


      // With a count of 3, loops 0, 1 and 2 each send all pages, since pageIndex goes back to -1
      // and the recursive call starts untimed at page 0.
      if (++loopIndex < this.config.count) {
        Logger.debug("StripWidthTestManage", "进入下一个循环--" + loopIndex + "--DownNum--" + this.config.count);
        pageIndex = -1;
        sendNext();
      } else {
        Logger.debug("StripWidthTestManage", "------带宽测试下行结束------");

        Logger.debug("StripWidthTestManage", "下发数据--循环结束 清空数据--");

        Logger.debug("StripWidthTestManage", "带宽测试配置：" + this.config);
        Logger.debug("StripWidthTestManage", "设备缓冲区：" + deviceBufferSize);
        Logger.debug("StripWidthTestManage", "MTU：" + BleMsgManager.getInstance().maxFrameSize);

        Logger.debug("StripWidthTestManage", "------下行数据统计------");
        Logger.debug("StripWidthTestManage", "下行数据分：" + pages.keySet().size() + " 块");


        // Entries come out in insertion order, and each key is split back into its loop and page
        // numbers.
        List<String> timingsIndicies = new ArrayList(cycleTimings.keySet());

        for (String key: timingsIndicies) {

          long temp = (Long) cycleTimings.get(key);

          String[] keyTemp = key.split("-");

          Logger.debug("StripWidthTestManage", "第 " + keyTemp[0] + " 个循环，第 " + keyTemp[1] + " 组数据,发送时间：" + temp + " ms");
        }


        /* 测试完成，重置数据*/
        prepared = false;


        Logger.info("StripWidthTestManage", "uping---" + uploading);

        // While uploading is true, the pages and counters stay in place; prepared is cleared
        // either way.
        if (!uploading) {
          reset();
        }

      }
    }



  }

  /**
   * Creates the shared instance on the first call and returns that same one on every later call.
   */
  public static StripWidthTest getInstance()
  {
    if (instance == null) {
      instance = new StripWidthTest();
    }
    return instance;
  }

  /**
   * Clears the test data.
   */
  public final void reset()
  {

    // Clears pages, timings and payload and rewinds the indices, so the next PagePreparer run
    // rebuilds the data and sendNext starts untimed at page 0; config, sourceBytes,
    // deviceBufferSize and prepared are left as they are.
    Logger.info("StripWidthTestManage", "closeStripWidth");

    pages.clear();
    groups.clear();
    pendingPages.clear();
    cycleTimings.clear();

    payload = null;

    sending = false;
    loopIndex = 0;
    pageIndex = -1;

    frameSeq = -1;
    counter = 0;
  }

}
