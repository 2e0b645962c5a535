/*
 * Drives dial, firmware and game uploads through the SDK's DFU manager and forwards the results to
 * a single DfuCallback. observeProgress must run first. It creates the manager and subscribes to
 * its state stream, and the start methods then call that manager directly. Each start method turns
 * a path into a Uri, starts the upload and sends success or failure to handlers that all end in
 * the same callback calls. release tears down both the manager and the stream subscription.
 */
package app.dial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.pritezo.fitcloud.sdk.v2.dfu.FcDfuManager;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

import account.AccountManager;

public class DfuController {

    /**
     * Created by observeProgress and set back to null by release. The start methods use it without
     * a null check, so calling them while it is null throws inside their try block, where the
     * exception is only printed.
     */
    public FcDfuManager dfuManager;
    public DfuCallback callback;
    public Disposable subscription;

    public void setCallback(DfuCallback callback) {
        this.callback = callback;
    }

    /**
     * From API 24 on, the plain file Uri is replaced by a FileProvider content Uri whose authority
     * is the package name plus ".fileprovider". That provider must be declared so that it covers
     * the file's folder.
     */
    public static Uri toUri(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return uri;
    }

    @SuppressLint("CheckResult")
    public void observeProgress() {
        if (dfuManager == null) {
            dfuManager = AccountManager.getInstance().getSdk().getConnector().newDfuManager(false, null);
            AccountManager.getInstance().writeLog("watch_dfu", "create fcDfuManager: ");

        }
        // A subscription disposed by release counts as absent. A later observeProgress therefore
        // subscribes to the new manager instead of adding a second subscriber.
        if (subscription == null || subscription.isDisposed()) {
            subscription = dfuManager.observerStateProgress()
                    .subscribe(this::onStateProgress);
        }
    }

    /**
     * Maps SDK states to the callback's integer codes. DFU_ING with progress -1 gives state 4, and
     * DFU_ING with any other value passes that value to onProgress. DOWNLOAD_FILE and PREPARE_FILE
     * both give state 1, PREPARE_DFU gives state 3, and any other state is logged but not
     * forwarded.
     */
    private void onStateProgress(FcDfuManager.StateProgress progress) throws Throwable {
        AccountManager.getInstance().writeLog("watch_dfu", "fcDfuManager StateProgress : " + progress);

        if (callback == null) {
            return;
        }
        if (progress.getState() == FcDfuManager.DfuState.DFU_ING) {
            if (progress.getProgress() == -1) {
                callback.onStateChanged(4);
            } else {
                callback.onProgress(progress.getProgress());
            }
        } else if (progress.getState() == FcDfuManager.DfuState.DOWNLOAD_FILE) {
            callback.onStateChanged(1);
        } else if (progress.getState() == FcDfuManager.DfuState.PREPARE_FILE) {
            callback.onStateChanged(1);
        } else if (progress.getState() == FcDfuManager.DfuState.PREPARE_DFU) {
            callback.onStateChanged(3);
        }
    }

    public void startDialDfu(Context context, String fileUrl, byte resourceId) {
        try {
            AccountManager.getInstance().writeLog("watch_dfu", "startDialDFU: 0 " + resourceId);
            File file = new File(fileUrl);
            Uri uri = toUri(context, file);
            dfuManager.start(FcDfuManager.DfuType.DIAL,
                    uri,
                    resourceId,
                    false,
                    FcDfuManager.SilentMode.DEFAULT)
                    .subscribe(this::onDialSuccess, this::onDialError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a fixed resource id of 0 where the dial and game uploads pass resourceId.
     */
    public void startFirmwareDfu(Context context, String fileUrl) {
        try {
            File file = new File(fileUrl);
            Uri firmwareUri = toUri(context, file);
            dfuManager.start(FcDfuManager.DfuType.FIRMWARE,
                    firmwareUri,
                    (byte) 0,
                    false,
                    FcDfuManager.SilentMode.DEFAULT)
                    .subscribe(this::onFirmwareSuccess, this::onFirmwareError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startGameDfu(Context context, String fileUrl, byte resourceId) {
        try {
            File file = new File(fileUrl);
            Uri gameUri = toUri(context, file);
            dfuManager.start(FcDfuManager.DfuType.GAME,
                    gameUri,
                    resourceId,
                    false,
                    FcDfuManager.SilentMode.DEFAULT)
                    .subscribe(this::onGameSuccess, this::onGameError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDialSuccess() throws Throwable {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * parseErrorCodes turns the throwable into an array whose first two entries become errorCode
     * and stepCode. The throwable is serialised with Gson for the log, or a fixed note is logged
     * when it is null.
     */
    private void onDialError(Throwable throwable) throws Throwable {
        int[] code = AccountManager.getInstance().parseErrorCodes(throwable);
        AccountManager.getInstance().writeLog("watch_dfu", "startDialDFU: 1 " + (throwable==null?" throwable is null ":new Gson().toJson(throwable)));
        if (callback != null) {
            callback.onError(code[0], code[1]);
        }
    }

    private void onFirmwareSuccess() throws Throwable {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void onFirmwareError(Throwable throwable) throws Throwable {
        int[] code = AccountManager.getInstance().parseErrorCodes(throwable);
        AccountManager.getInstance().writeLog("watch_dfu", "startDialDFU: 1 " + (throwable==null?" throwable is null ":new Gson().toJson(throwable)));
        if (callback != null) {
            callback.onError(code[0], code[1]);
        }
    }

    private void onGameSuccess() throws Throwable {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void onGameError(Throwable throwable) throws Throwable {
        int[] code = AccountManager.getInstance().parseErrorCodes(throwable);
        AccountManager.getInstance().writeLog("watch_dfu", "startDialDFU: 1 " + (throwable==null?" throwable is null ":new Gson().toJson(throwable)));
        if (callback != null) {
            callback.onError(code[0], code[1]);
        }
    }

    /**
     * The subscription is disposed only when a manager exists. The callback stays set, and the
     * next observeProgress builds a fresh manager.
     */
    public void release() {
        if (dfuManager != null) {
            dfuManager.release();
            dfuManager = null;
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }

        }
    }


}
