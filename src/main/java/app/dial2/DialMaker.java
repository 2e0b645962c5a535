/*
 * Builds a custom watch-face binary and starts sending it to the watch. createDial picks a
 * template .bin by screen type and decrypts it asynchronously. In the decrypt callback,
 * buildBitmaps decodes the background and the overlay chosen by setResourceId or setCustomPath,
 * composes them, and DialGenerator.writeDial writes the binary. On success the output path is
 * stored and DialDfuManager syncing starts after 500 ms. The overlay choice, the encoder's LCD
 * shape and fileName are instance state, so the last setter call before createDial decides the
 * overlay.
 */
package app.dial2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.dial.DialCreateCallback;
import app.dial.DialGenerator;

import app.watchface.SyncState;

import app.ble.BleController;
import bus.EventDispatcher;
import app.log.LogHelper;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.util2.FileCipher;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.ble.entity.ScreenType;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import constants.IntentKeys;
import security.ResultCallback;

public class DialMaker {
    /**
     * 0 means no bundled resource; together with a non-null customPath it makes buildBitmaps
     * decode the overlay from that file instead.
     */
    public int resourceId = 0;
    public String customPath;
    public DialGenerator encoder;
    public String fileName = "";
    /**
     * Reassigned on every createDial call from BleController.isDeviceSupported; it selects between
     * the newer and the older template families.
     */
    public boolean useNewFormat = false;

    public DialMaker() {
        this.encoder = new DialGenerator();
    }

    /**
     * Scales each axis on its own, so aspect ratio is not kept. A 120x140 source scaled to 240x280
     * gets factors 2.0 and 2.0, but a 100x100 source gets 2.4 and 2.8 and is stretched.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        int bmWidth = source.getWidth();
        int bmHeight = source.getHeight();
        float scaleWidth = (float) width / (float) bmWidth;
        float scaleHeight = (float) height / (float) bmHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(source, 0, 0, bmWidth, bmHeight, matrix, true);
    }

    /**
     * Reads the saved DIAL_LIST and returns its entry at the saved DIAL_INDEX, but only once
     * BleController reports sync done. When sync is not done, the list is missing or empty, or any
     * exception occurs (for example an index past the list's end or a failed cast), it returns 0
     * boxed as a Byte.
     */
    public final Byte readStoredByte() {
        try {
            if (BleController.getInstance().isSyncDone()) {
                int index = PrefsHelper.getInt2(HitFitApplication.getInstance(), IntentKeys.DIAL_INDEX, 0);

                List<Byte> list = (List<Byte>) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.DIAL_LIST);

                if (list != null && list.size() > 0) {
                    return list.get(index);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public void setResourceId(int i) {
        this.resourceId = i;
        // Clearing customPath makes buildBitmaps decode the bundled resource instead of a file.
        this.customPath = null;
        // Shape code for the encoder is 0 for rectangular, 2 for round and 1 for anything else;
        // rectangular is tested first and so wins if both checks are true.
        int shapeType = WatchFaceManager.getInstance().isRectScreen() ? 0 : WatchFaceManager.getInstance().isRoundScreen() ? 2 : 1;
        this.encoder.applyLcdShape(i, shapeType);
    }

    public void setCustomPath(String path) {
        this.resourceId = 0;
        this.customPath = path;
        int shapeType = WatchFaceManager.getInstance().isRectScreen() ? 0 : WatchFaceManager.getInstance().isRoundScreen() ? 2 : 1;
        // resourceId was just reset to 0, so the encoder gets the shape with resource id 0.
        this.encoder.applyLcdShape(this.resourceId, shapeType);
    }

    /**
     * The output has top's size and config. scaledTop is stretched to that size and drawn over top
     * at the origin, so top shows through transparent overlay pixels. For example, a 480x560
     * overlay on a 240x280 background is scaled by 0.5 on both axes.
     */
    public final Bitmap composeBitmaps(Bitmap top, Bitmap scaledTop) {
        Bitmap output = Bitmap.createBitmap(top.getWidth(), top.getHeight(), top.getConfig());
        Canvas canvas = new Canvas(output);
        Bitmap topScalled = scaleBitmap(scaledTop, top.getWidth(), top.getHeight());
        Log.v("ABC_TEST", "firstBitmap = " + top.getWidth() + " " + top.getHeight());
        Log.v("ABC_TEST", "secondBitmap = " + topScalled.getWidth() + " " + topScalled.getHeight());
        canvas.drawBitmap(top, new Matrix(), null);
        canvas.drawBitmap(topScalled, 0f, 0f, null);
        return output;
    }

    /**
     * Wraps the status and progress in a SyncState and posts it on the event bus; in this class it
     * is only called with FAIL and 0 when writeDial reports an error.
     */
    public final void postStatus(SyncStatusType type, int progress) {
        SyncState state = new SyncState();
        state.setProgress(progress);
        state.setSyncStatus(type);
        EventDispatcher.getInstance().post(state);
    }

    /**
     * Returns the array filled by DialGenerator, with a blank 1x1 ARGB bitmap passed as the third
     * image. fileName is reset to the current millis before any branch runs, so each call writes a
     * preview with a new name.
     */
    public final Bitmap[] buildBitmaps(String backgroundPath) {
        Bitmap bgBitmap = BitmapFactory.decodeFile(backgroundPath);
        Bitmap overlayBitmap;
        if (this.resourceId == 0 && this.customPath != null) {
            overlayBitmap = BitmapFactory.decodeFile(this.customPath);
        } else {
            overlayBitmap = BitmapFactory.decodeResource(HitFitApplication.getInstance().getResources(), this.resourceId);
        }
        Bitmap[] results = new Bitmap[2];
        Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        fileName = "" + System.currentTimeMillis();
        // Dial-capable rectangular devices go straight to buildRectangleDial, while the plain
        // rectangular branch below first calls setRectangleShape with the same size.
        if (WatchFaceManager.getInstance().isDialSupported() && WatchFaceManager.getInstance().isRectScreen()) {
            DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
            int width, height;
            // When device info or its screen info is missing, the fallback sizes are 240x280 for
            // rectangular screens, 360x360 for round and 240x240 for other shapes.
            if (info == null || info.getInfo() == null) {
                width = 240;
                height = 280;
            } else {
                width = info.getInfo().getWidth();
                height = info.getInfo().getHeight();
            }
            // composeBitmaps runs twice in every branch: once for the encoder and once for the
            // JPEG preview saved next.
            results = this.encoder.buildRectangleDial(results, bgBitmap, composeBitmaps(bgBitmap, overlayBitmap), emptyBitmap, DisplayUtil.dp2px(0, HitFitApplication.getInstance()), width, height);
            saveBitmap(composeBitmaps(bgBitmap, overlayBitmap));

        } else {
            if (WatchFaceManager.getInstance().isRectScreen()) {//矩形
                DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                int width, height;
                if (info == null || info.getInfo() == null) {
                    width = 240;
                    height = 280;
                } else {
                    width = info.getInfo().getWidth();
                    height = info.getInfo().getHeight();
                }
                this.encoder.setRectangleShape(DisplayUtil.dp2px(0, HitFitApplication.getInstance()), width, height);
                results = this.encoder.buildRectangleDial(results, bgBitmap, composeBitmaps(bgBitmap, overlayBitmap), emptyBitmap, DisplayUtil.dp2px(0, HitFitApplication.getInstance()), width, height);
                saveBitmap(composeBitmaps(bgBitmap, overlayBitmap));

            } else if (WatchFaceManager.getInstance().isRoundScreen()) {//圆形
                DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                int width, height;
                if (info == null || info.getInfo() == null) {
                    width = 360;
                    height = 360;
                } else {
                    width = info.getInfo().getWidth();
                    height = info.getInfo().getHeight();
                }
                results = this.encoder.buildCircleDial(results, bgBitmap, composeBitmaps(bgBitmap, overlayBitmap), emptyBitmap, width, height);
                saveBitmap(composeBitmaps(bgBitmap, overlayBitmap));

            } else {//异形
                DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                int width, height;
                if (info == null || info.getInfo() == null) {
                    width = 240;
                    height = 240;
                } else {
                    width = info.getInfo().getWidth();
                    height = info.getInfo().getHeight();
                }
                // Other shapes pass a literal 1 where the rectangular branches pass dp2px(0).
                results = this.encoder.buildRectangleDial(results, bgBitmap, composeBitmaps(bgBitmap, overlayBitmap), emptyBitmap, 1, width, height);
                saveBitmap(composeBitmaps(bgBitmap, overlayBitmap));

            }
        }
        return results;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to filesDir/dailHT/<fileName>.jpg, creating the
     * folder if needed. It records the absolute path under PREVIEW_PATH only after the write
     * succeeds; on an IOException the trace is printed and the preference is left unchanged.
     */
    public void saveBitmap(Bitmap bitmap) {

        File f = new File(HitFitApplication.getInstance().getFilesDir() + "/dailHT/" + fileName + ".jpg");
        if (!f.exists()) {
            File pf = f.getParentFile();
            if (pf != null) {
                pf.mkdirs();
            }
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.PREVIEW_PATH, f.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void createDial(final File sourceFile, String filePath) {
        useNewFormat = BleController.getInstance().isDeviceSupported();
        final DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        // A non-blank filePath skips template selection. With the new format, 360 and 416 round
        // screens both use new_360x360.bin, 240 round screens use new_240_240.bin and all others
        // use base_240_280.bin. Otherwise, rectangular screens use white019gc1.bin, DIY faces use
        // white019litex1.bin, 360 round screens use white4.bin and the rest use white1.bin.
        if (FormatUtils.isBlank(filePath)) {
            if (this.useNewFormat) {
                if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_360_360) {
                    filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_360x360.bin";
                } else if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_416_416) {
                    filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_360x360.bin";
                } else if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_240_240) {
                    filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240_240.bin";
                } else {
                    filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/base_240_280.bin";
                }
            } else {
                if (WatchFaceManager.getInstance().isRectScreen()) {//矩形
                    if (FormatUtils.isBlank(filePath)) { filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019gc1.bin"; }
                } else {
                    if (FormatUtils.isBlank(filePath)) {
                        if (WatchFaceManager.getInstance().isDiyWatchFace()) {
                            filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019litex1.bin";
                        } else if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_360_360) {
                            filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white4.bin";
                        } else {
                            filePath = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white1.bin";
                        }
                    }
                }
            }
        }
        Log.d("TAG", "startCreateDial: " + filePath);
        // The callback's filePath is the decrypted copy and shadows the template path. Code 1
        // means success; any other code only logs, and no FAIL status is posted.
        FileCipher.getInstance().decryptToCacheAsync(HitFitApplication.getInstance(), filePath, new ResultCallback() {
            @Override
            public void onResult(int code, String filePath) {
                if (code == 1) {//成功
                    BleController.getInstance().setDialUpdateFlag(true);
                    File binDir = new File(HitFitApplication.getInstance().getFilesDir(), "dailM1");
                    if (!binDir.exists()) {
                        binDir.mkdirs();
                    }
                    DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                    String deviceId = "";
                    if (info != null) {
                        deviceId = deviceId + info.getDevice_id();
                    }
                    // The output name is the device id, an underscore and the current millis; with
                    // no device info the id is empty, so the name starts with the underscore.
                    final File binFile = new File(binDir, deviceId + "_" + System.currentTimeMillis() + ".bin");

                    // buildBitmaps runs here, inside the decrypt callback, so bitmap decoding
                    // happens on whichever thread FileCipher delivers the result on.
                    encoder.writeDial(filePath, binFile.getAbsolutePath(), buildBitmaps(sourceFile.getAbsolutePath()), new DialCreateCallback() {
                        @Override
                        public void onCreated(String file) {
                            Log.d("TAG", "success 2: " + file);
                            // BIN_PATH stores the binFile path, while the sync below is given the
                            // file path that writeDial reports.
                            PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.BIN_PATH, binFile.getAbsolutePath());

                            // The slot index is read at completion time, so it reflects the
                            // preferences as they are after the write finishes.
                            Byte index = readStoredByte();
                            showDialDelayed(new File(file), index);
                        }

                        @Override
                        public void error() {
                            postStatus(SyncStatusType.FAIL, 0);
                        }

                    });
                } else {
                    Log.d("TAG", "onCallBack: sendAndDownloadFile Decrypt error ");

                }
            }
        });
    }

    /**
     * Waits 500 ms on the main looper before starting the sync. index may be the 0 fallback from
     * readStoredByte.
     */
    public final void showDialDelayed(final File file, Byte index) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.logDebug("ABC_TEST", "file.getAbsolutePath=  " + file.getAbsolutePath() + " file.length=" + file.length());
                DialDfuManager.getInstance().startSyncWithIndex(file.getAbsolutePath(), index);
            }
        }, 500);
    }

}
