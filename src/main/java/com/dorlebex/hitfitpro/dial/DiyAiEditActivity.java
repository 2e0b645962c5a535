/*
 * Shows a captured photo in a DiyImageSelectView, lets the user add or remove selection
 * rectangles, and turns the colors extracted from them into the input of the AI dial list screen.
 * onCreate reads the image path from the "data" bundle, corrects the orientation with
 * readPictureDegree and hands the bitmap to the select view, which has to happen before a generate
 * tap can extract anything. Generate runs extractColors behind a loading dialog, then passes the
 * colors as JSON to DialAIListActivity and closes this screen. Retry goes back to DiyAIActivity
 * instead.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.dial.entity.ColorEntity;
import com.dorlebex.hitfitpro.dial.view.DiyImageSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.log.LogHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DiyAiEditActivity extends BaseActivity implements View.OnClickListener {
    public TextView tvGenerate;
    public TextView tvRetry;
    public DiyImageSelectView selectView;
    public ImageView ivBack;
    public TextView tvBgTop;
    public ImageView ivDelete;
    public ImageView ivAdd;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == com.lzf.easyfloat.R.id.iv_add) {
            selectView.addAdjacentRect();
        } else if (view.getId() == com.lzf.easyfloat.R.id.iv_delete) {
            selectView.removeFirstRect();
        }else if (view.getId() == R.id.tv_generate) {
            if (selectView != null) {
                showLoadingDialog();
                // Colors arrive through a callback, and the loading dialog shown just before stays
                // up until that callback's posted runnable dismisses it.
                selectView.extractColors(new DiyImageSelectView.ColorCallback() {
                    @Override
                    public void onColorsExtracted(List<ColorEntity> colors) {
                        LogHelper.logDebug(TAG, "onDataCallBack: ");
                        // Dismissal and navigation are posted to the activity's handler, so they
                        // run on its looper rather than directly inside the extraction callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadDialog();
                                // A null or empty result only closes the dialog, which leaves the
                                // user on this screen to adjust the selection and try again.
                                if (colors == null || colors.size()==0){
                                    return;
                                }
                                LogHelper.logDebug(TAG, "onDataCallBack: "+ new Gson().toJson(colors));
                                Intent intent = new Intent(DiyAiEditActivity.this, DialAIListActivity.class);
                                LogHelper.logDebug(TAG, "run: dataList "+colors);
                                // The list travels as a JSON string under "dataList", so the
                                // receiving screen has to parse it back into the ColorEntity
                                // shape. This screen then finishes, so pressing back does not
                                // return to the edited photo.
                                intent.putExtra("dataList", new Gson().toJson(colors));
                                startActivity(intent);
                                finish();
                            }
                        });


                    }
                });
            }
        } else if (view.getId() == R.id.tv_retry) {
            // Retry restarts capture in DiyAIActivity and closes this editor, discarding the
            // current selection rectangles.
            startActivity(new Intent(this, DiyAIActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_ai_edit);
        selectView = findViewByIds(R.id.view_select);
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvBgTop = findViewByIds(R.id.view_bg_top);
        ivDelete = findViewByIds(com.lzf.easyfloat.R.id.iv_delete);
        ivAdd = findViewByIds(com.lzf.easyfloat.R.id.iv_add);
        ivAdd.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        tvGenerate = findViewByIds(R.id.tv_generate);
        tvRetry = findViewByIds(R.id.tv_retry);
        tvBgTop.setBackgroundColor(SkinCompatResources.getColor(this,R.color.color_black));
        tvGenerate.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 22), 0,0,SkinCompatResources.getColor(this,R.color.theme_color)));
        tvRetry.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dp2px(this, 22), 0,0,SkinCompatResources.getColor(this,R.color.common_text_color_white)));
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);
        tvRetry.setOnClickListener(this);
        // The image path comes from the "filePath" key of a Bundle stored under the "data" extra.
        // Without that bundle the screen finishes, and the second null check stops the rest of
        // onCreate from reading the missing bundle.
        Bundle data = getIntent().getBundleExtra("data");
        if (data ==null){
            finish();
        }
        if (data!=null){
            String filePath=   data.getString("filePath");
            File savedFile = new File(filePath);
            int degree = readPictureDegree(filePath);
            Bitmap bitmap;
            // A photo whose EXIF orientation is upright is used as decoded. Any other photo is
            // redrawn through a rotation matrix; for example, orientation 6 gives 90 degrees, so a
            // portrait shot stored sideways shows upright.
            if (degree == 0) {
                bitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath());
            } else {
                // Rotate bitmap by the detected degree
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap originalBitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath());
                // createBitmap with the matrix builds a new bitmap whose width and height are
                // swapped for 90 and 270 degrees, and the filter flag smooths the rotated pixels.
                bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            }
            selectView.setBitmap(bitmap);
        }
    }


    /**
     * 读取照片exif信息中的旋转角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to clockwise degrees: 1 gives 0, 6 gives 90, 3 gives 180
        // and 8 gives 270. Mirrored or unknown values return 0, and so does any exception while
        // reading the file, such as a missing path, so callers then use the image unrotated.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface((path));
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 1:
                    degree = 0;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 3:
                    degree = 180;
                    break;
                case 8:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }


}
