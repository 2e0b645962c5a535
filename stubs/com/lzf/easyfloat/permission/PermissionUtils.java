// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry here serves.
// Checks and requests the draw-over-other-apps permission a system floating window needs.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "com.lzf.easyfloat.PermissionFragment";

    private PermissionUtils() {
    }

    /** True when the app may draw over other apps (always before Android 6). */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user grants the permission and reports the outcome once
     * the user comes back. Answers at once when the permission is already held.
     */
    public static void requestPermission(Activity activity, OnPermissionResult result) {
        if (checkPermission(activity)) {
            if (result != null) {
                result.permissionResult(true);
            }
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.result = result;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** A view-less fragment that starts the settings screen and receives its result. */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 199;
        OnPermissionResult result;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null && result == null) {
                // recreated without its caller: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (RuntimeException e) {
                finish(false);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                finish(checkPermission(getActivity()));
            }
        }

        private void finish(boolean granted) {
            OnPermissionResult callback = result;
            result = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                callback.permissionResult(granted);
            }
        }
    }
}
