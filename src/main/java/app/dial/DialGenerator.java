/*
 * Builds custom watch dial files from bitmaps using the SDK's dial drawing and writing utilities.
 * setRectangleShape, buildRectangleDial, buildCircleDial and applyLcdShape each set the shared
 * shape field, which writeDial reads when it creates its writer, so a shape must be set before
 * writing. The build methods also fill a two-slot bitmap array with background and preview, which
 * is the layout writeDial expects.
 */
package app.dial;

import android.graphics.Bitmap;
import android.util.Log;

import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape;
import com.pritezo.fitcloud.sdk.v2.utils.dial.DialDrawer;
import com.pritezo.fitcloud.sdk.v2.utils.dial.DialWriter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import account.AccountManager;

public class DialGenerator {
    /**
     * Holds the running write and is also handed to the writer's execute call.
     */
    public Disposable writeSubscription;
    public FcShape shape;
    /**
     * Once applyLcdShape sets this flag, nothing clears it, so later calls keep choosing LCD type
     * 7.
     */
    public boolean hasCorners = false;
    /**
     * LCD type that applyLcdShape reads when building its first shape; it starts at 1.
     */
    public volatile int shapeType = 1;
    public int lcdMode = 0;


    /**
     * Zips the path and bitmaps into a DialWriter using background bitmaps[0], preview bitmaps[1]
     * at the top, the current shape, and finalCopyFile as the copy file. execute runs on the io
     * scheduler. The resulting file's absolute path reaches onCreated on the main thread, while
     * any thrown error is logged and reported through error().
     */
    public void writeDial(final String filePath, final String finalCopyFile, final Bitmap[] bitmaps, final DialCreateCallback callback) {
        writeSubscription = Single.zip(Single.just(filePath), Single.just(bitmaps), new BiFunction<String, Bitmap[], DialWriter>() {
            @Override
            public DialWriter apply(String tempPath, Bitmap[] bitmaps) throws Exception {
                DialWriter writer = new DialWriter(new File(tempPath), bitmaps[0], bitmaps[1], DialDrawer.Position.TOP, shape);
                File temp = new File(finalCopyFile);
                writer.setCopyFile(temp);
                Log.v("DIAL_TEST", "temp = " + temp.getAbsolutePath() + " temp.size()= " + temp.length());
                writer.setAutoScalePreview(true);
                writer.setAutoScaleBackground(true);
                writer.setAutoScalePreview(true);
                return writer;
            }
        }).map(new Function<DialWriter, File>() {
            @Override
            public File apply(DialWriter writer) throws Exception {
                return writer.execute(writeSubscription);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        AccountManager.getInstance().writeLog("tag1", "accept: ");

                        callback.onCreated(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w("CreateDial Failed", throwable);
                        callback.error();
                    }
                });

    }

    public void setRectangleShape(int cornerSize, int cropWidth, int cropHeight) {
        shape = FcShape.Companion.createRectangle(cropWidth, cropHeight, cornerSize);
    }

    /**
     * Overwrites bitmaps[0] and bitmaps[1] of the given array, which needs at least two slots, and
     * returns that same array. The preview is sized with twice the new shape's width along with
     * cropWidth and cropHeight.
     */
    public Bitmap[] buildRectangleDial(Bitmap[] bitmaps, Bitmap backGround, Bitmap previewImg, Bitmap previewCover, int cornerSize, int cropWidth, int cropHeight) {
        shape = FcShape.Companion.createRectangle(cropWidth, cropHeight, cornerSize);
        bitmaps[0] = DialDrawer.createDialBackground(backGround, shape, DialDrawer.ScaleType.CENTER_CROP);
        bitmaps[1] = DialDrawer.createDialPreview(previewImg, previewCover, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.getWidth() * 2, cropWidth, cropHeight);

        return bitmaps;
    }

    /**
     * Works like the rectangle version, but the circle shape is built from mBaseWidth alone.
     */
    public Bitmap[] buildCircleDial(Bitmap[] bitmaps, Bitmap backGround, Bitmap previewImg, Bitmap previewCover, int mBaseWidth, int mBaseHeight) {
        shape = FcShape.Companion.createCircle(mBaseWidth);
        bitmaps[0] = DialDrawer.createDialBackground(backGround, shape, DialDrawer.ScaleType.CENTER_CROP);
        bitmaps[1] = DialDrawer.createDialPreview(previewImg, previewCover, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.getWidth() * 2, mBaseWidth, mBaseHeight);

        return bitmaps;
    }

    /**
     * Trace: cornerRadius 0 sets hasCorners and gives type 7. cornerRadius 2, with hasCorners
     * still false, gives 1, and any other value gives 0. The final shape is always rebuilt from
     * the chosen type.
     */
    public void applyLcdShape(int mode, int cornerRadius) {
        shape = FcShape.Companion.createFromLcd(shapeType);
        if (cornerRadius == 0) {
            hasCorners = true;
            if (shape != null) {
                shape.setCorners(3);
            }
        }
        lcdMode = mode;

        // the LCD type is chosen from the corner setting and rebuilt below
        if (hasCorners) {
            shapeType = 7;
        } else {
            if (cornerRadius == 2) {
                shapeType = 1;
            } else {
                shapeType = 0;
            }
        }

        shape = FcShape.Companion.createFromLcd(shapeType);
    }


}
