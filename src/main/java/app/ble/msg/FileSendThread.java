/*
 * A looper thread whose run installs a FileSendHandler as the FileTransferManager's handler, so
 * nothing can be posted to it before this thread has started.
 */
package app.ble.msg;

import android.os.Looper;

public final class FileSendThread extends Thread {
   public final FileTransferManager fileManager;

   public FileSendThread(FileTransferManager fileManager) {
      this.fileManager = fileManager;
   }

   @Override
   public final void run() {
      Looper.prepare();
      fileManager.handler = new FileSendHandler(this, Looper.myLooper());
      Looper.loop();
   }
}
