/*
 * Lets the user crop an image and lay stickers over it for a DIY watch face, then renders the
 * whole captureLayout, cuts out the crop area and returns the saved file's path as CROP_PATH.
 * Sticker thumbnails come from the DIY entity cached by WatchFaceManager, with each URL formed as
 * baseUrl plus an addon name. Tapping one loads the full image through Glide into the
 * StickerMoreView. Crop width, height and file path are kept in a SyncRecord session in
 * StateCache, and once a session exists its values take precedence over intent extras. onNewIntent
 * reuses the same flow for a new image.
 */
package com.dorlebex.hitfitpro.common.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ElementGridAdapter;
import app.data.DataManager;
import app.dial2.WatchFaceManager;
import app.log.LogHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorlebex.hitfitpro.common.cropimage.view.ImageCropNewView;
import com.dorlebex.hitfitpro.common.cropimage.view.StickerMoreView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.MedalListAdapter;
import com.dorlebex.http.utils.dial.entity.DiyEntity2;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import constants.IntentKeys;

import record.SyncRecord;

import skin.support.content.res.SkinCompatResources;

import state.StateCache;

public class CustomCropImgDiyActivity extends BaseActivity implements View.OnClickListener {

    public ImageCropNewView cropView;

    public TextView actionButton;

    public TextView cancelButton;

    public int cropHeight = 0;

    public int cropWidth = 0;

    public StickerMoreView stickerView;

    public ElementGridAdapter stickerAdapter;

    public RecyclerView recyclerView;

    public String filePath;

    /**
     * 保存前是否先转换裁剪后的图片
     */
    public boolean convertBeforeSave = true;
    public FrameLayout captureLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_custom_crop_img_diy);
        //填充Activity
        WatchFaceManager.getInstance().addActivity(this);

        cropView = (ImageCropNewView) findViewByIds(com.facebook.R.id.image);
        actionButton = (TextView) findViewByIds(R.id.tv_action);
        cancelButton = (TextView) findViewByIds(R.id.tv_cancel);
        stickerView = (StickerMoreView) findViewByIds(R.id.stick_view);
        captureLayout = (FrameLayout) findViewByIds(R.id.layout_fragment);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        actionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        // Button backgrounds are built in code from colors read through SkinCompatResources, so
        // they follow the active skin.
        cancelButton.setBackground(DrawableUtils.createDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), Color.TRANSPARENT,
                SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), Color.parseColor("#FAFAFA")));
        actionButton.setBackground(DrawableUtils.createDrawable(Color.TRANSPARENT, DensityUtils.dp2px(this, 22), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));
        convertBeforeSave = getIntent().getBooleanExtra(IntentKeys.CONVERT_BEFORE_SAVE, true);
        // Order matters here. readCropExtras fills the fields from the intent, then initView
        // replaces them with the cached session's values when a session exists, so a cached
        // session wins over the extras.
        readCropExtras();
        initView();
        DiyEntity2.DataItem data = WatchFaceManager.getInstance().getDiyEntityFromCache().getData2();
        if (data != null) {
            List<String> addon = data.getAddon();
            if (addon != null) {
                // Kept final so the click listener can index it, and positions match because the
                // same list is handed to the adapter.
                final List<String> imageUrls = new ArrayList<>();
                for (String s : addon) {
                    imageUrls.add(data.getBaseUrl() + s);
                }
                stickerAdapter = new ElementGridAdapter( imageUrls,this, new ElementGridAdapter.ElementItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        if (stickerAdapter != null) {
                            // Starts the asynchronous sticker load, then rebinds every grid item.
                            loadImage(imageUrls.get(position));
                            stickerAdapter.notifyDataSetChanged();
                        }
                    }
                });
                int itemWidth = DensityUtils.dp2px(this, 60);
                if (recyclerView.getItemDecorationCount() == 0) {
                    // Spacing splits the width left after a 40dp inset and five 60dp items over
                    // ten gaps. On a 1080px screen at density 3 this gives (1080 - 120 - 900) / 10
                    // = 6px. The count check keeps at most one decoration on the list.
                    recyclerView.addItemDecoration(new MedalListAdapter.SpaceItemDecoration((int) ((HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(this, 40) - 5 * itemWidth) / (5 * 2f)), 5));
                }
                recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
                recyclerView.setAdapter(stickerAdapter);
            }
        }
        // 初始化StickerMoreView
        if (!StateCache.getInstance().isIncomplete()){
            // Placed stickers are reloaded only when StateCache reports its state as not
            // incomplete.
            stickerView.loadFromStore();
        }
        // 缓存存在数据
        if (!StateCache.getInstance().hasNoSession()) {
            // Runs after initView has already set the image and the crop size.
            cropView.restoreFromCache();
        }
    }



    public final void initView() {
        if (!StateCache.getInstance().hasNoSession()) {
            cropHeight = StateCache.getInstance().getSession().getCropHeight();
            cropWidth = StateCache.getInstance().session.getCropWidth();
            filePath = StateCache.getInstance().getSession().getFilePath();
        }

        Log.d("截图", "initView: "+filePath);
        // Requires a non-null filePath from either the intent or a session, because the File
        // constructor rejects null.
        File file = new File(filePath);
        if (file.exists()) {
            cropView.setImageFilePath(filePath);
            // Only the first load, when no session exists yet, records the crop state; later loads
            // leave the existing session unchanged.
            if (StateCache.getInstance().hasNoSession()) {
                // 设置图纸缓存
                saveCropState();
            }
        }
        cropView.setCropSize(cropWidth, cropHeight);
    }

    /**
     * Glide decodes the URL in the background and delivers the bitmap to onResourceReady, which
     * adds it as a new sticker; a failed load adds nothing.
     */
    public final void loadImage(String url) {
        Glide.with(this)
                .asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        stickerView.addSticker(resource);
                    }
                });
    }

    /**
     * Tolerates a missing intent or extras by leaving the fields at their previous values.
     */
    public final void readCropExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                cropHeight = bundle.getInt("CROP_HEIGHT");
                cropWidth = bundle.getInt("CROP_WIDTH");
                filePath = bundle.getString("CROP_FILE");
            }
        }

    }

    /**
     * Updates the existing session in place when there is one, otherwise creates a new SyncRecord,
     * and stores the result back in StateCache.
     */
    public final void saveCropState() {
        SyncRecord session = null;
        if (!StateCache.getInstance().hasNoSession()) {
            session = StateCache.getInstance().getSession();
        }
        if (session == null) {
            session = new SyncRecord();
        }
        session.setFilePath(filePath);
        session.setCropWidth(cropWidth);
        session.setCropHeight(cropHeight);
        StateCache.getInstance().setSession(session);

    }

    @Override
    public void onBackPressed() {
        // Routes Back through the cancel button, so it finishes without a result exactly as Cancel
        // does.
        cancelButton.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // Hides the sticker edit controls so they are not drawn into the capture; they are
                // shown again after finish is called.
                stickerView.setShowDrawController(false);
                Bitmap capBmp = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(capBmp);
                captureLayout.draw(canvas);

                File file = null;
                // Cuts the crop area out of the capture, inset 1dp at the left and top and 3dp
                // smaller in each size, and offset down by half the spare height. At density 3
                // with a 1080x1500 layout and a 900x900 crop, this gives x 3, y 3 + 300 = 303 and
                // a size of 891x891. The region must lie inside the capture, or createBitmap
                // throws.
                capBmp = Bitmap.createBitmap(capBmp, DensityUtils.dp2px(this,1),
                        DensityUtils.dp2px(this,1) + (capBmp.getHeight() - cropHeight) / 2, this.cropWidth - DensityUtils.dp2px(this,3), this.cropHeight - DensityUtils.dp2px(this,3));
                if (null != capBmp) {
                    file = bitmapConvertToFile(capBmp);

                    Intent intent = new Intent();
                    intent.putExtra("CROP_PATH", file.getAbsolutePath());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                stickerView.setShowDrawController(true);


                break;
            case R.id.tv_cancel:
                finish();
                break;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("截图", "onNewIntent: ");
        // A new intent without a nonzero CROP_HEIGHT is ignored, so the current image stays.
        if (intent.getIntExtra("CROP_HEIGHT", 0) != 0) {
            convertBeforeSave = intent.getBooleanExtra(IntentKeys.CONVERT_BEFORE_SAVE, true);
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                cropHeight = bundle.getInt("CROP_HEIGHT");
                cropWidth = bundle.getInt("CROP_WIDTH");
                filePath = bundle.getString("CROP_FILE");
                Log.d("TAG_0816", "onNewIntent: "+filePath);
            }
            // initView again prefers an existing session's values over the extras just read.
            initView();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "onDestroy: 1 ");
    }

    /**
     * Saves at quality 100 under the app's img directory, using a name built from the user id and
     * the current millisecond time, then requests a media scan whose callback only logs. Errors
     * are printed and swallowed, so the caller may get null or a partly written file.
     */
    public File bitmapConvertToFile(Bitmap bitmap) {
        File f = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(HitFitApplication.getInstance().getFilesDir().getPath(), "/img");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // 文件名称 = head_用户Id_系统当前时间long.png
            String fileName = "head_" + DataManager.getInstance().getCurrentUserId() + "_" + System.currentTimeMillis() + ".png";
            f = new File(dir, fileName);

            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {

                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    LogHelper.logDebug("裁剪图片", "创建成功");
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
