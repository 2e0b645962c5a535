/*
 * Drives the header card of the personal side panel: it binds its views, applies a skin picked by
 * the connected device's project id, shows device, battery and user status, and builds the list of
 * side-module entries. The constructor binds the views and their click handlers through initViews.
 * Each onResume then runs init for theme defaults, followed by setupAppList. setupAppList calls
 * handleEvent, which rebuilds appItems and stores skinEntity, and then attaches a new adapter.
 * update repeats the device-name, app-list and battery refresh on the main looper for two update
 * types. skinEntity and appItems are the shared state: handleEvent writes them, and
 * hasBottomFuncEnabled and the adapter read them.
 */
package personal2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.hitfitpro.main.side.NewFaqActivity;
import com.dorlebex.hitfitpro.main.side.SideReportActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.SideModuleAppType;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity2;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import com.dorlebex.hitfitpro.main.skin.view.BatteryView;
import com.dorlebex.hitfitpro.personal.DeviceSettingActivity;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.http.utils.ble.entity.SideBarBean;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.manager.DeviceSettingsManager;
import app.model3.StyleItem;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.RoundedCornerTransform;
import app.drawable.GradientParams;
import app.font.FontUtils;
import user.UserNameHelper;
import logging.LogManager;
import listener.ModuleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * A PersonalPanel subclass; getContext and getActivity come from the superclass, which also
 * receives the update and onResume calls before this class adds its own work.
 */
public class PersonalHeaderCard extends PersonalPanel {
    public UserNameHelper userNameProvider;
    @SuppressLint("UseCompatLoadingForDrawables")
    public ImageView backgroundImage;
    public ImageView avatarImage;
    public TextView nameText;
    public ImageView deviceIcon;
    public View bgLayout, deviceLayout, appLayout;
    public TextView deviceNameText;
    public ImageView closeButton;
    public NestedScrollView scrollView;
    public View redDot;
    public BatteryView batteryView;
    public RecyclerView appList;
    /**
     * Null until handleEvent runs, or whenever FontUtils has no skin for the device's module
     * index; hasBottomFuncEnabled treats null as "no bottom function 6".
     */
    public SkinEntity skinEntity;
    public CompactDeviceAdapter appAdapter;
    /**
     * Raw list handed by reference to each new CompactDeviceAdapter; handleEvent clears and
     * refills this same instance, so the adapter built in setupAppList sees the entries added just
     * before it.
     */
    public List appItems = new ArrayList<>();
    public ImageView noticeButton;
    public ImageView faqButton;

    /**
     * initViews must run before anything else touches the view fields; flushPendingData is only
     * called once the views are bound.
     */
    public PersonalHeaderCard(View itemView, Context context, Activity activity) {
        super(itemView, context, activity);
        initViews(itemView);
        BleController.getInstance().flushPendingData();
    }

    /**
     * Every findViewById result is used directly afterwards, so the layout must contain all of
     * these ids or the setOnClickListener calls throw NullPointerException.
     */
    public final void initViews(View layout) {
        // Created here rather than at field declaration, so userNameProvider is only usable after
        // the constructor has called initViews.
        userNameProvider = new UserNameHelper();
        backgroundImage = layout.findViewById(R.id.view_bg_color);
        deviceLayout = layout.findViewById(R.id.layout_device);
        appLayout = layout.findViewById(R.id.layout_app);
        closeButton = layout.findViewById(R.id.iv_close);
        avatarImage = layout.findViewById(R.id.iv_personal_icon);
        nameText = layout.findViewById(R.id.tv_personal_name);
        deviceIcon = layout.findViewById(R.id.device_icon);
        bgLayout = layout.findViewById(R.id.layout_bg);
        deviceNameText = layout.findViewById(R.id.tv_device_name);
        scrollView = layout.findViewById(R.id.scroll_view);
        redDot = layout.findViewById(R.id.red_view);
        batteryView = layout.findViewById(R.id.battery_view);
        appList = layout.findViewById(R.id.recycler_view_app);
        noticeButton=layout.findViewById(R.id.iv_notice);
        faqButton=layout.findViewById(R.id.iv_faq);

        // Each listener only forwards the view to a private handler, and those handlers apply the
        // shared click guard.
        avatarImage.setOnClickListener(v -> {
            openPersonalInfo(v);
        });
        nameText.setOnClickListener(v -> {
            openPersonalInfoByName(v);
        });
        deviceLayout.setOnClickListener(v -> {
            openDevicePage(v);
        });

        faqButton.setOnClickListener(v -> {
            openFaq(v);
        });
        closeButton.setOnClickListener(v -> {
            closeActivity(v);
        });
        noticeButton.setOnClickListener(v -> {
            openNotice(v);
        });

        // The close button is hidden only when the host is a MainActivity; a null activity or any
        // other host shows it, and closeActivity then finishes that host.
        if(getActivity()!=null&&getActivity() instanceof MainActivity){
            closeButton.setVisibility(View.GONE);
        }else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds appItems from the skin of the connected device and restyles icon, background and
     * text colors from the skin's user preference; any early return leaves appItems empty.
     */
    @Override
    @SuppressLint("CheckResult")
    public void handleEvent() {
        // Cleared before the early returns, so a missing skin or preference yields an empty module
        // list instead of stale entries.
        appItems.clear();
        int moduleIndex = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        skinEntity = FontUtils.getInstance().getSkinEntity(moduleIndex);
        if(skinEntity==null)return;
        //背景颜色
        if (skinEntity.getGlobal() != null && !FormatUtils.isBlank(skinEntity.getGlobal().getBackgroundColor()) && skinEntity.getGlobal().getBackgroundColor().contains("000000")) {
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.scan_device2));
        } else {
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.side_device));
        }

        var preference = skinEntity.getUserPreference();
        // Without a user preference the background, tint and module-list steps below are all
        // skipped, leaving the theme defaults set by init.
        if (preference == null) return;
        if (preference.getBackground() != null) {
            // A solid color is used when one is set and mode is not 1; mode 1 or a blank color
            // falls through to the image branch. Color.parseColor throws IllegalArgumentException
            // for an unparseable string.
            if (!FormatUtils.isBlank(preference.getBackground().getColor()) && (preference.getBackground().getMode() != 1)) {
                GradientParams gradientParams = new GradientParams(0, DensityUtils.dp2px(getContext(), 16), 0,DensityUtils.dp2px(getContext(), 16));
                backgroundImage.setBackground(DrawableUtils.createCornersDrawable(0, 0, 0, Color.parseColor(preference.getBackground().getColor()), gradientParams));
            } else if (!FormatUtils.isBlank(preference.getBackground().getImage())) {
                RoundedCornerTransform transformations = new RoundedCornerTransform(getContext(), DensityUtils.dp2px(getContext(), 16));
                // Only the last two corner flags are on, so just that pair of corners gets the 16
                // dp rounding; skipMemoryCache makes each load bypass Glide's memory cache.
                transformations.setCorners(false, false, true, true);
                RequestOptions options = new RequestOptions().skipMemoryCache(true).transform(transformations);
                // Any value containing "http" is loaded as a URL; otherwise it is a file name
                // under the skin's local folder, e.g. "bg.png" becomes localPath + "/bg.png".
                if(preference.getBackground().getImage().contains("http"))
                {
                    Glide.with(getContext()).load(preference.getBackground().getImage()).apply(options).into(backgroundImage);

                }else
                {
                    Glide.with(getContext()).load(skinEntity.getLocalPath()+"/"+preference.getBackground().getImage()).apply(options).into(backgroundImage);

                }
            }
        }


        //按钮与昵称颜色
        var color = preference.getColor();
        // Entry 0 tints the close, FAQ and notice icons, and entry 1 colors the name; a one-entry
        // list leaves the name with its earlier color.
        if (color != null && color.size() > 0) {
            if (!FormatUtils.isBlank(color.get(0))) {
                int textColor = Color.parseColor(color.get(0));
                closeButton.setColorFilter(textColor);
                faqButton.setColorFilter(textColor);
                noticeButton.setColorFilter(textColor);
            }
            if (color.size() > 1 && !FormatUtils.isBlank(color.get(1))) {
                nameText.setTextColor(Color.parseColor(color.get(1)));
            }
        }
    //菜单栏
        SideBarBean sideEntities = null;
        // Any failure from the settings manager is rethrown unchecked, so it propagates out of
        // handleEvent to onResume or to the posted update runnable.
        try {
            sideEntities = DeviceSettingsManager.getInstance().getSideBar(HitFitApplication.getInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // With no stored side bar, one is built from the skin: type 1 and type 2 ids go to
        // separate lists and other types are dropped. A null skin side bar yields a bean whose
        // lists were never set.
        if (sideEntities == null) {
            List<SkinSideEntity> sideBar = preference.getSideBar();
            sideEntities = new SideBarBean();
            if (sideBar != null) {
                List<Integer> type1 = new ArrayList<>();
                List<Integer> type2 = new ArrayList<>();
                for (SkinSideEntity s : sideBar) {
                    if (s.getType() == 1) {
                        type1.add(s.getId());
                    }
                    if (s.getType() == 2) {
                        type2.add(s.getId());
                    }
                }
                sideEntities.setType1(type1);
                sideEntities.setType2(type2);
            }
        }
        // Only type 2 ids become entries, in stored order, and duplicates are kept. Null ids are
        // skipped.
        if (sideEntities.getType2() != null) {
            for (Integer index : sideEntities.getType2()) {
                if (index != null) {
                    StyleItem styleItem = buildAppItem(index);
                    // An entry is added when buildAppItem marks it checked and either the id has
                    // an extra feature or the module flags are zero or negative. For example,
                    // GAME_RANK with no bound device is unchecked and never shown.
                    if (styleItem.isChecked()) {
                        if(FeatureFlags.hasExtraFeature(index)||BleController.getInstance().getModuleFlags()<=0L)
                        {
                            appItems.add(styleItem);

                        }
                    }
                }


            }
        }
    }

    /**
     * Resets colors and backgrounds to theme defaults. onResume calls it before setupAppList, so
     * the skin colors applied in handleEvent override the button tint and the background set here.
     */
    @Override
    public void init() {
        // The 30 dp values are passed as the first and third GradientParams arguments, and the 16
        // dp pair in handleEvent as the second and fourth.
        GradientParams gradientParams = new GradientParams(DensityUtils.dp2px(getContext(), 30), 0, DensityUtils.dp2px(getContext(), 30), 0);
        bgLayout.setBackground(DrawableUtils.createCornersDrawable(0, 0, 0,
                SkinCompatResources.getColor(getContext(), R.color.theme_bg_color), gradientParams));
        backgroundImage.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.theme_color));
        // The device and app blocks share one style: a 1 dp theme_text_color5 border and 16 dp
        // corners over theme_bg_color.
        deviceLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(getContext(), 1), DensityUtils.dp2px(getContext(), 16), 0,
                SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        appLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(getContext(), 1), DensityUtils.dp2px(getContext(), 16), 0,
                SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        closeButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        faqButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        noticeButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
    }

    /**
     * Only update types 32 and 25 trigger a refresh. Posting to the main looper keeps these view
     * changes on the UI thread whatever thread calls update.
     */
    @Override
    public void update(int updateType, Object data) {
        super.update(updateType, data);
        if (updateType == 32 || updateType == 25) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateDeviceName();
                    setupAppList();
                    updateBatteryView();
                }
            });
        }
    }

    /**
     * Order matters: init sets the defaults, then setupAppList (through handleEvent) applies the
     * skin over them, then device name, user info and battery are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
        setupAppList();
        updateDeviceName();
        updateUserInfo();
        Log.v("corvin", "Personal onResume");
        updateBatteryView();

    }


    /**
     * The battery entity is only read while connected. A power of -1 or a battery that is not yet
     * ready hides the view; otherwise the view shows the power value as its progress.
     */
    public final void updateBatteryView() {
        if (BleController.getInstance().isBleConnected()) {
            int power = BleController.getInstance().getBatteryEntity().getPower();
            if (power == -1||!BleController.getInstance().isBatteryReady()) {
                batteryView.setVisibility(View.GONE);
            } else {
                batteryView.setVisibility(View.VISIBLE);
                batteryView.setProgress(power);
            }
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    /**
     * The text color is reset to theme_text_color4 on every call so a previous theme_text_color3
     * does not persist.
     */
    public final void updateDeviceName() {
        deviceNameText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color4));
        // State 3 always shows the user_device_connect string. State 1 shows and logs the bound
        // device's name, but leaves the previous text when there is none. Any other state shows
        // the bound name in theme_text_color3, or user_device_connect without one.
        if (BleController.getInstance().getConnectionState() == 3) {
            deviceNameText.setText(getContext().getResources().getString(R.string.user_device_connect));
        } else if (BleController.getInstance().getConnectionState() == 1) {
            Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                deviceNameText.setText(bindDevice.getDeviceName());
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", " device name " + bindDevice.getDeviceName() + "  " + bindDevice.getDeviceId());
            }
        } else {
            Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                deviceNameText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color3));
                deviceNameText.setText(bindDevice.getDeviceName());
            } else {
                deviceNameText.setText(getContext().getResources().getString(R.string.user_device_connect));
            }
        }
    }


    /**
     * The name is set before currentUser is first dereferenced, so a null user still updates the
     * name while the thrown exception is caught and only printed, and the avatar keeps its
     * previous image.
     */
    public final void updateUserInfo() {
        try {
            String lastName = userNameProvider.getUserLastName();
            User currentUser = DataManager.getInstance().getCurrentUser();
            nameText.setText(lastName);
            if (!TextUtils.isEmpty(currentUser.getIconUrl())) {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                String url = currentUser.getIconUrl();//远程服务器图片url 
                String headUrl = null;
                // A cached local file is preferred only if its path is set and the file exists;
                // otherwise the remote icon URL is loaded, circle-cropped in both cases.
                if (currentUser.getLocalIconUrl() != null && new File(currentUser.getLocalIconUrl()).exists()) {
                    headUrl = currentUser.getLocalIconUrl();
                } else {
                    headUrl = url;
                }

                // Both callbacks return false, so Glide carries on with its default handling of
                // the target on success and on failure.
                Glide.with(getContext()).load(headUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                }).apply(options).into(avatarImage);
            } else {
                // An empty icon URL falls back to the default head avatar chosen by the user's
                // gender flag.
                AvatarLoader.loadHeadAvatar(currentUser.isGender(), getContext(), avatarImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * handleEvent must run first because it refills appItems and sets skinEntity; a new layout
     * manager and adapter are then built on every call, from both onResume and update.
     */
    public final void setupAppList() {
        handleEvent();
        // The red dot is shown only while a firmware update is reported available, and is drawn as
        // a 4 dp radius shape in login_errorText.
        redDot.setVisibility(BleController.getInstance().isFirmwareAvailable() ? View.VISIBLE : View.GONE);
        redDot.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(getContext(), 4), 0, 0,
                SkinCompatResources.getColor(getContext(), R.color.login_errorText)));

        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appAdapter = new CompactDeviceAdapter(getContext(), appItems, new ModuleClickListener() {
            @Override
            public void onItemClick(int index) {

                // The clicked index is turned back into a module type; each branch opens its
                // screen only when DateTimeUtils.isIntervalYElapsed(800) passes, the guard shared
                // by every click handler here.
                switch (SideModuleAppType.valueOf(index)) {

                    case FAMILY:
                        //家庭成员
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), FamilyActivity.class));
                        }
                        break;
                    case PERMISSION:
                        //权限设置
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), PermissionSettingActivity.class));
                        }
                        break;
                    case ABOUT_US:
                        //关于我们
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), AboutUsActivity.class));
                        }
                        break;
                    case FEEDBACK:
                        //反馈
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                        }
                        break;
                    case DAILY_RANK:
                        //日榜
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            // The daily board opens only when location is allowed. Otherwise a tip
                            // dialog appears, and the callback registered on the DialogManager
                            // singleton opens AuthorizationSettingActivity on confirm.
                            if (AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed()) {
                                getContext().startActivity(new Intent(getContext(), DailyLeaderBoardActivity.class));
                            } else {
                                //请先进行授权设置
                                DialogManager.getInstance().showTipDialog(getContext(), getContext().getString(R.string.authorieSet_dailyRankColseTip), getContext().getString(R.string.dialog_cancel), getContext().getString(R.string.notice_setting));
                                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getContext().startActivity(new Intent(getContext(), AuthorizationSettingActivity.class));
                                    }
                                });
                            }

                        }
                        break;
                    case GAME_RANK:
                        //游戏榜
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            // Same pattern as the daily board, but gated by the background
                            // permission and using the game-rank tip text.
                            if (AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed()) {
                                getContext().startActivity(new Intent(getContext(), GameLeaderBoardActivity.class));
                            } else {
                                DialogManager.getInstance().showTipDialog(getContext(), getContext().getString(R.string.authorieSet_gameRankColseTip), getContext().getString(R.string.dialog_cancel), getContext().getString(R.string.notice_setting));
                                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getContext().startActivity(new Intent(getContext(), AuthorizationSettingActivity.class));
                                    }
                                });
                            }

                        }
                        break;
                    case WEEKLY_REPORT:
                        //周报告
                        if (DateTimeUtils.isIntervalYElapsed(800)) {
                            getContext().startActivity(new Intent(getContext(), SideReportActivity.class));
                        }
                        break;
                }
            }

            @Override
            public void onItemSwitch(int index, boolean isChecked) {

            }
        }, false);
        // Show-all is switched on just before the adapter is attached to the list.
        appAdapter.setShowAll(true);
        appList.setAdapter(appAdapter);
    }

    /**
     * Skin style 4 selects PersonalInfoActivity2; every other style opens PersonalInfoActivity.
     */
    private void openPersonalInfo(View v) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (FontUtils.getInstance().getSkinStyle() == 4) {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity2.class));
            } else {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity.class));
            }

        }
    }
    /**
     * Same routing as the avatar click, so tapping the name and tapping the avatar reach the same
     * page.
     */
    private void openPersonalInfoByName(View v) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (FontUtils.getInstance().getSkinStyle() == 4) {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity2.class));
            } else {
                getContext().startActivity(new Intent(getContext(), PersonalInfoActivity.class));
            }

        }
    }

    /**
     * Without a bound device, unbindDevice runs first and its callback opens the scan screen; with
     * one, the bottom-bar check picks the page.
     */
    private void openDevicePage(View v) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            if (!BleController.getInstance().hasBoundDevice()) {
                LogManager.getInstance().log(LogDataType.CONNECT, "TAG", "unPairDevice 2 ");
                // openScan fits the callback because it takes an int and an Object, and it ignores
                // both.
                BleController.getInstance().unbindDevice(this::openScan);
            } else {
                //底部配置含功能 6 时进入设备信息页，否则进入设备设置页
                if(hasBottomFuncEnabled())
                {
                    getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));

                }else
                {
                    getContext().startActivity(new Intent(getContext(), DeviceSettingActivity.class));
                }
            }
        }
    }
    private void openFaq(View v) {
        if (DateTimeUtils.isIntervalYElapsed(800)) {

            getContext().startActivity(new Intent(getContext(), NewFaqActivity.class));
        }
    }

    private void openNotice(View v) {
        if (DateTimeUtils.isIntervalYElapsed(800))
            getContext().startActivity(new Intent(getContext(), NoticeActivity.class));
    }

    /**
     * Starts ScanActivity from the panel's context; the int and Object arguments are not read.
     */
    private void openScan(int o, Object o1) {
        getContext().startActivity(new Intent(getContext(), ScanActivity.class));
    }

    /**
     * Finishes whichever activity hosts the panel and does nothing when there is none.
     */
    private void closeActivity(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }





    /**
     * Reads the skinEntity cached by the last handleEvent. Only the first BottomConfig is checked,
     * and it returns true as soon as any of its entries has funcId 6; a null skin, bottom block,
     * config or list all give false.
     */
    public final boolean hasBottomFuncEnabled()
    {
        if(skinEntity!=null&&skinEntity.getBottom()!=null)
        {
            BottomConfig bottomConfig = skinEntity.getBottom().get(0);
            if(bottomConfig!=null)
            {
                List<FuncConfigEntity> list = bottomConfig.getList();
                if(list!=null)
                {
                    for(FuncConfigEntity entity:list)
                    {
                        if(entity.getFuncId()==6)
                        {
                            return true;
                        }
                    }

                }

            }
        }
        return false;
    }
    /**
     * Maps a module id to its list entry: setTotal gets the icon drawable id and setTitle the
     * localized label. Every listed type is checked except GAME_RANK, which is checked only when a
     * device is bound. Ids outside these cases get only the index.
     */
    public final StyleItem buildAppItem(int sideEntity) {
        StyleItem drawableItem = new StyleItem();
        drawableItem.setIndex(sideEntity);
        SideModuleAppType type = SideModuleAppType.valueOf(sideEntity);
        switch (type) {
            case PERMISSION:
                drawableItem.setTotal(R.drawable.personal_permission);
                drawableItem.setTitle(getContext().getResources().getString(R.string.user_app_permission));
                drawableItem.setChecked(true);
                break;
            case FAMILY:
                drawableItem.setTotal(R.drawable.personal_family);
                drawableItem.setTitle(getContext().getResources().getString(R.string.user_app_family));
                drawableItem.setChecked(true);
                break;
            case ABOUT_US:
                drawableItem.setTotal(R.drawable.personal_about);
                drawableItem.setTitle(getContext().getResources().getString(R.string.user_app_aboutUS));
                drawableItem.setChecked(true);
                break;
            case FEEDBACK:
                drawableItem.setTotal(R.drawable.personal_feedback);
                drawableItem.setTitle(getContext().getResources().getString(R.string.user_app_feedback));
                drawableItem.setChecked(true);
                break;
            case DAILY_RANK:
                drawableItem.setTotal(R.drawable.personal_leader);
                drawableItem.setTitle(getContext().getResources().getString(R.string.user_app_dailyRank));
                drawableItem.setChecked(true);
                break;
            case GAME_RANK:
                drawableItem.setTotal(R.drawable.personal_game);
                drawableItem.setTitle(getContext().getResources().getString(R.string.user_app_gameRank));
                drawableItem.setChecked(BleController.getInstance().hasBoundDevice());
                break;
            case WEEKLY_REPORT:
                drawableItem.setTotal(R.drawable.personal_weekly_report);
                drawableItem.setTitle(getContext().getResources().getString(R.string.report_report));
                drawableItem.setChecked(true);
                break;
        }

        return drawableItem;
    }
}
