/*
 * Drives the app from its launcher, one screen at a time. The launcher activity is found through
 * the package manager and built. For each screen, a permission request is answered with refusals,
 * the looper idles until a new activity start appears, the visible texts are printed, and the
 * decor view is drawn to a PNG. The walk stops after six screens or when no screen starts another,
 * and the result must begin at StartPageAct and reach LoginChoiceActivity.
 */
package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user would: the Application that the manifest declares, then its launcher, then each
 * activity that the shown one starts. Each screen goes to target/screens/NN-Name.png and its visible texts to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        testsupport.ServerStandIn.start();
    }

    @Test
    public void newUserGoesFromTheSplashToTheSignInChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The query is limited to this package, so only this app's launcher activities match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Uses the first launcher match, and get(0) throws if there is none. setClassName changes
        // main itself, so next refers to the same intent object.
        Intent next = main.setClassName(app, launchers.get(0).activityInfo.name);
        List<String> shown = new ArrayList<>();
        File dir = new File("target/screens");
        dir.mkdirs();
        // The screen bound caps the walk at six activities even if each one starts another.
        for (int screen = 1; next != null && screen <= 6; screen++) {
            // The class is loaded from the intent's component name; asSubclass throws
            // ClassCastException if the class is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Cleared so the wait loop below looks only for an intent started by this screen.
            next = null;
            // Storage permissions on API 33+ are refused by the system at once, with no dialog: answer as it does.
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                int[] refused = new int[asked.requestedPermissions.length];
                Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
            }
            // Up to 20 rounds of 500 ms, which is 10 seconds of looper time, and the loop ends at
            // the first start that names a component.
            for (int waited = 0; waited < 20 && next == null; waited++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                next = shadowOf(activity).getNextStartedActivity();
                // Starts made from the application context are recorded on the application's
                // shadow, not the activity's.
                if (next == null) next = shadowOf(app).getNextStartedActivity();
                // An intent without a component cannot be built as an activity, so it is dropped
                // and the wait goes on.
                if (next != null && next.getComponent() == null) next = null;
            }
            String name = activity.getClass().getSimpleName();
            shown.add(name);
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + activity.getClass().getName());
            printTexts(root);
            // A view of size zero was never laid out and cannot back a bitmap, so that screen gets
            // texts but no PNG.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The screen number is zero-padded to two digits, so screen 3,
                // LoginChoiceActivity, is written as 03-LoginChoiceActivity.png.
                try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, name)))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        assertTrue(String.valueOf(shown), shown.size() >= 2 && shown.get(0).equals("StartPageAct") && shown.contains("LoginChoiceActivity"));
    }

    /**
     * Walks the view tree depth-first. An unshown view stops the walk for its whole subtree, and
     * TextViews with empty text are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
