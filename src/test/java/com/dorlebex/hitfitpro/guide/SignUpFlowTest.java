package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.wowmewear.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util2.DialogManager;
import testsupport.ServerStandIn;

/** Issue 5: a new user signs up by email from the sign-in choice, sets up the profile and reaches pairing. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    /** Idles the main looper until the condition holds (the server answers on another thread). */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** A person's tap, a moment after the last one: the screens ignore a start within 800 ms (wall clock). */
    private static void tap(View view) {
        try { Thread.sleep(850); } catch (InterruptedException e) { throw new AssertionError(e); }
        view.performClick();
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no screen started from " + activity.getClass().getSimpleName(), next[0]);
        return next[0];
    }

    private static LoginActivity signInScreen() throws Exception {
        // The screens' tap throttle counts from the load of DateTimeUtils, which in the app happens long before.
        Class.forName("app.util2.DateTimeUtils");
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class).setup().get();
        if (!choice.policyAgreed) tap(choice.selectViewClick);   // accept the terms (kept once accepted)
        tap(choice.signInText);
        Intent next = nextStarted(choice);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void enter(LoginActivity login, String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        tap(login.signInView);
    }

    @Test
    public void newUserSignsUpSetsUpTheProfileAndReachesPairing() throws Exception {
        LoginActivity login = signInScreen();
        tap(login.createAccountView);    // switch to "create account"
        enter(login, "newuser@mail.example", "secret1");
        waitFor(() -> DialogManager.getInstance().tipDialog != null && DialogManager.getInstance().tipDialog.isShowing());
        Dialog done = DialogManager.getInstance().tipDialog;
        assertEquals(login.getString(R.string.signIn_completeRegister_success),
                ((TextView) done.findViewById(R.id.tv_tipMessageMain)).getText().toString());
        tap(done.findViewById(R.id.tv_cancel));

        Intent next = nextStarted(login);
        assertEquals(LoginSetUserInfoActivity.class.getName(), next.getComponent().getClassName());
        LoginSetUserInfoActivity profile = Robolectric.buildActivity(LoginSetUserInfoActivity.class, next).setup().get();
        profile.nameEdit.setText("Ann");
        tap(profile.proceedText);
        assertEquals(ScanActivity.class.getName(), nextStarted(profile).getComponent().getClassName());

        // The same account now signs in; a wrong password or an empty email gets the code's message.
        LoginActivity again = signInScreen();
        enter(again, "newuser@mail.example", "wrong99");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(again.getString(R.string.server_error_2003), ShadowToast.getTextOfLatestToast());
        enter(again, "", "secret1");
        assertEquals(again.getString(R.string.login_tip_enterEmail), ShadowToast.getTextOfLatestToast());
        // With the profile done (progress 10), signing in with the right password goes straight to the main screen.
        enter(again, "newuser@mail.example", "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
