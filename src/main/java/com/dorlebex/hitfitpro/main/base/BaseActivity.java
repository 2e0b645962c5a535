/*
 * Provides the shared base screen that every activity in the app extends: it builds a fixed frame
 * from activity_base with a skinnable background colour and image, then inflates each subclass
 * layout into the content area through addContentView. Lifecycle methods register the screen with
 * the application list and EventBus, keep the activityRun and activityResume flags current, and
 * tear the dialogs, timeout callback and analytics handle down again. Bus subscribers arrive on
 * background threads and hop onto the handler before touching views, throttling bursts with
 * interval checks. Helpers cover the loading dialog with its timeout, status-bar styling, Firebase
 * event logging with user fields, and network error toasts and dialogs.
 */
package com.dorlebex.hitfitpro.main.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.NetWorkHelpActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.dial.DialPushDialogActivity;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.wowmewear.R;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

import analytics.AnalyticsEvents;
import app.ble.BleController;
import app.config2.ServerConfigManager;
import app.connect.ConnectCheckManager;
import app.data.DataManager;
import events.AvatarPlaceholder;
import events.FirebaseEvent;
import events.ServerConfigEvent;
import app.font.FontUtils;
import ui.base.ActivityHolder;
import ui.loading.LoadingDialog;
import app.log.LogHelper;
import logging.LogManager;
import app.event.MessageEvent;
import evrovia.NetworkDiagnoser;
import pair.PairEvent;
import app.util.PreferenceStore;
import response.BaseResponse;
import app.sync2.SyncItem;
import skin.ThemeManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Skin changes reach this class through applySkin and the AvatarPlaceholder event, and subclasses
 * customise behaviour by overriding the empty hooks initUI, runTimeOut and skinReInit.
 */
public class BaseActivity extends DialPushDialogActivity implements SkinCompatSupportable {
    /**
     * Filled with the runtime class name in onCreate, so it is null until then.
     */
    public String TAG;
    // BaseActivity  主要用于管理 Activity 的生命周期，以及设置背景、状态栏、换肤等通用功能
    public Context activityContext;
    /**
     * True from onResume until onStop or onDestroy; the delayed server-config check and the
     * network error dialog only act while it is set.
     */
    public boolean activityResume;
    public RelativeLayout contentLayout;
    public RelativeLayout bgColorLayout;
    public ImageView bgImage;
    public ImageView hideImage;
    /**
     * Remembers the last layout passed to addContentView, so a skin refresh can inflate the same
     * layout again.
     */
    public int resId;
    /**
     * Root of the subclass layout; findViewByIds searches only below it, and onDestroy clears it.
     */
    public View view;
    public int otherThemeId;
    /**
     * Nothing in this class sets it, so it stays false and onCreate locks portrait unless a
     * subclass sets it before super.onCreate runs.
     */
    public boolean isAndroid8;
    /**
     * One dialog instance is reused across showLoadingDialog calls and set to null only in
     * onDestroy.
     */
    public LoadingDialog loadingDialog;
    /**
     * Wall-clock milliseconds stamped in onCreate and onDestroy respectively.
     */
    public long createTime, destroyTime;

    /**
     * Reads the hidden SystemProperties.get through reflection, and returns null when the class,
     * method or property cannot be reached, because every Throwable is swallowed.
     */
    public static String getMainKeysProperty() {
        String ret = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            ret = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            //ignore
        }
        return ret;
    }

    /**
     * Returns 0 both when hasNavBar says no bar is shown and when the platform dimension resource
     * cannot be found, so callers can add the result to padding without checking.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!hasNavBar(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The framework boolean is only a default: a mainkeys property of "1" forces false and "0"
     * forces true. When the resource is missing, a bar is assumed unless the device reports a
     * permanent menu key.
     */
    @TargetApi(14)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String mainKeys = getMainKeysProperty();
            if ("1".equals(mainKeys)) {
                return false;
            }
            if ("0".equals(mainKeys)) {
                return true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * @description add contentView
     *
     */
    public  void addContentView(int layoutResID){
        // Stored before inflating so that the AvatarPlaceholder refresh can later rebuild exactly
        // this layout.
        this.resId=layoutResID;
        // Inflated with a null parent, so the root tag's size attributes are not applied; the
        // parameters are forced to MATCH_PARENT below instead.
        view=LayoutInflater.from(this).inflate(layoutResID,null,false);
        if(contentLayout!=null){
            contentLayout.addView(view);
            // After addView the view carries parameters of RelativeLayout type, which makes this
            // cast valid; when contentLayout is still null the view is only stored and never
            // attached.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * @description findView by id
     */
    public <T extends View> T findViewByIds(int id){
        // Only valid between addContentView and onDestroy; outside that window view is null and
        // the call throws.
        return view.findViewById(id);
    }

    public boolean checkView() {
        return view != null;
    }

    /**
     * Off by default; subclasses must switch it on, otherwise the AvatarPlaceholder event leaves
     * their layout untouched.
     */
    public boolean canChangeSkin;

    public void setCanChangeSkin(boolean canChangeSkin) {
        this.canChangeSkin = canChangeSkin;
    }

    /**
     * Called by the skin library when the skin changes; it only runs the status-bar colour step
     * and logs.
     */
    @Override
    public void applySkin() {
        updateStatusBarColor();
        Log.d("ruken_log_skin", "applySkin: ");
    }

    private void updateStatusBarColor() {

    }

    public  void initUI() {

    }
    public void clickPage(int resId) {
    }
    public void hasChangeSkin() {
    }
    /**
     * Supplies the skin library's delegate, so that views inflated by this activity can be
     * recoloured when the skin changes.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        return androidx.appcompat.app.SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * Dismisses with a one-second delay rather than at once, but first cancels the pending timeout
     * so runTimeOut is not triggered for a load that already finished.
     */
    public void dismissLoadDialog() {
        try {
            // removeCallbacks drops every pending post of this runnable, so repeated
            // showLoadingDialog calls are all cancelled by one call here.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, 1000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posted by showLoadingDialog after 35000 ms or a caller-chosen delay; when it fires the
     * dialog closes and the runTimeOut hook lets the subclass react to a load that never finished.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            runTimeOut();
        }
    };

    //Timeout hook
    public void runTimeOut() {
    }

    /**
     * Clears the timeout and every open dialog before the framework finishes the screen, so no
     * dialog outlives the activity and the timeout cannot fire after finish.
     */
    @Override
    public void finish() {
        handler.removeCallbacks(timeoutRunnable);
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception exception) {
        }
        // Applies to every dialog DialogManager is showing, not only those this screen opened.
        DialogManager.getInstance().dismissAll();
        super.finish();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The order matters: the base layout must be set before the find calls and setBgDrawable, and
     * the EventBus registration comes after the TAG and layout are ready.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating this screen from saved state instead of
        // starting it fresh.
        if (savedInstanceState != null) {
            //Restart the app 
            LogHelper.logDebug("dorlebex_ruken", "onCreate: **** restart app");
            // When DateTimeUtils.isIntervalElapsed(30000) reports true, the whole app is restarted
            // and setup stops here, so no layout, flags or bus registration are set up for this
            // instance.
            if (DateTimeUtils.isIntervalElapsed(30000)) {
                ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
                return;
            }
        }


        activityContext = this;
        // The subclass layout is not set here; it goes into layout_view_content through
        // addContentView, which therefore only attaches once this line has run.
        setContentView(R.layout.activity_base);
        activityRun = true;
        // Adds the screen to the application's list of activities; onDestroy removes it again.
        HitFitApplication.getInstance().addActivity(this);

        bgColorLayout = (RelativeLayout) findViewById(R.id.layout_bg_color);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_view_content);
        bgImage = (ImageView) findViewById(R.id.iv_bg_img);
        hideImage = (ImageView) findViewById(R.id.iv_hide);
        // Runs before any subclass content exists, so the frame shows the current skin colour and
        // image from the start.
        setBgDrawable();

        createTime = System.currentTimeMillis();
        // Portrait is locked unless isAndroid8 was set before this point.
        if (!isAndroid8) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Lets content draw under the status bar; setTransparentStatusBar and setBlackStateBar
        // below reapply these same two flags so they are not lost.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setTransparentStatusBar();
        TAG = getClass().getName();
        // EventBus throws when one subscriber registers twice, so the check is needed because
        // onResume registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setBlackStateBar();
        // One FirebaseAnalytics handle is kept per activity, and onDestroy drops it again.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        // otherThemeId stays 0 when no skin is active.
        if (ThemeManager.getInstance().getCurrentSkin() != null) {
            otherThemeId = ThemeManager.getInstance().getCurrentSkin().getOtherThemeId();
        }
    }
    /**
     * Used by all the sendFirebase variants, which skip logging without error while it is null,
     * for example after onDestroy.
     */
    public FirebaseAnalytics analytics;

    //设置背景图片和颜色
    public void setBgDrawable() {
        // Returns early when called before onCreate has found the views; the colour and image come
        // from the current skin, not straight from the app resources.
        if (bgColorLayout == null) return;
        int colorId = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        bgColorLayout.setBackgroundColor(colorId);
        Drawable bgDrawable = SkinCompatResources.getDrawable(this, R.drawable.theme_bg);
        bgImage.setImageDrawable(bgDrawable);
    }
    /**
     * Returns true by default and on any exception; only a skin whose global background colour is
     * exactly the string "#FAFAFA" returns false, and the match is case-sensitive.
     */
    public boolean isBlackSkin() {
        boolean  blackSkin =true;
        try {
            int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
            SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
            // a light background color means the skin is not black
            if (skinEntity != null && skinEntity.getGlobal() != null && skinEntity.getGlobal().getBackgroundColor() != null
                    && skinEntity.getGlobal().getBackgroundColor().equals("#FAFAFA")) {
                return  false;
            }
        } catch (Exception e) {
        }
        return blackSkin;
    }

    /**
     * Undoes onCreate and onResume: it clears the flags, unregisters from the application list and
     * EventBus, and cancels the timeout so a posted runnable cannot touch a dead screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activityRun = false;
        activityResume=false;
        destroyTime = System.currentTimeMillis();
        // Clearing view here makes checkView return false, and findViewByIds then fails.
        HitFitApplication.getInstance().removeActivity(this);
        view = null;
        if (EventBus.getDefault().isRegistered( this)) {
            EventBus.getDefault().unregister(this);
        }
        // The dialog is dismissed and also set to null, so a later showLoadingDialog on this
        // instance would build a fresh one.
        handler.removeCallbacks(timeoutRunnable);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (analytics != null) {
            analytics = null;
        }
    }


    /**
     * Only code 4355 is handled and every other code is ignored; the work is posted to the handler
     * because this subscriber runs on a background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(MessageEvent messageEvent) {
        // dial push permission request
        if (messageEvent.getCode() == 4355) {
            //Determine if it is reported too frequently
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops the request when DateTimeUtils.isIntervalElapsed(1500) reports false,
                    // so repeated events close together ask for permission only once.
                    if (!DateTimeUtils.isIntervalElapsed(1500)) {
                        return;
                    }
                    LogHelper.logDebug("dorlebex_test", "run:  DIAL_PUSH_PERMISSION");
                    //Detection permissions
                    try {
                        // The permission result is only logged, and only while
                        // BleController.isSyncRecent() is true; nothing else depends on it.
                        PermissionUtils.requestPermission(BaseActivity.this, new OnPermissionResult() {
                            @Override
                            public void permissionResult(boolean b) {
                                if (BleController.getInstance().isSyncRecent()) {
                                    LogHelper.logDebug("dorlebex_test", "run:  DIAL_PUSH_PERMISSION " + b);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs the dial-sync update on the handler instead of the background bus thread, because both
     * branches change dialog UI.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(SyncItem syncItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A SHOW_DIALOG status opens the dialog only while activityAct is set, while any
                // other status updates the dialog without that check.
                if (syncItem.getStatus() == SyncStatusType.SHOW_DIALOG) {
                    if (BaseActivity.this.activityAct) {
                        BaseActivity.this.showDialog(syncItem.isSelected());
                    }
                } else {
                    BaseActivity.this.changeDialogUI(syncItem);
                }
            }
        });
    }

    /**
     * Rebuilds the screen for a skin update, but only when the activity is still running and the
     * subclass has opted in through setCanChangeSkin.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(AvatarPlaceholder avatarPlaceholder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("ruken_tag", "run: SkinUpdateEvent ");
                if (activityRun && canChangeSkin) {
                    //Keep for color updates
                    if (contentLayout != null)
                        contentLayout.removeAllViews();
                    // Inflates the layout recorded by the last addContentView call again, and
                    // initUI must then re-bind every view, since the old ones were removed.
                    addContentView(resId);
                    initUI();
                    setBgDrawable();
                    setBlackStateBar();
                    skinReInit();

                }

            }
        });
    }
    /**
     * Empty hook that runs last in the skin refresh, after the layout, background and status bar
     * are rebuilt.
     */
    public void skinReInit() {
    }

    /**
     * Registers with EventBus again if an earlier onDestroy or an outside call had unregistered
     * this instance, and records it as the current activity in ActivityHolder.
     */
    @Override
    public void onResume() {
        super.onResume();
        activityResume = true;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // ActivityHolder keeps the last resumed screen, and FirebaseEvent throttling also goes
        // through it.
        ActivityHolder.getInstance().setActivity(this);
        checkOnResume();
    }

    // Stores the real screen size once if it is not known yet
    public final void checkOnResume() {
        // getRealMetrics reports the full display including system bars, so on a 1080×2400 panel
        // the stored size is 1080×2400 even when the bars take up part of it.
        if (HitFitApplication.getInstance().getScreenWidth() == 0
                || HitFitApplication.getInstance().getScreenHeight() == 0) {
            try {
                Log.d("log", "initScreenWidth: " + HitFitApplication.getInstance().getScreenWidth());
                Log.d("log", "initScreenWidth2 : " + HitFitApplication.getInstance().getScreenHeight());
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                // A zero dimension is not stored, so the next resume tries again.
                if (widthPixels != 0) {
                    HitFitApplication.getInstance().setScreenWidth(widthPixels);
                }
                if (heightPixels != 0) {
                    HitFitApplication.getInstance().setScreenHeight(heightPixels);
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Only clears activityResume; the bus stays registered while the screen is stopped, so
     * background events still arrive.
     */
    @Override
    public void onStop() {
        super.onStop();
        activityResume = false;

    }


    /**
     * Passes straight through; it is the single place where every plain startActivity from a
     * subclass goes.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Main interface Event response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PairEvent pairEvent) {
        // Opens the login choice screen only when DateTimeUtils.isIntervalElapsed(800) reports
        // true, so a burst of pair events yields a single navigation.
        if (DateTimeUtils.isIntervalElapsed(800)) {
            this.startActivity2(new Intent(this, LoginChoiceActivity.class));
        }
    }


    /**
     * The 800 ms delay and the activityResume check mean only a screen that is still in front
     * afterwards shows the survey.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(ServerConfigEvent serverConfigEvent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityResume) {
                    try {
                        // The survey applies only when the server config reports app id 10; any
                        // exception from the lookup is swallowed and nothing is shown.
                        if (ServerConfigManager.getInstance().getAppId() == 10) {
                            showSatisfactionSurvey(BaseActivity.this);
                        }
                    } catch (Exception exception) {
                    }
                }
            }
        }, 800);
    }

    /**
     * 显示满意度调查弹框
     *
     * @param baseActivity
     */
    public static void showSatisfactionSurvey(BaseActivity baseActivity) {
        baseActivity.checkSatisfactionSurvey();
    }

    /**
     * The MSG_SATISFACTION preference defaults to true, and it is set to false as soon as the
     * dialog is shown, before any rating is chosen, so the survey appears at most once even if the
     * user never answers.
     */
    public final void checkSatisfactionSurvey() {
        boolean needSay = PreferenceStore.getBoolean(this, "MSG_SATISFACTION", true);
        if (needSay) {
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showSatisfaction(this);
            //save
            PreferenceStore.putBoolean(this, "MSG_SATISFACTION", false);
            //设置回掉
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                // The callback replaces whatever callback DialogManager held before, so it must be
                // set right after showSatisfaction and not before.
                @Override
                public void onSatisfactionSelected(int selectedRating) {
                    DialogManager.getInstance().dismissAll();
                    User user = DataManager.getInstance().getCurrentUser();
                    // With no current user, the rating is still reported together with an empty
                    // string in place of the user JSON.
                    String userJson="";
                    if (user!=null) {
                       userJson = new Gson().toJson(user);
                    } 
                    NetworkDiagnoser.getInstance().reportSatisfaction(selectedRating,userJson);
                }
            });
        }
    }

    /**
     * Tints the cursor drawable with the skin theme colour using SRC_IN, which keeps the
     * drawable's shape and replaces its colour.
     */
    public void setEtCursor(EditText et) {
        Drawable drawable = SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor);
        drawable.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_color), android.graphics.PorterDuff.Mode.SRC_IN);
        //高于androidQ的
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // setTextCursorDrawable exists only from Android Q on, so on older releases the cursor
            // keeps its default look.
            et.setTextCursorDrawable(drawable);
        }
    }

    /**
     * 统计事件
     *
     * @param event
     */
    public void sendFirebase(String event) {
        // Logs only when a user with a non-null web id exists; birth year, a gender code ("1" when
        // getGender is true, otherwise "2") and the project id go into the event.
        try {
            User userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("birth", formatYear(userInfo.getBirthday()));
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("device", BleController.getInstance().getProjectId());
                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(event, bundle);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Keeps only the calendar year in the default time zone, so a birthday of 1990-07-15 gives
     * "1990"; a null birthday throws, and the callers' catch blocks absorb it.
     */
    public final String formatYear(Date birthday) {
        String result = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday.getTime());
        result = String.valueOf(calendar.get(Calendar.YEAR));
        return result;
    }


    /**
     * Device variant: besides the user fields it adds the connected device's project id, address,
     * name and firmware version.
     */
    public void sendFirebaseByDevice(String event) {
        try {

            User userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null) {
                Bundle bundle = new Bundle();
                // Here the "age" key holds the birth year, while "birth" holds the full
                // Date.toString() text.
                bundle.putString("age", formatYear(userInfo.getBirthday()));
                //gender
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("birth", userInfo.getBirthday().toString());

                // The project id is looked up again from the current device name, which differs
                // from the getProjectId call the other variants use.
                int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());

                bundle.putString("projectId", String.valueOf(projectId));
                bundle.putString("deviceMac", String.valueOf(BleController.getInstance().getDeviceAddress()));
                bundle.putString("deviceName", BleController.getInstance().getDeviceName());
                bundle.putString("firmware", BleController.getInstance().getFirmwareVersion());


                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(event, bundle);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Same fields as sendFirebase(String), but it leaves the analytics user id as it stands.
     */
    public void sendFirebaseTime(String event) {
        try {
            User userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("birth", formatYear(userInfo.getBirthday()));
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("device", BleController.getInstance().getProjectId());
                if (analytics != null) {
                    analytics.logEvent(event, bundle);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adds the user fields to the caller's own bundle, so any earlier "birth", "gender" or
     * "device" entries in it are overwritten; a null bundle is replaced with an empty one.
     */
    public void sendFirebase(String event, Bundle bundle) {
        try {
            if (bundle == null) {
                bundle = new Bundle();
            }
            User userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null) {
                bundle.putString("birth", formatYear(userInfo.getBirthday()));
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("device", BleController.getInstance().getProjectId());
                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(event, bundle);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Weights the channels 0.299, 0.587 and 0.114; for #FAFAFA the weighted sum is 250, darkness
     * is 1 − 250/255 ≈ 0.02, so it counts as light, and for mid grey 128 darkness ≈ 0.498, which
     * still just counts as light.
     */
    public boolean isLightColor(int bgColor) {
        //normalized grayscale
        double darkness = 1 - (Color.red(bgColor) * 0.299 + Color.green(bgColor) * 0.587 + Color.blue(bgColor) * 0.114) / 255;
        // Exactly 0.5 counts as dark.
        return darkness < 0.5;
    }

    public void setBlackStateBar() {
        //  根据背景色来确认
        boolean isLightColor = isLightColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        // A light skin background gets dark status-bar icons; the full flag set is replaced each
        // time, so the layout flags are listed again to keep the content drawing under the bar.
        if (isLightColor) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Must run after the window exists, which in onCreate means after setContentView.
     */
    public void setTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//Clearbit 67108864
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // The status-bar colour only takes effect while the window draws the system bar
        // backgrounds and translucent status is cleared, so both steps come before setting it to
        // transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * Every resource lookup resets the configuration to defaults first, so the system font scale
     * and similar settings do not change the app's text sizes or layout.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * 发送Message
     *
     * @param handCode
     * @param body
     */
    public void sendMessage(int handCode, Object body, Handler mHandler) {
        // Message.obtain takes a message from the shared pool, and the target handler's looper
        // recycles it after delivery.
        Message msg = Message.obtain();
        msg.what = handCode;
        msg.obj = body;
        mHandler.sendMessage(msg);
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(FirebaseEvent firebaseEvent) {
        // Events arriving within one second of the last accepted one, as judged by ActivityHolder,
        // are dropped.
        if (ActivityHolder.getInstance().isIntervalElapsed(1000)) {
            // Type 0 logs an ad click with the picture and web URLs, type 2 logs the app becoming
            // active, and every other type logs the synced sport type.
            if (firebaseEvent.getType() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("picUrl", firebaseEvent.getPicUrl());
                bundle.putString("webUrl", firebaseEvent.getWebUrl());
                sendFirebase(AnalyticsEvents.adClick, bundle);
            } else if (firebaseEvent.getType() == 2) {
                Bundle bundle = new Bundle();
                sendFirebase(AnalyticsEvents.appBecomeActive, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("sport_type", firebaseEvent.getSportType());
                sendFirebase(AnalyticsEvents.syncSportType, bundle);
            }
        }

    }

    /**
     * 显示 加载中的 弹框
     */
    public void showLoadingDialog() {
        // Does nothing once the activity has stopped running, so no dialog is shown on a screen
        // being torn down.
        if (activityRun) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // Every call posts one more timeout; dismissLoadDialog or finish removes all of
                // them together.
                handler.postDelayed(timeoutRunnable, 35000);
            } catch (Exception exception) {
                exception.printStackTrace();

            }
        }
    }

    /**
     * 显示 加载中的 弹框
     */
    public void showLoadingDialog(int delay) {
        if (activityRun) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // delay is in milliseconds; unlike the no-argument version, the caller chooses
                // when runTimeOut fires.
                handler.postDelayed(timeoutRunnable, delay);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void jumpNetWorkHelpActivity() {
        startActivity(new Intent(this, NetWorkHelpActivity.class));
    }

    /**
     * Posted to the handler so it can be called from any thread; the toast is skipped once
     * activityRun is false.
     */
    public void showNetWorkErrorToast() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activityRun)
                    Toast.makeText(BaseActivity.this, BaseActivity.this.getString(R.string.server_error_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * base must be a BaseResponse or null, since any other type fails the cast; a null response or
     * a blank message falls back to the generic network error toast.
     */
    public <T> void showRequestFailDialog(T base) {
        if (base != null) {
            BaseResponse response = (BaseResponse) base;
            if (!FormatUtils.isBlank(response.getMsg())) {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                showNetWorkErrorToast();
            }
        } else {
            showNetWorkErrorToast();
        }
    }

    /**
     * Asks the user to reconnect; on confirm the device is unbound and the scan screen opens only
     * in the unbind callback, after unbinding completes.
     */
    public void showConnectDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.home_stateReconnect), getString(R.string.dialog_cancel), getString(R.string.user_device_connect));
        //设置回掉
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                //Cancel
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();

                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 4 ");
                // The callback's result code and data are ignored, so the scan screen opens
                // whatever the unbind outcome.
                BleController.getInstance().unbindDevice((code, data) -> {
                    //Just jump
                    startActivity(new Intent(BaseActivity.this, ScanActivity.class));
                });
            }
        });
    }

    /**
     * Shown only while the screen is resumed; any open dialog is closed first, and the help button
     * leads to the network help screen.
     */
    public void showNetWorkErrorDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activityResume)
                    try {
                        // DialogManager keeps one callback, so closing earlier dialogs and then
                        // setting the callback keeps the buttons tied to this dialog.
                        DialogManager.getInstance().dismissAll();
                        DialogManager.getInstance().showTipDialog(activityContext, getString(R.string.server_error_network), getString(R.string.dialog_cancel), getString(R.string.scan_Help));
                        //设置回掉
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onCancel() {
                                DialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onConfirm() {
                                DialogManager.getInstance().dismissAll();
                                jumpNetWorkHelpActivity();
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
            }
        });
    }
}
