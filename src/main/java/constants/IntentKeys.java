package constants;

/**
 * Keys of intent extras, bundle entries, result maps and preferences shared between screens.
 * Constants that name the same value (one screen writes it under one name, another reads it under
 * another) hold the same string.
 */
public final class IntentKeys {

    private IntentKeys() {
    }

    // Display type handed to the child-lock screen (written under DISPLAY_TYPE / SETTING, read as EXTRA_MODE).
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String SETTING = DISPLAY_TYPE;
    public static final String EXTRA_MODE = DISPLAY_TYPE;

    // Sport record id handed to the sport detail and add-sport screens.
    public static final String SPORT_ID = "SPORT_ID";
    public static final String EXTRA_SPORT_ID = SPORT_ID;

    // Crop screens: whether the cropped image is converted before it is saved.
    public static final String CONVERT_BEFORE_SAVE = "CONVERT_BEFORE_SAVE";
    public static final String CROP_FLAG = CONVERT_BEFORE_SAVE;
    public static final String cropRoundKey = CONVERT_BEFORE_SAVE;

    // Email verification extras: the email, the user id and the account before the change.
    public static final String EMAIL = "EMAIL";
    public static final String KEY_EMAIL = EMAIL;
    public static final String USER_ID = "USER_ID";
    public static final String KEY_USER_ID = USER_ID;
    public static final String STATUS = USER_ID;
    public static final String ACCOUNT = "OLD_ACCOUNT";
    public static final String KEY_OLD_ACCOUNT = ACCOUNT;
    public static final String SOURCE_TYPE = ACCOUNT;

    // The local user that exists before sign-in (the id StartPageAct migrates).
    public static final String DEFAULT_NAME = "temp_user_id";
    public static final String DEFAULT_USER = DEFAULT_NAME;
    public static final String DEFAULT_USER_ID = DEFAULT_NAME;
    public static final String GUEST_USER_ID = DEFAULT_NAME;
    public static final String PRESET_USER_ID = DEFAULT_NAME;
    public static final String PRESET_USER_STATE = "PRESET_USER_STATE";

    // Change-email flow: true when it started from the sign-up guide (then the scan screen follows).
    public static final String CHANGE_EMAIL = "CHANGE_EMAIL_FROM_GUIDE";
    public static final String FLAG = CHANGE_EMAIL;
    public static final String SCAN_FLAG = CHANGE_EMAIL;

    // Weekly sleep summary map (SleepAnalyzer writes, SleepWeekFragment reads).
    public static final String SLEEP_WEEK_DEEP = "SLEEP_WEEK_DEEP";
    public static final String KEY_SLEEP_DEEP = SLEEP_WEEK_DEEP;
    public static final String SLEEP_WEEK_LIGHT = "SLEEP_WEEK_LIGHT";
    public static final String KEY_SLEEP_LIGHT = SLEEP_WEEK_LIGHT;
    public static final String SLEEP_WEEK_REST = "SLEEP_WEEK_REST";
    public static final String KEY_SLEEP_REM = SLEEP_WEEK_REST;
    public static final String SLEEP_WEEK_AWAKE = "SLEEP_WEEK_AWAKE";
    public static final String KEY_SLEEP_AWAKE = SLEEP_WEEK_AWAKE;

    // Watch-face slots reported by the watch: the list, its total and the selected slot.
    public static final String WATCH_FACE_LIST = "WATCH_FACE_LIST";
    public static final String dialListKey = WATCH_FACE_LIST;
    public static final String DIAL_LIST = WATCH_FACE_LIST;
    public static final String PUSH_DIAL_LIST = WATCH_FACE_LIST;
    public static final String storedListKey = WATCH_FACE_LIST;
    public static final String WATCH_FACE_TOTAL = "WATCH_FACE_TOTAL";
    public static final String dialTotalKey = WATCH_FACE_TOTAL;
    public static final String WATCH_FACE_INDEX = "WATCH_FACE_INDEX";
    public static final String DIAL_INDEX = WATCH_FACE_INDEX;
    public static final String SELECTED_DIAL_INDEX = WATCH_FACE_INDEX;
    public static final String dialIndexKey = WATCH_FACE_INDEX;
    public static final String positionIndexKey = WATCH_FACE_INDEX;

    // Watch-face making and pushing.
    public static final String diyFlagKey = "DIAL_DIY_FLAG";
    public static final String dialTitleKey = "DIAL_TITLE";
    public static final String DIAL_STYLE_KEY = "DIAL_STYLE_URL";
    public static final String STYLE_MAP = "DIAL_STYLE_MAP";
    public static final String BIN_PATH = "DIAL_BIN_PATH";
    public static final String PREVIEW_PATH = "DIAL_PREVIEW_PATH";
    public static final String LOCAL_PICTURE_COLLECT = "LOCAL_PICTURE_COLLECT";

    // Female care settings.
    public static final String FEMALE_CARE_OPEN = "FEMALE_CARE_OPEN";
    public static final String MENSTRUAL_LAST = "MENSTRUAL_LAST";
    public static final String MENSTRUAL_LENGTH = "MENSTRUAL_LENGTH";
    public static final String PERIOD_LENGTH = "PERIOD_LENGTH";

    // Battery state and charge config cached from the watch.
    public static final String KEY_BATTERY = "KEY_BATTERY";
    public static final String KEY_BATTERY_CONFIG = "KEY_BATTERY_CONFIG";

    // Remote log config and the time of the last log upload check.
    public static final String LOG_CONFIG = "LOG_CONFIG";
    public static final String LAST_CHECK_TIME = "LOG_LAST_CHECK_TIME";
}
