/*
 * Checks side-menu screens against the state they store. setUp clears the DataManager and
 * AuthorizationSettingStore singletons and saves user u1 as current, so every test reads fresh
 * storage. The tests cover three things: privacy switches clicked on one screen and read back
 * through a new store; a push message run through MyFirebaseMessagingService, its notification and
 * NotificationBroadcastReceiver, which opens a screen only while the notice switch is on; and the
 * URLs that the FAQ, about and policy web views load.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.notice.notification.MyFirebaseMessagingService;
import com.dorlebex.hitfitpro.main.side.notice.notification.NotificationBroadcastReceiver;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.UserSessionManager;
import app.data.DataManager;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;

/** Jobs 62 (privacy switches), 64 (notice preferences + push message), 65/66 (FAQ, about, policies screens). */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    /**
     * The running application, used as the context for preferences, the notification manager and
     * the receiver.
     */
    private final Application app = HitFitApplication.getInstance();

    @Before
    public void setUp() {
        // Both singletons are nulled so values cached by an earlier test cannot hide what is
        // actually stored.
        DataManager.instance = null;
        AuthorizationSettingStore.instance = null;
        PrefsHelper.putString2(app, "CURRENT_USER_ID", "u1");
        User user = UserSessionManager.createDefaultUser();
        user.setUserId("u1");
        DataManager.getInstance().saveUser(user);
    }

    @Test
    public void privacySwitchesAreReadBackByTheScreens() {
        AuthorizationSettingActivity a = Robolectric.setupActivity(AuthorizationSettingActivity.class);
        a.dailyRankSwitch.performClick();   // on: stored locally, no server call
        a.diySwitch.performClick();         // DIY sharing is on by default; off
        AuthorizationSettingStore.instance = null;  // the next screen reads what was saved
        // The test expects the two clicks to leave the stored location flag on and both the
        // near-device and background flags off.
        assertTrue(AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed());
        assertFalse(AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed());
        assertFalse(AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed());
    }

    /**
     * Posts a push through the service, then replays the tap on its notification through the
     * receiver. It returns the activity intent that the receiver starts, or null if it starts
     * none.
     */
    private Intent pushOpeningNoticeScreen() {
        Bundle b = new Bundle();
        // Keys with the gcm.n. prefix are read by RemoteMessage as notification fields; the "page"
        // entry is JSON naming this package and the NoticeActivity class as the screen to open.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "New faces");
        b.putString("gcm.n.body", "Have a look");
        b.putString("page", "{\"android\":{\"packname\":\"" + app.getPackageName() + "\",\"name\":\""
                + NoticeActivity.class.getName() + "\",\"page\":\"NoticeActivity\"}}");
        // Built through Robolectric so that onMessageReceived can be called directly, with no
        // delivery from Firebase.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(b));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the notification posted with id 0 and unwraps the intent saved in its
        // PendingIntent, which is what a tap would send.
        Intent tap = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, tap);
        // The receiver starts activities from the application context, so the started intent is
        // recorded on the application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushNamingAScreenOpensItOnlyWhileNoticesMayOpenPages() {
        NoticeActivity notice = Robolectric.setupActivity(NoticeActivity.class);
        // The watch-face switch on the notice screen is the setting that the receiver consults
        // before opening a page.
        CustomSwitchButton pages = notice.findViewById(R.id.swbtn_watch_face);
        pages.performClick();  // off
        // With the switch off, the notification is still posted, but the tap starts no activity.
        assertNull(pushOpeningNoticeScreen());
        pages.performClick();  // on again
        Intent opened = pushOpeningNoticeScreen();
        assertNotNull(opened);
        assertEquals(NoticeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void faqAboutAndPolicyScreensOpenAndLoadTheirPages() {
        NewFaqActivity faq = Robolectric.setupActivity(NewFaqActivity.class);
        // The loaded URL must carry an appId= query; the URL itself serves as the assertion
        // message.
        assertTrue(shadowOf(faq.wv).getLastLoadedUrl(), shadowOf(faq.wv).getLastLoadedUrl().contains("appId="));
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        DateTimeUtils.lastZCheckMillis = DateTimeUtils.lastACheckMillis = 0;  // no screen opened in the last 800 ms
        about.privacyAgreementLayout.performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(AuthorizationAct.class.getName(), policy.getComponent().getClassName());
        AuthorizationAct act = Robolectric.buildActivity(AuthorizationAct.class, policy).setup().get();
        // The policy screen's URL must carry appName=, which is checked in the same way as the FAQ
        // URL.
        assertTrue(shadowOf(act.webView).getLastLoadedUrl(), shadowOf(act.webView).getLastLoadedUrl().contains("appName="));
    }
}
