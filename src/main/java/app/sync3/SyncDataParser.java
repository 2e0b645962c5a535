/*
 * Turns JSON payloads from the watch, keyed by an integer command, into database records through
 * DataManager, and also reacts to status, media-key and find-phone commands. Day-index commands
 * (4114, 4116, 4118) turn each listed day into a SyncRange of record sequence numbers and add its
 * length to totalSegments. The matching record commands (4115, 4117, 4119) store one record,
 * advance progress and acknowledge it. Acknowledging a range's last sequence triggers derived
 * work: minute data becomes steps, heart-rate, blood and sport records, GPS points become sport
 * segments, and days without sleep go to syncDate. The sync-over command (1) is debounced and
 * starts the rank, PK and game-score uploads.
 */
package app.sync3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.ble.message.NotificationUpdate;
import com.dorlebex.ble.sdk.ht.entity.HTGameData;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.GameScore;
import com.dorlebex.hitfitpro.common.entity.HealthGpsDataBean;
import com.dorlebex.hitfitpro.common.entity.HealthMinDataBean;
import com.dorlebex.hitfitpro.common.entity.HealthRriDataBean;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.SleepSegment;
import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.SportSegment;
import com.dorlebex.hitfitpro.common.entity.Stress;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.DateTable62Index;
import com.dorlebex.hitfitpro.main.entity.DateTable6AIndex;
import com.dorlebex.hitfitpro.main.entity.DateTable6BIndex;
import com.dorlebex.hitfitpro.main.service.entity.GpsItemBean;
import com.dorlebex.hitfitpro.main.service.entity.IWGpsBean;
import com.dorlebex.hitfitpro.main.service.entity.SleepEntity;
import com.dorlebex.hitfitpro.main.service.entity.SportEntity;
import com.dorlebex.hitfitpro.main.service.entity.StepEntity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.http.utils.daily.UploadUtil;
import com.dorlebex.http.utils.daily.entity.UploadDayEntity;
import com.dorlebex.http.utils.daily.entity.UploadGameNewItem;
import com.dorlebex.http.utils.leader.entity.PKUploadEntity;

import account.AccountManager;

import api.ApiCallbacks.ResponseCallback;

import app.ble.AppFlags;
import app.ble.BleController;

import app.util2.AppInfo2;
import app.util2.DateTimeUtils;
import app.util2.FindPhoneAlarm;
import app.util2.FormatUtils;
import app.util2.MediaKeyController;

import app.connect.ConnectCheckManager;

import app.data.DataManager;

import app.device.DeviceInfo2;

import app.dial2.WatchFaceManager;

import app.entity.Level;

import app.event.MessageEvent;

import app.game.GameConfigLoader;

import app.holder2.IntHolder;

import app.config2.HttpManager;

import app.layout.HomeModuleHelper;

import app.log.LogHelper;
import app.log.LogUploader;

import logging.LogManager;

import app.manager.DeviceSettingsManager;

import event.PkUploadedEvent;

import org.greenrobot.eventbus.EventBus;

import pk.PkSession;

import app.rank.GameRankApi;

import scanner.model.RangeInfo;

import livedata.IntSettingWriter;
import livedata.IntSettingWriterB;
import measure.MeasureStateManager;
import setting.StringSettingWriterB;

import sport.SportTypeMapper;

import app.settings.SyncRange;

import app.util.PreferenceStore;
import app.util.TimeUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 解析手表同步过来的数据，目前是以json为主。
 * 解析后存入数据库
 */
public class SyncDataParser {
    /**
     * Part of every cache file name built by buildDatePaths and buildCachePaths.
     */
    public static long uid = 12345L;
    /**
     * Absolute path of the sleep folder under the app cache directory; empty until getInstance
     * first runs, and the path builders append a day folder to it directly.
     */
    public static String cachePath = "";
    /**
     * Shared instance, created on first use by getInstance.
     */
    public static SyncDataParser instance;
    /**
     * Days in yyyy-MM-dd form named by the latest minute or GPS index list; cleared when such a
     * list arrives and later scanned by fillMissingSleep for days that still have no sleep record.
     */
    public List<String> pendingDates = new ArrayList<>();
    /**
     * Records stored since the last accepted index entry; divided by totalSegments to give
     * progress on a 0 to 20 scale.
     */
    public int processedCount;
    /**
     * Sum of the range lengths computed from index lists; the divisor for progress, which is
     * guarded against zero.
     */
    public int totalSegments;
    /**
     * True while a game-score upload is in flight so uploadGameScores does not start a second one;
     * cleared in both the success and failure callbacks.
     */
    public boolean uploadingGames = false;
    /**
     * Today's steps record last passed to stepsChanged; its figures are copied into uploadedSteps
     * when a day upload succeeds.
     */
    public DailySteps latestSteps;
    /**
     * Steps, distance and calories of today's record at the last successful day upload; null until
     * then, which makes stepsChanged report a change.
     */
    public DailySteps uploadedSteps = null;
    /**
     * Time in milliseconds of the last call that isIntervalElapsed accepted; 0 lets the first call
     * pass.
     */
    public long lastCheckTime = 0L;

    /**
     * Creates the instance on first use and in the same step makes sure the sleep cache folder
     * exists and stores its path in cachePath; later calls return the same object without touching
     * the folder.
     */
    public static SyncDataParser getInstance() {
        if (instance == null) {
            instance = new SyncDataParser();
            File file = new File(HitFitApplication.getInstance().getCacheDir(), "sleep");
            if (!file.exists()) {
                file.mkdirs();
            }
            cachePath = file.getAbsolutePath();
        }
        return instance;
    }

    /**
     * 解析同步过来的数据
     *
     * @param cmd  哪一类数据
     * @param data json的字符串
     */
    public void parseData(int cmd, Object data) {
        // Every payload is treated as a string; a non-string object throws ClassCastException
        // here, before the try block, so the exception reaches the caller instead of the catch
        // below.
        String json = (String) data;
        try {
            // Gson re-encodes the string, so the log shows it quoted and escaped; a failure while
            // logging is swallowed so that parsing still runs.
            LogManager.getInstance().log(LogDataType.SYNC_DATA, "ServiceDataParser", "parserData: " + new Gson().toJson(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.logDebug("TAG", "parserData: " + json);
        // Any exception thrown in a branch below, such as malformed JSON or a null record, ends
        // the current command and is only printed and logged by the catch at the end of the
        // method.
        try {
            // The labels placed after default (35, 34 and 19 to 25) still match directly, because
            // a Java switch selects by value, not by position; default handles every other command
            // through two nested switches.
            switch (cmd) {
                case 1:
                    // The sync time is stored on every sync-over message, including one that the
                    // debounce below rejects.
                    PreferenceStore.putLong(HitFitApplication.getInstance(), "LAST_SYNC_TIME", System.currentTimeMillis());
                    // Debounce: a sync-over arriving within 2000 ms of an accepted one is ignored,
                    // so the uploads run once per burst of messages.
                    if (isIntervalElapsed(2000)) {
                        LogManager.getInstance().log(LogDataType.SYNC_DATA, "SyncOver", "");
                        LogHelper.logDebug("ServiceDataParser", "CMD_SYNC_OVER: ");
                        // Sync type returns to 0 and progress to 100 before the uploads start;
                        // each of the three uploads checks its own preconditions and may return
                        // without sending anything.
                        BleController.getInstance().setSyncType(0);
                        BleController.getInstance().updateSyncProgress(1, 100);
                        uploadDailyRank();
                        uploadPkProgress();
                        uploadAfterSync();
                        EventBus.getDefault().post(new NotificationUpdate());
                    }
                    break;

                case 2:
                    LogHelper.logDebug("ServiceDataParser", "CMD_SYNC_FAIL: ");
                    // A failed sync uploads the log files with the arguments 2 and 0 and then
                    // records the failure in the sync log.
                    LogUploader uploader = new LogUploader();
                    uploader.upload(HitFitApplication.getInstance(), 2, 0);
                    LogManager.getInstance().log(LogDataType.SYNC_DATA, "SyncFail", "");
                    break;
                case 4097:
                    // Progress is set to 20 before the empty check, so even an empty step payload
                    // moves the bar.
                    BleController.getInstance().updateSyncProgress(3, 20);
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    // The payload holds one day summary plus its minute segments.
                    StepEntity s = new Gson().fromJson((String) data, StepEntity.class);
                    if (s != null) {
                        LogManager.getInstance().log(LogDataType.SYNC_DATA, "ServiceDataParser", new Gson().toJson(s));
                        int localId = 0;
                        String date = "";
                        //检查一下数据库中有没有相同日期的数据，如果日期相同以最大值为准
                        if (null != s.getDailySteps()) {
                            // The window is 60 × 24 × 3600 × 1000 = 5,184,000,000 ms, and because
                            // the difference is absolute it applies to future dates as well as
                            // past ones.
                            long dist = Math.abs(System.currentTimeMillis() - DateTimeUtils.parseIsoDateMillis(s.getDailySteps().getDate()));
                            //只保存60天内的数据。
                            if (dist <= 5184000000L) {
                                // saveDailySteps returns the row id, which links each segment
                                // below to its day.
                                localId = (int) DataManager.getInstance().saveDailySteps(s.getDailySteps());
                                date = s.getDailySteps().getDate();
                                if (s.getList() != null && s.getList().size() > 0) {
                                    for (DailyStepsSegment segment : s.getList()) {
                                        segment.setDailyId(localId + 0);
                                        // End times are minutes of the day; anything beyond 1440
                                        // is clamped, so a segment ending at 1445 is stored as
                                        // ending at 1440.
                                        if (segment.getEndTime() > 60 * 24) {
                                            segment.setEndTime(60 * 24);
                                        }
                                        DataManager.getInstance().saveDailyStepsSegment(segment);
                                    }
                                }

                                // For a day other than today, the summary is reconciled with the
                                // stored segments: each of steps, calories, distance and active
                                // time becomes the larger of the saved value and the segment
                                // total. Today's record is left as received.
                                if (!date.equals(DateTimeUtils.currentIsoDate())) {
                                    // The day just saved is read back so that its id can key the
                                    // totals query on its segments.
                                    DailySteps steps = DataManager.getInstance().findDailySteps(s.getDailySteps().getUserId(), s.getDailySteps().getDate());
                                    HashMap<String, Object> map = DataManager.getInstance().getDailyTotals(String.valueOf(steps.getId()));
                                    int totalSteps = (int) (map.get("TOTAL_STEPS"));
                                    float totalCal = (float) map.get(("TOTAL_CAL"));
                                    int totalDistance = (int) map.get("TOTAL_DISTANCE");
                                    int totalSportTime = (int) map.get("TOTAL_SPORT_TIME");
                                    // For example, a saved total of 5000 steps with segments
                                    // summing to 5200 becomes 5200, while a segment sum of 4800
                                    // leaves 5000.
                                    if (totalSteps > steps.getTotalSteps()) {
                                        steps.setTotalSteps(totalSteps);
                                    }
                                    if (totalCal > steps.getTotalCalorie()) {
                                        steps.setTotalCalorie(totalCal);
                                    }
                                    if (totalDistance > steps.getTotalDistance()) {
                                        steps.setTotalDistance(totalDistance);
                                    }
                                    if (totalSportTime > steps.getTotalActiveTime()) {
                                        steps.setTotalActiveTime(totalSportTime);
                                    }
                                    DataManager.getInstance().saveDailySteps(steps);
                                }
                            }
                        }
                    }
                    break;
                case 4098:
                    BleController.getInstance().updateSyncProgress(3, 20);
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Type type1 = new TypeToken<List<HeartRate>>() {
                    }.getType();
                    // Each heart-rate entry of the list is saved as received, with no date or
                    // duplicate filtering in this branch.
                    List<HeartRate> hrs = new Gson().fromJson((String) data, type1);
                    for (HeartRate heartRate : hrs) {
                        DataManager.getInstance().saveHeartRate(heartRate);
                    }
                    break;
                case 4104:
                    BleController.getInstance().updateSyncProgress(3, 20);
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Type type = new TypeToken<List<SportEntity>>() {
                    }.getType();
                    // Each entry pairs an optional sport summary with its list of segments.
                    List<SportEntity> ls = new Gson().fromJson((String) data, type);
                    LogManager.getInstance().log(LogDataType.SYNC_DATA, "dev", "parserData: " + data);
                    for (SportEntity item : ls) {
                        if (item != null) {
                            long sportId = 0;
                            if (item.getSport() != null) {
                                // A MessageEvent carrying the sport type is posted to the bus
                                // before the summary is saved.
                                MessageEvent messageEvent = new MessageEvent(1, item.getSport().getSportType());
                                EventBus.getDefault().post(messageEvent);
                                // saveSportIfAbsent supplies the id that the segments are linked
                                // to; segments of an entry without a summary keep sport id 0.
                                sportId = DataManager.getInstance().saveSportIfAbsent(item.getSport());
                            }
                            if (item.getList() != null) {
                                for (SportSegment segment : item.getList()) {
                                    segment.setSportId(sportId);
                                    DataManager.getInstance().saveSportSegment(segment);
                                }
                            }
                        }
                    }
                    break;
                case 4129:
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Type type2 = new TypeToken<List<SportEntity>>() {
                    }.getType();
                    // Same payload shape as 4104, but the summary is not saved: its watch id is
                    // used to look up a stored sport, and the segments are attached to that
                    // sport's id.
                    List<SportEntity> ls2 = new Gson().fromJson((String) data, type2);
                    LogManager.getInstance().log(LogDataType.SYNC_DATA, "dev", "parserData gps: " + data);
                    for (SportEntity item2 : ls2) {
                        if (item2 != null) {
                            long sportId2 = 0;
                            if (item2.getSport() != null) {
                                Sport sport = DataManager.getInstance().findSportByWatchId(item2.getSport().getWatchId());
                                sportId2 = sport.getId();
                            }
                            if (item2.getList() != null) {
                                for (SportSegment segment : item2.getList()) {
                                    segment.setSportId(sportId2);
                                    DataManager.getInstance().saveSportSegment(segment);
                                }
                            }
                        }
                    }
                    break;
                case 4100:
                    // Sleep parsing is delegated to saveSleepData, which also sets the progress.
                    saveSleepData((String) data);
                    break;
                case 4102:
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    // A single reading is copied into a new Blood of kind 2 whose value is the
                    // reading as text, with the current time as its second and third time stamps.
                    Blood bloodTemp = new Gson().fromJson((String) data, Blood.class);
                    Blood last = DataManager.getInstance().findLatestBloodType2ByUser(bloodTemp.getUserId());
                    Blood blood = new Blood(bloodTemp.getUserId(),
                            bloodTemp.getDeviceId(),
                            2, "" + bloodTemp.getValue(),
                            bloodTemp.getCreateTime(),
                            System.currentTimeMillis(),
                            System.currentTimeMillis());
                    blood.setDate(bloodTemp.getDate());
                    // A reading within one minute (60,000 ms) of the latest stored one counts as a
                    // duplicate, and the return leaves parseData at once.
                    if (last != null) {
                        if (Math.abs(last.getCreateTime() - blood.getCreateTime()) < 1000 * 60) {
                            return;
                        }
                    }
                    DataManager.getInstance().saveBlood(blood);
                    break;
                case 4103:
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Blood bloodTemp3 = new Gson().fromJson((String) data, Blood.class);
                    // Same handling as 4102, except that the duplicate check compares with the
                    // record returned by findLatestBloodType1.
                    Blood last3 = DataManager.getInstance().findLatestBloodType1(bloodTemp3.getUserId());
                    Blood blood3 = new Blood(bloodTemp3.getUserId(),
                            bloodTemp3.getDeviceId(),
                            2, "" + bloodTemp3.getValue(),
                            bloodTemp3.getCreateTime(),
                            System.currentTimeMillis(),
                            System.currentTimeMillis());
                    blood3.setDate(bloodTemp3.getDate());
                    if (last3 != null) {
                        if (Math.abs(last3.getCreateTime() - blood3.getCreateTime()) < 1000 * 60) {
                            return;
                        }
                    }
                    DataManager.getInstance().saveBlood(blood3);
                    break;

                case 4101:
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Device dev = new Gson().fromJson((String) data, Device.class);
                    Device bindDevice = DataManager.getInstance().getBindDevice();
                    if (bindDevice != null) {
                        // When the bound device carries this fixed address string, the firmware
                        // version is not written and parseData returns.
                        if (bindDevice.getDeviceId().equals("00:00:00:00:00:00")) {
                            return;
                        }
                        // Only the firmware version is taken from the payload; the rest of the
                        // bound device record stays as stored.
                        bindDevice.setFirmwareVersion(dev.getFirmwareVersion());
                        DataManager.getInstance().saveDevice(bindDevice);
                    }
                    break;
                case 4128:
                    BleController.getInstance().updateSyncProgress(3, 20);
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Type type3 = new TypeToken<List<Stress>>() {
                    }.getType();
                    // Each stress entry of the list is saved as received.
                    List<Stress> sts = new Gson().fromJson((String) data, type3);
                    for (Stress stress : sts) {
                        DataManager.getInstance().saveStress(stress);
                    }
                    break;
                case 4105:
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    Type type4 = new TypeToken<List<Blood>>() {
                    }.getType();
                    // Each list entry is compared with the latest stored record; the first entry
                    // within 60 s of it ends parseData through return, so later entries of the
                    // same list are not saved.
                    List<Blood> bloodsTemp4 = new Gson().fromJson((String) data, type4);
                    for (Blood blood4 : bloodsTemp4) {
                        Blood last4 = DataManager.getInstance().findLatestBloodType1(blood4.getUserId());
                        if (last4 != null) {
                            if (Math.abs(last4.getCreateTime() - blood4.getCreateTime()) < 1000 * 60) {
                                return;
                            }
                        }
                        // The entry's date is derived from its creation time in yyyy-MM-dd form
                        // before saving.
                        blood4.setDate(DateTimeUtils.formatMillis(blood4.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBlood(blood4);
                    }
                    break;
                case 4113:
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Type type5 = new TypeToken<List<Blood>>() {
                    }.getType();
                    // Saved as received, with no duplicate check and no date derivation.
                    List<Blood> bloodsTemp5 = new Gson().fromJson((String) data, type5);
                    for (Blood blood5 : bloodsTemp5) {
                        DataManager.getInstance().saveBlood(blood5);
                    }
                    break;
                case 4112:
                    if (TextUtils.isEmpty((String) data)) {
                        break;
                    }
                    Type type6 = new TypeToken<List<Blood>>() {
                    }.getType();
                    List<Blood> bloodsTemp6 = new Gson().fromJson((String) data, type6);
                    for (Blood blood6 : bloodsTemp6) {
                        // Same scheme as 4105, but the duplicate check uses
                        // findLatestBloodType2ByUser.
                        Blood last6 = DataManager.getInstance().findLatestBloodType2ByUser(blood6.getUserId());
                        if (last6 != null) {
                            if (Math.abs(last6.getCreateTime() - blood6.getCreateTime()) < 1000 * 60) {
                                return;
                            }
                        }
                        blood6.setDate(DateTimeUtils.formatMillis(blood6.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBlood(blood6);
                    }
                    break;

                case 4114:
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    Type type7 = new TypeToken<List<DateTable6BIndex>>() {
                    }.getType();
                    // A new minute-data index list starts a fresh round: pending days and the last
                    // reported progress are reset, and indexRanges6B is replaced by a new list.
                    pendingDates.clear();
                    lastProgress = 0;

                    List<DateTable6BIndex> list = new Gson().fromJson(json, type7);
                    indexRanges6B = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        DateTable6BIndex index = list.get(i);
                        // The day string is year-MM-dd with two-digit padding, the same form as
                        // the dates stored on records.
                        String date = index.getYear() + "-" +
                                DateTimeUtils.padTwoDigitsLong(index.getMonth()) + "-" +
                                DateTimeUtils.padTwoDigitsLong(index.getDay());
                        int startIndex = index.getStart_index();
                        int endIndex;
                        // End indexes above 4095 lose 4096, so 4100 becomes 4; one less than that
                        // is passed on as the last sequence to fetch.
                        if (index.getEnd_index() > 4095) {
                            endIndex = index.getEnd_index() - 4096;
                        } else {
                            endIndex = index.getEnd_index();
                        }
                        // With no bound device the id is empty, and the range lookup then runs
                        // with an empty device id.
                        Device iDevice = DataManager.getInstance().getBindDevice();
                        String deviceId;
                        if (iDevice != null) {
                            deviceId = iDevice.getDeviceId();
                        } else {
                            deviceId = "";
                        }
                        // resolveMinRange inspects stored minute records of this day and the next;
                        // null means this entry needs no fetching and is skipped.
                        int[] range = resolveMinRange(startIndex, endIndex - 1, date, DateTimeUtils.nextIsoDay(date), DataManager.getInstance().getCurrentUserId(), deviceId);
                        if (range == null) {
                            continue;
                        }
                        // The stored end is exclusive again (last + 1), which is why
                        // acknowledgeMinRange compares a sequence with getEnd() - 1.
                        indexRanges6B.add(new SyncRange(date, range[0], range[1] + 1));
                        // A range that wraps past the top of the index space has a non-positive
                        // length, corrected by adding 4095: start 4090 and last 3 give 4 - 4090 =
                        // -4086, plus 4095 = 9.
                        int timei = range[1] + 1 - range[0];
                        if (timei <= 0) {
                            timei += 4095;
                        }
                        totalSegments += timei;
                        if (!pendingDates.contains(date)) {
                            pendingDates.add(date);
                        }
                        // processedCount restarts at 0 for each accepted entry.
                        processedCount = 0;
                    }
                    // With nothing to fetch, the sync is marked as finished right away.
                    if (indexRanges6B.size() == 0) {
                        BleController.getInstance().updateSyncProgress(1, 100);
                    }
                    break;
                case 4115:
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    HealthMinDataBean bean = new Gson().fromJson(json, HealthMinDataBean.class);
                    // Each minute record is stored before it is acknowledged, so
                    // minDataToActivity, run on a range's last sequence, finds that record in the
                    // database.
                    DataManager.getInstance().saveHealthMin(bean);
                    processedCount++;
                    acknowledgeMinRange(bean.getDate(), bean.getSeq());
                    // Progress spans 0 to 20 with integer division: 7 of 50 gives 140 / 50 = 2. An
                    // update is sent only when the value changes.
                    int progress = totalSegments == 0 ? 0 : processedCount * 20 / totalSegments;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        BleController.getInstance().updateSyncProgress(3, lastProgress);
                    }
                    break;
                case 4116:
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    Type type8 = new TypeToken<List<DateTable6AIndex>>() {
                    }.getType();

                    // RRI index lists follow the 4114 scheme, but end indexes above 2048 lose
                    // 2048, wrapped lengths gain 2047, and pendingDates is left untouched.
                    List<DateTable6AIndex> list8 = new Gson().fromJson(json, type8);
                    indexRanges6A = new ArrayList<>();
                    for (int i = 0; i < list8.size(); i++) {
                        DateTable6AIndex index = list8.get(i);
                        String date = index.getYear() + "-" +
                                DateTimeUtils.padTwoDigitsLong(index.getMonth()) + "-" +
                                DateTimeUtils.padTwoDigitsLong(index.getDay());
                        int startIndex = index.getStart_index();
                        int endIndex;
                        if (index.getEnd_index() > 2048) {
                            endIndex = index.getEnd_index() - 2048;
                        } else {
                            endIndex = index.getEnd_index();
                        }
                        Device iDevice = DataManager.getInstance().getBindDevice();
                        String deviceId;
                        if (iDevice != null) {
                            deviceId = iDevice.getDeviceId();
                        } else {
                            deviceId = "";
                        }
                        int[] range = resolveRriRange(startIndex, endIndex - 1, date, DateTimeUtils.nextIsoDay(date), DataManager.getInstance().getCurrentUserId(), deviceId);
                        if (range == null) {
                            continue;
                        }
                        SyncRange syncRange = new SyncRange(date, range[0], range[1] + 1);
                        indexRanges6A.add(syncRange);
                        int timei = range[1] + 1 - range[0];
                        if (timei <= 0) {
                            timei += 2047;
                        }
                        totalSegments += timei;
                        processedCount = 0;
                    }
                    // Without RRI ranges the check for days lacking sleep runs at once; otherwise
                    // acknowledgeRriRange runs it when the last range is removed.
                    if (indexRanges6A.size() == 0) {
                        fillMissingSleep();
                    }
                    break;
                case 4117:
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    HealthRriDataBean rri = new Gson().fromJson(json, HealthRriDataBean.class);
                    // Here progress is updated before the acknowledgement, the reverse of the
                    // order in 4115.
                    DataManager.getInstance().saveHealthRri(rri);
                    processedCount++;
                    int progress2 = totalSegments == 0 ? 0 : processedCount * 20 / totalSegments;
                    if (progress2 != lastProgress) {
                        lastProgress = progress2;
                        BleController.getInstance().updateSyncProgress(3, lastProgress);
                    }
                    acknowledgeRriRange(rri.getDate(), rri.getSeq());
                    break;

                case 4118:
                    //1.7手环同步运动轨迹的开始索引
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    Type type9 = new TypeToken<List<DateTable62Index>>() {
                    }.getType();
                    // GPS index lists follow the 4114 scheme: pendingDates and lastProgress are
                    // reset, end indexes above 2047 lose 2048, and wrapped lengths gain 2047.
                    pendingDates.clear();
                    lastProgress = 0;
                    List<DateTable62Index> list9 = new Gson().fromJson(json, type9);
                    indexRanges62 = new ArrayList<>();
                    for (int i = 0; i < list9.size(); i++) {
                        DateTable62Index index = list9.get(i);
                        String date = index.getYear() + "-" +
                                DateTimeUtils.padTwoDigitsLong(index.getMonth()) + "-" +
                                DateTimeUtils.padTwoDigitsLong(index.getDay());
                        int startIndex = index.getStart_index();
                        int endIndex;
                        if (index.getEnd_index() > 2047) {
                            endIndex = index.getEnd_index() - 2048;
                        } else {
                            endIndex = index.getEnd_index();
                        }
                        Device iDevice = DataManager.getInstance().getBindDevice();
                        String deviceId;
                        if (iDevice != null) {
                            deviceId = iDevice.getDeviceId();
                        } else {
                            deviceId = "";
                        }
                        int[] range = resolveGpsRange(startIndex, endIndex - 1, date, DateTimeUtils.nextIsoDay(date), DataManager.getInstance().getCurrentUserId(), deviceId);
                        if (range == null) {
                            continue;
                        }
                        indexRanges62.add(new SyncRange(date, range[0], range[1] + 1));
                        int timei = range[1] + 1 - range[0];
                        if (timei <= 0) {
                            timei += 2047;
                        }
                        totalSegments += timei;
                        if (!pendingDates.contains(date)) {
                            pendingDates.add(date);
                        }
                        processedCount = 0;
                    }
                    if (indexRanges62.size() == 0) {
                        BleController.getInstance().updateSyncProgress(1, 100);
                    }
                    break;

                case 4119:
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    // A GPS record carries its own date fields; they are set into a Calendar, with
                    // the month reduced by 1 because Calendar months start at 0, to derive the
                    // stored day and time in milliseconds.
                    IWGpsBean iwGpsBean = new Gson().fromJson(json, IWGpsBean.class);
                    HealthGpsDataBean gps = new HealthGpsDataBean();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, iwGpsBean.getYear());
                    calendar.set(Calendar.MONTH, iwGpsBean.getMonth() - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, iwGpsBean.getDay());
                    calendar.set(Calendar.HOUR_OF_DAY, iwGpsBean.getHour());
                    calendar.set(Calendar.MINUTE, iwGpsBean.getMin());

                    gps.setDate(DateTimeUtils.formatMillis(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                    gps.setTime(calendar.getTimeInMillis());
                    // User and device ids come from the connected device info, not from the
                    // payload.
                    gps.setUserId(AccountManager.getInstance().getDeviceInfo().getUserId());
                    gps.setDeviceId(AccountManager.getInstance().getDeviceInfo().getDeviceId());
                    // The point list is kept as a JSON string and decoded later by
                    // saveGpsSegments.
                    gps.setMGnssMinDataList(new Gson().toJson(iwGpsBean.getmGnssMinDataList()));
                    gps.setIndex(iwGpsBean.getIndex());
                    gps.setCmd(iwGpsBean.getCmd());
                    gps.setDay(iwGpsBean.getDay());
                    gps.setHour(iwGpsBean.getHour());
                    gps.setMin(iwGpsBean.getMin());
                    gps.setYear(iwGpsBean.getYear());
                    gps.setMonth(iwGpsBean.getMonth());
                    gps.setCtrl(iwGpsBean.getCtrl());
                    gps.setFreq(iwGpsBean.getFreq());
                    gps.setNum(iwGpsBean.getNum());
                    DataManager.getInstance().saveHealthGps(gps);
                    processedCount++;
                    int progress5 = totalSegments == 0 ? 0 : processedCount * 20 / totalSegments;
                    if (progress5 != lastProgress) {
                        lastProgress = progress5;
                        BleController.getInstance().updateSyncProgress(3, lastProgress);
                    }
                    // Acknowledged with the index from the payload and the day computed above, so
                    // the same range matching as for minute data applies.
                    acknowledgeGpsRange(gps.getDate(), iwGpsBean.getIndex());
                    break;

                case 4120:
                    // Game results: entries of type 0xff are skipped, as are results more than
                    // 2,592,000,000 ms (30 × 86,400,000) away from now in either direction.
                    List<HTGameData> games = new Gson().fromJson(json, new TypeToken<List<HTGameData>>() {
                    }.getType());
                    LogHelper.logDebug("dev", "parserData: game " + json);
                    for (HTGameData game : games) {
                        GameScore score = new GameScore();
                        score.setDuration(game.getDuration());
                        if (game.getType() == 0xff) {
                            continue;
                        }
                        if (Math.abs(System.currentTimeMillis() - game.getTimestamp()) > 2592000000L) {
                            //30 天之前的数据忽略
                            continue;
                        }
                        score.setLevel(game.getLevel());
                        score.setType(game.getType());
                        score.setScore(game.getScore());
                        score.setUserId(AccountManager.getInstance().getDeviceInfo().getUserId());
                        score.setDeviceId(AccountManager.getInstance().getDeviceInfo().getDeviceId());
                        score.setCreateTime(game.getTimestamp());
                        score.setUpdateTime(System.currentTimeMillis());
                        score.setDate(DateTimeUtils.formatMillis(game.getTimestamp(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveGameScore(score);
                    }
                    break;

                case 4121:
                    // Same as 4120, but type-0 entries with zero duration and zero score are
                    // skipped too, as are negative timestamps.
                    List<HTGameData> games2 = new Gson().fromJson(json, new TypeToken<List<HTGameData>>() {
                    }.getType());
                    LogHelper.logDebug("dev", "parserData: game max  " + json);
                    for (HTGameData game : games2) {
                        GameScore score = new GameScore();
                        score.setDuration(game.getDuration());
                        if (game.getType() == 0xff || (game.getType() == 0 && game.getDuration() == 0 && game.getScore() == 0)) {
                            continue;
                        }
                        if (game.getTimestamp() < 0) {
                            continue;
                        }
                        if (Math.abs(System.currentTimeMillis() - game.getTimestamp()) > 2592000000L) {
                            //30 天之前的数据忽略
                            continue;
                        }
                        score.setLevel(game.getLevel());
                        score.setType(game.getType());
                        score.setScore(game.getScore());
                        score.setUserId(AccountManager.getInstance().getDeviceInfo().getUserId());
                        score.setDeviceId(AccountManager.getInstance().getDeviceInfo().getDeviceId());
                        score.setCreateTime(game.getTimestamp());
                        score.setUpdateTime(System.currentTimeMillis());
                        score.setDate(DateTimeUtils.formatMillis(game.getTimestamp(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveGameScore(score);
                    }
                    break;

                default:
                    // Commands not named in the outer switch go through two nested switches; the
                    // innermost default cancels the restart check in ConnectCheckManager for any
                    // command still unmatched.
                    switch (cmd) {
                        case 4130:
                            // The payload must be a decimal integer; parseInt throws otherwise and
                            // the command ends in the outer catch.
                            IntSettingWriterB.getInstance().getWriter().set(Integer.parseInt(json));
                            break;
                        case 4131:
                            MeasureStateManager.getInstance().getWriter().set(json);
                            break;
                        case 4132:
                            StringSettingWriterB.getInstance().getWriter().set(json);
                            break;
                        default:
                            switch (cmd) {
                                case 4099:
                                    IntSettingWriter.getInstance().getWriter().set(Integer.parseInt(json));
                                    break;
                                case 16:
                                    // The text "3" posts IntHolder(0), "4" posts IntHolder(2), and
                                    // any other text posts IntHolder(1).
                                    if (json.equals("3")) {
                                        EventBus.getDefault().post(new IntHolder(0));
                                    } else if (json.equals("4")) {
                                        EventBus.getDefault().post(new IntHolder(2));
                                    } else {
                                        EventBus.getDefault().post(new IntHolder(1));
                                    }
                                    LogHelper.logDebug("dev_serviceDataParser", "parserData: " + json);
                                    break;
                                case 32:
                                    // When isFamilyBandDevice is true only the watch status is
                                    // set; otherwise the pending operation is cancelled and the
                                    // connected device is bound.
                                    if (HitFitApplication.getInstance().isFamilyBandDevice()) {
                                        BleController.getInstance().setWatchStatus(32);
                                    } else {
                                        BleController.getInstance().cancelPendingOp();
                                        // bindCurrentDevice, the module release and the watch-face
                                        // fetch are posted to the main thread; the status,
                                        // notification, delayed sync and game-config load below
                                        // are started on the calling thread without waiting for
                                        // them.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                bindCurrentDevice();
                                                new HomeModuleHelper().release();
                                                WatchFaceManager.getInstance().fetchDiyEntity(null);
                                            }
                                        });
                                        BleController.getInstance().setWatchStatus(32);
                                        EventBus.getDefault().post(new NotificationUpdate());
                                        startDelayedSync();
                                        new GameConfigLoader().loadGameConfig(null);
                                    }
                                    break;
                                case 8193:
                                    // Commands 8193 to 8198 are stored unchanged as the watch
                                    // status.
                                    BleController.getInstance().setWatchStatus(8193);
                                    break;
                                case 8194:
                                    BleController.getInstance().setWatchStatus(8194);
                                    break;
                                case 8195:
                                    BleController.getInstance().setWatchStatus(8195);
                                    break;
                                case 8196:
                                    BleController.getInstance().setWatchStatus(8196);
                                    break;
                                case 8197:
                                    BleController.getInstance().setWatchStatus(8197);
                                    break;
                                case 8198:
                                    BleController.getInstance().setWatchStatus(8198);
                                    break;
                                default:
                                    ConnectCheckManager.getInstance().cancelRestartCheck();
                                    break;
                            }
                            break;
                    }
                    break;
                case 35:
                    if (!TextUtils.isEmpty(json)) {
                        // RangeInfo's max is stored as the user's temperature unit and its min as
                        // the metric unit; a Level event is posted after the user is saved.
                        RangeInfo rangeInfo = new Gson().fromJson(json, RangeInfo.class);
                        User user = DataManager.getInstance().getCurrentUser();
                        user.setTempUnit(rangeInfo.getMax());
                        user.setMetricUnit(rangeInfo.getMin());
                        DataManager.getInstance().saveUser(user);
                        EventBus.getDefault().post(new Level());
                        LogHelper.logDebug("sample", "parserData: " + rangeInfo.getMin() + " " + rangeInfo.getMax());
                    }
                    break;
                case 34:
                    TextUtils.isEmpty(json);
                    break;
                case 19:
                    // The raw payload text is handed to the find-phone handler.
                    FindPhoneAlarm.getInstance().handleCommand(String.valueOf(data));
                    break;
                case 20:
                    // Commands 20 to 24 map to play/pause, next track, previous track, volume up
                    // and volume down.
                    MediaKeyController.getInstance().togglePlayPause(HitFitApplication.getInstance());
                    break;
                case 21:
                    MediaKeyController.getInstance().nextTrack(HitFitApplication.getInstance());
                    break;
                case 22:
                    MediaKeyController.getInstance().previousTrack(HitFitApplication.getInstance());
                    break;
                case 23:
                    MediaKeyController.getInstance().volumeUp(HitFitApplication.getInstance());
                    break;
                case 24:
                    MediaKeyController.getInstance().volumeDown(HitFitApplication.getInstance());
                    break;
                case 25:
                    // Status 25 is stored and a NotificationUpdate is posted.
                    BleController.getInstance().setWatchStatus(25);
                    EventBus.getDefault().post(new NotificationUpdate());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.getInstance().log(LogDataType.SYNC_DATA, "ServiceDataParser", "parserData: JsonSyntaxException --- " + e.getMessage());
        }

    }

    /**
     * Returns true and restarts the window when more than intervalMillis have passed since the
     * last accepted call; the absolute difference also accepts a clock that was set backwards.
     */
    public final boolean isIntervalElapsed(long intervalMillis) {
        long current = System.currentTimeMillis();
        long des = Math.abs(this.lastCheckTime - current);
        if (des > intervalMillis) {
            this.lastCheckTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * Uploads the game scores not yet marked uploaded, once the flag from getBackgroundAllowed is
     * set and both a web id and device web info exist; any exception is printed and ignored.
     */
    public final void uploadAfterSync() {
        if (!AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed()){
            return;
        }
        try {
            String webId = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
            DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
            if (FormatUtils.isBlank(webId) || deviceWebInfo == null) {
                return;
            }
            // The HTTP user id is filled in from the web id when it is blank or "0".
            if (FormatUtils.isBlank(HttpManager.getInstance().getUserId()) || HttpManager.getInstance().getUserId().equals("0")) {
                HttpManager.getInstance().setUserIdAndVersion(webId, AppInfo2.getVersionName());
            }
            uploadGameScores(DataManager.getInstance().listUnuploadedGameScores());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void uploadPkProgress() {
        // Steps walked since the PK session began are sent only while the session is both active
        // and valid.
        if (!PkSession.getInstance().isActive()) {
            return;
        }
        if (!PkSession.getInstance().isValid()) {
            return;
        }
        float stepDist = 0;
        float startSteps = PkSession.getInstance().getStartSteps();
        String startDate = DateTimeUtils.formatMillis(PkSession.getInstance().getStartMillis(), "yyyy-MM-dd");
        // If the session started yesterday, progress is yesterday's total minus the start steps
        // plus today's total: start 3000, yesterday 8000 and today 2000 give 7000. Otherwise it is
        // today's total minus the start steps. A missing yesterday record leaves 0.
        if (startDate.equals(DateTimeUtils.previousIsoDay(DateTimeUtils.currentIsoDate()))) {
            //将昨日的数据加上
            DailySteps daily = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateTimeUtils.previousIsoDay(DateTimeUtils.currentIsoDate()));
            if (daily != null) {
                stepDist = daily.getTotalSteps() - startSteps;
                DailySteps day = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateTimeUtils.currentIsoDate());
                if (day != null) {
                    stepDist += day.getTotalSteps();
                }
            }
        } else {
            DailySteps daily = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateTimeUtils.currentIsoDate());
            if (daily != null) {
                stepDist = daily.getTotalSteps() - startSteps;
            }
        }
        // Nothing is sent unless the difference is positive; it is truncated to an int. Success
        // posts PkUploadedEvent, and failure is ignored.
        if (stepDist > 0) {
            PKUploadEntity entity = new PKUploadEntity();
            entity.setData(String.valueOf((int) stepDist));
            entity.setUserId(DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()));

            new GameRankApi().uploadPkEntity(entity, new ResponseCallback() {
                @Override
                public <T> void onSuccess(T o) {
                    LogHelper.logDebug("dev", "onSuccess: " + entity.toString());
                    EventBus.getDefault().post(new PkUploadedEvent());
                }

                @Override
                public <T> void onFailure(T o) {

                }
            });
        }
    }

    public final void uploadDailyRank() {
        // Requires the flag from getLocationAllowed, the daily_rank_setting preference (true when
        // unset), a current user, a web id and device web info before anything is built.
        if (!AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed()){
            return;
        }
        User currentUser = DataManager.getInstance().getCurrentUser();
        boolean isOpen = PreferenceStore.getBoolean(HitFitApplication.getInstance(), "daily_rank_setting", true);
        if (!isOpen) {
            return;
        }
        if (currentUser == null) {
            return;
        }
        String webId = DataManager.getInstance().getWebId(currentUser.getUserId());
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (FormatUtils.isBlank(webId) || deviceWebInfo == null) {
            return;
        }
        int deviceId = deviceWebInfo.getDevice_id();
        List<DailySteps> steps = DataManager.getInstance().listUnuploadedDailySteps(currentUser.getUserId());
        List<UploadDayEntity> entities = new ArrayList<>();
        boolean idLastDay = false;
        // Days with zero distance, zero calories and zero steps are skipped; idLastDay notes
        // whether today is among the remaining days.
        for (DailySteps step : steps) {
            UploadDayEntity uploadEntity = new UploadDayEntity();
            if (step.getTotalDistance() == 0 && step.getTotalCalorie() == 0 && step.getTotalSteps() == 0) {
                continue;
            }
            if (step.getDate().equals(DateTimeUtils.currentIsoDate())) {
                idLastDay = true;
            }
            // Sleep of the same date is attached when present; a bedtime or wake-up state of 0 is
            // left unset.
            Sleep sleep = DataManager.getInstance().findSleepByDate(step.getDate());
            if (sleep != null) {
                uploadEntity.setAwakeSleepTime(sleep.getAwakeSleepTime());
                if (sleep.getBedtimeState() != 0) {
                    uploadEntity.setBedtimeStatus(sleep.getBedtimeState());
                }
                if (sleep.getWakeUpState() != 0) {
                    uploadEntity.setWakeUpStatus(sleep.getWakeUpState());
                }
                uploadEntity.setTotalTime(sleep.getTotalTime());
                uploadEntity.setStartTime(sleep.getStartTime());
                uploadEntity.setEndTime(sleep.getEndTime());
                uploadEntity.setLightSleepTime(sleep.getLightSleepTime());
                // REM time is derived as total minus awake, light and deep: 480, 30, 200 and 100
                // give 150.
                uploadEntity.setRemSleepTime(sleep.getTotalTime() - sleep.getAwakeSleepTime() - sleep.getLightSleepTime() - sleep.getDeepSleepTime());
                uploadEntity.setDeepSleepTime(sleep.getDeepSleepTime());
            }
            uploadEntity.setId(step.getUploadId());
            // parseInt throws on a non-numeric web id, and the exception leaves this method.
            uploadEntity.setUserId(Integer.parseInt(webId));
            uploadEntity.setProjectId(deviceWebInfo.getProjectId());
            uploadEntity.setCalorie(step.getTotalCalorie());
            uploadEntity.setDate(step.getDate());
            uploadEntity.setDeviceId(deviceId);
            uploadEntity.setDistance(step.getTotalDistance());
            uploadEntity.setSteps(step.getTotalSteps());
            // Active time is multiplied by 60 before upload.
            uploadEntity.setSportTime(step.getTotalActiveTime() * 60);

            // Indexes 0 to 3 of the stats array fill the average, maximum, minimum and middle
            // heart-rate fields.
            int[] rates = DataManager.getInstance().getHeartRateStats(step.getDate());
            uploadEntity.setAvgHeartrate(rates[0]);
            uploadEntity.setMaxHeartrate(rates[1]);
            uploadEntity.setMinHeartrate(rates[2]);
            uploadEntity.setMidHeartrate(rates[3]);
            // Days with 84600 steps or more, or with user id 0, are not added.
            if (uploadEntity.getSteps() < 84600) {
                if (uploadEntity.getUserId() != 0) {
                    entities.add(uploadEntity);
                }
            }
        }
        // When today was not in the unuploaded list, today's record is sent only if stepsChanged
        // reports a difference from the last successful upload; an unchanged record returns from
        // the method here.
        if (!idLastDay) {
            DailySteps lastSteps = DataManager.getInstance().findDailySteps(currentUser.getUserId(), DateTimeUtils.currentIsoDate());
            if (lastSteps != null) {
                //如果上次上传的步数与当前步数一致，则不上传此数据。
                if (!stepsChanged(lastSteps)) {
                    return;
                }
                UploadDayEntity uploadEntity = new UploadDayEntity();
                Sleep sleep = DataManager.getInstance().findSleepByDate(lastSteps.getDate());
                if (sleep != null) {
                    uploadEntity.setAwakeSleepTime(sleep.getAwakeSleepTime());
                    if (sleep.getBedtimeState() != 0) {
                        uploadEntity.setBedtimeStatus(sleep.getBedtimeState());
                    }
                    if (sleep.getWakeUpState() != 0) {
                        uploadEntity.setWakeUpStatus(sleep.getWakeUpState());
                    }
                    uploadEntity.setId(lastSteps.getUploadId());
                    uploadEntity.setTotalTime(sleep.getTotalTime());
                    uploadEntity.setStartTime(sleep.getStartTime());
                    uploadEntity.setEndTime(sleep.getEndTime());
                    uploadEntity.setLightSleepTime(sleep.getLightSleepTime());
                    uploadEntity.setRemSleepTime(sleep.getTotalTime() - sleep.getAwakeSleepTime() - sleep.getLightSleepTime() - sleep.getDeepSleepTime());
                    uploadEntity.setDeepSleepTime(sleep.getDeepSleepTime());
                }
                uploadEntity.setUserId(Integer.parseInt(webId));
                uploadEntity.setCalorie(lastSteps.getTotalCalorie());
                uploadEntity.setDate(lastSteps.getDate());
                uploadEntity.setDeviceId(deviceId);
                uploadEntity.setProjectId(deviceWebInfo.getProjectId());
                uploadEntity.setDistance(lastSteps.getTotalDistance());
                uploadEntity.setSteps(lastSteps.getTotalSteps());
                uploadEntity.setSportTime(lastSteps.getTotalActiveTime() * 60);

                // Heart-rate stats for this entry are taken for the current date.
                int[] rates = DataManager.getInstance().getHeartRateStats(DateTimeUtils.currentIsoDate());
                uploadEntity.setAvgHeartrate(rates[0]);
                uploadEntity.setMaxHeartrate(rates[1]);
                uploadEntity.setMinHeartrate(rates[2]);
                uploadEntity.setMidHeartrate(rates[3]);
                if (uploadEntity.getUserId() != 0) {
                    entities.add(uploadEntity);
                }
            }
        }
        // An empty list ends the method; otherwise the HTTP user id is filled in if needed and all
        // entries go out in one request.
        if (entities.size() <= 0) {
            return;
        }
        if (FormatUtils.isBlank(HttpManager.getInstance().getUserId()) || HttpManager.getInstance().getUserId().equals("0")) {
            HttpManager.getInstance().setUserIdAndVersion(webId, AppInfo2.getVersionName());
        }
        UploadUtil util = new UploadUtil();
        util.uploadDays(entities, new ResponseCallback() {

            @Override
            public <T> void onSuccess(T o) {
                // On success, today's figures given to stepsChanged become the new baseline, and
                // each uploaded day is read back and saved with upload id 1.
                uploadedSteps = new DailySteps();
                if (latestSteps != null) {
                    uploadedSteps.setTotalSteps(latestSteps.getTotalSteps());
                    uploadedSteps.setTotalDistance(latestSteps.getTotalDistance());
                    uploadedSteps.setTotalCalorie(latestSteps.getTotalCalorie());
                }

                if (entities != null && entities.size() > 0) {
                    for (UploadDayEntity entity : entities) {
                        DailySteps steps = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), entity.getDate());
                        if (steps != null) {
                            steps.setUploadId(1);
                            DataManager.getInstance().saveDailySteps(steps);
                        }
                    }
                }

                LogHelper.logDebug("dev", "onSuccess: ");
            }

            @Override
            public <T> void onFailure(T o) {
            }
        });
    }

    /**
     * Stores the record as latestSteps, then reports true when no upload has succeeded yet or when
     * steps, calories or distance differ from the baseline. Setting latestSteps here is what the
     * upload success callback later copies.
     */
    public final boolean stepsChanged(DailySteps lastSteps) {
        latestSteps = lastSteps;
        if (uploadedSteps == null) {
            return true;
        }
        return lastSteps.getTotalSteps() != uploadedSteps.getTotalSteps() || lastSteps.getTotalCalorie() != uploadedSteps.getTotalCalorie() || lastSteps.getTotalDistance() != uploadedSteps.getTotalDistance();
    }

    /**
     * 将当前连接的手表保存为已绑定设备
     */
    public final void bindCurrentDevice() {
        DeviceInfo2 deviceInfo = AccountManager.getInstance().getDeviceInfo();
        String userId = DataManager.getInstance().getCurrentUserId();
        Device device = DataManager.getInstance().getBindDevice();
        String projectId = AccountManager.getInstance().getProjectConfig().getProjectId();
        // A previously bound device whose id differs from the connected one is marked unbound and
        // saved.
        if (device != null && !device.getDeviceId().equals(deviceInfo.getDeviceId())) {
            device.setBindStatus(false);
            DataManager.getInstance().saveDevice(device);
        }
        // An existing row for this device and user is reused; otherwise a new record is built from
        // the connected device's id and name.
        Device bindDevice = DataManager.getInstance().findDevice(deviceInfo.getDeviceId(), userId);
        if (bindDevice == null) {
            bindDevice = new Device(deviceInfo.getDeviceId(), DataManager.getInstance().getCurrentUserId(), deviceInfo.getDeviceName(), "SampleWatch", "", true, null, null, "", 0L, 0L, 0L);
        }
        // The record is saved and the device settings refreshed only when the id and name are
        // non-blank and the id is not the fixed address string; otherwise the values are logged.
        if (!FormatUtils.isBlank(deviceInfo.getDeviceId()) && !FormatUtils.isBlank(deviceInfo.getDeviceName()) && !deviceInfo.getDeviceId().equals("00:00:00:00:00:00")) {
            bindDevice.setBindStatus(true);
            bindDevice.setDeviceName(deviceInfo.getDeviceName());
            bindDevice.setProjectId(projectId);
            DataManager.getInstance().saveDevice(bindDevice);
            DeviceSettingsManager.getInstance().refreshDevice();
        } else {
            LogManager.getInstance().log(LogDataType.OTHER_LOG, "dev", "save device error " + deviceInfo.getDeviceId() + "  " + deviceInfo.getDeviceName() + "  ");
        }
    }


    /**
     * 同步完成后，从数据库中提取数据进行上传
     */
    public final void uploadGameScores(List<GameScore> gameScores) {
        // Returns at once while an upload is in flight; an empty or null list sends nothing.
        if (uploadingGames) {
            return;
        }
        if (gameScores != null && gameScores.size() > 0) {
            uploadingGames = true;
            UploadGameNewItem upload = new UploadGameNewItem();
            upload.setDatas(toGameDataItems(gameScores));

            UploadUtil util = new UploadUtil();
            util.uploadGameDetail(upload, new ResponseCallback() {
                @Override
                public <T> void onSuccess(T o) {
                    // Scores are marked only when the response object is non-null; the in-flight
                    // flag clears on success and failure alike.
                    if (o != null) {
                        markGamesUploaded(gameScores);
                    }
                    uploadingGames = false;
                }

                @Override
                public <T> void onFailure(T o) {
                    uploadingGames = false;
                }
            });

        }
    }

    /**
     * Each score becomes one DataItem; the project id comes from the connected device name and the
     * user id from BleController's user id string, which must parse as an int.
     */
    public final List<UploadGameNewItem.DataItem> toGameDataItems(List<GameScore> gameScores) {
        List<UploadGameNewItem.DataItem> items = new ArrayList<>();
        for (GameScore gameScore : gameScores) {
            UploadGameNewItem.DataItem item = new UploadGameNewItem.DataItem();
            item.setProjectId(BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName()));
            item.setUserId(Integer.parseInt(BleController.getInstance().getUserIdString()));
            item.setDuration(gameScore.getDuration());
            item.setStartTime(gameScore.getCreateTime());
            item.setLevel(gameScore.getLevel());
            item.setScore(gameScore.getScore());
            item.setType(gameScore.getType());
            items.add(item);
        }
        return items;
    }

    /**
     * Each score is read back by id and stamped with upload id 1001 before being updated.
     */
    public final void markGamesUploaded(List<GameScore> gameScores) {
        for (GameScore gameScore : gameScores) {
            GameScore score = DataManager.getInstance().findGameScore(gameScore.getId());
            score.setUploadId(1001);
            DataManager.getInstance().updateGameScore(score);
        }
    }

    /**
     * For each pending day without a sleep record, the date is reformatted from yyyy-MM-dd to
     * yyyyMMdd and handed to syncDate.
     */
    public final void fillMissingSleep() {
        for (int i = 0; i < pendingDates.size(); i++) {
            String datePending = pendingDates.get(i);
            Sleep sleep7 = DataManager.getInstance().findSleepByDate(datePending);
            if (sleep7 == null) {
                //没有睡眠数据时，跳转到之前的数据，等待补偿
                long time = DateTimeUtils.parseDateWithPattern(datePending, "yyyy-MM-dd");
                String date3 = DateTimeUtils.formatMillis(time, "yyyyMMdd");
                syncDate(date3);
            }
        }
    }

    /**
     * Ranges still awaited for minute (6B), RRI (6A) and GPS (62) data; each index command
     * replaces its list, and the acknowledge methods remove entries as their last sequence
     * arrives.
     */
    public static List<SyncRange> indexRanges6B;
    public static List<SyncRange> indexRanges6A;
    public static List<SyncRange> indexRanges62;
    /**
     * Last progress value sent, so the same value is not sent twice in a row.
     */
    public int lastProgress;

    /**
     * 将某一天的分钟数据转换为步数、心率、运动和血液数据并保存
     *
     * @param date 日期，格式 yyyy-MM-dd
     */
    public final void minDataToActivity(String date) {
        LogHelper.logDebug("onDataArrived1", "minData2ActivityData 1 " + date);
        List<HealthMinDataBean> tempData = new ArrayList<>();
        Device device = DataManager.getInstance().getBindDevice();
        String deviceId = "";
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        String userId = DataManager.getInstance().getCurrentUserId();
        List<HealthMinDataBean> data = DataManager.getInstance().listHealthMin(date, deviceId);
        // Records sort by minute of day. Within one minute they sort by sequence, except when the
        // two sequences straddle 1440; then the higher one comes first, so 1441 sorts before 1439.
        Collections.sort(data, new Comparator<HealthMinDataBean>() {
            @Override
            public int compare(HealthMinDataBean o1, HealthMinDataBean o2) {
                if (o1.getMinOfDay().intValue() == o2.getMinOfDay().intValue()) {
                    //对于有两组同步数据的过渡，
                    if (Math.max(o1.getSeq(), o2.getSeq()) > 1440 && Math.min(o1.getSeq(), o2.getSeq()) < 1440) {
                        return -(o1.getSeq() - o2.getSeq());
                    } else {
                        return (o1.getSeq() - o2.getSeq());
                    }
                }
                return (o1.getMinOfDay() - o2.getMinOfDay());
            }
        });

        // A day without a steps record gets an empty one saved first, so its id can link the
        // segments built below.
        DailySteps step = DataManager.getInstance().findDailySteps(userId, date);
        if (step==null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
            step = new DailySteps(userId, deviceId, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
            long stepId = DataManager.getInstance().saveDailySteps(step);
            step.setId(stepId);
        }
        int totalSteps = 0; //总步数
        int totalDistance = 0; //总距离
        float totalCal = 0; //总卡路里
        Calendar startCalendar = Calendar.getInstance();
        // The day totals are rebuilt from zero out of the minute records and written only when at
        // least one record exists.
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HealthMinDataBean dataBean = data.get(i);
                // The record's date plus its hour, minute and second give the heart-rate
                // timestamp.
                startCalendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(dataBean.getDate()));
                startCalendar.set(Calendar.HOUR_OF_DAY, dataBean.getHour());
                startCalendar.set(Calendar.MINUTE, dataBean.getMin());
                startCalendar.set(Calendar.SECOND, dataBean.getSecond());
                // Average bpm is kept only when greater than 0 and less than 248; its start is the
                // minute of day in seconds, so minute 600 gives 36000.
                if (dataBean.getAvg_bpm() > 0 && dataBean.getAvg_bpm() < 248) {
                    int start = dataBean.getMinOfDay() * 60;
                    HeartRate heartRate = new HeartRate(userId, deviceId, false,
                            DateTimeUtils.formatMillis(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                            start, dataBean.getAvg_bpm(), null);
                    DataManager.getInstance().saveHeartRate(heartRate);
                }
                float distance = (float) dataBean.getDistance();
                int step1 = dataBean.getStep();
                if (dataBean.getSport_type() == 0x03) {
                    if (dataBean.getSport_type() == 0x01
                            || dataBean.getSport_type() == 0x05
                            || dataBean.getSport_type() == 0x07
                            || dataBean.getSport_type() == 0x80
                            || dataBean.getSport_type() == 0x81

                            || dataBean.getSport_type() == 0x82
                            || dataBean.getSport_type() == 0x84
                            || dataBean.getSport_type() == 0x85

                            || dataBean.getSport_type() == 0x86
                            || dataBean.getSport_type() == 0x87
                            || dataBean.getSport_type() == 0x88

                            || dataBean.getSport_type() == 0x8B
                            || dataBean.getSport_type() == 0x91
                            || dataBean.getSport_type() == 0x92
                            || dataBean.getSport_type() == 0x93
                            || dataBean.getSport_type() == 0X00
                    ) {
                        distance = 0;
                        step1 = 0;
                    }
                }

                float cal = (float) dataBean.getCalorie();
                int timep = dataBean.getMinOfDay();
                // A minute with steps, calories or distance adds to the day totals and becomes a
                // one-minute segment from timep to timep + 1.
                if (step1 > 0 || dataBean.getCalorie() > 0 || distance > 0) {
                    totalSteps += step1;
                    totalDistance = (int) (totalDistance + distance);
                    totalCal += dataBean.getCalorie();
                    DailyStepsSegment segment = new DailyStepsSegment((int) step.getId().longValue(), step1, cal, (int) distance, timep, timep + 1, 1);
                    // 尚未结束的分钟不保存，并跳过本条的其余处理
                    if ((DateTimeUtils.parseIsoDateMillis(date) + segment.getEndTime() * 60 * 1000) > System.currentTimeMillis()) {
                        continue;
                    }
                    DataManager.getInstance().saveDailyStepsSegment(segment);
                }

                // Minutes with a sport type above 1, or type 0 while a sport is being collected,
                // are gathered in tempData; a state-2 minute closes the sport, which is saved with
                // the collected minutes before the list is emptied. A state-2 minute with nothing
                // collected is dropped.
                if (dataBean.getSport_type() > 0x01 || (tempData.size() > 0 && dataBean.getSport_type() == 0)) {
                    if (dataBean.getState_type() == 2) {
                        if (tempData.size() > 0) {
                            tempData.add(dataBean);
                            saveSportData(tempData, false, date);
                            tempData.clear();
                        }
                    } else {
                        tempData.add(dataBean);
                    }
                }
                // createTime is the day start plus the minute of day, shared by the blood records
                // below.
                long createTime = DateTimeUtils.parseIsoDateMillis(dataBean.getDate()) + dataBean.getMinOfDay() * 60 * 1000;
                if (dataBean.getSbp() > 0 && dataBean.getDbp() > 0) {
                    // Blood pressure needs both values; each is divided by 10 and they are stored
                    // as diastolic then systolic, joined by a comma, as kind 1.
                    Blood blood = new Blood(AccountManager.getInstance().getDeviceInfo().getUserId(), AccountManager.getInstance().getDeviceInfo().getDeviceId(), 1, (dataBean.getDbp() / 10) + "," + (dataBean.getSbp() / 10), createTime, createTime, createTime);
                    DataManager.getInstance().saveBlood(blood);
                }
                if (dataBean.getSpo2() > 0) {
                    // Oxygen saturation is stored as kind 2 whenever it is positive.
                    Blood bloodOx = new Blood(AccountManager.getInstance().getDeviceInfo().getUserId(), AccountManager.getInstance().getDeviceInfo().getDeviceId(), 2, dataBean.getSpo2() + "", createTime, createTime, createTime);
                    DataManager.getInstance().saveBlood(bloodOx);
                }
                if (dataBean.getTemperDef() > 0) {
                    // Temperature is stored as kind 3 when the second value is positive; both
                    // values are scaled by 0.01, so 3650 becomes 36.5.
                    Blood bloodTemper = new Blood(AccountManager.getInstance().getDeviceInfo().getUserId(), AccountManager.getInstance().getDeviceInfo().getDeviceId(), 3, (float) (dataBean.getTemperBody() * 0.01F) + "," + (float) (dataBean.getTemperDef() * 0.01F), dataBean.getDate(), createTime, createTime, createTime);
                    DataManager.getInstance().saveBlood(bloodTemper);
                }
            }
            step.setTotalCalorie(totalCal);
            step.setTotalDistance(totalDistance);
            step.setTotalSteps(totalSteps);
            // Active time comes from distance with integer division by 66, then times 60: 1320
            // gives 20 × 60 = 1200.
            step.setTotalActiveTime(totalDistance / 66 * 60);
            DataManager.getInstance().saveDailySteps(step);
        }
    }

    /**
     * Accumulators shared by saveSportData and buildSportSegment; saveSportData resets them before
     * each sport, and each built segment reads the running totals, so segments carry cumulative
     * values.
     */
    public int heartRateSum = 0;
    public int heartRateCount = 0;
    public int totalSteps = 0; //总步数
    public int avgHeartRate = 0; //心率平均值
    public float totalDistance = 0.0F; //总距离
    public float totalCal = 0.0F; //总卡路里
    public float totalTime = 0.0F;
    public float movingTime = 0.0F;
    public long startTime = 0L;
    public int startMinute = 0;

    public final void saveSportData(List<HealthMinDataBean> data, boolean hasAll, String date) {
        // When hasAll is false, minute data loaded from the previous day onward is placed before
        // the given records.
        if (!hasAll) {

            List<HealthMinDataBean> temp = new ArrayList<>();
            List<HealthMinDataBean> sports = loadPreviousMinData(date);
            if (sports != null && sports.size() > 0) {
                temp.addAll(sports);
            }
            if (data.size() > 0) {
                temp.addAll(data);
            }
            data = temp;
        }

        // resSec holds the second of day at which the current moving stretch began; -1 until one
        // begins.
        int resSec = -1;
        heartRateSum = heartRateCount = 0;
        totalSteps = 0;
        avgHeartRate = 0;
        totalDistance = 0;
        totalCal = 0;
        totalTime = 0;
        movingTime = 0;
        startTime = 0;
        startMinute = 0;
        List<SportSegment> segments = new ArrayList<>();
        List<HealthMinDataBean> tempSegments = new ArrayList<>();
        int type = 0;
        int preState = 0;

        long endTime = 0;
        long lastTime = 0;
        for (int i = 0; i < data.size(); i++) {
            HealthMinDataBean dataBean = data.get(i);
            LogHelper.logDebug("sample123", "saveSport: min:" + dataBean.getMinOfDay() + " s:" + dataBean.getSecond() + " State:" + dataBean.getState_type());
            // Absolute time of the record from its date, hour, minute and second.
            long time = DateTimeUtils.parseIsoDateMillis(dataBean.getDate()) + dataBean.getHour() * 60 * 60 * 1000 + dataBean.getMin() * 60 * 1000 + dataBean.getSecond() * 1000;
            // State 1 starts the sport: type, start times and the current minute are taken from
            // it. Records before any start are skipped.
            if (dataBean.getState_type() == 1) {
                type = dataBean.getSport_type();
                startTime = time;
                lastTime = time;
                startMinute = dataBean.getMinOfDay();
                tempSegments.add(dataBean);
            } else if (startTime != 0) {
                // State 2 records the end time. Other states group records by minute: a record
                // from a new minute closes the previous group into a SportSegment and starts a new
                // group.
                if (dataBean.getState_type() == 2) {
                    endTime = time;
                    tempSegments.add(dataBean);
                } else {
                    if (startMinute == dataBean.getMinOfDay()) {
                        tempSegments.add(dataBean);
                    } else {
                        if (tempSegments.size() > 0) {
                            SportSegment s = buildSportSegment(tempSegments);
                            segments.add(s);
                            tempSegments.clear();
                            tempSegments.add(dataBean);
                            startMinute = dataBean.getMinOfDay();
                        }
                    }
                }
            } else {
                continue;
            }
            // Moving time: entering state 1 or 4 keeps the second of day; a later switch to state
            // 2 or 3 adds the elapsed seconds. Start at minute 600 second 10 (36010) and a pause
            // at minute 605 second 0 (36300) add 290 s.
            int curTime = dataBean.getMinOfDay() * 60 + dataBean.getSecond();
            if ((preState == 0x01 || preState == 0x04) && (dataBean.getState_type() == 0X03 || dataBean.getState_type() == 0x02)) {
                movingTime += curTime - resSec;
            } else if ((dataBean.getState_type() == 0x01 || dataBean.getState_type() == 0x04) && (preState != 0x01 && preState != 0x04)) {
                LogHelper.logDebug("sample124", "saveSport: min:" + dataBean.getMinOfDay() + " s:" + dataBean.getSecond() + " State:" + dataBean.getState_type());
                resSec = curTime;
            }
            preState = dataBean.getState_type();
        }

        // The last open group becomes a segment as well.
        if (tempSegments.size() > 0) {
            SportSegment s = buildSportSegment(tempSegments);
            segments.add(s);
        }
        // When an end was seen, totalTime is set to end minus the start time in seconds, replacing
        // the seconds that buildSportSegment added.
        if (endTime != 0) {
            totalTime = (endTime - lastTime) / 1000f;
        }

        // Average pace in seconds per kilometre from moving time: 1800 s over 5000 m gives 360.
        int avgPace = 0;
        if (totalDistance > 0) {
            avgPace = (int) (movingTime / (totalDistance / 1000));
        }

        if (heartRateCount != 0) {
            avgHeartRate = heartRateSum / heartRateCount;
        }

        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(endTime);
        // The raw type is mapped by SportTypeMapper, and the mapped type selects the metric in
        // computeSportMetric.
        int sportType = convertSportType(type);

        // Calories are divided by 1000 because buildSportSegment multiplied each minute's calories
        // by 1000; start and end are converted to local time in seconds.
        Sport sport = new Sport(AccountManager.getInstance().getDeviceInfo().getUserId(), AccountManager.getInstance().getDeviceInfo().getDeviceId(), totalSteps, totalCal / 1000, totalDistance, 0, computeSportMetric(sportType, avgPace, (int) movingTime, (int) totalDistance), avgHeartRate, 0, (int) (totalTime), DateTimeUtils.utcToLocalMillis(lastTime) / 1000, DateTimeUtils.utcToLocalMillis(endTime) / 1000, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH), DateTimeUtils.formatMillis(endTime, "yyyy-MM-dd"), sportType);
        // Segments are stored after the sport so that they carry its id.
        long sportId = DataManager.getInstance().saveSportIfAbsent(sport);

        for (SportSegment s : segments) {
            s.setSportId(sportId);
            DataManager.getInstance().saveSportSegment(s);
        }
    }


    public final int convertSportType(int type) {
        SportTypeMapper mapper = new SportTypeMapper();
        return mapper.convert(type);
    }

    /**
     * 加载前一天起的分钟数据
     */
    public final List<HealthMinDataBean> loadPreviousMinData(String datePending) {
        // The query starts from the day before datePending, for the current user and the bound
        // device.
        String startDate = DateTimeUtils.subtractOneDay(datePending, "yyyy-MM-dd");
        return DataManager.getInstance().queryHealthMin(startDate, DataManager.getInstance().getCurrentUserId(), DataManager.getInstance().getBindDeviceId());
    }

    /**
     * 计算运动的千米配速和千步配速
     */
    public int computeSportMetric(int type, int t, int totalTime, int totalDistance) {
        // Type 4 gives seconds per kilometre (1800 s over 5000 m gives 360); type 3 gives distance
        // per hour (5000 m in 1800 s gives 10000); any other type returns t unchanged. Zero
        // distance or time yields 0 instead of a division.
        int avg;
        if (4 == type) {
            if (totalDistance == 0) {
                avg = 0;
            } else {
                avg = (int) (totalTime / (totalDistance / 1000f));
            }
        } else if (3 == type) {
            if (totalTime == 0) {
                avg = 0;
            } else {
                avg = (int) (totalDistance / (totalTime / 3600f));
            }
        } else {
            avg = t;
        }
        return avg;
    }

    /**
     * Sums one minute group. A state-1 record sets the seconds to 60 minus its second, a state-2
     * record to its second, and 0 or less becomes 60; a start at second 20 counts 40 s.
     */
    public final SportSegment buildSportSegment(List<HealthMinDataBean> tempSegments) {
        int sportType = 0;
        float totalDistance = 0;
        int totalSteps = 0;
        float totalCal = 0;
        int sec = 0;
        long timeFinal = 0;
        int heart = 0;
        int countHe = 0;

        for (HealthMinDataBean dataBean : tempSegments) {
            if (dataBean.getState_type() == 0x01) {
                sec = 60 - dataBean.getSecond(); //从手表获取的是秒数。//初始值是0x00，对于其它错误值，我们默认使用60秒
            } else if (dataBean.getState_type() == 0x02) {
                sec = dataBean.getSecond();     //运动时间是结束时间减去开始时间，而两者都是整分钟值，所以，结束时间+秒数，即最终时间
            }

            // Time of the minute without seconds; the last record's value becomes the segment
            // timestamp and the new startTime.
            long time = DateTimeUtils.parseIsoDateMillis(dataBean.getDate()) + (dataBean.getHour() * 60 * 60 + dataBean.getMin() * 60) * 1000;
            timeFinal = time;
            sportType = dataBean.getSport_type();
            int step = dataBean.getStep();
            float distance = (float) dataBean.getDistance();
            // Calories are scaled by 1000 here and divided back when the segment is built and when
            // the sport is saved.
            float cal = (float) dataBean.getCalorie() * 1000;
            // During state 3, steps and distance of the listed sport types are dropped.
            if (dataBean.getState_type() == 0x03) {
                if (sportType == 0x01
                        || sportType == 0x05
                        || sportType == 0x07
                        || sportType == 0x80
                        || sportType == 0x81

                        || sportType == 0x82
                        || sportType == 0x84
                        || sportType == 0x85

                        || sportType == 0x86
                        || sportType == 0x87
                        || sportType == 0x88

                        || sportType == 0x8B
                        || sportType == 0x91
                        || sportType == 0x92
                        || sportType == 0x93
                        || sportType == 0X00
                ) {
                    step = 0;
                    distance = 0;
                }
            }

            totalDistance += distance;
            totalSteps += step;
            totalCal += cal;
            if (dataBean.getAvg_bpm() > 0) {
                countHe++;
                heart += dataBean.getAvg_bpm();
            }
        }

        // Group sums are added to the running totals, so the returned segment holds totals since
        // the sport began, not this minute alone.
        this.totalSteps += totalSteps;
        this.totalDistance += totalDistance;
        this.totalCal += totalCal;
        if (sec <= 0) {
            sec = 60;
        }
        float resTime = sec;     //运动时间是结束时间减去开始时间，而两者都是整分钟值，所以，结束时间+秒数，即最终时间
        totalTime += resTime;
        startTime = timeFinal;
        int heartByte = 0;
        // The group's average bpm enters heartRateSum and heartRateCount once; the segment gets
        // the running mean of group averages, so groups of 120 and 140 give 130.
        if (countHe != 0) {
            heartByte = (int) heart / (countHe);
        }
        if (heartByte != 0) {
            heartRateSum += heartByte;
            heartRateCount++;
        }
        int segmentHeartRate = 0;
        if (heartRateCount != 0) {
            segmentHeartRate = (int) heartRateSum / (heartRateCount);
        }
        // Pace is this group's seconds over this group's distance in kilometres: 60 s over 250 m
        // gives 240.
        float pace = 0;
        if (totalDistance > 0) {
            pace = (float) (resTime / (totalDistance / 1000));
        }

        return new SportSegment(0L, TimeUtils.toLocalTime(timeFinal) / 1000, this.totalSteps, this.totalCal / 1000, this.totalDistance, pace, segmentHeartRate, 0, 0, 0);
    }

    /**
     * Walks the list from the end so removing an entry keeps the remaining indexes valid. A range
     * ends when a record for its date carries sequence end - 1; that day's minute data is then
     * turned into activity records, and progress jumps to 100 if the day is today.
     */
    public final void acknowledgeMinRange(String date, Integer seq) {
        for (int i = indexRanges6B.size() - 1; i >= 0; i--) {
            SyncRange range = indexRanges6B.get(i);
            if (date.equals(range.getDate()) && seq == range.getEnd() - 1) {
                indexRanges6B.remove(i);
                if (indexRanges6B.size() == 0) {
                    LogHelper.logDebug("ServiceDataParser", "check: is over 2");
                }
                //辛苦提取数据
                minDataToActivity(date);

                //要提取今天的步数
                if (date.equals(DateTimeUtils.currentIsoDate())) {
                    BleController.getInstance().updateSyncProgress(1, 100);
                }
                break;
            }
        }
    }

    /**
     * Matches a range by sequence alone, without the date, and keeps looping after a removal; when
     * the list becomes empty, days without sleep are checked.
     */
    public final void acknowledgeRriRange(String date, int seq) {
        for (int i = 0; i < indexRanges6A.size(); i++) {
            SyncRange range = indexRanges6A.get(i);
            if (seq == range.getEnd() - 1) {
                indexRanges6A.remove(i);
                if (indexRanges6A.size() == 0) {
                    fillMissingSleep();
                }
            }
        }
    }

    /**
     * Same matching as acknowledgeMinRange; when the last range is removed, progress is set to 100
     * first, and then the day's GPS records are turned into segments.
     */
    public final void acknowledgeGpsRange(String date, int seq) {
        for (int i = indexRanges62.size() - 1; i >= 0; i--) {
            SyncRange range = indexRanges62.get(i);
            if (date.equals(range.getDate()) && seq == range.getEnd() - 1) {
                indexRanges62.remove(i);
                if (indexRanges62.size() == 0) {
                    LogHelper.logDebug("ServiceDataParser", "check: is over 2");
                    BleController.getInstance().updateSyncProgress(1, 100);
                }
                //辛苦提取时间段并保存
                saveGpsSegments(date);
                break;
            }
        }
    }

    /**
     * For each sport of the day, the GPS records between its start and end are decoded, and each
     * point becomes a SportSegment with altitude, latitude and longitude, stamped one second apart
     * from the record time: the third point gets time + 2000.
     */
    public final void saveGpsSegments(String date) {
        String userId = DataManager.getInstance().getCurrentUserId();
        String deviceId = DataManager.getInstance().getBindDeviceId();
        List<Sport> sports = DataManager.getInstance().listSportsByDate(userId, deviceId, date);
        for (Sport sport : sports) {
            List<HealthGpsDataBean> beans = DataManager.getInstance().listHealthGps(sport.getStartTime(), sport.getEndTime(), deviceId);
            if (beans != null && beans.size() > 0) {
                for (int j = 0; j < beans.size(); j++) {
                    HealthGpsDataBean bean = beans.get(j);
                    String mGnssMinDataList = bean.getMGnssMinDataList();
                    Type type = new TypeToken<List<GpsItemBean>>() {
                    }.getType();
                    List<GpsItemBean> gpsItemBeans = new Gson().fromJson(mGnssMinDataList, type);

                    for (int i = 0; i < gpsItemBeans.size(); i++) {
                        GpsItemBean item = gpsItemBeans.get(i);
                        SportSegment segment = new SportSegment();
                        segment.setSportId(sport.getId());
                        segment.setAltitude(item.getAltitude());
                        // Coordinates pass through their string form to become floats.
                        segment.setLatitude(Float.parseFloat(String.valueOf(item.getLatitude())));
                        segment.setLongitude(Float.parseFloat(String.valueOf(item.getLongitude())));
                        segment.setDeltaTimestamp(bean.getTime() + (i * 1000));
                        DataManager.getInstance().saveSportSegment(segment);
                    }
                }
            }
        }

    }

    /**
     * Turns the AppFlags flag off, then 4000 ms later, on the main thread, starts a sync if BLE is
     * still connected; the log line is written either way.
     */
    public final void startDelayedSync() {
        if (AppFlags.getInstance().isEnabled()) {
            AppFlags.getInstance().setEnabled(false);
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BleController.getInstance().isBleConnected()) {
                    BleController.getInstance().startSync(true);
                }
                LogHelper.logDebug("TAG_log", "start sync ");
            }
        }, 1000 * 4);
    }

    public final void saveSleepData(String json) {
        // Progress is set to 20 before the empty check, so even an empty payload moves the bar.
        BleController.getInstance().updateSyncProgress(3, 20);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        SleepEntity sleepEntity = new Gson().fromJson((String) json, SleepEntity.class);
        if (sleepEntity != null) {
            //更新当天睡眠情况
            if (sleepEntity.getSleep() != null && sleepEntity.getList() == null && sleepEntity.getSleep().getDate().equals(DateTimeUtils.currentIsoDate())) {
                Sleep s = sleepEntity.getSleep();
                Sleep dbSleep = DataManager.getInstance().findSleepByUserAndDate(s.getUserId(), s.getDate());
                if (dbSleep == null) {
                    s = new Sleep(s.getUserId(), s.getDeviceId(), s.getStartTime(), s.getEndTime(), s.getTotalTime(), s.getDeepSleepTime(), s.getLightSleepTime(), s.getAwakeSleepTime(), s.getDate(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    DataManager.getInstance().saveSleep(s);
                } else {
                    if (dbSleep.getTotalTime() != s.getTotalTime() && s.getTotalTime() != 0/*record not empty*/) {
                        dbSleep.setTotalTime(s.getTotalTime());
                        dbSleep.setLightSleepTime(s.getLightSleepTime());
                        dbSleep.setDeepSleepTime(s.getDeepSleepTime());
                        DataManager.getInstance().saveSleep(dbSleep);
                    }
                }
            } else {
                // Otherwise the summary, with or without segments, replaces or extends the stored
                // record for its date.
                Sleep sleep = sleepEntity.getSleep();
                if (sleep != null) {
                    //删除可能存在的相冲突的睡眠记录
                    try {
                        // A stored record of the same date from a different device, with a
                        // positive total and not dated today, is deleted together with its
                        // segments; failures here are printed and do not stop the save.
                        Sleep sleepDelete = DataManager.getInstance().findSleepByUserAndDate(sleep.getUserId(), sleep.getDate());
                        if (sleepDelete != null) {
                            if (!sleepDelete.getDeviceId().equals(sleep.getDeviceId())) {
                                if (sleepDelete.getTotalTime() > 0) {
                                    if (!sleepDelete.getDate().equals(DateTimeUtils.currentIsoDate())) {
                                        DataManager.getInstance().deleteSleep(sleepDelete);
                                        DataManager.getInstance().deleteSleepSegments(sleepDelete.getSleepId());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(sleep.getDate()));
                    Sleep temp = DataManager.getInstance().findSleepByUserAndDate(sleep.getUserId(), sleep.getDate());
                    Sleep sl;
                    // 新的睡眠紧接在已有记录之后时，合并两段睡眠
                    if (temp != null && (
                            (sleep.getStartTime() > 60 * 11 && temp.getEndTime() > 60 * 11 && temp.getEndTime() <= sleep.getStartTime()) ||
                                    (sleep.getStartTime() < 60 * 11 && temp.getEndTime() < 60 * 11 && temp.getEndTime() <= sleep.getStartTime()) ||
                                    (sleep.getStartTime() < 60 * 11 && temp.getEndTime() > 60 * 11 && temp.getEndTime() <= sleep.getStartTime() + 24 * 60) || isOtherDeviceToday(temp.getDate(), temp.getDeviceId()))) {
                        sl = new Sleep(temp.getUserId(), temp.getDeviceId(),
                                temp.getStartTime(), sleep.getEndTime(),
                                temp.getTotalTime() + sleep.getTotalTime(),
                                temp.getDeepSleepTime() + sleep.getDeepSleepTime(),
                                temp.getLightSleepTime() + sleep.getLightSleepTime(),
                                temp.getAwakeSleepTime() + sleep.getAwakeSleepTime(),
                                sleep.getDate(),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );
                    } else {
                        sl = new Sleep(sleep.getUserId(), sleep.getDeviceId(),
                                sleep.getStartTime(), sleep.getEndTime(),
                                sleep.getTotalTime(),
                                sleep.getDeepSleepTime(),
                                sleep.getLightSleepTime(),
                                sleep.getAwakeSleepTime(),
                                sleep.getDate(),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );
                    }

                    // When saveSleep returns -1, the id is read from the record stored for that
                    // date; segments are saved only with an id other than -1.
                    long localId = DataManager.getInstance().saveSleep(sl);
                    List<SleepSegment> sleepSegment = sleepEntity.getList();
                    // A summary without segments ends here, after the summary has been saved.
                    if (sleepSegment == null || sleepSegment.size() == 0) {
                        return;
                    }
                    if (localId == -1) {
                        Sleep sleepTemp = DataManager.getInstance().findSleepByUserAndDate(sleep.getUserId(), sleep.getDate());
                        if (sleepTemp != null) {
                            localId = sleepTemp.getSleepId();
                        }
                    }
                    if (localId != -1) {
                        for (SleepSegment segmentTemp : sleepSegment) {
                            segmentTemp.setSleepId(localId);
                            DataManager.getInstance().saveSleepSegment(segmentTemp);
                        }
                    }
                }
            }
        }
    }

    public void saveJsonCache(String date, String json, String name, String name1) {

    }

    /**
     * Decides which part of the index range still needs fetching, from records stored between date
     * and date1: none stored gives the full range; exactly one gives the latest stored sequence up
     * to endIndex, or null when start equals end; more than one gives null, so the caller skips
     * the entry.
     */
    public int[] resolveGpsRange(int startIndex, int endIndex, String date, String date1, String currentUserId, String deviceId) {
        int[] a = new int[2];
        List<HealthGpsDataBean> healthMin = DataManager.getInstance().listHealthGpsByRange(date, date1, deviceId, startIndex, endIndex);
        if (healthMin.size() == 1) {
            //如果起止点是相同的，则直接返回
            if (startIndex == endIndex) {
                return null;
            }
            int current = DataManager.getInstance().findLatestHealthMin(date, currentUserId, deviceId).getSeq();
            a[0] = current;
            a[1] = endIndex;
            return a;
        } else if (healthMin.size() == 0) {
            a[0] = startIndex;
            a[1] = endIndex;
            return a;
        }
        return null;
    }

    /**
     * Same decision as resolveGpsRange, counted over stored RRI records and resuming from the
     * latest RRI sequence.
     */
    public int[] resolveRriRange(int startIndex, int endIndex, String date, String date1, String currentUserId, String deviceId) {
        int[] a = new int[2];
        List<HealthRriDataBean> healthMin = DataManager.getInstance().listHealthRriByRange(date, date1, deviceId, startIndex, endIndex);
        if (healthMin.size() == 1) {
            //如果起止点是相同的，则直接返回
            if (startIndex == endIndex) {
                return null;
            }
            int current = DataManager.getInstance().findLatestHealthRri(date, currentUserId, deviceId).getSeq();
            a[0] = current;
            a[1] = endIndex;
            return a;
        } else if (healthMin.size() == 0) {
            a[0] = startIndex;
            a[1] = endIndex;
            return a;
        }
        return null;
    }

    /**
     * Same decision over minute records; indexes 10 to 99 with one stored record whose latest
     * sequence is 40 yield {40, 99}.
     */
    public int[] resolveMinRange(int start, int endIndex, String date, String date1, String currentUserId, String deviceId) {
        int[] a = new int[2];
        List<HealthMinDataBean> healthMin = DataManager.getInstance().listHealthMinByRange(date, date1, deviceId, start, endIndex);
        if (healthMin.size() == 1) {
            //如果起止点是相同的，则直接返回
            if (start == endIndex) {
                return null;
            }
            int current = DataManager.getInstance().findLatestHealthMin(date, currentUserId, deviceId).getSeq();
            a[0] = current;
            a[1] = endIndex;
            return a;
        } else if (healthMin.size() == 0) {
            a[0] = start;
            a[1] = endIndex;
            return a;
        }
        return null;
    }

    /**
     * Returns two cache file paths, the previous day's first and the given day's second; each is
     * cachePath, the yyyyMMdd day folder, and a name built from uid, the day and the current user
     * id.
     */
    public static String[] buildDatePaths(String date) {
        String date2 = DateTimeUtils.subtractOneDay(date, "yyyyMMdd");
        String folder1 = cachePath + date + "/";
        String fileName1 = "uid-" + uid + "-date-" + date + "-source-" + DataManager.getInstance().getCurrentUserId() + ".json";
        String folder2 = cachePath + date2 + "/";
        String fileName2 = "uid-" + uid + "-date-" + date2 + "-source-" + DataManager.getInstance().getCurrentUserId() + ".json";
        return new String[]{folder2 + fileName2, folder1 + fileName1};
    }

    /**
     * Returns the folder and the file name for one yyyyMMdd day as separate strings.
     */
    public static String[] buildCachePaths(String date) {
        String folder = cachePath + date + "/";
        String fileName = "uid-" + uid + "-date-" + date + "-source-" + DataManager.getInstance().getCurrentUserId() + ".json";
        return new String[]{folder, fileName};
    }

    /**
     * Takes a yyyyMMdd day, checks it and the day before for stored minute data (reformatted to
     * yyyy-MM-dd for the query), and passes the pair of paths from buildDatePaths to
     * saveJsonCache.
     */
    public void syncDate(String date) {
        List<String> dates = new ArrayList<>();
        String date2 = DateTimeUtils.subtractOneDay(date, "yyyyMMdd");
        dates.add(date2);
        dates.add(date);

        for (int i = 0; i < dates.size(); i++) {
            String date3 = DateTimeUtils.formatMillis(DateTimeUtils.parseDateWithPattern(dates.get(i), "yyyyMMdd"), "yyyy-MM-dd");
            List<HealthMinDataBean> list = DataManager.getInstance().listHealthMin(date3, DataManager.getInstance().getBindDeviceId());
            if (list.size() > 0) {
                buildCachePaths(dates.get(i));
            }
        }
        String[] result = buildDatePaths(date);

        String deviceName = "deviceName";
        saveJsonCache(result[0], result[1], date, deviceName);
    }

    /**
     * True only when the connected device id is non-blank, the date is today, and the given device
     * id differs from the connected one.
     */
    public final boolean isOtherDeviceToday(String date, String deviceId) {
        String currentDeviceId = AccountManager.getInstance().getDeviceInfo().getDeviceId();
        if (!FormatUtils.isBlank(currentDeviceId)) {
            if (date.equals(DateTimeUtils.currentIsoDate()) && !currentDeviceId.equals("" + deviceId)) {
                return true;
            }
        }
        return false;
    }

}
