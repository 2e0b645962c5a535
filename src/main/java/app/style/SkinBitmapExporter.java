/*
 * Turns a bitmap into a repeated tile pattern of a given size and writes bitmaps as PNG files
 * under the skin folder of the app cache; tileAndSave chains the two and returns the saved path.
 */
package app.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util2.ColorExtractor;

/**
 * 皮肤bitmap工具
 */
public class SkinBitmapExporter {

    public static SkinBitmapExporter instance;

    /**
     * Lazily creates one shared instance; the null check and the assignment are not synchronized.
     */
    public static SkinBitmapExporter getInstance() {
        if(null == instance) {
            instance = new SkinBitmapExporter();
        }
        return instance;
    }

    public Bitmap tileBitmap(final int bgW, final int bgH, Bitmap bmp) {
        // Only shrinks: a tile wider than bgW is scaled to bgW wide with its height kept in
        // proportion, while narrower tiles are used as they are.
        if(bmp.getWidth() > bgW) {
            bmp = ColorExtractor.scaleBitmap(bmp, bgW, bgW*1.0f*bmp.getHeight()/bmp.getWidth());
        }
        // Ceiling division: bgW 1080 with a tile width of 500 gives (1080+499)/500 = 3 columns.
        // The loops run to <=, so one extra row and column are drawn and clipped by the canvas.
        int horizontal = (bgW+bmp.getWidth() - 1) / bmp.getWidth();
        int vertical = (bgH+bmp.getHeight() - 1) / bmp.getHeight();

        Bitmap tileBitmap = Bitmap.createBitmap(bgW, bgH, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(tileBitmap);

        for(int i=0; i<=vertical; ++i) {
            for(int j=0; j<= horizontal; ++j) {
                canvas.drawBitmap(bmp, bmp.getWidth() * j, bmp.getHeight() * i, null);
            }
        }
        return tileBitmap;
    }

    public String saveBitmap(Context context, Bitmap bitmap) {
        // The name comes from the current milliseconds, so two calls in the same millisecond would
        // write to the same file.
        String fileName = System.currentTimeMillis()+"_skin";
        File file = new File(context.getCacheDir() + "/skin/" + fileName + ".png");
        if(!file.exists()) {   //文件不存在
            if(file.getParentFile() != null) {
                file.getParentFile().mkdirs();  //先创建文件夹
            }
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, since the IOException is only printed.
        return file.getAbsolutePath();
    }

    //平铺并保存
    public String tileAndSave(Context context, int bgW, int bgH, Bitmap bmp) {
        return saveBitmap(context, tileBitmap(bgW, bgH, bmp));
    }
}
