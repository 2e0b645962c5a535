/*
 * A timer task that drains the CacheManager's running size estimate. Each run lowers addCount by
 * one and cachedSize by cleanStep, clamping the size at zero. cacheFull clears only below
 * lowWaterMark, so between the two marks the full state persists.
 */
package app.ble.msg;

import android.util.Log;

import java.util.TimerTask;

public final class CacheCleanTask extends TimerTask {
   public final CacheManager cache;

   public CacheCleanTask(CacheManager cache) {
      this.cache = cache;
   }

   public final void run() {
      if (this.cache.addCount > 0) {
         --cache.addCount;
      }

      if (this.cache.cachedSize > 0) {
         this.cache.cachedSize -= cache.cleanStep;
      }

      // With cleanStep 20, a size of 15 becomes -5, is reset to 0, and the flag clears.
      if (this.cache.cachedSize <= 0) {
         this.cache.cacheFull = false;
         this.cache.cachedSize = 0;
      } else if (this.cache.cachedSize < this.cache.lowWaterMark) {
         this.cache.cacheFull = false;
         Log.d("CacheManage", "MSG_REMOVECACHE---cacheingSize--" + this.cache.cachedSize);
      }

   }
}
