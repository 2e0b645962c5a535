/*
 * Records one workout. Step counts come from the hardware step counter or, when the device has
 * none, a fallback source. GPS fixes (outdoor types) or step deltas (indoor runs) become
 * SportSegment records, and their deltas add to totalDistance in kilometres, totalCalorie and
 * currentPace. start() resets the totals, starts a one-second Timer that posts a SportUpdate
 * through EventBus, and loads weight and height; registerSensors() starts GPS delivery separately.
 * stop() shuts every source down and, when at least 0.1 km was covered, saves the Sport and its
 * segments on a single background thread. The Timer thread and the save thread read the same
 * fields that the sensor and location callbacks write.
 */
package app.location;

import android.content.Context;
import android.location.Location;

import app.callback.IntCallback;
import app.callback.LocationCallback;
import app.log.LogHelper;
import bd.GpsPointEvent;
import bd.HeartRateEvent;
import bd.SportSavedEvent;
import bd.SportUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.SportSegment;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.sport.entity.SportType;
import dd.CoordinateTransformer;
import dd.CoordinateUtils;
import dd.LatLngPoint;
import app.util2.DateTimeUtils;
import org.greenrobot.eventbus.EventBus;
import app.data.DataManager;
import app.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One object receives all inputs: step counter readings (onCallBack), fallback step readings
 * (onReading), location fixes (onLocationReceived) and satellite counts (onSatelliteCount).
 */
public class SportRecorder implements IntCallback, LocationCallback, SensorTracker.SensorCallback, GpsTracker.SatelliteCallback {

    /**
     * Session step count at the last recorded segment, used to compute step deltas.
     */
    public int lastStepCount;

    /**
     * Current session step count (delta since session started).
     * Calculated as the sensor value minus startStepCount.
     */
    public int stepCount = 0;

    /**
     * Body weight from the current user; every calcCalorie formula multiplies by it, so calories
     * stay 0 until loadUserInfo runs.
     */
    public float weight;
    public float height; //cm

    /**
     * Kilometres: GPS and step segments add their distance here in km, while each segment stores
     * the same delta in metres.
     */
    public float totalDistance = 0;

    /**
     * Seconds of recording, incremented once per timer tick and only while status is 1.
     */
    public int sportTime = 0;

    /**
     * Used both as an index into SportType.values() and in comparisons with SportType value(), so
     * it must be valid for both.
     */
    public int sportType;



    public float totalCalorie = 0;

    /**
     * Pace of the last segment: seconds per kilometre from GPS segments (calcRunPace), or
     * calcPace's result from step segments.
     */
    public float currentPace = 0;


    /**
     * Current recording status: 1 while recording, 2 once stopped.
     */
    public int status;

    /**
     * Step counter reading taken as the baseline; 0 means no baseline yet, so the next reading
     * becomes it.
     */
    public int startStepCount = 0;

    /**
     * Wall-clock millis set by resetState and saved as the sport's start time.
     */
    public long startTime;

    public List<LatLng> routePoints = new ArrayList<LatLng>();


    /**
     * Recorded segments, saved together with the sport when it is stopped.
     */
    public List<SportSegment> segments = new ArrayList<SportSegment>();

    /**
     * Fixes exactly as received, before any coordinate transformation.
     */
    public List<LatLng> rawPoints = new ArrayList<>();

    /**
     * Fixes after the CoordinateTransformer step where it applies; the whole list is attached to
     * every GpsPointEvent.
     */
    public List<LatLng> correctedPoints = new ArrayList<>();

    /**
     * Sum of upward altitude changes in metres between accepted fixes; drops in altitude never
     * subtract.
     */
    public double totalAltitudeGain;

    /**
     * Altitude of the last fix that passed the ±8500 m range check.
     */
    public double lastAltitude;

    /**
     * Holds the value passed to onSatelliteCount.
     */
    public int heartRate;

    /**
     * Millis of the last GPS segment or step segment attempt; the next segment's time delta and
     * the sport's end time both come from it.
     */
    public  long lastTimestamp;

    /**
     * Set once the step counter sensor has delivered a reading;
     * readings from the fallback source are ignored afterwards.
     */
    public boolean hasGridFirstReading;

    public Timer recordTimer;

    public TimerTask recordTask;

    /**
     * Reused event, posted every second with the current totals.
     */
    public SportUpdate sportUpdate = new SportUpdate();


    /**
     * Fallback step source, created only when no step counter sensor exists and null otherwise.
     */
    public AudioFeature locationSource;

    /**
     * A single worker thread, so saves run one at a time and off the caller's thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public SportRecorder() {

    }


    /**
     * Stops every source and the timer, then marks status 2; a save is queued only when
     * isEnoughDistance holds, otherwise the session is not stored.
     */
    public void stop(Context context) {
        StepSensorManager.getInstance().unregisterSensor();
        GpsTracker.getInstance().stopListening();

        if (locationSource != null) {
            locationSource.stop();
        }
        cancelTimer();
        status = 2;

        if (isEnoughDistance()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveSport();
                }
            });
        }
    }

    /**
     * Android step counter readings are cumulative totals, so the first reading while recording
     * becomes the baseline and later ones give stepCount as the difference; for example, a
     * baseline of 5000 and a reading of 5042 give 42.
     */
    @Override
    public void onCallBack(int data) {
        if (status == 1) {
            // Set first so that onReading ignores the fallback source from now on.
            hasGridFirstReading = true;
            if (startStepCount == 0) {
                startStepCount = data;
            } else {
                stepCount = data - startStepCount;
            }
                // Only does anything during an indoor run; other types build segments from GPS
                // fixes instead.
                recordStepSegment();
        }

        LogHelper.logDebug("dorlebex1", "onGridCallBack: " + data + " " + stepCount);
    }

    /**
     * Fallback step readings, handled like onCallBack but only until the step counter has
     * delivered one.
     */
    @Override
    public void onReading(int sensorType) {
        if (hasGridFirstReading) return;
        LogHelper.logDebug("tempcan", "Step: " + sensorType);
        if (status == 1) {
            if (startStepCount == 0) {
                startStepCount = sensorType;
            } else {
                stepCount = sensorType - startStepCount;
            }
        }

        // Runs even when status is not 1, unlike the call in onCallBack.
        recordStepSegment();
    }

    /**
     * Stores the count as heartRate and posts it in a HeartRateEvent; segments and the saved sport
     * set heart rate to 0 rather than using this value.
     */
    @Override
    public void onSatelliteCount(int count) {
        heartRate = count;

        EventBus.getDefault().post(new HeartRateEvent(heartRate));
    }

    /**
     * Distance in meters between two geographic locations.
     */
    public double distanceBetween(LatLng pos1, LatLng pos2) {
        // Location.distanceBetween writes metres into res[0]; if it throws, res[0] keeps its
        // default and the method returns 0.
        float[] res = new float[1];
        try {
            Location.distanceBetween(pos1.latitude, pos1.longitude, pos2.latitude, pos2.longitude, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res[0];
    }

    /**
     * Clears locationReceived so it shows whether a fix arrives after this start, then hands this
     * object to GpsTracker as both the location and the satellite callback.
     */
    public void registerSensors() {

        locationReceived = false;
        GpsTracker.getInstance().startListening();
        GpsTracker.getInstance().setCallbacks(this, this);
    }

    /**
     * Nulls both fields after cancelling, so startTimer, which only acts when recordTimer is null,
     * can create a fresh timer.
     */
    public void cancelTimer() {
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * Calories for one segment, with dTime in milliseconds. Distance-based types use weight × km ×
     * a per-type factor (RUN: 60 × 0.01 × 1.25 = 0.75), while HIKE uses time instead.
     */
    public float calcCalorie(float dDistance, float dTime) {
        // Throws ArrayIndexOutOfBoundsException if sportType is outside the enum's range.
        SportType type = SportType.values()[sportType];
        int maxTrailPace = 8000;
        float dataPace = dTime;

        switch (type) {
            case RUN_INDOOR:
                return weight * dDistance * 1.25f;
            case RUN:
                return weight * dDistance * 1.25f;
            case WALK:
                return weight * dDistance * 0.8214F;
            case HIKE:
                // HIKE caps the interval at 8000 ms and converts it to minutes; weight 60 and 6000
                // ms give 0.1 min and 60 × 0.1 / 7.5 = 0.8.
                if (dataPace >= maxTrailPace) {
                    dataPace = maxTrailPace;
                }
                float time = (dataPace / 1000f) / 60f;
                return (weight * time) / 7.5f;
            case BIKE:
                return weight * dDistance * 0.6142F;
            case TRAIL_RUN:
                return weight * dDistance * 1.25f;
        }
        // Any type not listed above yields no calories.
        return 0;
    }

    /**
     * Calculates the pace (or speed for hiking and cycling) based on sport type
     * for a distance traveled over a time interval.
     *
     * @param dDistance  Distance traveled (km).
     * @param dTime      Time difference (ms).
     */
    public float calcPace(float dDistance, long dTime) {
        SportType type = SportType.values()[sportType];

        LogHelper.logDebug("dorlebex_gps", "getDeltaPaceBySport:dDistance "+ dDistance + " dTime: " + dTime);


        // Guards the divisions below against zero distance or zero time.
        if (dDistance == 0 || dTime == 0) {
            return 0.f;
        }

        switch (type) {
            case WALK:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case RUN:
                /** dPace unit: seconds per kilometer. */
                return dTime / 1000.f / dDistance ;

            case HIKE:
            case BIKE:
                /* dSpeed (meters per hour) */
                float dSpeed =dDistance * 1000.f / (dTime / 1000.f / 60.f / 60.f);
                return dSpeed;
        }

        return 0.f;
    }

    /**
     * Seconds per kilometre for any sport type: 5000 ms over 0.01 km gives 5000 / 0.01 / 1000 =
     * 500.
     */
    public float calcRunPace(float dDistance, long dTime) {
        LogHelper.logDebug("dorlebex_gps", "getDeltaPaceBySport:dDistance "+ dDistance + " dTime: " + dTime);


        if (dDistance == 0 || dTime == 0) {
            return 0.f;
        }
                /** dPace unit: seconds per kilometer. */
                return dTime / dDistance /1000.f;
    }

    /**
     * Plain ratio of the second argument to distance. The timer passes elapsed seconds and total
     * km, so there it yields average seconds per kilometre (600 s over 2 km gives 300).
     */
    public float calcStepPace(float dDistance, int dSteps) {
        if (dDistance == 0 || dSteps == 0) {
            return 0.f;
        }

        return dSteps / dDistance ;

    }

    /**
     * Set true by every location callback, even for fixes that are then ignored.
     */
    public boolean locationReceived = false;

    /**
     * The first GPS segment has no previous point, so its distance, calorie and pace deltas are
     * zero; only position, steps since the last segment and time are stored.
     */
    public void fillFirstSegment(Location location, long now, SportSegment segment) {
        segment.setDeltaCalorie(0);
        segment.setDeltaDistance(0);
        segment.setAltitude((float)location.getAltitude());
        segment.setLatitude((float)location.getLatitude());
        segment.setLongitude((float)location.getLongitude());
        segment.setDeltaPace(0);
        segment.setDeltaStep(stepCount - lastStepCount);
        segment.setHeartRate(0);

        // Segment times are local-time seconds, not epoch millis.
        segment.setDeltaTimestamp(DateTimeUtils.utcToLocalMillis(now)/1000);

        lastStepCount = stepCount;
    }

    public LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }


    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds a segment from the distance between this fix and the last segment's stored position
     * and from the time since lastTimestamp, then adds its deltas to the running totals.
     */
    public void fillSegment(Location location, long now, SportSegment segment, SportSegment last) {
        LatLng lastPoint = new LatLng(last.getLatitude(), last.getLongitude());
        LatLng currentPoint = toLatLng(location);

        long dTime = now - lastTimestamp;


        // A zero interval leaves both the totals and the segment untouched.
        if (dTime == 0) {
            return;
        }
        double dDistance = distanceBetween(currentPoint, lastPoint) / 1000.f;

        // While nothing has been covered yet, a first jump over 20 m counts as 10 m; for example,
        // a 35 m gap to the starting point adds only 0.01 km.
        if (totalDistance == 0 && dDistance > 0.02) {
            dDistance = 0.01;
        }


        float dCalorie = calcCalorie((float) dDistance, dTime);
        float dPace = calcPace((float) dDistance, dTime);
        float runPace = calcRunPace((float) dDistance, dTime);

        LogHelper.logDebug("dorlebex_gps", "noFirstLocation: " + dPace);

        totalDistance += dDistance;
        totalCalorie += dCalorie;
        // The displayed pace here is always seconds per kilometre, while the segment keeps
        // calcPace's sport-specific unit.
        currentPace = runPace;


        // Segments store metres.
        segment.setDeltaDistance((float) dDistance * 1000);
        segment.setDeltaCalorie(dCalorie);
        segment.setDeltaPace(dPace);
        segment.setAltitude((float)location.getAltitude());
        segment.setLatitude((float)location.getLatitude());
        segment.setLongitude((float)location.getLongitude());
        segment.setDeltaStep(stepCount - lastStepCount);
        segment.setHeartRate(0);

        segment.setDeltaTimestamp(DateTimeUtils.utcToLocalMillis(now)/1000);

        lastStepCount = stepCount;
    }


    /**
     * Turns a GPS fix into a map point event and a segment, after filtering out fixes that should
     * not count.
     */
    @Override
    public void onLocationReceived(Location location) {

        LogHelper.logDebug("dorlebex gps", " ** onLocationCallBack: " +
                "getSpeed:" + location.getSpeed() +
                " getBearing: " + location.getBearing() +
                " getAccuracy:" + location.getAccuracy() + " "
        );

        locationReceived = true;

        // Zero-speed fixes are dropped entirely, so standing still adds no points or segments.
        if (location.getSpeed() == 0) {
            return;
        }

        PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "logcat_helper", false);

        // Indoor runs take their distance from steps only.
        if (sportType == SportType.RUN_INDOOR.value()) return;


        // Except when cycling, fixes are ignored until at least one step has been counted.
        if ((stepCount == 0) && (SportType.BIKE.value() != sportType)) {
            return;
        }

        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

        GpsPointEvent pointEvent;
        // When isOutOfChina returns false, the point goes through CoordinateTransformer before
        // being shown; rawPoints keeps the untransformed position in both cases.
        if (CoordinateUtils.isOutOfChina(position.latitude, position.longitude)) {
            correctedPoints.add(position);
            pointEvent = new GpsPointEvent(position);
        } else {
            LatLngPoint latLngPoint = new CoordinateTransformer(position.latitude, position.longitude).transform();
            LatLng latLng = new LatLng(latLngPoint.getLatitude(), latLngPoint.getLongitude());

            correctedPoints.add(latLng);
            pointEvent = new GpsPointEvent(latLng);
        }
        rawPoints.add(position);

        if (status == 1) {
            pointEvent.setType(1);
        } else {
            pointEvent.setType(status);
        }

        // The event carries the full corrected list, not just the new point.
        pointEvent.setPoints(correctedPoints);

        EventBus.getDefault().post(pointEvent);

        // Only altitudes between -8500 and 8500 m are used. lastAltitude starts at 0 after
        // resetState, so a first fix at 50 m adds 50 to the gain.
        if (location.getAltitude() < 8500 && location.getAltitude() > -8500) {
            if (location.getAltitude() > lastAltitude) {
                totalAltitudeGain += (location.getAltitude() - lastAltitude);
            }
            lastAltitude = location.getAltitude();
        }

        long now = System.currentTimeMillis();
        SportSegment segment = new SportSegment();

        // The first segment has nothing to measure against.
        if (segments.size() == 0) {
            fillFirstSegment(location, now, segment);
            segments.add(segment);
        } else {
            SportSegment last = segments.get(segments.size() - 1);
            fillSegment(location, now, segment, last);
            segments.add(segment);
        }

        // Set after the segment is built, because fillSegment needs the previous value.
        lastTimestamp = now;
    }

    /**
     * Indoor counterpart of fillFirstSegment: there is no position, so coordinates and altitude
     * are 0.
     */
    public void fillStartSegment(SportSegment segment, long now) {
        segment.setDeltaCalorie(0);
        segment.setDeltaDistance(0);
        segment.setAltitude(0);
        segment.setLatitude(0);
        segment.setLongitude(0);
        segment.setDeltaPace(0);
        segment.setDeltaStep(stepCount - lastStepCount);
        segment.setHeartRate(0);

        segment.setDeltaTimestamp(DateTimeUtils.utcToLocalMillis(now)/1000);

        lastStepCount = stepCount;
    }

    /**
     * Returns false and leaves the totals alone when no new steps arrived or no time passed; the
     * caller then skips appending.
     */
    public boolean fillStepSegment(SportSegment segment, SportSegment last, long now) {
        int dSteps = stepCount - lastStepCount;
        if (dSteps <= 0) {
            return false;
        }

        long dTime = now - lastTimestamp;

        if (dTime == 0) {
            return false;
        }

        // stride length estimated as a fraction of body height
        double step= 0.56;
        // Stride is 0.56 of height in metres: 20 steps at 170 cm give 20 × 1.7 × 0.56 = 19.04 m,
        // stored as 0.01904 km.
        double dDistance = dSteps * (height / 100.0) * step / 1000;

        float dCalorie = calcCalorie((float) dDistance, dTime);
        float dPace = calcPace((float) dDistance, dTime);

        totalDistance += dDistance;
        totalCalorie += dCalorie;
        currentPace = dPace;

        segment.setDeltaCalorie(dCalorie);
        segment.setDeltaDistance((float) dDistance * 1000);
        segment.setAltitude(0);
        segment.setLatitude(0);
        segment.setLongitude(0);
        segment.setDeltaPace(dPace);
        segment.setDeltaStep(stepCount - lastStepCount);
        segment.setHeartRate(0);

        segment.setDeltaTimestamp(DateTimeUtils.utcToLocalMillis(now)/1000);

        lastStepCount = stepCount;

        return true;
    }

    /**
     * Only indoor runs turn step readings into segments.
     */
    public void recordStepSegment() {
        if (sportType != SportType.RUN_INDOOR.value()) return;

        long now = System.currentTimeMillis();
        SportSegment segment = new SportSegment();

        if (segments.size() == 0) {
            fillStartSegment(segment, now);
            segments.add(segment);
        } else {
            SportSegment last = segments.get(segments.size() - 1);

            if (fillStepSegment(segment, last, now)) {
                segments.add(segment);
            }
        }

        // Advances even when no segment was appended, so the next dTime runs from this call rather
        // than from the last stored segment.
        lastTimestamp = now;
    }

    /**
     * Starts a new session by clearing counters, totals and segments and setting status to 1;
     * rawPoints, correctedPoints, totalAltitudeGain and lastTimestamp keep their values.
     */
    public void resetState() {
        sportTime = 0;
        startStepCount = 0;
        lastStepCount = 0;
        stepCount = 0;
        totalDistance = 0;
        totalCalorie = 0;
        currentPace = 0;

        segments.clear();

        hasGridFirstReading = false;
        lastAltitude = 0;

        this.status = 1;

        startTime = System.currentTimeMillis();

    }

    /**
     * Copies weight and height from the current user; the calorie and step-distance formulas read
     * them.
     */
    public void loadUserInfo() {
        User user = DataManager.getInstance().getCurrentUser();
        weight = user.getWeight();
        height = user.getHeight();
    }

    /**
     * Creates the timer only when none exists, so repeated calls don't add a second one; the task
     * runs at once, then every 1000 ms, on the timer's own thread.
     */
    public void startTimer() {
        if (recordTimer == null) {
            recordTimer = new Timer();
            recordTask = new TimerTask() {
                public void run() {
                    if (status == 1) {
                        sportTime += 1;
                    }

                    // Cycling shows the last segment's pace; other types show elapsed seconds per
                    // total km.
                    if(sportType == SportType.BIKE.value()){
                        sportUpdate.setPace(currentPace);
                    }else{
                        sportUpdate.setPace(calcStepPace(totalDistance,sportTime));
                    }


                    sportUpdate.setCalorie(totalCalorie);
                    sportUpdate.setDistance(totalDistance);
                    LogHelper.logDebug("dorlebex_gps", "run: " + currentPace);

                    sportUpdate.setSteps(stepCount);

                    sportUpdate.setSportTime(sportTime);

                    // The same SportUpdate object is posted on every tick, so a subscriber holding
                    // it sees later values overwrite earlier ones.
                    EventBus.getDefault().post(sportUpdate);
                }
            };
            recordTimer.schedule(recordTask, 0, 1000);
        }
    }


    /**
     * The step source is chosen first; then resetState opens the session with status 1, the timer
     * starts, and the user's weight and height are loaded. GPS is started separately by
     * registerSensors.
     */
    public void start(Context context, int sportType) {
        this.sportType = sportType;

        if (StepSensorManager.getInstance().initSensors(context)) {
            StepSensorManager.getInstance().registerSensor();
            StepSensorManager.getInstance().addListener(this);
        } else {
            // Without a step counter, AudioFeature supplies readings through onReading; it is kept
            // even when isSensorAvailable reports false, which is only logged.
            locationSource = new AudioFeature(context, this);

            if (!locationSource.isSensorAvailable()) {
                LogHelper.logDebug("tempcan", "startGpsSport:  not sensor ");
            }
        }

        resetState();
        startTimer();
        loadUserInfo();
    }

    /**
     * Runs on the executor; the sport is saved first so that its id can be set on each segment.
     */
    public void saveSport() {
        // Stays -1 if building or saving the sport throws.
        long sportId = -1;
        try {
            Sport sport = buildSport();

            sportId = DataManager.getInstance().saveSport(sport);

            if (segments != null) {
                for (SportSegment segment : segments) {
                    segment.setSportId(sportId);
                    DataManager.getInstance().saveSportSegment(segment);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; the saved event below is still posted.
            e.printStackTrace();
        }

        // Posted whether or not saving succeeded, with sportId -1 when the sport itself was not
        // stored.
        SportSavedEvent savedEvent = new SportSavedEvent();
        savedEvent.setType(7);
        savedEvent.setSportId(sportId);
        EventBus.getDefault().post(savedEvent);
    }

    /**
     * Checks if the recorded distance is at least 0.1 km.
     */
    public boolean isEnoughDistance() {
        // totalDistance is in km, so this means at least 100 m.
        return (double) totalDistance >= 0.1d;
    }


    public Sport buildSport() {
        Calendar calendar = Calendar.getInstance();

        Sport sport = new Sport();
        sport.setAvgHeartRate(0);
        sport.setTotalDistance(totalDistance * 1000);
        // Average pace over the whole session, from total km and recorded seconds converted to ms.
        sport.setAvgPace(calcPace(totalDistance, sportTime * 1000));
        sport.setDate(DateTimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        sport.setDay(calendar.get(Calendar.DATE));
        // Calendar months start at 0, hence the +1.
        sport.setMonth(calendar.get(Calendar.MONTH) + 1);
        sport.setYear(calendar.get(Calendar.YEAR));
        sport.setDeviceId("PHONE");
        // End time is the time of the last GPS or step segment, not the moment stop was called.
        sport.setEndTime(DateTimeUtils.utcToLocalMillis(lastTimestamp)/1000);
        sport.setStartTime(DateTimeUtils.utcToLocalMillis(startTime)/1000);
        sport.setTotalSteps(stepCount);
        sport.setMaxHeartRate(0);
        sport.setTotalCalorie(totalCalorie);
        sport.setSportType(sportType);
        sport.setSportTime(sportTime);
        sport.setTotalAltitude((int) totalAltitudeGain);

        return sport;
    }


}
