/*
 * Stores habit alarms for each connected device in one JSON preference and converts them to and
 * from WatchSummary records. Every read and write loads the whole map from "HABIT_DATA", keyed by
 * device id and project id joined by an underscore, so alarms of other devices survive each save.
 * uploadHabitAlarms maps the current device's alarms to WatchSummary objects and stores them
 * through the account's data manager. syncFromDevice does the reverse with the watch's reply and
 * replaces the stored list. encodeRepeat and parseRepeat convert the repeat mask between the two
 * sides.
 */
package app.habit;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitAlarmEntity;
import com.dorlebex.wowmewear.R;

import account.AccountManager;
import app.ble.BleController;
import callback.DataCallback;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import scanner.model.WatchSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HabitAlarmManager {

    public static HabitAlarmManager instance;

    public static HabitAlarmManager getInstance(){
        if (instance == null) {
            instance = new HabitAlarmManager();
        }
        return instance;
    }


    /**
     * Returns the stored list for the connected device, or a new empty list when there is no
     * device info or no entry; the result is never null. Changes to it are not persisted unless
     * the list is passed to a save method.
     */
    public List<HabitAlarmEntity> getHabitAlarms() {
        HashMap<String, List<HabitAlarmEntity>> habitMap = loadHabitMap();

        List<HabitAlarmEntity> configs = null;

        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null) {
            // This key must match the one built in the save and delete methods, or reads and
            // writes address different entries.
            String key = deviceWebInfo.getDevice_id() + "_" + deviceWebInfo.getProjectId();
            configs = habitMap.get(key);
        }


        if (configs == null) {
            configs = new ArrayList<>();
        }

        return configs;
    }

    /**
     * Returns the smallest id from 1 to 15 not used by the stored alarms; e.g. ids 1, 2 and 4 give
     * 3. When all fifteen are taken it returns 1, which an existing alarm already uses.
     */
    public final int nextHabitId() {
        List<HabitAlarmEntity> habitAlarmEntities = getHabitAlarms();
        for (int i = 1; i <= 15; i++) {
            boolean contains = false;
            // getHabitAlarms never returns null, so this branch always runs.
            if (habitAlarmEntities != null){
                for (HabitAlarmEntity habitAlarmEntity : habitAlarmEntities){
                    if (i == habitAlarmEntity.getId()){
                        contains = true;
                    }
                }
                if (!contains) {
                    return i;
                }
            }
        }
        return 1;
    }

    public void saveHabitAlarm(HabitAlarmEntity habitAlarmEntity) {
        // A zero create time marks a new alarm; its date later becomes the date part of the
        // uploaded start timestamp.
        if (habitAlarmEntity.getCreateTime() == 0) {
            habitAlarmEntity.setCreateTime(System.currentTimeMillis());
        }


        boolean existed = false;
        HashMap<String, List<HabitAlarmEntity>> habitMap = loadHabitMap();

        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null) {
            String key = deviceWebInfo.getDevice_id() + "_" + deviceWebInfo.getProjectId();

            List<HabitAlarmEntity> configs = habitMap.get(key);
            if (configs == null) {
                configs = new ArrayList<>();
            }


            // An alarm with the same id is replaced at the same index, so list order is kept.
            for (int i = 0; i < configs.size(); i++) {
                HabitAlarmEntity alarm = configs.get(i);
                if (habitAlarmEntity.getId() == alarm.getId()) {
                    configs.remove(alarm);
                    configs.add(i, habitAlarmEntity);
                    existed = true;
                    break;
                }
            }

            // Any id not found, including a non-zero one, is replaced by a fresh id. nextHabitId
            // rereads the preferences, which still match configs here because nothing has been
            // written yet.
            if (!existed) {
                habitAlarmEntity.setId(nextHabitId());
                configs.add(habitAlarmEntity);
            }


            habitMap.put(key, configs);
        }
        // Without device info, the loaded map is written back unchanged.
        String value = new Gson().toJson(habitMap);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "HABIT_DATA", value);
    }

    public void saveHabitAlarms(List<HabitAlarmEntity> habitAlarmEntities){
        HashMap<String, List<HabitAlarmEntity>> habitMap = loadHabitMap();

        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null) {
            String key = deviceWebInfo.getDevice_id() + "_" + deviceWebInfo.getProjectId();

            List<HabitAlarmEntity> configs = habitMap.get(key);
            if (configs == null) {
                configs = new ArrayList<>();
            }

            // Replaces the device's whole list with the given one; an empty list clears it.
            configs.clear();
            configs.addAll(habitAlarmEntities);

            habitMap.put(key, configs);
        }
        String value = new Gson().toJson(habitMap);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "HABIT_DATA", value);
    }

    public void deleteHabitAlarm(long habitId) {
        HashMap<String, List<HabitAlarmEntity>> habitMap = loadHabitMap();

        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();

        if (deviceWebInfo != null) {
            String key = deviceWebInfo.getDevice_id() + "_" + deviceWebInfo.getProjectId();

            List<HabitAlarmEntity> configs = habitMap.get(key);
            if (configs != null) {
                for (int i = 0; i < configs.size(); i++) {
                    HabitAlarmEntity alarm = configs.get(i);
                    // Only the first alarm with a matching id is removed.
                    if (habitId == alarm.getId()) {
                        configs.remove(alarm);
                        break;
                    }
                }

                habitMap.put(key, configs);
            }
        }
        // The preference is rewritten even when nothing was removed.
        String value = new Gson().toJson(habitMap);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "HABIT_DATA", value);
    }

    public final HashMap<String, List<HabitAlarmEntity>> loadHabitMap() {
        HashMap<String, List<HabitAlarmEntity>> habitMap = null;

        String value = PrefsHelper.getString2(HitFitApplication.getInstance(), "HABIT_DATA", "");

        // A blank value and JSON that deserializes to null both yield an empty map, so callers
        // never receive null.
        if (!FormatUtils.isBlank(value)) {
            Type type = new TypeToken<HashMap<String, List<HabitAlarmEntity>>>() {
            }.getType();
            habitMap = new Gson().fromJson(value, type);
        }

        if (habitMap == null) {
            habitMap = new HashMap<>();
        }
        return habitMap;
    }


    public String formatLastRun(HabitAlarmEntity habitAlarmEntity) {
        // Zero for both day and month means the alarm has no recorded last run.
        if (habitAlarmEntity.getLastDay() == 0 && habitAlarmEntity.getLastMonth() == 0) {
            return "- / -";
        }
        // The month comes first, then the day.
        return DateTimeUtils.padTwoDigitsLong(habitAlarmEntity.getLastMonth()) + " / " + DateTimeUtils.padTwoDigitsLong(habitAlarmEntity.getLastDay());
    }

    public Drawable getHabitIcon(HabitAlarmEntity habitAlarmEntity) {
        // Types 1, 2 and 3 get their own icons; any other type, including 0, gets the generic
        // alarm icon.
        if (habitAlarmEntity.getType() == 1){
            return SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_sport);
        }else if (habitAlarmEntity.getType() == 2){
            return SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_study);
        }else if (habitAlarmEntity.getType() == 3){
            return SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_type_sleep);
        }
        return SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_alarm);
    }

    //转为 7 位二进制串，首位不动，其余位倒序
    public final String encodeRepeat(int repeat){
        // Example: 5 gives "101", which is padded to "0000101". The first character stays and the
        // rest are read backwards, giving "0101000".
        String binary = Integer.toBinaryString(repeat);
        int length = binary.length();
        // Only values from 0 to 127 yield exactly seven characters; longer binary strings are left
        // unpadded.
        for (int i = 0; i + length < 7; i++){
            binary = "0" + binary;
        }

        char[] bits = binary.toCharArray();
        StringBuilder apduBuilder = new StringBuilder();

        for (int i = 0; i < bits.length; i++) {
            if (i == 0) {
                apduBuilder.append(bits[i]);
            } else {
                apduBuilder.append(bits[bits.length - i]);
            }
        }
        return apduBuilder.toString();
    }

    //encodeRepeat 的逆过程
    public final int parseRepeat(String value){
        // The same keep-first-then-reverse step undoes encodeRepeat; e.g. "0101000" becomes
        // "0000101", which parses as 5. A null value throws here, before the try block.
        char[] bits = value.toCharArray();
        StringBuilder apduBuilder = new StringBuilder();

        for (int i = 0; i < bits.length; i++) {
            if (i == 0) {
                apduBuilder.append(bits[i]);
            } else {
                apduBuilder.append(bits[bits.length - i]);
            }
        }

        byte bt = 0;
        try {
            // A string that is empty, contains non-binary characters or exceeds 127 throws, so the
            // result stays 0.
            bt = Byte.parseByte(apduBuilder.toString(), 2);
        } catch (Exception e) {
            // 解析失败时保持为 0
        }
        Log.d("dorlebex_test", "getRepeat: " + bt);
        return bt;
    }


    //将习惯闹钟转换为 WatchSummary 并保存
    public void uploadHabitAlarms(){
        // Does nothing unless the BLE link is up.
        if (!BleController.getInstance().isBleConnected()){
            return;
        }

        List<HabitAlarmEntity> habitAlarms = getHabitAlarms();
        if (habitAlarms != null){
            List<WatchSummary> watchSummaries = new ArrayList<>();
            for(HabitAlarmEntity entity : habitAlarms){
                WatchSummary summary = new WatchSummary();
                summary.setType((int)entity.getId());//闹钟ID
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(entity.getCreateTime());
                // The start time is stored as minutes after midnight; e.g. 450 sets 07:30 on the
                // creation date, while the creation time's milliseconds are kept.
                calendar.set(Calendar.HOUR_OF_DAY, entity.getStartTime() / 60);
                calendar.set(Calendar.MINUTE, entity.getStartTime() % 60);
                calendar.set(Calendar.SECOND, 0);
                summary.setTimestamp(calendar.getTimeInMillis());//开始时间
                // The steps field carries the state. Enabled alarms send states 1 to 3 unchanged
                // and any other state as 1. Disabled alarms with states 1 to 3 send 0; others keep
                // the WatchSummary default.
                if (entity.isEnable()) {
                    if (entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3) {
                        summary.setSteps(entity.getState());
                    }else{
                        summary.setSteps(1);
                    }
                }else{
                    if ((entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3)) {
                        summary.setSteps(0);
                    }else{
                        summary.setSteps(summary.getSteps());
                    }
                }
                // Adding a day before the modulo handles spans past midnight: start 1320 and end
                // 360 give (360 - 1320 + 1440) % 1440 = 480 minutes. Equal start and end times
                // give 0.
                summary.setCount((entity.getEndTime() - entity.getStartTime() + 24 * 60) % (24 * 60));//持续分钟数
                summary.setLevel(entity.getMaxAchieveted());
                summary.setKcal(entity.getAchievted());
                summary.setElapsed(entity.getType());
                summary.setDuration(parseRepeat(entity.getRepeat()));//重复周期，七个bit位
                summary.setGoal(15);
                summary.setTitle(entity.getMessage());//提醒标题
                summary.setSets(entity.getAchievtedRepeat());
                summary.setOffset(entity.getLastDay());
                summary.setPace(entity.getLastMonth());
                summary.setMinutes(entity.getAllDay());//提醒时间是否全天
                watchSummaries.add(summary);
            }

            AccountManager.getInstance().getDataManager().saveWatchSummaries(watchSummaries);
        }
    }

    public void syncFromDevice(DataCallback callback){
        BleController.getInstance().queryWatchStatus(new DataCallback() {
            @Override
            public void onResult(int code, Object data) {
                // Only code 1 with a non-null list counts as success; any other result reports 0
                // to the caller.
                if (code == 1) {
                    List<WatchSummary> watchSummaryList = (List<WatchSummary>) data;

                    if (watchSummaryList != null) {
                        List<HabitAlarmEntity> alarms = getHabitAlarms();
                        List<HabitAlarmEntity> list = new ArrayList<>();

                        if (watchSummaryList.size() > 0) {

                            alarms.clear();


                            for (WatchSummary watchSummary : watchSummaryList) {
                                HabitAlarmEntity entiy = new HabitAlarmEntity();
                                entiy.setType(watchSummary.getElapsed());
                                entiy.setId(watchSummary.getType());


                                // An alarm is enabled exactly when steps is 1 to 3, mirroring the
                                // mapping in uploadHabitAlarms; the raw steps value is kept as the
                                // state.
                                if (watchSummary.getSteps() == 1 || watchSummary.getSteps() == 2 || watchSummary.getSteps() == 3){
                                    entiy.setEnable(true);
                                }else {
                                    entiy.setEnable(false);
                                }

                                entiy.setState(watchSummary.getSteps());

                                Calendar currentCalendar = Calendar.getInstance();
                                currentCalendar.setTimeInMillis(watchSummary.getTimestamp());

                                // Hour and minute are read in the default time zone, matching how
                                // uploadHabitAlarms set them.
                                entiy.setStartTime(currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE));

                                entiy.setMaxAchieveted(watchSummary.getLevel());

                                //结束时间
                                currentCalendar.setTimeInMillis(watchSummary.getTimestamp() + watchSummary.getCount() * 60 * 1000L);
                                // The end time is the start plus count minutes; e.g. start 1320
                                // plus 480 minutes gives 360 on the next morning.
                                entiy.setEndTime(currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE));

                                entiy.setMessage(watchSummary.getTitle());
                                entiy.setAllDay(watchSummary.getMinutes());
                                // encodeRepeat restores the string form that parseRepeat turned
                                // into a number on upload.
                                entiy.setRepeat(encodeRepeat(watchSummary.getDuration()));
                                // The creation time takes the full timestamp, so a later upload
                                // reuses this date.
                                entiy.setCreateTime(watchSummary.getTimestamp());
                                entiy.setLastDay(watchSummary.getOffset());

                                entiy.setAchievted(watchSummary.getKcal());

                                entiy.setMaxAchieveted(watchSummary.getLevel());
                                entiy.setLastMonth(watchSummary.getPace());

                                entiy.setAchievtedRepeat(watchSummary.getSets());

                                list.add(entiy);
                            }

                            saveHabitAlarms(list);
                            callback.onResult(1, "");
                            return;
                        } else {
                            // An empty reply still saves an empty list, which clears the device's
                            // stored alarms.
                            saveHabitAlarms(list);
                            callback.onResult(1, "");
                            return;
                        }
                    }
                }
                callback.onResult(0, "");
            }
        });
    }
}
