/*
 * Shows a watch-face push dialog and drives its three-step display (prepare, sync, result) from
 * integer states 0 to 5. onCreate picks a layout by screen shape, sizes the window, binds the
 * views, loads the preview through Glide and then clicks its own progress button, which posts a
 * SyncState START event on EventBus so the sync begins as soon as the dialog is created. Outside
 * code then calls updateState for each step and setProgressValue for the transfer percentage, and
 * both work only once onCreate has bound the views. The hide button can swap the dialog for an
 * EasyFloat overlay while DialDfuManager reports busy; tapping that overlay removes it and asks
 * DialDfuManager to show the sync dialog again.
 */
package app.garvebex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.watchface.SyncState;

import app.dial2.WatchFaceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.dial.view.NewCProgressView;
import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.hitfitpro.dial.view.ProgressView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.io.File;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.GlideImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.sync3.DialDfuManager;

import app.prefs.DisplayUtil;

import app.log.LogHelper;

import app.event.MessageEvent;

import skin.support.content.res.SkinCompatResources;

/**
 * Registers itself as the click listener of the progress button, the retry button and the hide
 * button, and onClick tells them apart by view id.
 */
public class SyncProgressDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for inflating the layout, reading resources and strings, and loading images.
     */
    public Context context;
    /**
     * Supplies the preview image URL, the time-position image, the local bin path and the volume
     * text shown in onCreate, and may have its volume overwritten there.
     */
    public WatchFaceStyleItem styleItem ;

    public GlideImageLoader imageLoader;

    public ProgressButton watchProgressButton;
    public TextView contentText;
    public ImageView watchFaceImage ;
    public ImageView hideButton ;
    public ImageView downloadImage ;
    public ImageView timePositionImage ;
    public TextView volumeText ;
    public View layoutPicture ;
    /**
     * When true, onCreate reads images and file size from the local item fields; when false, it
     * builds a remote picture URL.
     */
    public boolean fromLocal ;

    public NewCProgressView downloadProgress ;
    public TextView tryButton ;

    public ImageView preImage ;
    public ImageView syncImage ;
    public ImageView successImage ;
    public ProgressView preProgress ;
    public ProgressView syncProgress ;
    public TextView preText ;
    public TextView syncText ;
    public TextView statusText ;

    public View.OnClickListener clickListener ;

    /**
     * Only stores its arguments; no views exist until onCreate runs, which Dialog does on the
     * first show().
     */
    public SyncProgressDialog(Context context,boolean fromLocal,WatchFaceStyleItem styleItem, int themeResId, View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.context = context;
        this.styleItem = styleItem;
        this.fromLocal = fromLocal;
        this.clickListener = onClickListener;
    }

    /**
     * Drops the value while watchProgressButton is still null, that is, before onCreate has bound
     * the views. Otherwise it sets the same percentage on both the button and the sync step bar.
     */
    public void setProgressValue(int progress) {
        LogHelper.logDebug("dorlebex", "setProgressValue: " + progress +" pb_watch= "+(watchProgressButton ==null));
        if (watchProgressButton != null) {
            //设置传输进度pb_watch
            watchProgressButton.setProgress(progress);
            syncProgress.setProgress(progress);
        }
    }

    /**
     * Starts at -1 so the first updateState call with any state from 0 to 5 is always applied.
     */
    public int currentState = -1;

    /**
     * The text is replaced on every call, but applyState runs only when the state changes. For
     * example, two calls with state 2 restart the sync GIF once, and the second call only updates
     * contentText. Unlike the text, the state part has no null guard, so it assumes onCreate has
     * already run.
     */
    public void updateState(int state,String finish) {
        //显示在上方得文字: 正在传输或者传输完成
        if (contentText != null) {
            contentText.setText(finish);
        }
        if (state != currentState){
            applyState(state);
            currentState = state ;
        }
    }

    // 0: 初始, 1: 准备, 2: 同步中, 3: 成功, 4: 失败, 5: 下载失败
    public void applyState(int state){
        switch (state){
            case 0:
                preImage.setImageResource(R.drawable.dial_icon_pre);
                preImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(0);
                syncProgress.setProgress(0);
                // State 0 is the only state that shows the download progress and its image; every
                // other state hides them.
                downloadProgress.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(0);
                tryButton.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText("");
                statusText.setText("");
                break;
            case 1:
                // The animated "dial_push" GIF, looked up by drawable name, marks the prepare step
                // as active, and its themed rounded background highlights it.
                imageLoader.loadGifNoCache(context,imageLoader.getDrawableId("dial_push",context),preImage);
                preImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                // The prepare bar sits at 50 while preparing and becomes 100 once the sync starts.
                preProgress.setProgress(50);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryButton.setVisibility(View.GONE);
                preText.setText(context.getResources().getString(R.string.dial_state_prepare));
                syncText.setText(context.getResources().getString(R.string.dial_state_prepare));
                statusText.setText("");
                break;
            case 2:
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                // The GIF moves from the prepare icon to the sync icon, and the prepare icon
                // becomes the static ready icon.
                imageLoader.loadGifNoCache(context,imageLoader.getDrawableId("dial_push",context),syncImage);
                syncImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                // The sync bar is reset to 0 on entry, and setProgressValue fills it from here on.
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryButton.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.dial_state_syncing));
                statusText.setText("");
                break;
            case 3:
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                successImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                successImage.setImageResource(R.drawable.dial_icon_ready);
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryButton.setVisibility(View.GONE);
                statusText.setText(context.getResources().getString(R.string.toast_success));
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_success));
                // After success the user may close the dialog by back press or an outside touch.
                setCancelable(true);
                setCanceledOnTouchOutside(true);

                // Three seconds later, on the main thread, the ready icon is set again on the
                // image returned by getSyncImage, which is successImage. Any exception from this
                // is caught and printed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getSyncImage(SyncProgressDialog.this) != null) {
                                getSyncImage(SyncProgressDialog.this).setImageResource(R.drawable.dial_icon_ready);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }
                }, 3000);
                break;
            case 4:
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                // Failure shows the fail icon on a transparent background in the last step, while
                // the first two steps stay marked as done.
                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                // The retry button becomes visible here; clicking it goes through onClick and
                // posts a new START event.
                tryButton.setVisibility(View.VISIBLE);
                tryButton.setText(context.getResources().getString(R.string.dial_diyRetry));
                statusText.setText(context.getResources().getString(R.string.toast_fail));
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_fail));
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                break;
            case 5:
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 17), 0, 0,
                        SkinCompatResources.getColor(context, R.color.theme_color)));
                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryButton.setVisibility(View.VISIBLE);
                tryButton.setText(context.getResources().getString(R.string.dial_diyRetry));
                statusText.setText(context.getResources().getString(R.string.toast_fail));
                preText.setText("");
                // State 5 differs from state 4 only in this text, which is set straight from a
                // string resource id.
                syncText.setText(R.string.dialPush_downloadFail);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hide) {
            // 隐藏
            Log.d("ruken_test082", "onClick: " + DialDfuManager.getInstance().isBusy() + "  status " + DialDfuManager.getInstance().getStatus());
            // The busy flag is compared with the int 1. Any other value simply closes the dialog
            // without creating a float.
            if (DialDfuManager.getInstance().isBusy() == 1) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                // The screen height in pixels places the float near the bottom. For example, at a
                // height of 2000 px and 480 dpi, dpToPx(88) is 264, so the y offset is 2000 - 528
                // = 1472.
                int getMetricsHeight = outMetrics.heightPixels;
                // Without overlay permission no float is created and the dialog stays open. A
                // MessageEvent with code 4355 is posted on EventBus instead.
                if (PermissionUtils.checkPermission(context)) {
                    LogHelper.logDebug("dorlebex_test", "onClick: 1");
                    EasyFloat.with(context).setLayout(R.layout.activity_hide_watchdialog)
                            //设置浮窗显示类型，默认只在当前Activity显示，可选一直显示、仅前台显示、仅后台显示
                            .setShowPattern(ShowPattern.FOREGROUND)
                            //设置浮窗的标签，用于区分多个浮窗
                            .setTag("dial")
                            .setGravity(Gravity.END, -15, getMetricsHeight - dpToPx(88) * 2) // 不拖动的时候，应该设置是靠左还是靠右，上下偏移高度
                            //设置浮窗是否可拖拽
                            .setDragEnable(false)
                            //浮窗的一些状态回调，如：创建结果、显示、隐藏、销毁、touchEvent、拖拽过程、拖拽结束。
                            .registerCallbacks(new OnFloatCallbacks() {
                                //创建结果回调
                                @Override
                                public void createdResult(boolean isCreated, String msg, View view) {
                                    if (view != null) {
                                        View hideLayout = view.findViewById(R.id.layout_hide_watch);
                                        if (hideLayout != null) {
                                            // The float view is styled with the application
                                            // instance rather than the dialog's context, using a
                                            // 30 dp corner radius and the theme color.
                                            hideLayout.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(HitFitApplication.getInstance(), 30), 0, 0,
                                                    SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
                                        }
                                    }
                                    LogHelper.logDebug("TAG", "createdResult: " + isCreated + " " + msg);
                                    // The dialog closes only if the float was actually created, so
                                    // on failure the user keeps the dialog.
                                    if (isCreated) {
                                        // Inside this anonymous OnFloatCallbacks a bare dismiss()
                                        // would resolve to the callback's own dismiss() method, so
                                        // the outer wrapper is called to close the dialog.
                                        dismissDialog();
                                    }
                                }

                                //显示回调
                                @Override
                                public void show(View view) {
                                }

                                //隐藏回调
                                @Override
                                public void hide(View view) {
                                }

                                //销毁回调
                                @Override
                                public void dismiss() {
                                }

                                //touchEvent回调
                                @Override
                                public void touchEvent(View view, MotionEvent motionEvent) {
                                    // Any ACTION_UP on the non-draggable float removes it by the
                                    // same "dial" tag set above and asks DialDfuManager to show
                                    // the sync dialog again.
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        EasyFloat.dismiss("dial");
                                        DialDfuManager.getInstance().showSyncDialog();
                                    }

                                }

                                //拖拽回调
                                @Override
                                public void drag(View view, MotionEvent motionEvent) {
                                }

                                //拖拽结束回调
                                @Override
                                public void dragEnd(View view) {
                                }

                            })
                            .show();
                } else {
                    EventBus.getDefault().post(new MessageEvent(4355));
                }
            }else {
                dismiss();
            }
        } else if (id == R.id.pb_watch || id == R.id.tv_try) {
            //点击了进度条或try按钮
            setTouchOutsideCancel(false);
            // Outside-touch cancelling is switched off just before this. The START event is also
            // what onCreate triggers through performClick.
            SyncState syncState = new SyncState();
            syncState.setSyncStatus(SyncStatusType.START);
            EventBus.getDefault().post(syncState);
        }
    }

    /**
     * Scales by densityDpi / 160 and adds 0.5 so the int cast rounds to the nearest pixel. For
     * example, 88 dp at 480 dpi gives 88 * 3 + 0.5 = 264.5, which becomes 264.
     */
    public int dpToPx(float dp) {
        float density = HitFitApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Exists so the float callback can reach the dialog's dismiss(); see the call inside
     * createdResult.
     */
    public void dismissDialog(){
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = null ;
        Log.d("dorlebex", "onCreate: 1");
        // The screen checks run in order and the first true one wins; a screen that matches none
        // of them gets the square layout.
        if (WatchFaceManager.getInstance().isScreen172x320()){
            view =  View.inflate(context, R.layout.new_dialog_dial_push_rectangle_long, null);
        }else if (WatchFaceManager.getInstance().isRectScreen()){
            view =  View.inflate(context, R.layout.new_dialog_dial_push_rectangle, null);
        }else if (WatchFaceManager.getInstance().isRoundScreen()){
            view =  View.inflate(context, R.layout.new_dialog_dial_push_round, null);
        }else{
            view = View.inflate(context,R.layout.new_dialog_dial_push_square,null);
        }

        imageLoader = new GlideImageLoader();
        setContentView(view);
        LogHelper.logDebug("dorlebex", "onCreate: 2");
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        //获取窗体的属性
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The 172x320 screen gets a 320 dp window height and every other screen 300 dp; the width
        // is 280 dp in all cases, and the window is centered.
        if (WatchFaceManager.getInstance().isScreen172x320()){
            layoutParams.height = DisplayUtil.getInstance().dp2pxByDpi(320,context);
        }else{
            layoutParams.height = DisplayUtil.getInstance().dp2pxByDpi(300,context);
        }
        layoutParams.width = DisplayUtil.getInstance().dp2pxByDpi(280,context);
        layoutParams.gravity = Gravity.CENTER;

        // The dialog starts locked against back press and outside touches; applyState unlocks it
        // in states 3, 4 and 5.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 获取控件实例
        LogHelper.logDebug("dorlebex", "onCreate: 3");
        watchProgressButton = view.findViewById(R.id.pb_watch);
        contentText = view.findViewById(R.id.tv_content);
        volumeText = view.findViewById(R.id.tv_volume);
        watchFaceImage = view.findViewById(R.id.iv_watchFace);
        hideButton = view.findViewById(R.id.iv_hide);
        timePositionImage = view.findViewById(R.id.iv_timePosition);
        layoutPicture = view.findViewById(R.id.layout_picture);
        downloadImage = view.findViewById(R.id.image_download);
        downloadProgress = view.findViewById(R.id.download_progress);
        tryButton = view.findViewById(R.id.tv_try);
        preImage = view.findViewById(R.id.iv_pre);
        syncImage = view.findViewById(R.id.iv_sync);
        successImage = view.findViewById(R.id.iv_success);
        preProgress = view.findViewById(R.id.view_pre_progress);
        syncProgress = view.findViewById(R.id.view_sync_progress);
        preText = view.findViewById(R.id.tv_pre);
        syncText = view.findViewById(R.id.tv_sync);
        statusText = view.findViewById(R.id.tv_status);
        LogHelper.logDebug("dorlebex", "onCreate: 4");

        tryButton.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 28), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));

        downloadImage.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dip2px(context, 23), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_color)));

        tryButton.setOnClickListener(this);

        LogHelper.logDebug("dorlebex", "onCreate: 5");
        String url = "";
        // The local branch defaults to picUrl. A non-zero resource id is shown directly; otherwise
        // a non-null file path is decoded into a bitmap and the URL switches to picUrl2. With a
        // zero id and a null path, the URL stays picUrl and the time-position image is shown
        // empty.
        if (fromLocal){
            url = styleItem.getPicUrl();
            timePositionImage.setVisibility(View.VISIBLE);
            if (styleItem.getRawable() != 0){
                timePositionImage.setImageDrawable(getContext().getDrawable(styleItem.getRawable()));
            }else{
                if (styleItem.getRawablePath() != null){
                    Bitmap bitmap= BitmapFactory.decodeFile(styleItem.getRawablePath());
                    timePositionImage.setImageBitmap(bitmap);
                    url = styleItem.getPicUrl2();
                }
            }
            // The bin URL is used here as a local file path. Its size is shown in whole kilobytes
            // using integer division, so 150000 bytes becomes "146" followed by the KB unit
            // string.
            String localPath = styleItem.getBinUrl();
            if (localPath != null){
                File localFile = new File(localPath);
                if (localFile.exists()){
                    styleItem.setVolume(localFile.length() / 1024 + " " + context.getString(R.string.unit_kb));
                }
            }
        }else{
            // In QR mode the picture URL is used as given; otherwise it is appended to the base
            // URL from WatchFaceManager.
            if (DialDfuManager.getInstance().isQR()){
                url = styleItem.getPicUrl();
            }else{
                url = WatchFaceManager.getInstance().getBaseUrl2() + styleItem.getPicUrl();
            }
        }
        LogHelper.logDebug("dorlebex", "onCreate: 6");

        // Round screens get a circle crop; rectangular screens and everything else get 8 dp
        // rounded corners.
        if (WatchFaceManager.getInstance().isRectScreen()){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(8, HitFitApplication.getInstance())));
            Glide.with(context).load(url)
                    .apply(options)
                    .into(watchFaceImage);
        }else if (WatchFaceManager.getInstance().isRoundScreen()){
            Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(watchFaceImage);
        }else{
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(8, HitFitApplication.getInstance())));
            Glide.with(context).load(url)
                    .apply(options)
                    .into(watchFaceImage);
        }
        LogHelper.logDebug("dorlebex", "onCreate: 7");
        // Shows the volume, which the local branch above may just have replaced with the file
        // size.
        volumeText.setText(styleItem.getVolume());
        watchProgressButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);



        LogHelper.logDebug("dorlebex", "onCreate: 8.5");
        watchProgressButton.performClick();
        LogHelper.logDebug("dorlebex", "onCreate: 8");
    }

    /**
     * Sets only the outside-touch behaviour; back-press cancelability is left as it is.
     */
    public void setTouchOutsideCancel(boolean isOutsideCancel) {
        setCanceledOnTouchOutside(isOutsideCancel);
    }

    @Override
    public void show() {
        super.show();
        LogHelper.logDebug("dorlebex", "show: ");
    }

    /**
     * Returns successImage, which the delayed runnable in state 3 uses.
     */
    public static ImageView getSyncImage(SyncProgressDialog syncProgressDialog) {
        return syncProgressDialog.successImage;
    }
}
