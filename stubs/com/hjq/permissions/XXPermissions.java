// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry here serves.
// Asks the platform for runtime permissions on behalf of an activity (through a view-less
// fragment that receives the answer) and calls back with what was granted and denied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        if (names != null) {
            for (String name : names) {
                if (name != null && !permissions.contains(name)) {
                    permissions.add(name);
                }
            }
        }
        return this;
    }

    public XXPermissions permission(List<String> names) {
        if (names != null) {
            permission(names.toArray(new String[0]));
        }
        return this;
    }

    /** Requests the permissions not yet held; answers at once when all are held. */
    public void request(OnPermissionCallback callback) {
        if (activity == null || activity.isFinishing() || permissions.isEmpty()) {
            return;
        }
        // name asked of the platform -> names the caller used for it
        Map<String, List<String>> toAsk = new LinkedHashMap<>();
        for (String name : permissions) {
            String platformName = platformName(name);
            if (platformName == null || isGranted(activity, platformName)) {
                continue;
            }
            List<String> callerNames = toAsk.get(platformName);
            if (callerNames == null) {
                callerNames = new ArrayList<>();
                toAsk.put(platformName, callerNames);
            }
            callerNames.add(name);
        }
        if (toAsk.isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.requested = new ArrayList<>(permissions);
        fragment.toAsk = toAsk;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Opens this app's page in the system settings, where the user can grant {@code permissions}. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument goes unused here: this stub always opens the app's details page
        // in system settings, or the main settings screen when no activity handles that page,
        // whereas the library picks the settings page from the permissions it is given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private static boolean isGranted(Context context, String platformName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(platformName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The name to ask the running system for: permissions newer than the system are held with the
     * install (null), and media-image reading is asked as storage reading before Android 13.
     */
    private static String platformName(String name) {
        int sdk = Build.VERSION.SDK_INT;
        if (Permission.READ_MEDIA_IMAGES.equals(name) && sdk < 33) {
            return Permission.READ_EXTERNAL_STORAGE;
        }
        if (Permission.ACTIVITY_RECOGNITION.equals(name) && sdk < Build.VERSION_CODES.Q) {
            return null;
        }
        if (Permission.ANSWER_PHONE_CALLS.equals(name) && sdk < Build.VERSION_CODES.O) {
            return null;
        }
        return name;
    }

    /** A view-less fragment that asks the platform and receives its answer. */
    public static class PermissionFragment extends Fragment {
        private static int nextRequestCode = 1024;

        List<String> requested;
        Map<String, List<String>> toAsk;
        OnPermissionCallback callback;
        private int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (toAsk == null) {
                // recreated without its caller: nothing to answer
                remove();
                return;
            }
            requestCode = nextRequestCode++ & 0xff;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(toAsk.keySet().toArray(new String[0]), requestCode);
            } else {
                deliver();
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] names, int[] grantResults) {
            if (code == requestCode) {
                deliver();
            }
        }

        private void deliver() {
            Activity activity = getActivity();
            OnPermissionCallback cb = callback;
            callback = null;
            remove();
            if (activity == null || cb == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean doNotAskAgain = false;
            for (String name : requested) {
                String platformName = platformName(name);
                if (platformName == null || isGranted(activity, platformName)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !activity.shouldShowRequestPermissionRationale(platformName)) {
                        doNotAskAgain = true;
                    }
                }
            }
            if (denied.isEmpty()) {
                cb.onGranted(granted, true);
                return;
            }
            cb.onDenied(Collections.unmodifiableList(denied), doNotAskAgain);
            if (!granted.isEmpty()) {
                cb.onGranted(Collections.unmodifiableList(granted), false);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
