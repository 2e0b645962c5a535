/*
 * Checks and requests Android runtime permissions for phone, SMS and contacts, Bluetooth and
 * location, activity recognition, camera and photos, and shows dialogs that lead the user to
 * system settings or to the in-app notification screen. Some requests go through XXPermissions and
 * handle their results in callbacks here. Others use ActivityCompat.requestPermissions with
 * request codes 1001, 2001 or 10001, and their results arrive in the calling Activity instead.
 * Each instance keeps two CommonDialog fields, which the click listeners read through static
 * accessors and which dismissDialogs closes. The location methods share one state code from 0 to
 * 3, and the preference flag LOCAL_PERMISSION_REJECT decides whether a confirm asks again or opens
 * settings.
 */
package com.dorlebex.hitfitpro.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.PreferenceStore;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.backgroup.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import dialog.CommonDialog;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;

/**
 * 权限请求辅助类：
 * - 电话/短信/联系人权限（Android 9+ 请求 ANSWER_PHONE_CALLS；旧版 CALL_PHONE）
 * - 定位/附近蓝牙权限（Android 12+ BLUETOOTH_SCAN/CONNECT）
 * - 运动识别权限（Android 9+）
 */
public class PermissionHelper {
    public List<String> pendingPermissions = new ArrayList<>();
    /**
     * Filled by requestBluetoothPermissions on Android 12 and later, then passed as the permission
     * array of the 2001 request.
     */
    public List<String> bluetoothPermissions = new ArrayList<>();
    /**
     * Built lazily by showPushDialog and reused while it is non-null; dismissDialogs sets it back
     * to null so the next show builds a fresh dialog.
     */
    public CommonDialog pushDialog;
    /**
     * Replaced by a new dialog on every showNotAuthorizedDialog call; dismissDialogs dismisses it
     * but keeps the reference.
     */
    public CommonDialog permissionDialog;

    /**
     * Receives true when the requested access is available and false otherwise; used by the camera
     * and image requests.
     */
    public interface ResultCallback { void onResult(boolean granted); }

    /**
     * Requests storage, SMS, phone-state, call-log and contacts access in one batch, with the
     * extra permissions depending on the API level. The two branches treat denial differently. The
     * API 28+ branch ignores both outcomes. The older branch shows the not-authorized dialog only
     * on permanent denial. A plain denial does nothing, so calling this again asks again.
     */
    public void requestPhonePermissions(Activity activity) {
        // Android 9+ 额外请求 SEND_SMS 与 ANSWER_PHONE_CALLS；旧版本请求 CALL_PHONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_SMS)
                .permission(Permission.SEND_SMS)
                .permission(Permission.READ_PHONE_STATE)
                .permission(Permission.READ_CALL_LOG)
                .permission(Permission.READ_CONTACTS)
                .permission(Permission.ANSWER_PHONE_CALLS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // 静默处理
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    }
                });
        } else {
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_SMS)
                .permission(Permission.READ_PHONE_STATE)
                .permission(Permission.READ_CALL_LOG)
                .permission(Permission.READ_CONTACTS)
                .permission(Permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) { }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // With doNotAskAgain the system prompt will not appear again, so the
                        // settings dialog is the only remaining way for the user to grant access.
                        if (doNotAskAgain) {
                            if (activity != null) {
                                try {
                                    // Goes through the static bridge because this runs inside an
                                    // anonymous callback; any exception while building or showing
                                    // the dialog is discarded, so the denial callback never
                                    // throws.
                                    showDialog(PermissionHelper.this, activity, permissions);
                                } catch (Exception e) { }
                            }
                        }
                    }
                });
        }
    }

    /**
     * 检查短信或电话权限是否缺失
     * @return true 表示缺少权限，false 表示权限齐全
     */
    public boolean hasMissingSmsOrPhonePermission(Context context) {
        // 检查 READ_SMS
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 检查 SEND_SMS
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 检查 READ_PHONE_STATE
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 检查 READ_CALL_LOG
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 检查 READ_CONTACTS
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 检查 ANSWER_PHONE_CALLS (Android 9+) 或 CALL_PHONE (Android 9以下)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28+ the check covers ANSWER_PHONE_CALLS; below that it covers CALL_PHONE,
            // matching the branches of requestPhonePermissions.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        // Reached only when every checked permission is granted. Because each check returns at the
        // first missing permission, a true result does not say which one is missing.
        return false;
    }

    /**
     * 检查通话记录/联系人相关权限是否缺失
     * @return true 表示缺少权限，false 表示权限齐全
     */
    public boolean hasMissingCallPermission(Context context) {
        // Checks only phone state, call log and contacts, a subset of
        // hasMissingSmsOrPhonePermission with no SMS or call-handling permission, and returns true
        // at the first one not granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // False means all three permissions are granted.
        return false;
    }

    /**
     * Builds a non-cancelable dialog. The action button dismisses it and opens the XXPermissions
     * settings page for the denied list. Cancel and the close icon only dismiss it.
     */
    public final void showNotAuthorizedDialog(Activity activity, List<String> denied) {
        permissionDialog = new CommonDialog.CommonDialogBuilder(activity)
            .setStyle(R.style.Dialog)
            .setHeight(R.dimen.common_dialog_height)
            .setWidth(R.dimen.common_dialog_width)
            .setCancelable(false)
            .setLayout(R.layout.common_dialog)
            .setText(R.id.tv_tipMessageMain, activity.getResources().getString(R.string.main_permission_notAuthorization))
            .setText(R.id.tv_action, activity.getResources().getString(R.string.dialog_action))
            .setBackground(R.id.tv_cancel, DrawableUtils.createButtonBackground(DensityUtils.dpToPx(activity, 1.0F), DensityUtils.dpToPx(activity, 22.0F), 0, SkinCompatResources.getColor(activity, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(activity, R.color.common_text_color_white)))
            .setText(R.id.tv_cancel, activity.getResources().getString(R.string.dialog_cancel))
            .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the field at click time through the accessor, so the listener
                        // dismisses whichever dialog the field holds when the button is clicked.
                        if (getPermissionDialog(PermissionHelper.this) != null) {
                            getPermissionDialog(PermissionHelper.this).dismiss();
                        }
                    } catch (Exception e) { }
                    // Passes through the list handed to the denial callback, so the settings page
                    // is opened for exactly the permissions reported as denied.
                    XXPermissions.startPermissionActivity(activity, denied);
                }
            })
            .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getPermissionDialog(PermissionHelper.this) != null) {
                            getPermissionDialog(PermissionHelper.this).dismiss();
                        }
                    } catch (Exception e) { }
                }
            })
            .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getPermissionDialog(PermissionHelper.this) != null) {
                            getPermissionDialog(PermissionHelper.this).dismiss();
                        }
                    } catch (Exception e) { }
                }
            })
            .build();
        // Guards against a null result from build() and shows the dialog only if it is not already
        // on screen.
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Adds ACTIVITY_RECOGNITION only on API 28+ and always adds fine location, so below 28 this
     * asks for location alone. Both results are ignored, so callers must check the resulting state
     * themselves.
     */
    public void requestActivityRecognitionPermission(Activity activity) {
        XXPermissions builder = XXPermissions.with(activity);
        // 仅在 Android 9（API 28）及以上请求运动识别权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.permission(Permission.ACTIVITY_RECOGNITION);
        }
        builder.permission(Permission.ACCESS_FINE_LOCATION)
               .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) { }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) { }
               });
    }

    /**
     * Works out a state code, shows a tip when something is missing, and on confirm takes the
     * action that code calls for. The codes are 0 for nothing missing, 1 for fine location missing
     * below API 31, 2 for the GPS provider being off, and 3 for Bluetooth scan or connect missing
     * on API 31+.
     */
    public void requestLocationPermission(Activity activity) {
        // 定位权限：Android 12+ 请求附近蓝牙；低版本请求精确定位
        boolean shouldRequestLocalPermission = false;
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                shouldRequestLocalPermission = true;
                type = 3;
            }
        } else {
            // Permission state belongs to the package, so checking against the application context
            // gives the same answer as checking against the activity.
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                shouldRequestLocalPermission = true;
                type = 1;
            }
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS check runs last and overwrites type. For example, on API 33 with BLUETOOTH_SCAN
        // denied and GPS off, type goes from 3 to 2, and confirming opens the location settings
        // before any Bluetooth request is made.
        boolean locationOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!locationOpen) {
            LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " gps no open ");
            shouldRequestLocalPermission = true;
            type = 2;
        }

        // Only type 0 with GPS on reaches this return, and no tip is shown in that case.
        if (!shouldRequestLocalPermission) {
            return;
        }

        // Shows the shared DialogManager tip, then registers the confirm handler for it through
        // setCallback.
        DialogManager.getInstance().showTipSimple(activity, activity.getString(R.string.dialog_localPermissionTip), activity.getString(R.string.runBackground_setting));
        // The anonymous callback needs an effectively final local, and type is reassigned above,
        // so it is copied here.
        int finalType = type;
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                if (finalType == 1) {
                    // The flag is set by every earlier confirm, not only by a real system denial.
                    // The first confirm shows the system prompt and later confirms open the app
                    // details page.
                    boolean rejected = PreferenceStore.getBoolean(activity, "LOCAL_PERMISSION_REJECT", false);
                    if (rejected) {
                        // 已拒绝过时引导到应用设置页
                        try {
                            Intent intent = new Intent();
                            // NEW_TASK lets the settings screen start even when the activity's
                            // task cannot host it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This action string matches
                            // Settings.ACTION_APPLICATION_DETAILS_SETTINGS, the same page that
                            // openAppSettings opens.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception ex) { }
                    } else {
                        // 首次请求定位
                        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        // The result of request 1001 is delivered to the activity's
                        // onRequestPermissionsResult, not to this class.
                        ActivityCompat.requestPermissions(activity, permissions, 1001);
                    }
                } else if (finalType == 3) {
                    // The same flag rule as type 1 applies: the first confirm requests Bluetooth
                    // permissions and later confirms open the app settings.
                    boolean rejected = PreferenceStore.getBoolean(activity, "LOCAL_PERMISSION_REJECT", false);
                    if (rejected) {
                        openAppSettings(activity);
                    } else {
                        requestBluetoothPermissions(activity);
                    }
                } else {
                    // Handles type 2. Type 0 never reaches the callback because of the early
                    // return above.
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    } catch (Exception ex) { }
                }
                // Runs after every branch, including the GPS case, so any confirm marks later
                // location or Bluetooth confirms as repeat attempts.
                PreferenceStore.putBoolean(activity, "LOCAL_PERMISSION_REJECT", true);
            }

            @Override
            public void onCancel() { }
        });
    }

    /**
     * Computes the same code as requestLocationPermission without any UI, and a disabled GPS
     * provider takes precedence. For example, on API 30 with fine location granted and GPS on, it
     * returns 0; if GPS is then turned off, it returns 2.
     */
    public int checkLocationState(Activity activity){
        // 定位权限：Android 12+ 检查附近蓝牙；低版本检查精确定位
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                type = 3;
            }
        } else {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                type = 1;
            }
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean locationOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!locationOpen) {
            LogManager.getInstance().log(LogDataType.CONNECT, "ScanActivity", " gps no open ");
            type = 2;
        }

        return type;
    }

    /**
     * Below API 31 nothing is added to the list, so the size check skips the request and no result
     * is ever delivered. On 31+ the result of request 2001 arrives in the activity.
     */
    public void requestBluetoothPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            bluetoothPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        if (bluetoothPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, bluetoothPermissions.toArray(new String[0]), 2001);
        }
    }

    /**
     * Falls back to the general application settings list if the app details page cannot be
     * started, and discards a second failure. It is static so the static dialog helpers can call
     * it.
     */
    public static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception ex) { }
        }
    }

    /**
     * pushDialog is set to null so showPushDialog rebuilds it. permissionDialog is only dismissed
     * because showNotAuthorizedDialog always builds a new one.
     */
    public void dismissDialogs() {
        // 关闭公共提示对话框与通用的权限弹窗/通知开启弹窗
        DialogManager.getInstance().dismissAll();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (pushDialog != null) {
            pushDialog.dismiss();
            pushDialog = null;
        }
    }

    /**
     * The callback must not be null because every result path calls it. It gets true only when
     * XXPermissions reports everything granted. Both failure paths show the settings tip first and
     * then report false.
     */
    public static void requestCameraPermission(Activity activity, ResultCallback callback) {
        XXPermissions.with(activity)
            .permission(Permission.CAMERA)
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    if(allGranted) {
                        // 权限已授予
                        callback.onResult(true);
                    } else {
                        // 这种情况理论上不会发生，因为只请求了一个权限
                        showCameraPermissionDialog(activity);
                        callback.onResult(false);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    // 权限被拒绝或永久拒绝，显示自定义对话框
                    showCameraPermissionDialog(activity);
                    callback.onResult(false);
                }
            });
    }

    /**
     * Exactly one API band runs per call: 34 and up, 33, or below 33. In the 33 and below-33
     * bands, each XXPermissions result reaches the callback, and a failure also shows the photo
     * settings tip.
     */
    public static void requestImagePermission(Activity activity, ResultCallback callback) {

        // 检查当前版本是否为Android 14或更高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 针对Android 14的权限检查
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // On this path the callback is not called. The outcome of request 10001 arrives in
                // the activity's onRequestPermissionsResult, which must handle it.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        10001);
            } else {
                // 权限已授予
                callback.onResult(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this band catches exceptions from starting the request, and it reports such a
            // failure to the callback as granted.
            try {
                // 针对Android 13 的权限检查
                XXPermissions.with(activity)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if(allGranted) {
                                    // 权限已授予
                                    callback.onResult(true);
                                } else {
                                    // 这种情况理论上不会发生，因为只请求了一个权限
                                    showPhotoPermissionDialog(activity);
                                    callback.onResult(false);
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                // 权限被拒绝或永久拒绝，显示自定义对话框
                                showPhotoPermissionDialog(activity);
                                callback.onResult(false);
                            }
                        });
            } catch (Exception e) {
                // 请求出现异常时按已授权处理
                callback.onResult(true);
            }
        }

        // 对于 Android 13 以下版本的权限检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // This condition does not overlap the branches above, so it only runs for versions the
            // if/else-if chain skipped.
            XXPermissions.with(activity)
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if(allGranted) {
                                // 权限已授予
                                callback.onResult(true);
                            } else {
                                // 这种情况理论上不会发生，因为只请求了一个权限
                                showPhotoPermissionDialog(activity);
                                callback.onResult(false);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // 权限被拒绝或永久拒绝，显示自定义对话框
                            showPhotoPermissionDialog(activity);
                            callback.onResult(false);
                        }
                    });
        }

    }

    /**
     * Does nothing for a null activity. Both buttons call dismissAll before acting, and confirm
     * then opens the app settings.
     */
    public static void showCameraPermissionDialog(Activity activity) {
        if(activity == null) {
            return;
        }

        // Shows the tip with separate cancel and OK labels, and the handlers for those two buttons
        // are registered right after.
        DialogManager.getInstance().showTipDialog(activity, activity.getString(R.string.dialog_cameraPermissionMiss), activity.getString(R.string.dialog_cancel), activity.getString(R.string.dialog_OK));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();

                // 打开设置页面
                openAppSettings(activity);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Same flow as the camera dialog but with the missing-photo-access message. It is shown by
     * every denial path of requestImagePermission.
     */
    public static void showPhotoPermissionDialog(Activity activity) {
        if(activity == null) {
            return;
        }

        // The confirm and cancel handlers are registered right after the tip is shown.
        DialogManager.getInstance().showTipDialog(activity, activity.getString(R.string.dialog_readPhotoPermissionMiss), activity.getString(R.string.dialog_cancel), activity.getString(R.string.dialog_OK));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();

                // 打开设置页面
                openAppSettings(activity);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * The dialog and its listeners keep the activity passed when it was first built. Until
     * dismissDialogs clears the field, later calls only show that same instance again.
     */
    public void showPushDialog(Activity activity) {
        if (activity != null && pushDialog == null) {
            pushDialog = new CommonDialog.CommonDialogBuilder(activity)
                    .setStyle(R.style.Dialog)
                    .setHeight(R.dimen.common_dialog_height)
                    .setWidth(R.dimen.common_dialog_width)
                    .setCancelable(false)
                    .setLayout(R.layout.common_dialog)
                    .setText(R.id.tv_tipMessageMain, activity.getResources().getString(R.string.deviceFunc_msgPush_dialogContent))
                    .setText(R.id.tv_action, activity.getResources().getString(R.string.dialog_action))
                    .setBackground(R.id.tv_cancel, DrawableUtils.createButtonBackground(DensityUtils.dpToPx(activity, 1.0F), DensityUtils.dpToPx(activity, 22.0F), 0, SkinCompatResources.getColor(activity, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(activity, R.color.common_text_color_white)))
                    .setText(R.id.tv_cancel, activity.getResources().getString(R.string.dialog_cancel))
                    .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (getPushDialog(PermissionHelper.this) != null) {
                                    getPushDialog(PermissionHelper.this).dismiss();
                                }
                            } catch (Exception e) {

                            }

                            // Dismisses first and then opens the in-app notification settings
                            // screen through an explicit intent.
                            Intent intent = new Intent(activity, MessagePushMoreActivity.class);
                            activity.startActivity(intent);
                        }
                    })
                    .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Cancel and the close icon only dismiss the dialog and keep the
                                // field, so the next showPushDialog reshows this instance.
                                if (getPushDialog(PermissionHelper.this) != null) {
                                    getPushDialog(PermissionHelper.this).dismiss();
                                }
                            } catch (Exception e) {

                            }
                        }
                    })
                    .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (getPushDialog(PermissionHelper.this) != null) {
                                    getPushDialog(PermissionHelper.this).dismiss();
                                }
                            } catch (Exception e) {

                            }
                        }
                    })
                    .build();
        }
        if (pushDialog != null && !pushDialog.isShowing()) {
            pushDialog.show();
        }
    }

    /**
     * Static bridge that lets the anonymous denial callback in requestPhonePermissions reach this
     * helper's dialog method.
     */
    public static void showDialog(PermissionHelper helper, Activity activity, List<String> denied) {
        helper.showNotAuthorizedDialog(activity, denied);
    }

    /**
     * Used by the dialog listeners to read the current field at click time instead of a reference
     * captured when the listener was created.
     */
    public static CommonDialog getPermissionDialog(PermissionHelper helper) {
        return helper.permissionDialog;
    }

    /**
     * Read by the push dialog's listeners each time they are clicked, so they act on whatever
     * instance the field holds at that point.
     */
    public static CommonDialog getPushDialog(PermissionHelper helper) {
        return helper.pushDialog;
    }
}
