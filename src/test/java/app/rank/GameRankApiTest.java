/*
 * Checks the daily step leaderboard and the one-to-one PK flow against a local HTTP server. The
 * acting user is global state in HttpManager: tourist registers a new account and switches to it,
 * and actAs switches back, so each upload and PK request runs as whichever user was set last.
 * Steps reach the server through uploadSteps, then the rank list, the PK balance and the stored PK
 * totals are read back. post sends JSON to the server's test hooks, which end a PK.
 */
package app.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlebex.http.utils.daily.UploadUtil;
import com.dorlebex.http.utils.daily.entity.UploadDayEntity;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GetPKMain;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PKEntity;
import com.dorlebex.http.utils.leader.entity.PkUser;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.leader.entity.RankItemEntity;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.config2.HttpManager;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;
import testsupport.PairedWatch;
import testsupport.ServerStandIn;

/** Jobs 36 (daily step leaderboard) and 37 (PK challenge and its balance). */
@RunWith(RobolectricTestRunner.class)
public class GameRankApiTest {
    private static String server;
    /**
     * The application context is used for registration, pairing and the preferences that
     * RankDataLoader writes.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    /**
     * Each call creates a different account, so two calls give two users on the same leaderboard.
     */
    private int tourist() {
        int id = ((UserLoginEntity) PairedWatch.call(cb -> new UserUtils().registerTourist(ctx, cb))[1]).getData2().getId();
        actAs(id);
        return id;
    }

    private static void actAs(int webId) {
        // The version string is passed along with the id; only the id changes between users.
        HttpManager.getInstance().setUserIdAndVersion(String.valueOf(webId), "1.0");
    }

    /** The acting user uploads one day, as SyncDataParser.uploadDailyRank does. */
    private static void uploadSteps(int webId, String date, int steps) {
        UploadDayEntity day = new UploadDayEntity();
        day.setUserId(webId);
        day.setProjectId(PairedWatch.PROJECT);
        day.setDate(date);
        day.setSteps(steps);
        // The upload must report success, or the rank and PK assertions would read nothing.
        assertEquals(true, PairedWatch.call(cb -> new UploadUtil().uploadDays(Collections.singletonList(day), cb))[0]);
    }

    @Test
    public void dailyRankListsUploadedUsersInStepOrder() {
        String date = "2026-03-02";
        int low = tourist();
        uploadSteps(low, date, 4200);
        int high = tourist();
        uploadSteps(high, date, 9100);

        // The list is expected in descending step order, so the 9100-step user comes before the
        // 4200-step one.
        Object[] r = PairedWatch.call(cb -> new GameRankApi().getWorldRank(1, date, cb));
        assertEquals(true, r[0]);
        List<RankItemEntity> list = ((RankEntity) r[1]).getData2();
        assertEquals(2, list.size());
        assertEquals(high, list.get(0).getUserId());
        assertEquals(9100f, list.get(0).getValue(), 0f);
        assertEquals(low, list.get(1).getUserId());
    }

    @Test
    public void pkMatchesTwoUsersAndItsBalanceReadsBackTheirSteps() throws Exception {
        String today = DateTimeUtils.getTodayDate();
        // The first player is the paired account, not a tourist, so its PK totals are what
        // RankDataLoader stores.
        int me = PairedWatch.pair(ctx);
        uploadSteps(me, today, 3000);
        PK1By1Entity.ItemData waiting = startPk(me);
        // With nobody else waiting, the first PK request comes back with status 0.
        assertEquals(0, waiting.getPkStatus());
        int rival = tourist();
        uploadSteps(rival, today, 7000);
        PK1By1Entity.ItemData matched = startPk(rival);
        // The rival's request joins the waiting PK: status 1 and the same PK id.
        assertEquals(1, matched.getPkStatus());
        assertEquals(waiting.getPkId(), matched.getPkId());
        // The server hook ends the PK so the balance and totals count it as finished.
        post("_test/pk/end", "{\"pkId\":" + matched.getPkId() + "}");

        // The last registration left the rival as the acting user, so the test switches back
        // before asking for the balance.
        actAs(me);
        Object[] r = PairedWatch.call(cb -> new GameRankApi().getBalance(me, cb));
        List<PkUser> balance = ((BalanceEntity) r[1]).getData2();
        assertEquals(2, balance.size());
        for (PkUser u : balance) {
            // Each player's balance must equal that player's upload for today: 3000 for the paired
            // user, 7000 for the rival.
            assertEquals(u.getUserId().equals(String.valueOf(me)) ? 3000f : 7000f, u.data, 0f);
        }

        // The PK screens then reload the user's PK totals (RankDataLoader) from the stored JSON.
        CountDownLatch done = new CountDownLatch(1);
        new RankDataLoader().load(ctx, done::countDown);
        PairedWatch.await(done);
        // The loader keeps the PK totals as JSON in preferences under KEY_RANK_INFO, and the test
        // parses that string back.
        GetPKMain main = new Gson().fromJson(PrefsHelper.getString2(ctx, RankDataLoader.KEY_RANK_INFO, ""), GetPKMain.class);
        assertEquals(1, main.getData2().getCount());
        // One PK played and none won, since 3000 steps lost to 7000.
        assertEquals(0, main.getData2().winNums);
    }

    private static PK1By1Entity.ItemData startPk(int webId) {
        PKEntity pk = new PKEntity();
        pk.setGameType(1);
        pk.setPkType(1);
        pk.setUserId(webId);
        // The request must succeed; the returned item data carries the PK status and id.
        Object[] r = PairedWatch.call(cb -> new GameRankApi().startPk(30, pk, cb));
        assertEquals(true, r[0]);
        return ((PK1By1Entity) r[1]).getData2();
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any reply other than 200 means the hook did not run, and the assertions after it would
        // mean nothing.
        assertTrue(c.getResponseCode() == 200);
    }
}
