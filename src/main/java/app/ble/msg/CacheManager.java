/*
 * Holds the shared send-cache estimate that throttles file sending. CacheAddHandler raises
 * cachedSize for each frame sent, CacheCleanTask lowers it, and FileSendHandler waits while
 * cacheFull is set.
 */
package app.ble.msg;

import android.os.Handler;

import java.util.Timer;

public final class CacheManager {
   public int maxCount = 8;
   public CacheCleanTask cleanTask;
   public Timer timer;
   public int highWaterMark = 2048;
   public int lowWaterMark = 1024;
   public int cachedSize = 0;
   public int cleanStep = 20;
   public int addCount = 0;
   public Handler cacheHandler;
   public boolean cacheFull = false;
   /** Milliseconds between CacheCleanTask runs; the device reports it with its cache size. */
   public int interval = 10;
   public CacheThread cacheThread;
   public static CacheManager instance;

   /**
    * Lazy creation without locking.
    */
   public static CacheManager getInstance() {
      if(instance == null) {
         instance = new CacheManager();
      }

      return instance;
   }

   public final void setCacheSize(int size) {
      this.cachedSize = size;
      // The marks are 70% and 40% of the given size. For size 1000 they are 700 and 400, and
      // cachedSize also starts at 1000.
      this.highWaterMark = (int)(size * 0.7D);
      this.lowWaterMark = (int)((double)this.cachedSize * 0.4D);
   }
}
