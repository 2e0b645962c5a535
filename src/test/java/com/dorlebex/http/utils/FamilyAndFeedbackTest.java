/*
 * Calls UserUtils and UploadLogUtil against the server that runs once for the class. Before each
 * test a fresh account is registered and its id is set on HttpManager. call() turns each callback
 * request into a synchronous result, and the tests then cover three flows: adding, listing and
 * deleting family members; refusing a member owned by another member; and submitting the same
 * feedback twice.
 */
package com.dorlebex.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorlebex.http.utils.log.UploadLogUtil;
import com.dorlebex.http.utils.log.entity.FeedbackEntity;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiCallbacks;
import app.config2.HttpManager;
import app.util2.FormatUtils;
import response.BaseResponse;
import testsupport.ServerStandIn;

/** Jobs 61 (family members, as FamilyActivity/AddFamilyActivity call the server) and 65 (feedback upload). */
@RunWith(RobolectricTestRunner.class)
public class FamilyAndFeedbackTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The server id of the account registered in signIn; each family member is added with it as
     * owner.
     */
    private int mainId;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    /**
     * Runs a request and blocks until its callback fires, returning {success flag, data}. It polls
     * the latch every 20 ms and idles the main looper between polls, so callbacks posted to the
     * main thread can run. After 20 seconds with no reply it fails with "no reply".
     */
    static Object[] call(Consumer<ApiCallbacks.ResponseCallback> request) {
        CountDownLatch latch = new CountDownLatch(1);
        Object[] out = new Object[2];
        request.accept(new ApiCallbacks.ResponseCallback() {
            // Both callbacks count the latch down, so a failure ends the wait as quickly as a
            // success.
            @Override public <T> void onSuccess(T data) { out[0] = true; out[1] = data; latch.countDown(); }
            @Override public <T> void onFailure(T data) { out[0] = false; out[1] = data; latch.countDown(); }
        });
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!latch.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals("no reply", 0, latch.getCount());
        return out;
    }

    @Before
    public void signIn() {
        // nanoTime makes each address unique, so every test registers a new account.
        String email = "main" + System.nanoTime() + "@mail.example";
        // The password goes to the server as its MD5 hash from FormatUtils.md5.
        Object[] r = call(cb -> new UserUtils().registerAccount(email, FormatUtils.md5("secret1"), ctx, cb));
        mainId = ((UserLoginEntity) r[1]).getData2().getId();
        // HttpManager's shared instance receives the new id and version "1.0" before the tests
        // send any other request.
        HttpManager.getInstance().setUserIdAndVersion(String.valueOf(mainId), "1.0");
    }

    /**
     * Returns the members' last names in the server's order and fails unless the list request
     * succeeds.
     */
    private List<String> familyNames() {
        Object[] r = call(cb -> new UserUtils().getFamilyList(mainId, cb));
        assertEquals(true, r[0]);
        List<String> names = new ArrayList<>();
        for (UserLoginData d : ((FamilyList) r[1]).getData2()) names.add(d.getLastName());
        return names;
    }

    private int add(String name) {
        // As AddFamilyActivity.saveAndNext sends a new member (id 0, mainId = the main user's web id).
        Object[] r = call(cb -> new UserUtils().addFamilyMember(ctx, 0, "2015-06-01", "", "1", 120, 25f, name,
                mainId, "child", cb));
        // The reply's data carries the new member's id, which deleteFamilyMember needs.
        assertEquals(true, r[0]);
        return ((UserLoginEntity) r[1]).getData2().getId();
    }

    @Test
    public void addedMemberIsListedAndRemovedOneIsGone() {
        int tom = add("Tom");
        add("Mia");
        // The expected order is the order of adding, Tom before Mia.
        assertEquals(List.of("Tom", "Mia"), familyNames());
        assertEquals(true, call(cb -> new UserUtils().deleteFamilyMember(tom, cb))[0]);
        assertEquals(List.of("Mia"), familyNames());
    }

    @Test
    public void aFamilyMemberCannotOwnMembers() {
        int kid = add("Kid");
        // The same call as add(), but with a member's id as the owner; the server must answer
        // through onFailure.
        Object[] r = call(cb -> new UserUtils().addFamilyMember(ctx, 0, "2015-06-01", "", "1", 120, 25f, "Grandkid",
                kid, "child", cb));
        assertFalse((Boolean) r[0]);
        // The refused request must not create a member.
        assertEquals(List.of("Kid"), familyNames());
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        FeedbackEntity f = new FeedbackEntity(1, "AA:BB:CC:DD:EE:01", "me@mail.example", "DE", "Screen stays dark",
                1, "1.0", "", "Watch", "", "1.0", String.valueOf(mainId));
        // The same entity is sent twice; only the first reply's flag and the second reply's data
        // are checked.
        Object[] first = call(cb -> new UploadLogUtil().submitFeedback(f, cb));
        Object[] second = call(cb -> new UploadLogUtil().submitFeedback(f, cb));
        assertTrue((Boolean) first[0]);
        // The second submission's reply data must include an id field.
        assertTrue(String.valueOf(((BaseResponse) second[1]).data).contains("id"));
    }
}
