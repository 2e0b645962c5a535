/*
 * Shows an image from a given file path in a crop view sized by the launching intent's extras. On
 * confirm it saves the cropped bitmap into the app's private img directory and returns its
 * absolute path as CROP_PATH with RESULT_OK. onCreate must run readCropExtras before initView,
 * since initView reads the sizes and path it sets. When convertBeforeSave is on, the crop passes
 * through ColorExtractor.convert before it is saved.
 */
package com.dorlebex.hitfitpro.common.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.data.DataManager;
import app.log.LogHelper;
import app.util2.ColorExtractor;

import com.dorlebex.hitfitpro.common.cropimage.view.ImageCropNewView2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.io.FileOutputStream;

import constants.IntentKeys;

public class CustomCropImgActivity extends BaseActivity implements View.OnClickListener {

    public ImageCropNewView2 cropView;

    public ImageView choiceButton;

    public ImageView rebackButton;

    public int cropHeight = 0;

    public int cropWidth = 0;

    public String filePath;

    /**
     * 保存前是否先转换裁剪后的图片
     */
    public boolean convertBeforeSave = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_custom_crop_img);
        cropView = (ImageCropNewView2) findViewByIds(com.facebook.R.id.image);
        choiceButton = (ImageView) findViewByIds(R.id.iv_choice);
        rebackButton = (ImageView) findViewByIds(R.id.iv_reback);
        rebackButton.setOnClickListener(this);
        choiceButton.setOnClickListener(this);
        convertBeforeSave = getIntent().getBooleanExtra(IntentKeys.CONVERT_BEFORE_SAVE,true);
        readCropExtras();
        initView();

    }

    public final void initView() {
        File file = new File(filePath);
        // Crops taller than 1.7 times their width get side margins on the grid. For example, width
        // 600 and height 1200 give a ratio of 2.0, so realWidth is 600/1200*600 = 300 and the
        // margin is (600-300)/2 = 150 per side.
        if (1.0f * cropHeight / cropWidth > 1.7f){
            int realWidth = (int) (1.0f * cropWidth / cropHeight  * cropWidth);
            float margin = (cropWidth - realWidth) / 2.0f;
            cropView.setGridLeftRightMargin(margin);
        }
        // A missing file leaves the view without an image, but the crop size below is still
        // applied.
        if (file.exists()) {
            cropView.setImageFilePath(filePath);
        }
        cropView.setCropSize(cropWidth, cropHeight);
    }

    public final void readCropExtras() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 for an absent key, so the launching intent is expected to carry
        // both sizes and the file path.
        cropHeight = bundle.getInt("CROP_HEIGHT");
        cropWidth = bundle.getInt("CROP_WIDTH");
        filePath = bundle.getString("CROP_FILE");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice:
                File file = null;
                Bitmap bitmap = cropView.getCroppedImage();
                // With no cropped bitmap the activity finishes without setResult, so the caller
                // receives the default RESULT_CANCELED.
                if (null != bitmap) {
                    if (convertBeforeSave){
                        file = bitmapConvertToFile(ColorExtractor.convert(bitmap));
                    }else {
                        file = bitmapConvertToFile(bitmap);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("CROP_PATH",file.getAbsolutePath());
                    setResult(Activity.RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.iv_reback:
                finish();
                break;
        }

    }

    /**
     * Writes the bitmap at quality 100 to a new file named from the current user id and the
     * current millisecond time, so repeated saves get distinct names. It then asks the media
     * scanner to index the file, and the scan callback only logs. Errors are printed and
     * swallowed, so the returned file may be null or partly written.
     */
    public File bitmapConvertToFile(Bitmap bitmap) {
        File f = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(HitFitApplication.getInstance().getFilesDir().getPath(), "/img");
            // mkdir creates only this one level, which is enough because getFilesDir creates its
            // own directory.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // 文件名称 = head_用户Id_系统当前时间long.png
            String fileName = "head_" + DataManager.getInstance().getCurrentUserId() + "_" + System.currentTimeMillis() + ".png";
            f = new File(dir, fileName);

            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            MediaScannerConnection.scanFile(this,new String[]{f.getAbsolutePath()},null, new MediaScannerConnection.MediaScannerConnectionClient() {

                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    LogHelper.logDebug("裁剪图片","创建成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close run even after a failed write, and any failure here is ignored.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
        return f;
    }
}
