/*
 * Runs the on-screen control panel for a GPS workout. After an animated countdown it shows live
 * stats, buttons whose visibility follows three layout states (0, 1 and 2, where 2 is locked), and
 * a map with the route. Commands go out as SportEvent codes posted on the default EventBus.
 * SportUpdate, GpsPointEvent, HeartRateEvent and SportSavedEvent come back on the main thread to
 * refresh the text, route and signal bars. The map is fetched asynchronously and stays null until
 * ready, so the map methods return early or catch the failure. Finishing either closes at once for
 * a very short distance or waits behind a loading dialog for a SportSavedEvent of type 7.
 */
package com.dorlebex.hitfitpro.sport.gpssport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gif.BitmapUtils;
import app.gif.GifPlayer;
import app.log.LogHelper;
import app.prefs.DisplayUtil;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import bd.GpsPointEvent;
import app.sport.SportEvent;
import bd.SportUpdate;
import bd.HeartRateEvent;
import bd.SportSavedEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.gpssport.view.GpsOverView;
import com.dorlebex.hitfitpro.sport.gpssport.view.GpsSignalView;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class StartGpsSportActivity extends BaseActivity {

    public ImageView lockIcon;
    public ImageView mapsIcon;
    public ImageView pauseIcon;
    public ImageView restartIcon;
    public ImageView overIcon;
    public ImageView unlockIcon;
    public GpsOverView unlockOverView;
    public GpsOverView overOverView;

    public ImageView countDownIcon;
    /**
     * Passed to Glide as the request listener for the countdown GIF; its end listener is what
     * moves the screen out of the countdown.
     */
    public GifPlayer countDownHelper = new GifPlayer();

    public TextView titleText;

    public TextView overTipText;
    public TextView unlockTipText;

    public View dataLayout;
    public View buttonLayout;
    public View pauseLayout;
    public View mapLayout;

    public ImageView backIcon;
    public ImageView locationIcon;

    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;

    public TextView distanceText, distanceUnitText, paceText, timeText, calText;
    public GpsSignalView signalView;

    public Marker startMarker, endMarker;

    /**
     * Raw distance from the latest SportUpdate, before unit conversion; confirmOver compares this
     * value with 0.1.
     */
    public double distance;

    /**
     * Last state passed to setLayoutState other than the lock state 2; restoreLayoutState applies
     * it again when unlocking.
     */
    public int layoutState;

    /**
     * Latest position from a GpsPointEvent; while it is null, moveCameraToLocation does nothing.
     */
    public LatLng lastLatLng;

    /**
     * Left empty, so the system back button neither finishes nor navigates; the screen closes only
     * through confirmOver or the SportSavedEvent handler.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_start_gps_sport);

        lockIcon = (ImageView) findViewByIds(R.id.iv_lock);
        mapsIcon = (ImageView) findViewByIds(R.id.iv_maps);
        pauseIcon = (ImageView) findViewByIds(R.id.iv_pause);
        restartIcon = (ImageView) findViewByIds(R.id.iv_restart);
        overIcon = (ImageView) findViewByIds(R.id.iv_over);
        unlockIcon = (ImageView) findViewByIds(R.id.iv_unlock);
        unlockOverView = (GpsOverView) findViewByIds(R.id.over_view_unlock);
        overOverView = (GpsOverView) findViewByIds(R.id.over_view_over);
        countDownIcon = (ImageView) findViewByIds(R.id.iv_count_down);

        overTipText = (TextView) findViewByIds(R.id.tv_over_tip);
        unlockTipText = (TextView) findViewByIds(R.id.tv_unlock_tip);

        dataLayout = findViewByIds(R.id.layout_data);
        buttonLayout = findViewByIds(R.id.layout_btn);
        pauseLayout = findViewByIds(R.id.layout_pause);
        mapLayout = findViewByIds(R.id.layout_map);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        locationIcon = (ImageView) findViewByIds(R.id.iv_location);
        signalView = (GpsSignalView) findViewByIds(R.id.signal_view);

        lockIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color2));
        lockIcon.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this,25), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        signalView.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this,15), 0, 0,
                SkinCompatResources.getColor(this, R.color.color_white)));

        // INVISIBLE rather than GONE keeps the icon's layout space; showMap makes it visible and
        // hideMap hides it again.
        backIcon.setVisibility(View.INVISIBLE);

        lockIcon.setOnClickListener(this::onLockClick);
        mapsIcon.setOnClickListener(this::onMapsClick);
        // The pause icon runs resumeSport (posts 3, enters state 1) and the restart icon runs
        // pauseSport (posts 4, enters state 0).
        pauseIcon.setOnClickListener(this::onPauseClick);
        restartIcon.setOnClickListener(this::onRestartClick);
        locationIcon.setOnClickListener(this::onLocationClick);

        pauseIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 45), 0, 0,
                SkinCompatResources.getColor(this, R.color.gps_sport_r)));
        overIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 45), 0, 0,
                SkinCompatResources.getColor(this, R.color.gps_sport_r)));
        restartIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 45), 0, 0,
                SkinCompatResources.getColor(this, R.color.gps_sport_y)));
        unlockIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(this, 45), 0, 0,
                SkinCompatResources.getColor(this, R.color.gps_sport_y)));

        titleText.setText("Gps sport");

        // Hides the stats and buttons until the GIF ends; onCountDownFinished then reveals them in
        // state 0.
        startCountDown();

        overOverView.setColor(SkinCompatResources.getColor(this, R.color.gps_sport_r));
        unlockOverView.setColor(SkinCompatResources.getColor(this, R.color.gps_sport_y));
        // overOverView's listener ends the workout through confirmOver, and unlockOverView's
        // listener leaves the lock state through confirmUnlock.
        overOverView.setListener(this::confirmOver);
        unlockOverView.setListener(this::confirmUnlock);

        // The map is requested 600 ms later, and only if activityRun is still true when the
        // runnable fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityRun){
                    initMap();
                }
            }
        },600);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        backIcon.setOnClickListener(this::onBackClick);

        // Binds the stat text views last; updateStats writes to all of them and needs them bound.
        bindStatViews();
    }

    private void onBackClick(View view) {
        hideMap();
    }

    public final void bindStatViews() {
        distanceText = (TextView) findViewByIds(R.id.tv_distance);
        distanceUnitText = (TextView) findViewByIds(R.id.tv_distance_unit);

        paceText = (TextView) findViewByIds(R.id.tv_pace);
        timeText = (TextView) findViewByIds(R.id.tv_time);
        calText = (TextView) findViewByIds(R.id.tv_cal);
    }

    /**
     * Reached through countDownHelper's end listener; it swaps the GIF for the stats and buttons
     * and starts in state 0.
     */
    private void onCountDownFinished() {
        countDownIcon.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        showIdleState();
    }

    public final void startCountDown() {
        dataLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new SportEvent(5));
        // skipMemoryCache(true) keeps Glide from serving this GIF out of its memory cache.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        Glide.with(this).asGif()
                .apply(options)
                .listener(countDownHelper.readyListener)
                .load(R.drawable.prepare)
                .into(countDownIcon);
        countDownIcon.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_color));
        countDownHelper.setEndListener(this::onCountDownFinished);
    }

    /**
     * Posts SportEvent 1 and shows the state-0 buttons, with the pause icon visible.
     */
    public final void showIdleState() {
        EventBus.getDefault().post(new SportEvent(1));
        setLayoutState(0);
    }

    /**
     * Posts SportEvent 3 and switches to state 1, showing the over and restart controls and the
     * pause layout.
     */
    public final void resumeSport() {
        EventBus.getDefault().post(new SportEvent(3));
        setLayoutState(1);
    }

    /**
     * Posts SportEvent 4 and returns to state 0; unlike showIdleState it posts 4 instead of 1.
     */
    public final void pauseSport() {
        EventBus.getDefault().post(new SportEvent(4));
        setLayoutState(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SportUpdate stats) {
        updateStats(stats);
    }

    /**
     * distance keeps the raw value, while the label shows it through UnitConverter.convertToMetric
     * with argument 7, truncated to two decimals; for example, a converted 1234.567 is shown as
     * "1,234.56".
     */
    public final void updateStats(SportUpdate stats) {

        distance = stats.getDistance();
        distanceUnitText.setText(UnitConverter.getDistanceUnitName());
        distanceText.setText(String.valueOf(FormatUtils.formatDecimal(2, UnitConverter.convertToMetric(stats.getDistance(), 7), RoundType.ROUND_DOWN, "#,##0.00")));
        timeText.setText(DateTimeUtils.formatDurationHms(stats.getTime()));
        // Calories are truncated to int first, so any value below 1, such as 0.8, is shown as
        // "--".
        if (((int) stats.getCalories()) == 0) {
            calText.setText("--");
        } else {
            calText.setText(String.valueOf(((int) stats.getCalories())));
        }
        // Pace is shown only when strictly between 30 and 3600; 30, 3600 or 0 gives "--", while
        // 300 is converted by UnitConverter.toImperialDistance and then formatted.
        if (stats.getPace() > 30 && stats.getPace() < 60*60){
            paceText.setText(DateTimeUtils.formatMinutesSecondsSymbols(UnitConverter.toImperialDistance(stats.getPace())));
        }else {
            paceText.setText("--");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(GpsPointEvent location) {
        // lastLatLng is assigned after drawing, so the camera move inside drawRoute uses the
        // position kept from the preceding event.
        drawRoute(location.getPoints());
        lastLatLng = location.getLastLatLng();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SportSavedEvent sportType) {
        LogHelper.logDebug("gps_test","onEventMessage: ");
        // Only type 7 closes the screen; it ends the loading dialog opened by the else branch of
        // confirmOver.
        if (sportType.getType() == 7){
            dismissLoadDialog();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(HeartRateEvent signal) {
        // The signal value is divided by 5 before display, so an incoming 15 gives 3; the first
        // argument is always 3.
        signalView.setSignal(3,signal.getSignal()/5);
    }

    /**
     * Does nothing once googleMap is set or if the map fragment is not found; otherwise googleMap
     * stays null until onMapReady runs.
     */
    public final void initMap() {
        if (googleMap == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (null != mapFragment) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.setIndoorEnabled(true);
                        setMapLoadedListener();
                    }
                });
            }
        }
    }

    /**
     * Must run after googleMap is assigned, which is why onMapReady calls it; the loaded callback
     * only writes a debug log.
     */
    public final void setMapLoadedListener(){
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                LogHelper.logDebug("dorlebex1", "onMapLoaded: ");
            }
        });
    }


    private void onLockClick(View view) {
        lockScreen();
    }

    private void onMapsClick(View view) {
        showMap();
    }

    private void onPauseClick(View view) {
        resumeSport();
    }

    private void onRestartClick(View view) {
        pauseSport();
    }

    private void onLocationClick(View view) {
        moveCameraToLocation();
    }

    /**
     * Enters state 2 without overwriting layoutState, so confirmUnlock can return to the state
     * that was active before locking.
     */
    public final void lockScreen() {
        setLayoutState(2);
    }

    public final void restoreLayoutState() {
        setLayoutState(layoutState);
    }

    /**
     * Each state sets the visibility of every button and tip explicitly, so the result does not
     * depend on the previous state; values other than 0, 1 and 2 are stored but change no views.
     */
    public final void setLayoutState(int state) {

        // the locked state (2) is not remembered, so unlocking restores the previous one
        if (state != 2) {
            layoutState = state;
        }

        if (state == 0) {//未运动状态
            pauseIcon.setVisibility(View.VISIBLE);
            overIcon.setVisibility(View.GONE);
            restartIcon.setVisibility(View.GONE);
            unlockIcon.setVisibility(View.GONE);
            unlockTipText.setVisibility(View.GONE);
            overTipText.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.GONE);
            unlockOverView.setVisibility(View.GONE);
            overOverView.setVisibility(View.GONE);
            lockIcon.setVisibility(View.VISIBLE);
            mapsIcon.setVisibility(View.VISIBLE);
        }

        if (state == 1) {//运动状态
            pauseIcon.setVisibility(View.GONE);
            overIcon.setVisibility(View.VISIBLE);
            restartIcon.setVisibility(View.VISIBLE);
            unlockIcon.setVisibility(View.GONE);
            unlockTipText.setVisibility(View.GONE);
            overTipText.setVisibility(View.VISIBLE);
            pauseLayout.setVisibility(View.VISIBLE);
            unlockOverView.setVisibility(View.GONE);
            overOverView.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.VISIBLE);
            mapsIcon.setVisibility(View.VISIBLE);
        }

        if (state == 2) {//锁屏状态
            pauseIcon.setVisibility(View.GONE);
            overIcon.setVisibility(View.GONE);
            restartIcon.setVisibility(View.GONE);
            unlockIcon.setVisibility(View.VISIBLE);
            unlockTipText.setVisibility(View.VISIBLE);
            overTipText.setVisibility(View.GONE);
            unlockOverView.setVisibility(View.VISIBLE);
            overOverView.setVisibility(View.GONE);
            // While locked, only the unlock controls stay reachable; the pause layout, lock and
            // map icons are hidden.
            pauseLayout.setVisibility(View.GONE);
            lockIcon.setVisibility(View.GONE);
            mapsIcon.setVisibility(View.GONE);
        }
    }

    private void confirmUnlock() {

        restoreLayoutState();
    }

    /**
     * Below 0.1 raw distance the user must confirm in a tip dialog, and the screen finishes
     * immediately; otherwise it waits for the saved event.
     */
    private void confirmOver() {
        if (distance < 0.1) {
            DialogManager.getInstance().showTipDialog(this, "Data is too title", getString(R.string.dialog_cancel), "Over sport");
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    // Both branches post SportEvent 6 and then 2, in that order.
                    EventBus.getDefault().post(new SportEvent(6));
                    EventBus.getDefault().post(new SportEvent(2));
                    finish();
                }
            });
        } else {
            EventBus.getDefault().post(new SportEvent(6));
            EventBus.getDefault().post(new SportEvent(2));
            // This dialog stays up until a SportSavedEvent with type 7 arrives and finishes the
            // screen.
            showLoadingDialog();
        }
    }



    /**
     * Shows the map layout over the panel and reveals the back icon, whose click runs hideMap.
     */
    public final void showMap() {
        mapLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
    }

    public final void hideMap() {
        mapLayout.setVisibility(View.GONE);
        backIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves without animation to zoom 15; it is a no-op while the map is not ready or no position
     * has arrived yet.
     */
    public final void moveCameraToLocation() {
        if (googleMap == null) {
            return;
        }
        if (lastLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng,15f));
        }
    }

    public final void drawRoute(List<LatLng> gps) {
        LogHelper.logDebug("dorlebex_gps_update", "drawMapLine: " + gps.size());
        try {
            if (gps.size() > 0) {
                // Clearing removes the previous polyline and markers, so each event redraws the
                // whole route from the full point list.
                googleMap.clear();
                moveCameraToLocation();
                // A polyline needs at least two points; a single point gets only the markers, with
                // start and end at the same spot.
                if (gps.size() > 1) {
                    PolylineOptions options = new PolylineOptions()
                            .addAll(gps)
                            .color(SkinCompatResources.getColor(this, R.color.theme_color))
                            .width(DisplayUtil.dp2px(6, this))
                            .zIndex(1);
                    googleMap.addPolyline(options);
                }

                // Drops the markers from the previous draw before new ones are stored in the same
                // fields.
                if (startMarker != null) {
                    startMarker.remove();
                }
                if (endMarker != null) {
                    endMarker.remove();
                }

                MarkerOptions startOption = new MarkerOptions();
                startOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.toBitmap(getDrawable(R.drawable.local_start))));
                startOption.title("Start");
                startOption.position(gps.get(0));
                // An anchor of (0.5, 0.5) centres each marker icon on its point, not on the icon's
                // bottom edge.
                startOption.anchor(0.5f, 0.5f);
                startMarker = googleMap.addMarker(startOption);//将标记添加到地图

                //终点 （最后一个点）
                MarkerOptions endOptions = new MarkerOptions();
                endOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.toBitmap(getDrawable(R.drawable.location_finish))));
                endOptions.title("End");
                endOptions.position(gps.get(gps.size() - 1));
                endOptions.anchor(0.5f, 0.5f);

                LogHelper.logDebug("dorlebex_gps_update", "画线时刻 起点\t"+gps.get(0).toString());
                LogHelper.logDebug("dorlebex_gps_update", "画线时刻 终点\t"+gps.get(gps.size() - 1).toString());
                LogHelper.logDebug("dorlebex_gps_update", " ");
                endMarker = googleMap.addMarker(endOptions);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
