/*
 * Tests the signed-in main screen. Before each test, user u1 is saved as the current account,
 * MainActivity is built, any permission request is answered with refusals, and the main looper is
 * idled. shown() then reports which fragment is on screen, and the tests check three cases: the
 * home fragment at start, the fragment class that each of the eight bottom-bar pages opens, and
 * the SideActivity menu started from the home header's personal icon. The server from
 * ServerStandIn.start() runs once for the class.
 */
package com.dorlebex.hitfitpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.SideActivity;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.game.GameSkinFragment;
import com.dorlebex.wowmewear.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.account.UserSessionManager;
import app.data.DataManager;
import app.dial3.DialFragment;
import app.main.MainAllFragment;
import app.prefs.PrefsHelper;
import app.style.StyleListFragment;
import app.util2.DateTimeUtils;
import personal.PersonalFragment;
import personal2.DeviceSettingFragment;
import personal2.DeviceSettingFragment2;
import personal2.DeviceSettingFragment3;

/** Issue 7, jobs #12/#67: a signed-in user's home, its bottom-bar pages and the side menu from the home header. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * The activity under test, rebuilt before every test by signInAndStart, so a page chosen in
     * one test never carries into the next.
     */
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        testsupport.ServerStandIn.start();
    }

    @Before
    public void signInAndStart() {
        // As LoginActivity.saveLoginUser stores a signed-in user.
        DataManager.instance = null;
        // Begins from the default user and overrides only the id, account, email and server
        // fields, so every other field keeps its default value.
        User user = UserSessionManager.createDefaultUser();
        user.setUserId("u1");
        user.setAccount("u1@example.com");
        user.setEmail("u1@example.com");
        user.setServer("OEM");
        DataManager.getInstance().saveUser(user);
        // The id stored under CURRENT_USER_ID must equal the id saved on the user above, "u1" in
        // both places.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "u1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is null when the activity asked for nothing, and then no answer is sent.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            // Builds one PERMISSION_DENIED entry per requested permission, so the result arrays
            // have the same length as the request and the activity takes its refusal path instead
            // of waiting.
            int[] refused = new int[asked.requestedPermissions.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        }
        // Two seconds of looper time let work posted during setup run before the tests inspect the
        // fragments.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Returns the first fragment that is added, not hidden and has a view, or null if there is
     * none. With two visible fragments at once, the order of getFragments would decide which one
     * is returned.
     */
    Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }

    @Test
    public void signedInUserSeesTheHome() {
        Fragment home = shown();
        assertTrue(String.valueOf(home), home instanceof MainAllFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_main).getVisibility());
    }

    @Test
    public void eachBottomBarPageOpensItsFragment() {
        // pages[i] holds the expected class for page i + 1. Two different classes named
        // PersonalFragment appear, one from each package, at positions 4 and 7.
        Class<?>[] pages = {StyleListFragment.class, GameSkinFragment.class, DialFragment.class,
                personal2.PersonalFragment.class, DeviceSettingFragment3.class, DeviceSettingFragment2.class,
                PersonalFragment.class, DeviceSettingFragment.class};
        for (int page = 1; page <= 8; page++) {
            main.clickPage(page);
            // Idling lets the page switch's fragment change commit before shown() looks for it.
            ShadowLooper.idleMainLooper();
            Fragment f = shown();
            assertTrue("page " + page + ": " + f, pages[page - 1].isInstance(f));
        }
    }

    @Test
    public void homeHeaderOpensTheSideMenu() {
        MainAllFragment home = (MainAllFragment) shown();
        // No tap or screen start in the last 800 ms (the header's and the activity's debounces).
        DateTimeUtils.lastYCheckMillis = DateTimeUtils.lastACheckMillis = DateTimeUtils.lastZCheckMillis = 0;
        // Calls the header callback directly with the personal icon's value, in place of a tap on
        // the view.
        home.onStatus(HeadDataType.PERSONAL_ICON.value());
        // getNextStartedActivity consumes the intent. If nothing was started it returns null, and
        // the next line fails with a NullPointerException instead of an assertion message.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SideActivity.class.getName(), next.getComponent().getClassName());
        SideActivity side = Robolectric.buildActivity(SideActivity.class, next).setup().get();
        // Idles so SideActivity can place its fragment in layout_content_side before the lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment menu = side.getSupportFragmentManager().findFragmentById(R.id.layout_content_side);
        assertTrue(String.valueOf(menu), menu instanceof personal2.PersonalFragment && menu.getView().isShown());
    }
}
