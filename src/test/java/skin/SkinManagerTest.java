/*
 * Follows a paired watch's skin from listing to unpacking. SkinManager is reset and given the app
 * context. With no watch paired, it reports nothing to fetch. After pairing, requestSkinList fills
 * pendingDownloads, SkinDownloadQueue downloads them with a listener attached, and the unpacked
 * package's metadata is read back. Afterwards, checkSkinDownloaded must report nothing left to
 * fetch.
 */
package skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.PairedWatch.await;

import android.content.Context;

import com.dorlebex.http.utils.skin.entity.SkinListItemEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import testsupport.PairedWatch;
import testsupport.ServerStandIn;

/** Job 8: download the skin package of the paired watch (SkinInitActivity after binding). */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void pairedWatchSkinIsDownloadedAndUnpackedOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Nulling the singleton drops any skin list or context left by an earlier test.
        SkinManager.instance = null;
        SkinManager.getInstance().setContext(ctx); // StartPageAct
        assertTrue("nothing to fetch before a watch is paired", SkinManager.getInstance().checkSkinDownloaded());
        PairedWatch.pair(ctx);

        CountDownLatch listed = new CountDownLatch(1);
        int[] code = {-1};
        // The callback's code is 0 when the list request succeeds; -1 remains if it never changed.
        SkinManager.getInstance().requestSkinList(c -> { code[0] = c; listed.countDown(); });
        await(listed);
        assertEquals(0, code[0]);
        // This now returns false because the list left skins in pendingDownloads.
        assertFalse(SkinManager.getInstance().checkSkinDownloaded());
        // The first pending skin is kept for its URL and MD5, which identify its unpacked files.
        SkinListItemEntity skin = SkinManager.getInstance().pendingDownloads.get(0);

        CountDownLatch done = new CountDownLatch(1);
        int[] errors = {0};
        // Both onError and onSuccess release the latch, so errors are counted apart and checked
        // after the wait.
        SkinDownloadQueue.getInstance().setListener(new SkinDownloadQueue.DownloadListener() { // SkinInitActivity.init
            @Override public void onProgress(int global) { }
            @Override public void onError(int c) { errors[0]++; done.countDown(); }
            @Override public void onSuccess() { done.countDown(); }
        });
        SkinManager.getInstance().downloadPendingSkins();
        await(done);
        assertEquals(0, errors[0]);
        // The unpacked package's metadata, looked up by URL and MD5, must name the skin "Night".
        assertEquals("Night", SkinManager.getInstance().readSkinMeta(ctx, skin.getUrl(), skin.getMd5()).get("name"));
        assertTrue("a downloaded skin is not fetched again", SkinManager.getInstance().checkSkinDownloaded());
    }
}
