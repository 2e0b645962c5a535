/*
 * Runs on CacheThread's looper. For message 102, whose obj is a sent frame's bytes, it adds the
 * frame length to the shared CacheManager's cachedSize and bumps addCount. It raises cacheFull
 * once the size reaches highWaterMark.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class CacheAddHandler extends Handler {
   public final CacheThread cache;

   public CacheAddHandler(CacheThread cache, Looper looper) {
      super(looper);
      this.cache = cache;
   }

   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 102) {
         byte[] mData = (byte[])msg.obj;
         cache.cache.addCount++;
         cache.cache.cachedSize += mData.length;
         if (cache.cache.cachedSize >= cache.cache.highWaterMark) {
            cache.cache.cacheFull = true;
            Log.d("CacheManage", "MSG_ADDCACHE---cacheingSize--" + cache.cache.cachedSize);
         }
      }

   }
}
