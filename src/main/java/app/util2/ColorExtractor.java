/*
 * Static picture helpers that keep no state between calls. The gallery and camera launchers send
 * their result to the calling Activity's onActivityResult under the given request code.
 * getPathFromUri turns a returned Uri into a readable file path. scaleBitmap, convert and
 * extractColors each build new Bitmaps or values and leave their input pictures unchanged. The
 * many extra public names only forward to openGallery, openCamera or getPathFromUri.
 */
package app.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dorlebex.hitfitpro.dial.entity.ColorEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture helpers of the avatar, theme and watch-face screens: opening the gallery or the camera,
 * turning a picked picture's Uri into a file path, scaling, cutting a round avatar, and reading
 * the main colour of picture areas.
 */
public class ColorExtractor {

    /**
     * Holds static methods only, so instances are never made.
     */
    private ColorExtractor() {
    }

    // ---- colours -------------------------------------------------------------------------------

    /**
     * The average colour of each picture, as hue (degrees), saturation and brightness (0..1).
     * Transparent pixels are left out.
     */
    public static List<ColorEntity> extractColors(List<Bitmap> images) {
        // One entry per picture, in input order; an empty list gives an empty result.
        List<ColorEntity> colors = new ArrayList<>();
        for (Bitmap image : images) {
            // The sums are kept as longs and divided by the sample count n once the grid is done.
            long r = 0, g = 0, b = 0, n = 0;
            // The picture is sampled on a grid, not pixel by pixel: width 1000 gives step 15 (67
            // columns), height 500 gives step 7 (72 rows). Pictures narrower or lower than 64 px
            // are read in full.
            int stepX = Math.max(1, image.getWidth() / 64);
            int stepY = Math.max(1, image.getHeight() / 64);
            for (int y = 0; y < image.getHeight(); y += stepY) {
                for (int x = 0; x < image.getWidth(); x += stepX) {
                    int pixel = image.getPixel(x, y);
                    // Fully transparent samples are skipped, but partly transparent ones count at
                    // full weight because alpha is not used in the sums.
                    if (Color.alpha(pixel) == 0) {
                        continue;
                    }
                    r += Color.red(pixel);
                    g += Color.green(pixel);
                    b += Color.blue(pixel);
                    n++;
                }
            }
            float[] hsv = new float[3];
            // When every sample was transparent, hsv stays {0, 0, 0} and the entry reads as black
            // with hue 0.
            if (n > 0) {
                // Integer division truncates the averages, so red sums of 511 over 2 samples give
                // 255.
                Color.RGBToHSV((int) (r / n), (int) (g / n), (int) (b / n), hsv);
            }
            colors.add(new ColorEntity(hsv[0], hsv[1], hsv[2]));
        }
        return colors;
    }

    // ---- bitmaps -------------------------------------------------------------------------------

    /** The picture cut to the largest centred circle (transparent outside), for avatars. */
    public static Bitmap convert(Bitmap bitmap) {
        // The shorter side sets the circle, so an 800x600 picture gives a 600x600 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first as a mask, because the picture drawn next keeps only
        // the pixels that land on it.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the picture only where the canvas already has alpha, so everything outside
        // the anti-aliased circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square crop: 800x600 gives left 100 and top 0, so the source rect is (100,
        // 0, 700, 600).
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return out;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        // The float sizes are rounded and held at 1 or more, because createScaledBitmap rejects a
        // width or height of 0; 0.4 becomes 1. Filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }

    // ---- gallery and camera --------------------------------------------------------------------

    /** Opens the gallery to pick one picture; the result comes to onActivityResult with its Uri. */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the Uri and the image MIME type together, because setType on its own
        // would clear the data Uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as openGallery; launchGallery, pickImage and start below are the same.
     */
    public static void openAlbum(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void launchGallery(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void start(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    /** Opens the camera; the photo is written to {@code filePath}. */
    public static void openCamera(Activity activity, String filePath, int requestCode) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The folder is created first so that the camera app can write there; the result of mkdirs
        // is not checked.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app whose paths cover filePath; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the photo into this Uri, so the photo is read from
        // filePath and not from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app open the content Uri for writing.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as openCamera, as is launchCamera.
     */
    public static void takePhoto(Activity activity, String filePath, int requestCode) {
        openCamera(activity, filePath, requestCode);
    }

    public static void launchCamera(Activity activity, String filePath, int requestCode) {
        openCamera(activity, filePath, requestCode);
    }

    // ---- Uri to path ---------------------------------------------------------------------------

    /**
     * A file path for a picked picture: the path itself for a file Uri, the media store's path
     * when it gives one, else a copy in the cache folder. Null when the Uri can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare path as well, so "/sdcard/a.jpg" parsed as a
        // Uri returns "/sdcard/a.jpg".
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources; query may return null, which the next check
        // covers.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // A stored path that the app cannot read falls through to the copy below
                    // instead of being returned.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // fall back to a copy
        }
        // Copies go to a "picked" folder under the app's cache directory.
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The copy is always named with the current time in milliseconds and a .jpg ending,
        // whatever the picture's real type.
        File copy = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream may return null for a provider that has no data; that gives null
            // here.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // The loop copies 8 KB at a time until read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as getPathFromUri, as are getFilePath, getImagePath and getRealPathFromUri.
     */
    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
