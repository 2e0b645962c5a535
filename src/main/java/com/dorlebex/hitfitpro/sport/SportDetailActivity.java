/*
 * Shows the detail screen for one recorded workout: summary figures, per-kilometre pace rows,
 * heart-rate zones, altitude and stride charts and, when the workout has GPS data, a Google Map of
 * the route. onCreate binds the views and calls loadInitialData, which builds the report on a
 * worker thread and hands it to uiHandler as message 1002. updateSportData then fills the cards,
 * stores the route points and starts the map, and the map draws the route once it is ready. The
 * cards sit in one panel that the user drags over the map. dispatchTouchEvent, movePanel (message
 * 1001, driven through the PaceTicker that holds uiHandler) and onWindowFocusChanged all share
 * panelY, minPanelY and maxPanelY to keep it in bounds.
 */
package com.dorlebex.hitfitpro.sport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.entity.SportType;
import com.dorlebex.hitfitpro.sport.view.SportAltitudeView;
import com.dorlebex.hitfitpro.sport.view.SportStrideView;
import com.dorlebex.wowmewear.R;

import constants.IntentKeys;
import contract.StartActivityForResultContract;
import app.data.DataManager;
import app.prefs.DisplayUtil;
import gif.GifHelper;
import app.log.LogHelper;
import app.log.UploadListener;
import app.sport.list.PaceListAdapter;
import app.sport.list.PaceTicker;
import app.sport.report.SportReportBuilder;
import strava.StravaUploader;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.UnitConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class SportDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView iconText;
    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView navigationIcon;
    private TextView titleText;
    private ConstraintLayout totalLayout;
    private ConstraintLayout paceLayout;
    private ConstraintLayout strideLayout;
    private ConstraintLayout heartLayout;
    private ConstraintLayout altitudeLayout;
    private LinearLayout contentLayout9;
    private FrameLayout mapContent;
    private TextView saveText;
    private TextView topUnit;
    private TextView bottomLeftValue;
    private TextView bottomLeftUnit;
    private TextView bottomCenterValue;
    private TextView bottomCenterUnit;
    private TextView bottomRightValue;
    private TextView bottomRightUnit;
    private TextView textUnit;
    private TextView avgValue;
    private TextView fastValue;
    private TextView topValue;
    private long sportId;
    private RecyclerView paceRecyclerView;
    private TextView highHeartValue;
    private TextView lowHeartValue;
    private TextView avgHeartValue;
    private TextView soothingValue;
    private TextView warmUpValue;
    private TextView fatBurningValue;
    private TextView cardValue;
    private TextView staminaValue;
    private TextView anaerobicValue;
    private TextView soothingIcon;
    private TextView warmUpIcon;
    private TextView fatBurningIcon;
    private TextView cardIcon;
    private TextView staminaIcon;
    private TextView anaerobicIcon;
    private TextView riseValue;
    private TextView fallValue;
    private TextView maxValue;
    private TextView avgStrideValue;
    private TextView altitudeUnit;
    private SportAltitudeView altitudeView;
    private TextView strideUnit;
    private SportStrideView strideView;
    private TextView bottomUnitText;
    private PaceListAdapter paceAdapter;
    private boolean hasGpsData;
    private int sportType;
    private SportReportBuilder dataRepo;
    /**
     * Read in ACTION_MOVE: while it is false, each move sample is fed to the velocity tracker.
     * ACTION_UP and ACTION_CANCEL reset it to false.
     */
    private boolean isDragging = false;
    private float touchStartY;
    /**
     * Lowest Y the panel may take, meaning the panel is pushed furthest up. It is -2000 until the
     * first touch, when updatePanelHeight recomputes it as window height minus panel height, so
     * the panel's bottom edge can rise no higher than the window bottom.
     */
    private int minPanelY = -2000;
    /**
     * The panel's settled Y. During a drag the view is moved to panelY - deltaY without changing
     * this field. The field is only updated on release and in movePanel.
     */
    private float panelY;
    /**
     * Highest Y the panel may take, meaning the panel is pushed furthest down.
     * onWindowFocusChanged sets it so that only the summary card shows with a map, or to 30dp
     * without one.
     */
    private float maxPanelY= 1400;
    /**
     * Runs on the main looper so both messages may touch views. 1002 carries the report map and
     * 1001 carries a float Y offset. Both are dropped while activityRun is false, so work that
     * arrives late does not update the screen.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    if (activityRun) {
                        updateSportData(msg);
                    }
                    break;
                case 1001:
                    if (activityRun) {
                        movePanel(msg);
                    }
                    break;
            }
        }
    };
    /**
     * Adds the offset in msg.obj to panelY and clamps it to [minPanelY, maxPanelY]. For example,
     * panelY 1300 plus 250 gives 1550, which is clamped to a maxPanelY of 1400. msg.obj must be a
     * boxed Float, or the cast fails.
     */
    private void movePanel(Message msg) {
        panelY = panelY + (float) msg.obj;
        if (panelY > maxPanelY) {
            panelY = (float) maxPanelY;
        }
        if (panelY < minPanelY) {
            panelY = (float) minPanelY;
        }
        contentLayout9.setY(panelY);
    }

    /**
     * Starts empty so the delayed draw in initMap sees size 0 before the report arrives.
     * updateSportData replaces it with the report's LatLngList.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Built around uiHandler in onCreate. It is stopped on every ACTION_DOWN and started with the
     * last measured velocity on release, so it must exist before the first touch.
     */
    private PaceTicker dragHelper;
    private VelocityTracker velocityTracker;
    /**
     * Vertical speed in pixels per second, positive when moving down and capped at 10000 by
     * computeCurrentVelocity. It is reset to 0 on ACTION_DOWN, so a tap with no moves starts the
     * ticker with 0.
     */
    private int yVelocity;
    /**
     * Returns the tracker to the platform pool and clears the field, so the next ACTION_DOWN
     * obtains a fresh one rather than reusing a recycled object.
     */
    private void recycleVelocityTracker() {
        LogHelper.logDebug("tempcan", "removeVelocity:  " + isDragging);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * Makes the GPS-case panel placement in onWindowFocusChanged run only once, so later focus
     * gains do not snap the panel back to the bottom. The non-GPS branch has no such guard and
     * repeats on every focus gain.
     */
    private boolean sheetInitialized = false;
    private View topBgView;

    // 地图初始化
    private void initMap() {
        if (googleMap == null) {
            // Only requests the map when none is held yet. A second call after the map is ready
            // does nothing, so route drawing happens from this ready callback.
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.setIndoorEnabled(true);
                        // If fine location is not granted, asks for it with request code 1003. The
                        // route is drawn whether or not the permission is given.
                        if (ContextCompat.checkSelfPermission(SportDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            //获取位置信息
                            ActivityCompat.requestPermissions(SportDetailActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    1003);
                        }
                        // Drawing is delayed 200 ms and re-checks activityRun, that points exist
                        // and that Play services report SUCCESS. drawRoute reads
                        // routePoints.get(0), so the non-empty check is required.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activityRun && routePoints != null && routePoints.size() > 0 && isGooglePlayServiceAvailable()) {
                                    drawRoute(routePoints);
                                }
                            }
                        }, 200);
                    }
                });
            }
        }
    }
    /**
     * Handles dragging at activity level so the panel moves wherever the finger lands. Every event
     * is still passed to super, so child views keep receiving clicks.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch down records the start Y, refreshes the panel height and minPanelY, halts
                // any running fling and begins velocity tracking. All of this must happen before
                // the ACTION_MOVE samples that follow.
                touchStartY = ev.getRawY();
                updatePanelHeight();
                dragHelper.stop();
                LogHelper.logDebug("demo_temp_", maxPanelY + "");
                initVelocityTracker(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    trackVelocity(ev);
                }
                // Positive when the finger has moved up. For example, with panelY 500, a start at
                // raw Y 900 and the finger now at 700, deltaY is 200 and the target Y is 300. That
                // target is strictly inside the bounds, and the finger (700) is below the panel
                // top (300), so the panel is set to 300.
                float deltaY = touchStartY - ev.getRawY();
                if (panelY - deltaY < maxPanelY && panelY - deltaY > minPanelY) {
                    // The view only follows when the finger is below the panel's proposed top
                    // edge. A target outside the open range (minPanelY, maxPanelY) leaves the
                    // panel where it was on the previous move.
                    if (ev.getRawY() > panelY - deltaY) {
                        if (panelY - deltaY > maxPanelY) {
                            contentLayout9.setY((float) maxPanelY);
                        } else if (panelY - deltaY < minPanelY){
                            contentLayout9.setY((float) minPanelY);
                        } else {
                            contentLayout9.setY(panelY - deltaY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                isDragging = false;
                // Release commits panelY to the dragged position under the same finger-below-top
                // test. The ticker is then started with the last velocity, continuing the motion
                // through 1001 messages to movePanel.
                deltaY = touchStartY - ev.getRawY();
                if (ev.getRawY() > panelY - deltaY) {
                    panelY = panelY - deltaY;
                }
                LogHelper.logDebug("demo_temp_", "dispatchTouchEvent: " + yVelocity);
                dragHelper.start3(yVelocity);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Sums the heights of the cards that are shown. Pace, altitude and stride count as zero for
     * sports that are not walking or running because updateSportData hides them, while the heart
     * card always counts. It adds 40dp of slack and never goes below window height minus 30dp. For
     * example, at density 3 with cards of 2880 px, the total is 2880 + 120 = 3000. In a 2000 px
     * window, minPanelY becomes -1000, so at its highest the panel's bottom meets the window's
     * bottom.
     */
    private void updatePanelHeight() {
        int height1 = totalLayout.getHeight();
        int height2 = paceLayout.getHeight();
        int height3 = heartLayout.getHeight();
        int height4 = altitudeLayout.getHeight();
        int height5 = strideLayout.getHeight();
        if (!isWalkingOrRunning(sportType)) {
            height2 = 0;
            height4 = 0;
            height5 = 0;
        }
        final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int winHeight = wm.getDefaultDisplay().getHeight();
        int totalHeight = height1 + height2 + height3 + height4 + height5;
        totalHeight = totalHeight + DensityUtils.dp(this, 40.0f);
        if (totalHeight < winHeight - DensityUtils.dp(this, 30.0f)) {
            totalHeight = winHeight - DensityUtils.dp(this, 30.0f);
        }
        LogHelper.logDebug(TAG, "initHeight: " + totalHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout9.getLayoutParams();
        params.height = totalHeight;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        contentLayout9.setLayoutParams(params);
        minPanelY = -totalHeight + winHeight;
    }
    /**
     * Called on ACTION_DOWN. It clears the previous gesture's samples or obtains a new tracker,
     * then adds the down event as the first sample.
     */
    private void initVelocityTracker(MotionEvent event) {
        LogHelper.logDebug("tempcan", "initVelocity: " + event.getRawY() + " " + isDragging);
        yVelocity = 0;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            // 清空上一次事件的移动信息
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }
    /**
     * Registered in an instance initializer so registration happens during construction, before
     * the activity is started, as AndroidX requires. A result that carries data re-clicks the
     * share icon on the main thread, which starts the Strava upload again. Empty results are
     * ignored.
     */
    private ActivityResultLauncher activityResultLauncher;
    {
        activityResultLauncher = registerForActivityResult(new StartActivityForResultContract(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result != null && result.getData() != null) {
                    // 处理来自子Activity的结果
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (shareIcon != null) {
                                            shareIcon.performClick();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }
    private static void onEditClick(View v) {
    }
    /**
     * Runs after layout, so totalLayout's height is measured here. With GPS, the map is shown and
     * the panel is placed once with its top at window height minus summary-card height. For
     * example, a 2000 px window and a 600 px card give 1400, so only the summary shows over the
     * map. Without GPS, the map and navigation button are hidden and the panel sits 30dp from the
     * top.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (hasGps()) {
                mapContent.setVisibility(View.VISIBLE);
                if (!sheetInitialized) {
                    int height = totalLayout.getHeight();
                    sheetInitialized = true;
                    final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int winHeight = wm.getDefaultDisplay().getHeight();
                    float maxY = winHeight - height;
                    maxPanelY = (float) maxY;
                    panelY = maxPanelY;
                    contentLayout9.setY(maxPanelY);
                }
            } else {
                mapContent.setVisibility(View.GONE);
                navigationIcon.setVisibility(View.GONE);
                maxPanelY = (float) DensityUtils.dp(this, 30.0f);
                panelY = maxPanelY;
                contentLayout9.setY(maxPanelY);
            }
        }
    }
    /**
     * The velocity is computed before the current event is added, so each reading reflects samples
     * up to the previous move. The 1000 unit gives pixels per second, and 10000 caps the
     * magnitude.
     */
    private void trackVelocity(MotionEvent event) {
        LogHelper.logDebug("tempcan", "addVelocityMovement: " + event.getRawY() + " "+ isDragging);
        if (velocityTracker != null) {
            // 对滑动的速度进行计算 参数1 为计算单位 参数2 为数据范围
            velocityTracker.computeCurrentVelocity(1000, 10000);
            // 获取y轴方向的滑动速度，大于0向下滑动，小于0向上滑动
            yVelocity = (int) velocityTracker.getYVelocity();
            velocityTracker.addMovement(event);
        }
    }
    /**
     * Centres the map at zoom 15 on the route's first point. It does nothing before the map is
     * ready or when there are no points. It serves both the navigation button and drawRoute.
     */
    private void moveCameraToStart() {
        if (googleMap == null) return;
        if (routePoints != null && routePoints.size() > 0) {
            LatLng start = routePoints.get(0);
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(start, 15)
            );
        }
    }
    /**
     * Back finishes, share uploads this sportId to Strava, and navigation re-centres the map.
     * Upload callbacks may arrive off the main thread, so toasts are posted through uiHandler. A
     * failure code of "1" shows no toast, and any other code shows the failure toast. Views with
     * no case here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // 分享
                StravaUploader.getInstance().upload(sportId,new UploadListener() {
                    @Override
                    public void onUploadSuccess(String stravaId) {
                        LogHelper.logDebug("demo_strava", "onUploadCallBackSuccess: ");
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SportDetailActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onUploadFailure(String e) {
                        if (e.equals("1")) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SportDetailActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        LogHelper.logDebug("demo_strava", "onUploadCallBackSuccess: ");
                    }
                });
                break;
            case R.id.iv_navigation:
                moveCameraToStart();
                break;
        }
    }
    private ImageView titleEdit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_detail);
        // Falls back to 0 when the launching intent carries no id; the title, report and upload
        // all use this value.
        sportId = this.getIntent().getLongExtra(IntentKeys.SPORT_ID, 0);
        shareIcon = (ImageView) findViewByIds(R.id.iv_share);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        navigationIcon =  (ImageView) findViewByIds(R.id.iv_navigation);
        totalLayout = (ConstraintLayout) findViewByIds(R.id.layout_total);
        paceLayout = (ConstraintLayout) findViewByIds(R.id.layout_pace);
        strideLayout = (ConstraintLayout) findViewByIds(R.id.layout_stride);
        altitudeLayout = (ConstraintLayout) findViewByIds(R.id.layout_altitude);
        heartLayout = (ConstraintLayout) findViewByIds(R.id.layout_heart);
        LinearLayout contentLayout = (LinearLayout) findViewByIds(R.id.layout_content);
        contentLayout9 = contentLayout;
        mapContent = (FrameLayout) findViewByIds(R.id.map_content);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        titleEdit = (ImageView) findViewByIds(R.id.title_edit);
        topBgView = findViewByIds(R.id.view_bg_top);

        titleEdit.setVisibility(View.GONE);

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        backIcon.setOnClickListener(this);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        saveText.setVisibility(View.GONE);
        saveText.setOnClickListener(this);
        saveText.setText("Strava");

        navigationIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // Must exist before updateTitle and loadInitialData, which both query it.
        dataRepo = new SportReportBuilder();
        // "SPORT_DATA" decides whether GPS data exists, which controls the share button, the map,
        // the altitude card and the panel layout. "SPORT_TYPE" decides which cards appear. A
        // missing extra gives false or 0.
        hasGpsData = this.getIntent().getBooleanExtra("SPORT_DATA", false);
        sportType = this.getIntent().getIntExtra("SPORT_TYPE", 0);
        if (hasGpsData) {
            shareIcon.setVisibility(View.VISIBLE);
        }
        topValue = (TextView) findViewByIds(R.id.tv_top);
        topUnit = (TextView) findViewByIds(R.id.tv_top_unit);
        bottomLeftValue = (TextView) findViewByIds(R.id.tv_bottom_left);
        bottomLeftUnit = (TextView) findViewByIds(R.id.tv_bottom_left_unit);
        bottomCenterValue = (TextView) findViewByIds(R.id.tv_bottom_center);
        bottomCenterUnit = (TextView) findViewByIds(R.id.tv_bottom_center_unit);
        bottomRightValue = (TextView) findViewByIds(R.id.tv_bottom_right);
        bottomRightUnit = (TextView) findViewByIds(R.id.tv_bottom_right_unit);

        avatarView = (ImageView) findViewByIds(R.id.iv_icon);
        iconText = (TextView) findViewByIds(R.id.tv_icon);
        textUnit = (TextView) findViewByIds(R.id.tv_text_unit);
        avgValue = (TextView) findViewByIds(R.id.tv_avg_value);
        fastValue = (TextView) findViewByIds(R.id.tv_fast_value);
        bottomUnitText = (TextView) findViewByIds(R.id.tv_bottom_unit_left);

        paceRecyclerView = (RecyclerView) findViewByIds(R.id.recycler_view_pace);
        highHeartValue = (TextView) findViewByIds(R.id.tv_high_value);
        lowHeartValue = (TextView) findViewByIds(R.id.tv_low_value);
        avgHeartValue = (TextView) findViewByIds(R.id.tv_avg_heart_value);

        soothingIcon = (TextView) findViewByIds(R.id.icon_soothing);
        fatBurningIcon  = (TextView) findViewByIds(R.id.icon_fat_burning);
        warmUpIcon = (TextView) findViewByIds(R.id.icon_warm_up);
        cardIcon = (TextView) findViewByIds(R.id.icon_card);
        staminaIcon= (TextView) findViewByIds(R.id.icon_stamina);
        anaerobicIcon= (TextView) findViewByIds(R.id.icon_anaerobic);

        soothingValue = (TextView) findViewByIds(R.id.tv_soothing_value);
        warmUpValue= (TextView) findViewByIds(R.id.tv_warm_up_value);
        fatBurningValue= (TextView) findViewByIds(R.id.tv_fat_burning_value);
        cardValue= (TextView) findViewByIds(R.id.tv_card_value);
        staminaValue= (TextView) findViewByIds(R.id.tv_stamina_value);
        anaerobicValue= (TextView) findViewByIds(R.id.tv_anaerobic_value);

        riseValue= (TextView) findViewByIds(R.id.tv_rise_value);
        fallValue = (TextView) findViewByIds(R.id.tv_fall_value);
        altitudeUnit= (TextView) findViewByIds(R.id.tv_altitude_unit);
        altitudeView= (SportAltitudeView) findViewByIds(R.id.view_altitude);

        strideUnit= (TextView) findViewByIds(R.id.tv_stride_unit);
        maxValue= (TextView) findViewByIds(R.id.tv_max_value);
        avgStrideValue= (TextView) findViewByIds(R.id.tv_avg_stride_value);
        strideView= (SportStrideView) findViewByIds(R.id.view_stride);

        shareIcon.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),1 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        navigationIcon.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),1 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));

        totalLayout.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),0 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        paceLayout.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),0 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        heartLayout.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),0 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        altitudeLayout.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),0 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        strideLayout.setBackground(DrawableUtils.createRoundBackground(DensityUtils.dp(this, 1.0f), DensityUtils.dp(this, 10.0f),0 , SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        //   对dragY进行计算
        dragHelper = new PaceTicker(uiHandler);

        // Consumes every touch that reaches the panel, so taps on it never fall through to the map
        // underneath. Moving the panel is handled in dispatchTouchEvent, which sees events before
        // this listener.
        contentLayout9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleEdit.setOnClickListener(SportDetailActivity::onEditClick);
        // Kept hidden until onWindowFocusChanged confirms GPS data.
        mapContent.setVisibility(View.GONE);
        updateTitle();
        loadInitialData();
    }
    /**
     * Queries the report builder synchronously on the main thread, unlike the full report, which
     * is built on a worker thread.
     */
    private void updateTitle() {
        String title = dataRepo.getSportTitle(sportId);
        titleText.setText(title);
    }
    /**
     * msg.obj must be the String-keyed map from buildReport. Values are cast and unboxed directly,
     * so for walking and running sports the pace, stride and (with GPS) altitude keys must be
     * present with the expected boxed types, or the casts throw.
     */
    private void updateSportData(Message msg) {
        Map<String, Object> sportData = (Map<String, Object>) msg.obj;

        topValue.setText(String.valueOf(sportData.get("top")));
        topUnit.setText(String.valueOf(sportData.get("topUnit")));
        bottomLeftValue.setText(String.valueOf(sportData.get("left")));
        bottomLeftUnit.setText(String.valueOf(sportData.get("leftUnit")));
        bottomCenterValue.setText(String.valueOf(sportData.get("center")));
        bottomCenterUnit.setText(String.valueOf(sportData.get("centerUnit")));
        bottomRightValue.setText(String.valueOf(sportData.get("right")));
        bottomRightUnit.setText(String.valueOf(sportData.get("rightUnit")));
        // Walking and running sports show all three bottom metrics. Other sports keep only the
        // left one.
        if (isWalkingOrRunning(sportType)) {
            bottomCenterValue.setVisibility(View.VISIBLE);
            bottomCenterUnit.setVisibility(View.VISIBLE);
            bottomRightValue.setVisibility(View.VISIBLE);
            bottomRightUnit.setVisibility(View.VISIBLE);
        } else {
            bottomCenterValue.setVisibility(View.GONE);
            bottomCenterUnit.setVisibility(View.GONE);
            bottomRightValue.setVisibility(View.GONE);
            bottomRightUnit.setVisibility(View.GONE);
        }
        if (isWalkingOrRunning(sportType)) {
            paceLayout.setVisibility(View.VISIBLE);
            textUnit.setText(UnitConverter.getPaceUnitName());
            avgValue.setText(String.valueOf(sportData.get("avgPaceText")));
            fastValue.setText(String.valueOf(sportData.get("fastPaceText")));

            List<Long> paceList = (List<Long>) sportData.get("paceList");
            // A new adapter is built per report from the split list, the fraction of the last
            // kilometre, the maximum split, total time, average pace and a scale factor.
            paceAdapter = new PaceListAdapter(this, paceList, (Float) sportData.get("LastPercentKm"));
            paceAdapter.setMaxValue((Long) sportData.get("MaxPer"));
            paceAdapter.setLapTime((Integer) sportData.get("sportTime"), (Float) sportData.get("avgPace"));
            paceAdapter.setScale((Float) sportData.get("paceFactor"));
            paceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            paceRecyclerView.setAdapter(paceAdapter);
            paceRecyclerView.setEnabled(false);

            // The list is sized to 30dp per row so every split shows inside the dragged panel
            // without scrolling on its own. For example, 5 splits at density 3 give 450 px. An
            // empty or null list keeps the layout's height.
            if (paceList != null && paceList.size() > 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) paceRecyclerView.getLayoutParams();
                params.height = DensityUtils.dp(this, 30.0f) * paceList.size();
                paceRecyclerView.setLayoutParams(params);
            }
        } else {
            paceLayout.setVisibility(View.GONE);
        }

        highHeartValue.setText(String.valueOf(sportData.get("maxHeartRate")));
        lowHeartValue.setText(String.valueOf(sportData.get("minHeartRate")));
        avgHeartValue.setText(String.valueOf(sportData.get("avgHeartRate")));

        soothingIcon.setBackground(DrawableUtils.createRoundBackground(0, DensityUtils.dp(this, 4.0f), 1, 0, SkinCompatResources.getColor(this, R.color.heart_soothing_color)));
        warmUpIcon.setBackground(DrawableUtils.createRoundBackground(0, DensityUtils.dp(this, 4.0f), 1, 0, SkinCompatResources.getColor(this, R.color.heart_warm_color)));
        fatBurningIcon.setBackground(DrawableUtils.createRoundBackground(0, DensityUtils.dp(this, 4.0f), 1, 0, SkinCompatResources.getColor(this, R.color.heart_Fat_color)));
        cardIcon.setBackground(DrawableUtils.createRoundBackground(0, DensityUtils.dp(this, 4.0f), 1, 0, SkinCompatResources.getColor(this, R.color.heart_card_color)));
        staminaIcon.setBackground(DrawableUtils.createRoundBackground(0, DensityUtils.dp(this, 4.0f), 1, 0, SkinCompatResources.getColor(this, R.color.heart_stamina_color)));
        anaerobicIcon.setBackground(DrawableUtils.createRoundBackground(0, DensityUtils.dp(this, 4.0f), 1, 0, SkinCompatResources.getColor(this, R.color.heart_anaerobic_color)));

        // Zone keys run in reverse of the display order: heartZone6 fills soothing and heartZone1
        // fills anaerobic.
        soothingValue.setText(String.valueOf(sportData.get("heartZone6")));
        warmUpValue.setText(String.valueOf(sportData.get("heartZone5")));
        fatBurningValue.setText(String.valueOf(sportData.get("heartZone4")));
        cardValue.setText(String.valueOf(sportData.get("heartZone3")));
        staminaValue.setText(String.valueOf(sportData.get("heartZone2")));
        anaerobicValue.setText(String.valueOf(sportData.get("heartZone1")));

        // Altitude needs both a walking or running type and GPS data. The start and end times are
        // passed on as epoch seconds.
        if (isWalkingOrRunning(sportType) && hasGpsData) {
            altitudeLayout.setVisibility(View.VISIBLE);
            riseValue.setText(String.valueOf(sportData.get("altitudeRise")));
            fallValue.setText(String.valueOf(sportData.get("altitudeFall")));
            altitudeUnit.setText(String.valueOf(sportData.get("altitudeUnit")));

            float altitudeMax = (float) sportData.get("altitudeMax");
            float altitudeMin = (float) sportData.get("altitudeMin");
            long altitudeStartTime = (long) sportData.get("altitudeStartTime");
            long altitudeEndTime = (long) sportData.get("altitudeEndTime");
            defaultAltitudeView(altitudeMax, altitudeMin, altitudeStartTime, altitudeEndTime, (List) sportData.get("altitudeList"));
        } else {
            altitudeLayout.setVisibility(View.GONE);
        }

        if (isWalkingOrRunning(sportType)) {
            strideLayout.setVisibility(View.VISIBLE);
            int strideMax = (int) sportData.get("strideMax");
            int strideMin = (int) sportData.get("strideMin");
            maxValue.setText(String.valueOf(strideMax));
            avgStrideValue.setText(String.valueOf(sportData.get("strideAvg")));
            defaultStrideView(strideMax, strideMin, (Integer) sportData.get("sportTime"), (List) sportData.get("strideList"));
        } else {
            strideLayout.setVisibility(View.GONE);
        }

        // Replaces the route, then starts the map. With an empty list, the delayed draw in initMap
        // skips drawing.
        routePoints = (List<LatLng>) sportData.get("LatLngList");
        initMap();
    }
    /**
     * Clears the map, centres it on the start and draws the route as a 6dp theme-colour line above
     * the tiles. Start and end markers are centred on their icons, and a single point places both
     * markers at the same spot. The caller must pass at least one point. Exceptions are printed so
     * a map failure does not end the activity.
     */
    private void drawRoute(List<LatLng> points) {
        try {
            googleMap.clear();
            moveCameraToStart();
            if (points.size() > 1) {
                googleMap.addPolyline(new PolylineOptions()
                        .addAll(points)
                        .color(getResources().getColor(R.color.theme_color))
                        .width(DisplayUtil.dp2px(6.0f, SportDetailActivity.this))
                        .zIndex(1));
            } else if (points.size() == 1) {
                googleMap.addPolyline(new PolylineOptions()
                        .addAll(points)
                        .color(getResources().getColor(R.color.theme_color))
                        .width(DisplayUtil.dp2px(6.0f, SportDetailActivity.this))
                        .zIndex(1));
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(GifHelper.toBitmap(getDrawable(R.drawable.local_start))));
            markerOptions.title("Start");
            markerOptions.position(points.get(0));
            markerOptions.anchor(0.5f, 0.5f);
            googleMap.addMarker(markerOptions);

            MarkerOptions markerOptions3 = new MarkerOptions();
            markerOptions3.icon(BitmapDescriptorFactory.fromBitmap(GifHelper.toBitmap(getDrawable(R.drawable.location_finish))));
            markerOptions3.title("End");
            markerOptions3.position(points.get(points.size() - 1));
            markerOptions3.anchor(0.5f, 0.5f);
            googleMap.addMarker(markerOptions3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean hasGps() {
        return hasGpsData;
    }
    /**
     * Returns true for exactly six types: walk, run, hike, trail run, indoor run and treadmill.
     * These types get the pace, stride and (with GPS) altitude cards.
     */
    public boolean isWalkingOrRunning(int sportTypeValue) {
        SportType type = SportType.valueOf(sportTypeValue);
        switch (type) {
            case WALK:
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:
                return true;
            default:
                return false;
        }
    }
    /**
     * Scales the axis from 80% of the minimum to 120% of the maximum and labels it top-down at
     * thirds, truncated to ints. For example, a max of 120 and a min of 60 give 144 and 48, a
     * third of 32, and labels 144, 112, 80, 48. The time axis runs from "00:00" to the formatted
     * sport time.
     */
    private void defaultStrideView(int strideMax, int strideMin, int sportTime, List strideData) {
        float centerValue = strideMax * 1.2f;
        float startValue = strideMin * 0.8f;
        List<String> strideTextList = new ArrayList<>();
        int maxLabel = (int) centerValue;
        strideTextList.add("" + maxLabel);
        // 纵轴刻度按三等分计算
        float valueSpace3 = (centerValue - startValue) / 3.0f;
        strideTextList.add("" + (int) (2.0f * valueSpace3 + startValue));
        strideTextList.add("" + (int) (valueSpace3 + startValue));
        int minLabel = (int) startValue;
        strideTextList.add("" + minLabel);
        strideView.setTextList(strideTextList);
        strideView.setDataList(strideData);

        strideView.setRange(maxLabel, minLabel);
        strideView.setLabels("00:00", DateTimeUtils.formatMinutesSecondsPadded(sportTime));
    }
    /**
     * Uses the same 120%/80% scale and thirds as the stride chart. The start and end times are
     * epoch seconds, multiplied by 1000 for Calendar and turned into minutes of the day in the
     * device time zone. For example, 08:30 becomes 8 * 60 + 30 = 510.
     */
    private void defaultAltitudeView(float altitudeMax, float altitudeMin, long altitudeStartTime, long altitudeEndTime, List altitudeData) {
        float centerValue = altitudeMax * 1.2f;
        float startValue = altitudeMin * 0.8f;
        List<String> altitudetextList = new ArrayList<>();
        int maxLabel = (int) centerValue;
        altitudetextList.add("" + maxLabel);
        // 纵轴刻度按三等分计算
        float valueSpace3 = (centerValue - startValue) / 3.0f;
        altitudetextList.add("" + (int) (valueSpace3 * 2.0f + startValue));
        altitudetextList.add("" + (int) (valueSpace3 + startValue));
        int minLabel = (int) startValue;
        altitudetextList.add("" + minLabel);
        altitudeView.setTextList(altitudetextList);
        altitudeView.setDataList(altitudeData);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(altitudeStartTime * 1000);
        int startTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(altitudeEndTime * 1000);
        int endTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        altitudeView.setRange(maxLabel, minLabel);
        altitudeView.setLabels(startTime, endTime);
    }
    /**
     * Loads the avatar on the main thread through Glide, then builds the report on a new thread
     * and sends it as message 1002. The distance unit label is set straight away, before the
     * report arrives.
     */
    private void loadInitialData() {
        iconText.setVisibility(View.INVISIBLE);

        User user = DataManager.getInstance().getCurrentUser();
        if (user != null) {
            // With no icon URL, the gender default is used. Otherwise a local copy is preferred
            // when its file exists, falling back to the remote URL.
            if (TextUtils.isEmpty(user.getIconUrl())) {
                AvatarLoader.loadHeadAvatar(user.getGender(), this, avatarView);
            } else {
                String newUrl = user.getIconUrl();

                String realUrl = user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists() ? user.getLocalIconUrl() : newUrl;

                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(realUrl);
                new GifHelper().applyRequest(this, requestBuilder).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        AvatarLoader.loadHeadAvatar(user.getGender(), SportDetailActivity.this, avatarView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                }).apply(options).into(avatarView);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs off the main thread. Only the resulting map crosses back, through
                // uiHandler, so all view updates happen on the main looper.
                Map<String, Object> result = dataRepo.buildReport(sportId);
                Message message = Message.obtain();
                message.what = 1002;
                message.obj = result;
                uiHandler.sendMessage(message);
            }
        }).start();
        bottomUnitText.setText(UnitConverter.getDistanceUnitName());
    }
    /**
     * True only when Play services report SUCCESS. The delayed route draw in initMap checks it
     * before touching the map.
     */
    public boolean isGooglePlayServiceAvailable() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return result == ConnectionResult.SUCCESS;
    }
    /**
     * Drops the map reference after teardown. The pending draw also checks activityRun before it
     * uses the map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        googleMap = null;
    }
}
