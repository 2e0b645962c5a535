/*
 * Exercises the watch-face store against a local HTTP server, through WatchFaceManager, DialStore
 * and DialApiClient. The server starts once for the class, and each test resets the
 * WatchFaceManager singleton and pairs a watch, which supplies the user id. Calls are
 * asynchronous, so tests wait on a latch through await, block on a callback through call, or poll
 * with waitFor. The private helpers return detail, liked, history and pay-list data, and
 * markBought tells the server that the user bought a face.
 */
package app.dial2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.PairedWatch.PROJECT;
import static testsupport.PairedWatch.await;
import static testsupport.PairedWatch.call;
import static testsupport.PairedWatch.waitFor;

import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessageBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItemMessage;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.DialRankEntity;
import com.dorlebex.http.utils.dial.entity.DialRankItemEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import api.DialApiClient;
import app.util2.DateTimeUtils;
import testsupport.PairedWatch;
import testsupport.ServerStandIn;

/** Jobs 28, 29, 32: the watch-face store, a face's detail and likes, push history, ranking, paid faces. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceManagerTest {
    // Stand-in catalogue of model 1001: styles 1-6 in classes Popular (1, 2), Sport (3, 4 = keys), Premium (5, 6 paid).
    private static final int FREE_FACE = 1;
    /**
     * A face in the paid class, used to check locking and the paid ranking.
     */
    private static final int PAID_FACE = 5;
    /**
     * Base URL of the server, ending in a slash, since paths are appended directly.
     */
    private static String server;
    /**
     * Set by each pairing, and sent with markBought so the purchase is recorded for the paired
     * user.
     */
    private int userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @Before
    public void pairWatch() {
        // Resetting the singleton makes each test load classes, tags and the pay list from the
        // server again.
        WatchFaceManager.instance = null;
        userId = PairedWatch.pair(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storeListsClassesTagsAndNewFacesOfThePairedModel() {
        DateTimeUtils.lastPassCheckMillis = 0; // the store page opens well after app start (3 s refresh guard)
        CountDownLatch latch = new CountDownLatch(1);
        WatchFaceManager.getInstance().refreshWatchFaceList(latch::countDown); // DialFragment.loadDataIfEmpty
        await(latch);
        // The catalogue's three classes appear both in the full class list and in tag 0's list.
        assertEquals(3, WatchFaceManager.getInstance().getClassifies2().size());
        assertEquals(3, WatchFaceManager.getInstance().getClassifiesForTag(0).size());
        assertEquals("HOT", WatchFaceManager.getInstance().getWatchTags().get(0).getTagName());
        // The new-face list arrives through a separate request after the refresh callback, so the
        // test polls for it.
        waitFor(() -> WatchFaceManager.getInstance().getNewGalvoVia() != null); // fetchNewDialList
        List<WatchFaceItemMessage> fresh = WatchFaceManager.getInstance().getNewGalvoVia().getStyleBriefs();
        assertEquals(6, fresh.size());
        assertEquals(FREE_FACE, fresh.get(0).getId());
    }

    @Test
    public void likedFaceShowsInDetailAndLikedListUntilUnliked() {
        // A face starts out not liked for a new pairing.
        assertFalse(detail(FREE_FACE).isLike());
        WatchFaceManager.getInstance().setDialLiked(true, FREE_FACE); // WatchFaceItemActivity's heart
        // Liking is sent without a callback, so the test polls the liked list until the server
        // reflects it.
        waitFor(() -> likedIds().contains(FREE_FACE));
        assertTrue(detail(FREE_FACE).isLike());
        WatchFaceManager.getInstance().setDialLiked(false, FREE_FACE);
        waitFor(() -> !likedIds().contains(FREE_FACE));
    }

    @Test
    public void pushedFaceIsInHistoryAndRankingUntilDeleted() {
        WatchFaceStyleItem item = new WatchFaceStyleItem();
        item.setStyleId(2);
        item.setId(3); // first variant of style 2
        // The classify id is derived from PROJECT and must match the classes the server serves for
        // that project.
        item.setClassifyId(PROJECT * 10 + 1);
        DialStore.getInstance().addDialHistory(item); // after a push (WatchFaceItemActivity)
        // addDialHistory fills in the history id once the server answers, and a nonzero value
        // shows the push was recorded.
        waitFor(() -> item.getHistory() != 0);
        assertTrue(historyIds().contains(item.getHistory()));

        // call returns the success flag at index 0 and the parsed response at index 1.
        DialRankItemEntity rank = ((DialRankEntity) call(cb -> new DialApiClient().requestDialRank(PROJECT, cb))[1]).getData2();
        assertEquals(2, rank.getFree().get(0).getStyle().getId()); // most installed free face first
        assertTrue(rank.getVip().stream().anyMatch(e -> e.getStyle().getId() == PAID_FACE));
        // The paid face may appear only in the VIP ranking, never in the free one.
        assertFalse(rank.getFree().stream().anyMatch(e -> e.getStyle().getId() == PAID_FACE));

        assertEquals(true, call(cb -> new DialApiClient().deleteHistory(item.getHistory(), cb))[0]);
        assertFalse(historyIds().contains(item.getHistory()));
        // A second delete of the same history id must report failure, since the entry is already
        // gone.
        assertEquals(false, call(cb -> new DialApiClient().deleteHistory(item.getHistory(), cb))[0]);
    }

    @Test
    public void paidFaceStaysLockedUntilTheServerRecordsThePurchase() throws Exception {
        // The pay list is loaded before the check, because isItemPaid answers from the loaded
        // list.
        fetchPayList();
        assertFalse(WatchFaceManager.getInstance().isItemPaid(PAID_FACE));
        assertFalse(detail(PAID_FACE).isOwn());
        // Until bought, the paid face's first variant comes with an empty bin string, so there is
        // nothing to install.
        assertEquals("", detail(PAID_FACE).getItems().get(0).getBin());

        markBought(PAID_FACE);
        fetchPayList();
        assertTrue(WatchFaceManager.getInstance().isItemPaid(PAID_FACE));
        // The purchase unlocks only the bought face, not its neighbour in the same class.
        assertFalse(WatchFaceManager.getInstance().isItemPaid(PAID_FACE + 1));
        assertTrue(detail(PAID_FACE).isOwn());
        assertFalse(detail(PAID_FACE).getItems().get(0).getBin().isEmpty());
    }

    /**
     * Loads a face's detail for PROJECT, including whether it is liked or owned and its variants.
     */
    private static WatchFaceStyleItemMessage detail(int styleId) {
        Object[] r = call(cb -> new DialApiClient().getDialDetail(styleId, PROJECT, cb));
        return ((WatchFaceShopMessageBean) r[1]).getData2();
    }

    private static List<Integer> likedIds() { // PurchaseOrLikeListActivity
        Object[] r = call(cb -> new DialApiClient().fetchLikedDials(PROJECT, cb));
        return ((DialItemEntity) r[1]).getData2().stream().map(DialItemEntity.DataItem::getId).collect(Collectors.toList());
    }

    private static List<Integer> historyIds() { // NewMyWatchFaceActivity
        Object[] r = call(cb -> new DialApiClient().getHistoryWatchFaceList(PROJECT, PairedWatch.MAC, cb));
        return ((GetDialHistoryBean) r[1]).getData2().stream().map(GetDialHistoryBean.DialHistoryItem::getHistory)
                .collect(Collectors.toList());
    }

    /**
     * Blocks until the pay list request has called back, so checks that follow see its result.
     */
    private static void fetchPayList() { // DialFragment.fetchThenRefresh
        CountDownLatch latch = new CountDownLatch(1);
        new WatchFaceManager().fetchPayList(latch::countDown);
        await(latch);
    }

    /**
     * Posts the user and item ids to the server's purchase hook and expects HTTP 200 before the
     * pay list is read again.
     */
    private void markBought(int styleId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + "_test/purchase").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"userId\":" + userId + ",\"itemId\":" + styleId + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
