/*
 * Runs on its own thread to build the shared test's outgoing pages and then starts sending them.
 * When no payload exists yet, it makes one from the source bytes at the configured size, either
 * truncated or repeated. It then cuts the payload into pages of deviceBufferSize bytes, each
 * stored by index as a 1 byte, the addCrc output and the page data. Finally it calls sendNext on
 * the test, which reads pages from that map.
 */
package app.stripwidth;

import util.ByteUtil;
import ug.ByteUtils2;
import logging.Logger;
import app.ble.msg.BleDataManager;
import app.ble.msg.LogHelper;

public final class PagePreparer extends Thread
{
  public final StripWidthTest tester;

  @Override
  public final void run()
  {
    StripWidthTest strip = this.tester;
    // The payload is built only when absent; reset sets it back to null so the next run rebuilds
    // it.
    if (strip.payload == null) {
      strip.payload = new byte[0];
      if (strip.sourceBytes.length > strip.config.size) {
        strip.payload = new byte[strip.config.size];
        System.arraycopy(strip.sourceBytes, 0, strip.payload, 0, strip.config.size);
      } else {
        LogHelper.appendLog(new StringBuilder("getDownLenth--"), strip.config.size, "StripWidthTestManage");

        int totalBuffer = strip.config.size;
        int perBuffer = strip.sourceBytes.length;
        // The page count uses ceiling division: size 10 with 4 source bytes gives 10/4 = 2,
        // remainder 2, so 3 copies.
        int page = totalBuffer / perBuffer;

        if (totalBuffer % perBuffer != 0)
          page++;

        Logger.info("StripWidthTestManage", "sendDatas--page--" + page);
        /* Repeat the source bytes until the configured size is reached.*/
        for (int j = 0; j < page; j++) {
          int len = strip.sourceBytes.length;
          byte[] plain = new byte[len];

          // Only the last copy is shortened to the remainder, so for size 10 the copies are 4, 4
          // and 2 bytes.
          if (strip.config.size % strip.sourceBytes.length != 0 && j == page - 1) {
            int bet = strip.config.size % strip.sourceBytes.length;
            plain = new byte[bet];
          }

          System.arraycopy(strip.sourceBytes, 0, plain, 0, plain.length);

          strip.payload = ByteUtil.concat(strip.payload, plain);
        }
      }
    }

    BleDataManager dataManager = BleDataManager.getInstance();
    // Pages are built only with an active session and a non-empty payload, but sendNext is called
    // either way.
    if (dataManager.session != null && strip.payload != null && strip.payload.length > 0) {
      strip.prepared = true;
      // A payload shorter than the device buffer becomes the single page 0.
      if (strip.deviceBufferSize > strip.payload.length) {
        byte[] crc = ByteUtils2.addCrc(strip.payload);

        byte[] index = new byte[]{(byte) 1};
        byte[] msg = ByteUtil.concat(index, crc);
        msg = ByteUtil.concat(msg, strip.payload);
        strip.pages.put(0, msg);
      }
      else {
        /* Split the payload into pages of the device buffer size, each prefixed with 1 and its CRC.*/
        int page = strip.payload.length / strip.deviceBufferSize;
        // For example, a 10-byte payload with buffer size 4 gives 3 pages of 4, 4 and 2 bytes,
        // copied from offsets 0, 4 and 8.
        if (strip.payload.length % strip.deviceBufferSize != 0) {
          page++;
        }
        Logger.info("StripWidthTestManage", "readyStripWidthTest--page--" + page);

        for (int i = 0; i < page; i++) {
          byte[] plain = new byte[strip.deviceBufferSize];
          if (strip.payload.length % strip.deviceBufferSize != 0 && i == page - 1) {
            plain = new byte[strip.payload.length % strip.deviceBufferSize];
          }
          System.arraycopy(strip.payload, i * strip.deviceBufferSize, plain, 0, plain.length);

          byte[] patch = ByteUtils2.addCrc(plain);

          Logger.debug("StripWidthTestManage", "readyStripWidthTest--page--" + i + "--crc--" + ByteUtil.toHexString(patch));

          byte[] index = new byte[]{(byte) 1};
          byte[] msg = ByteUtil.concat(index, patch);
          msg = ByteUtil.concat(msg, plain);

          strip.pages.put(i, msg);
        }
      }
    }

    strip.sendNext();
  }

  public PagePreparer(StripWidthTest tester)
  {
    this.tester = tester;
  }

}
