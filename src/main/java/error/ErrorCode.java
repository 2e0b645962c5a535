/*
 * Holds integer result codes in two groups: check codes (1000 and 1101 to 1105) and download codes
 * (7001, 8003 to 8010 and 9001). Each group is mapped to an English message by its own switch. A
 * code passed to the other group's lookup falls to the default case.
 */
package error;

/** Result codes of the download service's version check and package download. */
public final class ErrorCode {

    public static final int CHECK_SUCCESS = 1000;
    public static final int CHECK_INVALID_PROJECT = 1101;
    public static final int CHECK_NETWORK = 1102;
    public static final int CHECK_PARSE = 1103;
    public static final int CHECK_NO_UPDATE = 1104;
    public static final int CHECK_SERVER = 1105;

    public static final int DOWNLOAD_MD5 = 7001;
    public static final int DOWNLOAD_EXCEPTION = 8003;
    public static final int DOWNLOAD_NETWORK = 8004;
    public static final int DOWNLOAD_URL = 8005;
    public static final int DOWNLOAD_STORAGE = 8006;
    public static final int DOWNLOAD_SPACE = 8007;
    public static final int DOWNLOAD_DECRYPT = 8008;
    public static final int DOWNLOAD_TIMEOUT = 8009;
    public static final int DOWNLOAD_CANCEL = 8010;
    public static final int DOWNLOAD_BUSY = 9001;

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ErrorCode() {
    }

    /**
     * Falls to the default for any code not listed here, e.g. 1106 gives "unknown error 1106", and
     * so does 8004, which belongs to the download group.
     */
    public static String getCheckMessage(int code) {
        switch (code) {
            case CHECK_SUCCESS:
                return "success";
            case CHECK_INVALID_PROJECT:
                return "project info is invalid";
            case CHECK_NETWORK:
                return "network error";
            case CHECK_PARSE:
                return "response parse error";
            case CHECK_NO_UPDATE:
                return "no update";
            case CHECK_SERVER:
                return "server error";
            default:
                return "unknown error " + code;
        }
    }

    /**
     * 8004 gives "network error", the same text as CHECK_NETWORK, so the message alone does not
     * show whether the check or the download failed. A check code such as 1000 gives "unknown
     * error 1000" here.
     */
    public static String getDownloadMessage(int code) {
        switch (code) {
            case DOWNLOAD_MD5:
                return "md5 check failed";
            case DOWNLOAD_EXCEPTION:
                return "download exception";
            case DOWNLOAD_NETWORK:
                return "network error";
            case DOWNLOAD_URL:
                return "bad download url";
            case DOWNLOAD_STORAGE:
                return "file cannot be written";
            case DOWNLOAD_SPACE:
                return "not enough space";
            case DOWNLOAD_DECRYPT:
                return "decrypt failed";
            case DOWNLOAD_TIMEOUT:
                return "download timeout";
            case DOWNLOAD_CANCEL:
                return "download cancelled";
            case DOWNLOAD_BUSY:
                return "a download is already running";
            default:
                return "unknown error " + code;
        }
    }
}
