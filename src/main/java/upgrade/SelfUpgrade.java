/*
 * Runs one blocking self-upgrade pass. setContext must come before init, because init reads the
 * cache folders from the context. start returns quietly until both are done. start then checks, in
 * order, the feature switch, the project info, the server's version check, the installed version,
 * the download and the md5. It logs and stops at the first check that fails, so install is reached
 * only when every step has passed.
 */
package upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.beltefen.iport.info.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import app.util.FileDownloader;
import config.UpgradeConfig;
import data.ProjectInfo;
import error.ErrorCode;
import util.BleMsgManager;
import util.ResponseParser;
import util.SensorManagerHolder;

/**
 * Self-upgrade of the app: asks the update server for a newer build, downloads it, and hands it
 * to the system installer only when its md5 matches the one the server announced. Runs on the
 * calling (worker) thread.
 */
public class SelfUpgrade {

    private Context context;
    private File apkFile;

    public SelfUpgrade setContext(Context context) {
        this.context = context;
        return this;
    }

    public SelfUpgrade init() {
        // Uses the internal cache when there is no external cache folder. The file name is fixed,
        // so every run targets the same path.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        apkFile = new File(dir, "self_upgrade.apk");
        return this;
    }

    public void start() {
        if (!UpgradeConfig.getInstance().selfUpgradeEnabled || context == null || apkFile == null) {
            return;
        }
        ProjectInfo project = ProjectInfo.getInstance();
        if (!project.isValid()) {
            SensorManagerHolder.log("SelfUpgrade", "start() invalid project info");
            return;
        }
        // checkVersion answers "" when the request fails. ResponseParser turns the reply into a
        // result code, and only CHECK_SUCCESS goes on to read the announced build from UpdateInfo.
        int result = ResponseParser.parseCheckVersion(context, BleMsgManager.getInstance().checkVersion(project));
        if (result != ErrorCode.CHECK_SUCCESS) {
            SensorManagerHolder.log("SelfUpgrade", "start() " + ErrorCode.getCheckMessage(result));
            return;
        }
        UpdateInfo info = UpdateInfo.getInstance();
        // Skips builds that are not newer. For example, announced 42 against installed 42 counts
        // as up to date. When the installed code cannot be read it is 0, so any positive announced
        // code counts as newer.
        if (info.versionCode <= installedVersionCode()) {
            SensorManagerHolder.log("SelfUpgrade", "start() already up to date");
            return;
        }
        try {
            // A false result is logged as a network download error. A thrown exception is logged
            // with its own message instead, and both end the pass.
            if (!new FileDownloader().setContext(context).setUrl(info.downloadUrl).setFile(apkFile).download()) {
                SensorManagerHolder.log("SelfUpgrade", "start() " + ErrorCode.getDownloadMessage(ErrorCode.DOWNLOAD_NETWORK));
                return;
            }
        } catch (Exception e) {
            SensorManagerHolder.log("SelfUpgrade", "start() " + e.getMessage());
            return;
        }
        // md5 returns "" when the file cannot be read, so an unreadable download also fails this
        // check. The mismatched file is deleted so it can never be installed later.
        if (!info.md5sum.equalsIgnoreCase(md5(apkFile))) {
            SensorManagerHolder.log("SelfUpgrade", "start() " + ErrorCode.getDownloadMessage(ErrorCode.DOWNLOAD_MD5));
            apkFile.delete();
            return;
        }
        install();
    }

    /**
     * Compares against this app's own package version. Any lookup failure yields 0 instead of
     * stopping the upgrade.
     */
    private int installedVersionCode() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private void install() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Newer systems refuse file:// uris; the verified package stays in the cache.
            SensorManagerHolder.log("SelfUpgrade", "install() " + e.getMessage());
        }
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[16 * 1024];
            int n;
            // Hashes the file in 16 KB chunks, so large packages are never held in memory whole.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case hex digits per byte give 32 characters. The caller compares them
                // ignoring case, so an upper-case server value also matches.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
