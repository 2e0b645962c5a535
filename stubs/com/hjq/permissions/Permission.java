// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry here serves.
// The dangerous-permission names the app requests.
package com.hjq.permissions;

public final class Permission {
    private Permission() {
    }

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    /** Android 13+; older systems are asked for READ_EXTERNAL_STORAGE instead. */
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /** Android 10+; granted with the install on older systems. */
    public static final String ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    /** Android 8+; granted with the install on older systems. */
    public static final String ANSWER_PHONE_CALLS = "android.permission.ANSWER_PHONE_CALLS";
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String READ_SMS = "android.permission.READ_SMS";
}
