/*
 * A looper thread whose run installs a CacheAddHandler in the CacheManager, so cacheHandler stays
 * null until this thread is running.
 */
package app.ble.msg;

import android.os.Looper;

public final class CacheThread extends Thread {
   public final CacheManager cache;

   public CacheThread(CacheManager cache) {
      this.cache = cache;
   }

   public final void run() {
      Looper.prepare();
      this.cache.cacheHandler = new CacheAddHandler(this, Looper.myLooper());
      Looper.loop();
   }
}
