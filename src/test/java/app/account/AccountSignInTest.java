package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import api.ApiCallbacks;
import app.config2.HttpManager;
import app.util2.FormatUtils;
import response.BaseResponse;
import testsupport.ServerStandIn;

/** Jobs 2-4: guest (tourist) account, email sign-up and sign-in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Runs one UserUtils call and returns {success, body} once its callback has come. */
    static Object[] call(Consumer<ApiCallbacks.ResponseCallback> request) {
        CountDownLatch latch = new CountDownLatch(1);
        Object[] out = new Object[2];
        request.accept(new ApiCallbacks.ResponseCallback() {
            @Override public <T> void onSuccess(T data) { out[0] = true; out[1] = data; latch.countDown(); }
            @Override public <T> void onFailure(T data) { out[0] = false; out[1] = data; latch.countDown(); }
        });
        await(latch);
        return out;
    }

    static void await(CountDownLatch latch) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!latch.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals("callback never came", 0, latch.getCount());
    }

    /** checkAndLogin as LoginActivity.signIn calls it: {code, data or message}. */
    private Object[] signIn(String account, String md5Password) {
        CountDownLatch latch = new CountDownLatch(1);
        Object[] out = new Object[2];
        new AccountManager().checkAndLogin(ctx, account, md5Password, new LoginCallback() {
            @Override public void onSuccess(int code, Object data) { out[0] = code; out[1] = data; latch.countDown(); }
            @Override public void onFailure(int code, String msg) { out[0] = code; out[1] = msg; latch.countDown(); }
        });
        await(latch);
        return out;
    }

    private static int code(Object[] r) {
        return ((BaseResponse) r[1]).getCode();
    }

    @Test
    public void touristRegistrationGivesAServerAccountTheAppCanReadBack() {
        Object[] r = call(cb -> new UserUtils().registerTourist(ctx, cb));
        assertEquals(true, r[0]);
        UserLoginData tourist = ((UserLoginEntity) r[1]).getData2();
        assertTrue(tourist.getId() > 0);
        HttpManager.getInstance().setUserIdAndVersion(String.valueOf(tourist.getId()), "1.0");
        Object[] got = call(cb -> new UserUtils().getUser(tourist.getId(), cb));
        assertEquals(tourist.getAccount(), ((UserLoginEntity) got[1]).getData2().getAccount());
    }

    @Test
    public void registeredAccountSignsInOnlyWithItsPassword() {
        String email = "signin@mail.example";
        Object[] reg = call(cb -> new UserUtils().registerAccount(email, FormatUtils.md5("secret1"), ctx, cb));
        assertEquals(true, reg[0]);
        int id = ((UserLoginEntity) reg[1]).getData2().getId();

        Object[] ok = signIn(email, FormatUtils.md5("secret1"));
        assertEquals(1, ok[0]);
        assertEquals(id, ((UserLoginEntity) ok[1]).getData2().getId());
        assertEquals(2003, signIn(email, FormatUtils.md5("wrong99"))[0]);
        assertEquals(2002, signIn("nobody@mail.example", FormatUtils.md5("secret1"))[0]);
        // LoginActivity.checkAccountThenRegister refuses a taken email (server_error_2000).
        assertEquals(2000, code(call(cb -> new UserUtils().registerAccount(email, "x", ctx, cb))));
    }

    @Test
    public void managerLoginRegistersAnUnknownAccountAndRemembersTheTransfer() {
        String email = "legacy@mail.example";
        AccountManager manager = new AccountManager();
        CountDownLatch latch = new CountDownLatch(1);
        Object[] out = new Object[1];
        manager.login(ctx, email, FormatUtils.md5("legacy1"), new LoginCallback() {
            @Override public void onSuccess(int code, Object data) { out[0] = code; latch.countDown(); }
            @Override public void onFailure(int code, String msg) { out[0] = code; latch.countDown(); }
        });
        await(latch);
        assertEquals(1, out[0]);
        assertTrue(manager.containsAccount(email));
        assertEquals(1, signIn(email, FormatUtils.md5("legacy1"))[0]);
    }

    @Test
    public void forgottenPasswordMailsALinkThatSetsANewPassword() throws Exception {
        String email = "forgot@mail.example";
        call(cb -> new UserUtils().registerAccount(email, FormatUtils.md5("oldpass"), ctx, cb));
        assertEquals(1008, code(call(cb -> new UserUtils().sendResetPasswordEmail("ghost@mail.example", ctx, cb))));
        assertEquals(true, call(cb -> new UserUtils().sendResetPasswordEmail(email, ctx, cb))[0]);

        JSONArray mails = new JSONObject(get(server + "_test/mail?to=" + email)).getJSONArray("data");
        String link = mails.getJSONObject(0).getString("body");
        get(link + "newpass");
        assertEquals(1, signIn(email, FormatUtils.md5("newpass"))[0]);
        assertEquals(2003, signIn(email, FormatUtils.md5("oldpass"))[0]);
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
