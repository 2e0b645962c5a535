package app.account;

import static app.account.AccountSignInTest.call;
import static app.account.AccountSignInTest.get;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.HttpManager;
import app.util2.FormatUtils;
import response.BaseResponse;
import testsupport.ServerStandIn;

/** Jobs 5, 6, 59, 60: verify/change the sign-up email, first-run profile, password change, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Registers and, as LoginActivity.saveLoginUser does, makes the new web id the acting user. */
    private int registerAndSignIn(String email, String password) {
        Object[] r = call(cb -> new UserUtils().registerAccount(email, FormatUtils.md5(password), ctx, cb));
        int id = ((UserLoginEntity) r[1]).getData2().getId();
        HttpManager.getInstance().setUserIdAndVersion(String.valueOf(id), "1.0");
        return id;
    }

    private UserLoginData readBack(int id) {
        Object[] r = call(cb -> new UserUtils().getUser(id, cb));
        assertEquals(true, r[0]);
        return ((UserLoginEntity) r[1]).getData2();
    }

    private int login(String email, String password) {
        Object[] r = call(cb -> new UserUtils().loginByPassword(email, FormatUtils.md5(password), ctx, cb));
        return r[0] == Boolean.TRUE ? 0 : ((BaseResponse) r[1]).getCode();
    }

    private static int code(Object[] r) {
        return r[0] == Boolean.TRUE ? 0 : ((BaseResponse) r[1]).getCode();
    }

    @Test
    public void emailIsVerifiedOnlyWithTheMailedCode() throws Exception {
        String email = "verify@mail.example";
        int id = registerAndSignIn(email, "secret1");
        assertEquals(0, code(call(cb -> new UserUtils().sendVerifyEmail(email, ctx, cb))));
        String mailed = new JSONObject(get(server + "_test/mail?to=" + email)).getJSONArray("data")
                .getJSONObject(0).getString("body");
        String wrong = mailed.equals("0000") ? "1111" : "0000";
        // GuideVerifyEmail shows its tip on 1007.
        assertEquals(1007, code(call(cb -> new UserUtils().verifyUser(email, wrong, cb))));
        assertEquals(0, readBack(id).getVerify());
        assertEquals(0, code(call(cb -> new UserUtils().verifyUser(email, mailed, cb))));
        assertEquals(1, readBack(id).getVerify());
        // A second mail is refused with 2007, which GuideVerifyEmail treats as already verified.
        assertEquals(2007, code(call(cb -> new UserUtils().sendVerifyEmail(email, ctx, cb))));
    }

    @Test
    public void changedSignUpEmailBecomesTheLoginAccount() {
        int id = registerAndSignIn("first@mail.example", "secret1");
        assertEquals(0, code(call(cb -> new UserUtils().updateAccount("second@mail.example", id, ctx, cb))));
        assertEquals("second@mail.example", readBack(id).getAccount());
        assertEquals(0, login("second@mail.example", "secret1"));
        assertEquals(2002, login("first@mail.example", "secret1"));
        // GuideSignUpActivity's code request for a taken address gets server_error_2000.
        assertEquals(2000, code(call(cb -> new UserUtils().sendEmailCode("second@mail.example", ctx, cb))));
    }

    @Test
    public void profileSetUpIsStoredOnTheServer() {
        int id = registerAndSignIn("profile@mail.example", "secret1");
        // StartPageAct/LoginActivity record the guide progress first ...
        assertEquals(0, code(call(cb -> new UserUtils().updateProfileProgress("Ann", id, 3, "DE", ctx, cb))));
        assertEquals(3, readBack(id).getProgress());
        // ... then LoginSetUserInfoActivity sends the whole profile (progress becomes 10).
        assertEquals(0, code(call(cb -> new UserUtils().setUserInfo(ctx, id, "1990-05-17", "", "2", 168, 61.5f,
                "Anna", null, "2", "DE", cb))));
        UserLoginData u = readBack(id);
        assertEquals("Anna", u.getLastName());
        assertEquals("2", u.getGender());
        assertEquals(168f, Float.parseFloat(u.getHeight()), 0f);
        assertEquals(61.5f, Float.parseFloat(u.getWeight()), 0f);
        assertEquals(2, u.getMetric());
        assertEquals(10, u.getProgress());
        assertEquals("1990-05-17", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(u.getBirth())));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        int id = registerAndSignIn("security@mail.example", "secret1");
        // ResetPasswordActivity.verifyOldPassword compares the stored md5 with the typed old password.
        assertEquals(FormatUtils.md5("secret1"), readBack(id).getPassword());
        assertEquals(0, code(call(cb -> new UserUtils().updatePassword(FormatUtils.md5("newpass2"), id, ctx, cb))));
        assertEquals(0, login("security@mail.example", "newpass2"));
        assertEquals(2003, login("security@mail.example", "secret1"));
    }

    @Test
    public void deletedAccountCanNoLongerSignIn() {
        int id = registerAndSignIn("gone@mail.example", "secret1");
        assertEquals(0, code(call(cb -> new UserUtils().deleteFamilyMember(id, cb))));
        assertEquals(2002, login("gone@mail.example", "secret1"));
    }
}
