/*
 * Wraps one greenDAO session over the app's SQLite file and gives the rest of the program typed
 * reads and writes for users, devices, alarms, goals, steps, sleep, sport, heart rate, stress,
 * blood, game scores and per-minute, RRI and GPS health records. A lazily built singleton opens
 * the session in its constructor, and queries then go through daoSession, either as generated
 * query builders or as raw SQL on the same database. Most reads are scoped to the current user id,
 * which comes from a member-id preference and falls back to the stored user id. Most save methods
 * first look up an existing row by a natural key, then insert, update or skip, so repeated syncs
 * of the same record do not add duplicates. Device writes take string-literal locks and renumber
 * the DId column from the highest existing value.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.db.AlarmDao;
import com.dorlebex.hitfitpro.common.db.BloodDao;
import com.dorlebex.hitfitpro.common.db.DailyStepsDao;
import com.dorlebex.hitfitpro.common.db.DailyStepsSegmentDao;
import com.dorlebex.hitfitpro.common.db.DaoMaster;
import com.dorlebex.hitfitpro.common.db.DaoSession;
import com.dorlebex.hitfitpro.common.db.DeviceConfigDao;
import com.dorlebex.hitfitpro.common.db.DeviceDao;
import com.dorlebex.hitfitpro.common.db.GameScoreDao;
import com.dorlebex.hitfitpro.common.db.GoalDao;
import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.common.db.HealthGpsDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HealthMinDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HealthRriDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HeartRateDao;
import com.dorlebex.hitfitpro.common.db.SleepDao;
import com.dorlebex.hitfitpro.common.db.SleepSegmentDao;
import com.dorlebex.hitfitpro.common.db.SportDao;
import com.dorlebex.hitfitpro.common.db.SportSegmentDao;
import com.dorlebex.hitfitpro.common.db.StressDao;
import com.dorlebex.hitfitpro.common.db.UserDao;
import com.dorlebex.hitfitpro.common.entity.Alarm;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.GameScore;
import com.dorlebex.hitfitpro.common.entity.Goal;
import com.dorlebex.hitfitpro.common.entity.HealthGpsDataBean;
import com.dorlebex.hitfitpro.common.entity.HealthMinDataBean;
import com.dorlebex.hitfitpro.common.entity.HealthRriDataBean;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Notice;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.SleepSegment;
import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.SportSegment;
import com.dorlebex.hitfitpro.common.entity.Stress;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.ble.BleController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util2.FormatUtils;
import app.util2.DateTimeUtils;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

import logging.LogManager;

import app.prefs.PrefsHelper;

import app.log.LogHelper;

import constants.IntentKeys;

import app.config.DeviceSettingRecord;

/**
 * Callers on every thread share one instance and one session, and only the device paths below take
 * locks.
 */
public class DataManager {

    public SQLiteDatabase database;
    /**
     * Reassigned each time initDatabase runs. Every DAO call reads this field, so it must be set
     * before any other method is used, and the constructor does that.
     */
    public DaoSession daoSession;
    public ContentValues contentValues = null;


    /**
     * Holds the instance built on the first getInstance call. Nothing in this class resets it.
     */
    public static DataManager instance;

    public GreenDaoUpGradeHelper upgradeHelper;

    /**
     * All queries go through daoSession, which initDatabase opens on its own helper for
     * "dorlebex.db". The database and upgradeHelper fields come from the application object.
     */
    public DataManager() {
        upgradeHelper = HitFitApplication.getInstance().getHelper();
        database = HitFitApplication.getInstance().getDb();
        contentValues = new ContentValues();
        initDatabase(HitFitApplication.getInstance());
    }

    /**
     * Builds the instance on first use, and that opens the database through initDatabase in the
     * constructor.
     */
    public static DataManager getInstance() {

        if (instance == null) {

            instance = new DataManager();

        }

        return instance;

    }

    public final void initDatabase(Context context) {
        // The session is built on this new helper's writable database, not on the database or
        // upgradeHelper fields taken from the application.
        GreenDaoUpGradeHelper helper = new GreenDaoUpGradeHelper(context, "dorlebex.db", null);
        Database db = helper.getWritableDb();//获取读写器
        DaoMaster daoMaster = new DaoMaster(db);//创建DaoMaster的实例
        daoSession = daoMaster.newSession();//创建DaoSession的实例
    }

    /**
     * Reads only the CURRENT_USER_ID preference and ignores the member-id preference that
     * getCurrentUserId checks first. A blank value falls back to DEFAULT_USER_ID, and the result
     * is null when no user row has that key.
     */
    public User getMainUser() {
        String userId = PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        if (FormatUtils.isBlank(userId)) {
            userId = IntentKeys.DEFAULT_USER_ID;
        }
        LogHelper.logDebug("DataManager", "getMainUser: " + userId);
        return findUser(userId);
    }

    /**
     * Lookup order is CURRENT_MEMBER_USER_ID, then CURRENT_USER_ID through getStoredUserId. When
     * both are blank the result is the empty string, never null.
     */
    public String getCurrentUserId() {
        String currentUserId = PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        if (FormatUtils.isBlank(currentUserId)) {
            currentUserId = getStoredUserId();
        }
        return currentUserId;
    }

    /**
     * Any value that FormatUtils.isBlank rejects comes back as the empty string.
     */
    public String getStoredUserId() {
        String currentUserId = PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        if (!FormatUtils.isBlank(currentUserId)) {
            return currentUserId;
        }
        return "";
    }

    /**
     * Null when no user row has the current id, including the empty id. Callers that read the
     * user's id must handle that.
     */
    public User getCurrentUser() {
        return findUser(getCurrentUserId());
    }


    /**
     * The newest 200 device rows for the user by updateTime, bound or not.
     */
    public List<Device> listDevicesByUser(String userId) {
        return daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId)).orderDesc(DeviceDao.Properties.UpdateTime)
                .limit(200)
                .build().list();
    }



    /**
     * insertOrReplace overwrites any row with the same key and returns its row id. A result of 0
     * means the user was null and nothing was written.
     */
    public long saveUser(User user) {
        long res = 0;
        if (user != null) {
            res = daoSession.getUserDao().insertOrReplace(user);
        }
        return res;
    }

    public void deleteUser(User user) {
        daoSession.getUserDao().delete(user);
    }

    /**
     * Targets the main user from getMainUser, not the member-aware current user. Each table is
     * cleared by its own parameterized statement, so a failure partway leaves the earlier tables
     * already emptied.
     */
    public void deleteUserData() {
        User user = getMainUser();
        if (user != null) {
            Object[] args = new Object[]{user.getUserId()};
            daoSession.getDatabase().execSQL("delete from ht_user where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_achieve where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_alarm where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_blood where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_daily where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_device where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_game_score where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_goal where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_heart_rate where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_notice where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_sleep where user_id=?", args);
            daoSession.getDatabase().execSQL("delete from ht_sport where user_id=?", args);
        }
    }


    /**
     * Sums the segments of one daily id. An aggregate without GROUP BY yields one row, so the loop
     * fills the map, and the zero fallback applies only if no row comes back. TOTAL_CAL holds a
     * Float from the cursor but an Integer 0 from the fallback, so callers should read it as a
     * Number.
     */
    public HashMap getDailyTotals(String daily_id) {
        HashMap<String, Object> map = new HashMap<>();
        Cursor c = daoSession.getDatabase().rawQuery("select sum(active_time),sum(steps_count),sum(calorie_count),sum(distance_count) from ht_daily_segment where daily_id = ? ", new String[]{daily_id});
        while (c.moveToNext()) {

            map.put("TOTAL_SPORT_TIME", c.getInt(0));
            map.put("TOTAL_STEPS", c.getInt(1));

            map.put("TOTAL_CAL", c.getFloat(2));
            map.put("TOTAL_DISTANCE", c.getInt(3));
        }
        c.close();
        if (map.size() == 0) {
            map.put("TOTAL_SPORT_TIME", 0);
            map.put("TOTAL_STEPS", 0);

            map.put("TOTAL_CAL", 0);
            map.put("TOTAL_DISTANCE", 0);
        }
        return map;

    }

    /**
     * Maximum steps, calories and distance over all of the current user's days. HIGH_CAL has the
     * same Float-versus-Integer split as TOTAL_CAL above.
     */
    public HashMap getHighRecords() {
        String user_id = getCurrentUserId();
        HashMap<String, Object> map = new HashMap<>();
        Cursor c = daoSession.getDatabase().rawQuery("select Max(total_steps),Max(total_calorie),Max(total_distance) from ht_daily where user_id = ?", new String[]{user_id});
        while (c.moveToNext()) {
            map.put("HIGH_STEPS", c.getInt(0));
            map.put("HIGH_CAL", c.getFloat(1));
            map.put("HIGH_DISTANCE", c.getInt(2));//高距离
        }
        c.close();
        if (map.size() == 0) {
            map.put("HIGH_STEPS", 0);
            map.put("HIGH_CAL", 0);
            map.put("HIGH_DISTANCE", 0);
        }
        return map;
    }

    /**
     * The newest 200 daily rows for the given user, ordered by updateTime rather than by date.
     */
    public List<DailySteps> listDailySteps(String userId) {
        return daoSession.getDailyStepsDao().queryBuilder().where(DailyStepsDao.Properties.UserId.eq(userId))
                .orderDesc(DailyStepsDao.Properties.UpdateTime).limit(200)
                .build().list();
    }

    /**
     * Only rows whose uploadId is still 0, capped at the newest 30 by updateTime.
     */
    public List<DailySteps> listUnuploadedDailySteps(String userId) {
        return daoSession.getDailyStepsDao().queryBuilder().where(DailyStepsDao.Properties.UserId.eq(userId))
                .where(DailyStepsDao.Properties.UploadId.eq(0))
                .orderDesc(DailyStepsDao.Properties.UpdateTime).limit(30)
                .build().list();
    }

    /**
     * GROUP BY date lists each date once even when several rows share it, and days with zero steps
     * are left out. Returns an empty list when there is no current user.
     */
    public List<String> listDailyDates() {
        User user = getCurrentUser();
        List<String> dates = new ArrayList<>();
        if (user == null) {
            return dates;
        }

        String sql = "select date from ht_daily where user_id=? and total_steps>0 group by date";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{user.getUserId()});
        while (c.moveToNext()) {
            dates.add(c.getString(0));
        }
        c.close();
        return dates;
    }

    /**
     * Same shape as listDailyDates, over ht_sleep, keeping dates whose total_time is above 0.
     * getCurrentUser must return a user here, because its id is read without a check.
     */
    public List<String> listSleepDates() {
        User user = getCurrentUser();
        List<String> dates = new ArrayList<>();
        String sql = "select date from ht_sleep where user_id=? and total_time>0 group by date";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{user.getUserId()});
        while (c.moveToNext()) {
            dates.add(c.getString(0));
        }
        c.close();
        return dates;
    }

    /**
     * strftime cuts each stored date down to its yyyy-MM-dd part, so all readings of one day
     * collapse into a single entry. Only readings above 0 count.
     */
    public List<String> listHeartRateDates() {
        User user = getCurrentUser();
        List<String> dates = new ArrayList<>();

        String sql = "select strftime('%Y-%m-%d',date) from ht_heart_rate where user_id=? and heartrate>0 group by strftime('%Y-%m-%d',date)";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{user.getUserId()});
        while (c.moveToNext()) {
            dates.add(c.getString(0));
        }
        c.close();
        return dates;
    }

    /**
     * The int type is joined into the SQL text while the user id is bound. Being an int, it adds
     * only a number to the statement.
     */
    public List<String> listBloodDates(int type) {
        User user = getCurrentUser();
        List<String> dates = new ArrayList<>();
        String sql = "select date from ht_blood where user_id=? and type=" + type + " group by date";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{user.getUserId()});
        while (c.moveToNext()) {
            dates.add(c.getString(0));
        }
        c.close();
        return dates;
    }

    /**
     * SQL max gives a single row. score starts at 0 and is overwritten by that row's value, and a
     * current user is required.
     */
    public int getMaxGameScore(int type) {
        int score = 0;
        String sql = "select max(score) from ht_game_score where user_id=? and type=" + type;
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{getCurrentUser().getUserId()});
        while (c.moveToNext()) {
            score = c.getInt(0);
        }
        c.close();
        return score;
    }

    /**
     * The window covers the dates that getWeekDates returns for today. It runs from midnight of
     * the first date to one millisecond before the day after the last date.
     */
    public int getMaxGameScoreToday(int type) {

        List<String> zhouLast = DateTimeUtils.getWeekDates(DateTimeUtils.currentIsoDate(), "yyyy-MM-dd");

        long startTime = DateTimeUtils.parseIsoDateMillis(zhouLast.get(0));
        // Example: a last date at millis M gives M + 86,400,000 - 1, the final millisecond of that
        // day. Both create_time bounds in the query are strict.
        long endTime = DateTimeUtils.parseIsoDateMillis(zhouLast.get(zhouLast.size() - 1)) + 24L * 3600L * 1000L - 1L;

        int score = 0;
        String sql = "select max(score) from ht_game_score where user_id=? and type=" + type + " and create_time>" + startTime + " and create_time<" + endTime;
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{getCurrentUser().getUserId()});
        while (c.moveToNext()) {
            score = c.getInt(0);
        }
        c.close();
        return score;
    }

    /**
     * Builds (date=? or date=? ...) and user_id = ?, with one placeholder per date and the user id
     * bound last. type is a column index: 0 for steps, 1 for calories, 2 for distance, each read
     * with getInt. Zero values are skipped and the rest are summed. dates needs at least one
     * entry, or the WHERE clause is left incomplete.
     */
    public float sumDailyValues(List<String> dates, int type) {
        String user_id = getCurrentUserId();
        String sql = "select total_steps,total_calorie,total_distance from ht_daily where (";
        List<String> args = new ArrayList<>();
        float sum = 0;
        int count = 0;
        // The last pass closes the parenthesis and appends the user filter, which keeps the args
        // in the same order as the placeholders.
        for (int i = 0; i < dates.size(); i++) {
            if (i == dates.size() - 1) {
                sql += "date=?) and  user_id = ?";
                args.add(String.valueOf(dates.get(i)));
                args.add(user_id);
            } else {
                sql += "date=? or ";
                args.add(String.valueOf(dates.get(i)));
            }
        }
        Cursor c = daoSession.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            if (c.getInt(type) != 0) {
                sum += c.getInt(type);
                count++;
            }
        }
        c.close();
        if (count == 0) {
            return 0;
        }
        return sum;
    }

    /**
     * Runs the same query as sumDailyValues but divides by the count of nonzero days only.
     * Example: steps of 1000, 0 and 3000 give (1000 + 3000) / 2 = 2000, not 4000 / 3.
     */
    public float averageDailyValues(List<String> dates, int type) {
        String user_id = getCurrentUserId();
        String sql = "select total_steps,total_calorie,total_distance from ht_daily where (";
        List<String> args = new ArrayList<>();
        float sum = 0;
        int count = 0;
        for (int i = 0; i < dates.size(); i++) {
            if (i == dates.size() - 1) {
                sql += "date=?) and  user_id = ?";
                args.add(String.valueOf(dates.get(i)));
                args.add(user_id);
            } else {
                sql += "date=? or ";
                args.add(String.valueOf(dates.get(i)));
            }
        }
        Cursor c = daoSession.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            if (c.getInt(type) != 0) {
                sum += c.getInt(type);
                count++;
            }
        }
        c.close();
        if (count == 0) {
            return 0;
        }
        return sum / count;
    }

    /**
     * The config for one device id under the current user. unique() with limit 1 returns the first
     * match or null.
     */
    public DeviceSettingRecord findDeviceConfig(String mac) {
        User user = getCurrentUser();

        return daoSession.getDeviceConfigDao().queryBuilder().where(DeviceConfigDao.Properties.DeviceId.eq(mac))
                .where(DeviceConfigDao.Properties.UserId.eq(user.getUserId())).limit(1)
                .build().unique();
    }

    /**
     * Returns the stored configs of all users, with no user filter.
     */
    public List<DeviceSettingRecord> listDeviceConfigs() {
        getCurrentUser();
        return daoSession.getDeviceConfigDao().queryBuilder()
                .build().list();
    }

    /**
     * The raw condition text puts GROUP BY start_time into the generated WHERE clause, so sports
     * that share a start time come back as one row. greenDAO appends the ORDER BY after it.
     */
    public List<Sport> listSports(String userId) {

        return daoSession.getSportDao().queryBuilder().orderDesc(SportDao.Properties.StartTime)
                .where(new WhereCondition.StringCondition(" user_id = ? GROUP BY start_time", String.valueOf(userId)))
                .build().list();
    }


    /**
     * Matches the exact date string and the user, with the latest start time first.
     */
    public List<Sport> listSportsByDate(String userId, String startDate, String date) {
        return daoSession.getSportDao().queryBuilder()
                .where(SportDao.Properties.Date.eq(date))
                .where(SportDao.Properties.UserId.eq(userId))
                .orderDesc(SportDao.Properties.StartTime).build().list();
    }

    public Sport findSportById(long id) {
        return daoSession.getSportDao().queryBuilder()
                .where(SportDao.Properties.Id.eq(id))
                .limit(1).build().unique();
    }


    /**
     * offset pages through the newest-first list. greenDAO applies an offset only together with a
     * limit, and here each page holds up to 200 rows.
     */
    public List<Blood> listBlood(int timeOffset, int type) {
        String userId = getCurrentUserId();
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(userId))
                .where(BloodDao.Properties.IsDynamic.eq(true))
                .where(BloodDao.Properties.Type.eq(type))
                .offset(timeOffset)
                .orderDesc(BloodDao.Properties.CreateTime).limit(200)
                .build().list();
    }

    /**
     * Up to 200 sleep rows for the user, with no ordering, so SQLite decides which rows come back.
     */
    public List<Sleep> listSleeps(String userId) {
        return daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.UserId.eq(userId)).limit(200)
                .build().list();
    }

    /**
     * Dynamic readings above 0 for the current user, latest date first, paged by offset in blocks
     * of 200.
     */
    public List<HeartRate> listHeartRates(int timeOffset) {

        String userId = getCurrentUserId();

        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.IsDynamic.eq(true))
                .where(HeartRateDao.Properties.HeartRate.gt(0))
                .offset(timeOffset)
                .orderDesc(HeartRateDao.Properties.Date).limit(200)
                .build().list();
    }

    public List<Blood> listBloodByUser(String userId) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(userId))
                .orderDesc(BloodDao.Properties.CreateTime)
                .build().list();
    }

    /**
     * The oldest 1000 readings by createTime.
     */
    public List<HeartRate> listHeartRatesByUser(String userId) {
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .orderAsc(HeartRateDao.Properties.CreateTime).limit(1000)
                .build().list();
    }

    /**
     * Results always belong to the current user, whatever userId is passed. The date bounds
     * compare as text, which orders correctly only while both sides use the yyyy-MM-dd HH:mm:ss
     * layout.
     */
    public List<HeartRate> listHeartRatesInRange(String userId, String startTime, String endTime) {

        userId = getCurrentUserId();
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.Date.ge(startTime))
                .where(HeartRateDao.Properties.Date.le(endTime))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.Date)
                .build().list();
    }

    /**
     * Static stress values (isDynamic false) of 0 or more inside the inclusive date range, oldest
     * first. As above, results use the current user id.
     */
    public List<Stress> listStressInRange(String userId, String startTime, String endTime) {

        userId = getCurrentUserId();
        return daoSession.getStressDao().queryBuilder().where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .where(StressDao.Properties.Date.ge(startTime))
                .where(StressDao.Properties.Date.le(endTime))
                .where(StressDao.Properties.Stress.ge(0))
                .orderAsc(StressDao.Properties.Date)
                .build().list();
    }

    /**
     * Asks BleController to refresh device info before reading. Type 1 returns every alarm of that
     * type, and any other type returns at most the first 5 by createTime. Afterwards, each enabled
     * one-off alarm whose time has passed is switched off, given updateTime = createTime, saved,
     * and kept at its list position.
     */
    public List<Alarm> getAlarms(int type) {

        String uid = getCurrentUserId();
        BleController.getInstance().refreshDeviceInfo();
        List<Alarm> alarms = new ArrayList<>();
        if (type == 1) {
            alarms = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(uid))
                    .where(AlarmDao.Properties.AlarmType.eq(type))
                    .orderAsc(AlarmDao.Properties.CreateTime).build().list();
        } else {
            alarms = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(uid))
                    .where(AlarmDao.Properties.AlarmType.eq(type))
                    .limit(5)
                    .orderAsc(AlarmDao.Properties.CreateTime).build().list();
        }
        //一次性闹钟过期后自动复位
        if (alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                // The reset applies only to alarms whose repeat string is seven zeros.
                if (alarms.get(i).getRepeat().equals("0000000")) {
                    if (alarms.get(i).getStatus()) {
                        if (isAlarmDue(alarms.get(i))) {
                            // Removing the alarm and putting it back at i keeps the index stable,
                            // so the loop neither skips nor revisits an entry.
                            Alarm ala = alarms.remove(i);
                            ala.setStatus(false);
                            ala.setUpdateTime(ala.getCreateTime());
                            saveAlarm(ala);
                            alarms.add(i, ala);
                        }
                    }
                }
            }
        }
        return alarms;
    }

    /**
     * Applies the same reset as getAlarms, but orders by reminderTime, skips the BLE refresh and
     * changes the alarm objects in place. The uid argument is replaced by the current user id.
     */
    public List<Alarm> listAlarmsByType(String uid, int type) {
        uid = getCurrentUserId();

        List<Alarm> alarms = new ArrayList<>();
        if (type == 1) {
            alarms = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(uid))
                    .where(AlarmDao.Properties.AlarmType.eq(type)).orderAsc(AlarmDao.Properties.ReminderTime)
                    .build().list();
        } else {
            alarms = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.UserId.eq(uid))
                    .where(AlarmDao.Properties.AlarmType.eq(type)).limit(5)
                    .orderAsc(AlarmDao.Properties.ReminderTime)
                    .build().list();
        }
        //一次性闹钟过期后自动复位
        if (alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).getRepeat().equals("0000000")) {
                    if (alarms.get(i).getStatus()) {
                        if (isAlarmDue(alarms.get(i))) {
                            Alarm ala = alarms.get(i);
                            ala.setStatus(false);
                            ala.setUpdateTime(ala.getCreateTime());
                            saveAlarm(ala);
                        }

                    }
                }
            }
        }
        return alarms;
    }

    /**
     * Finds the first firing after the last update. reminderTime is seconds from midnight and is
     * compared with the hour and minute of updateTime, with seconds dropped. Example: a reminder
     * at 07:00 is 25200 s and an update at 08:30 is 30600 s, so the next firing is updateTime +
     * 86,400,000 - 5,400,000 ms, which is 07:00 the next day. The alarm is due once the clock
     * passes that time.
     */
    public final boolean isAlarmDue(Alarm alarm) {
        long timeFromMidnightSec = alarm.getReminderTime();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(alarm.getUpdateTime());
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60;
        long timeUtile = 0L;
        if (now >= timeFromMidnightSec) {
            // When both times are equal, the alarm is pushed a full 24 hours ahead. The seconds
            // and milliseconds of updateTime carry into the result.
            timeUtile = alarm.getUpdateTime() + 24 * 3600 * 1000 - (now - timeFromMidnightSec) * 1000;
        } else {
            timeUtile = alarm.getUpdateTime() + (timeFromMidnightSec - now) * 1000;
        }
        if (System.currentTimeMillis() > timeUtile) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs under the DATA_LOCK literal, which replaceDevice also takes, so this cleanup cannot
     * interleave with a replacement. A bound row with the all-zeros address, or with both id and
     * name blank, is deleted and null is returned. The result is also null when the current user
     * id is blank.
     */
    public Device getBindDevice() {
        synchronized ("DATA_LOCK") {
            String userId = getCurrentUserId();
            if (!FormatUtils.isBlank(userId)) {
                Device device = findBoundDevice(userId);
                if (device != null && device.getDeviceId().equals("00:00:00:00:00:00")) {
                    LogManager.getInstance().writeLog(LogDataType.OTHER_LOG, "devlog", "getBindDevice 00:00:00:00:00:00");
                    device.setBindStatus(false);
                    daoSession.getDeviceDao().delete(device);
                    return null;
                }
                if (device != null && FormatUtils.isBlank(device.getDeviceId()) && FormatUtils.isBlank(device.getDeviceName())) {
                    device.setBindStatus(false);
                    daoSession.getDeviceDao().delete(device);
                    return null;
                }
                return device;
            }
        }
        return null;
    }

    /**
     * Returns the empty string, not null, when no device is bound.
     */
    public String getBindDeviceId() {
        Device device = getBindDevice();
        if (device != null) {
            return device.getDeviceId();
        }
        return "";
    }

    /**
     * The first bound device of the user. When several rows are bound, the one returned is
     * whichever SQLite yields first.
     */
    public Device findBoundDevice(String userId) {
        return daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.BindStatus.eq(true))
                .limit(1)
                .build().unique();
    }

    /**
     * Sorted ascending by DId, and nextDeviceId relies on that to read the largest id from the
     * last element.
     */
    public List<Device> listDevices() {
        return daoSession.getDeviceDao().queryBuilder()
                .orderAsc(DeviceDao.Properties.DId).build().list();
    }

    /**
     * Collects the bound device of the user whose key is memberId, then the bound device of each
     * user whose memberId column equals it. The list is empty when that first user is missing.
     */
    public List<Device> listDevicesForUser(String memberId) {
        List<Device> devices = new ArrayList<>();

        User user = findUser(memberId);
        if (user != null) {

            Device device = findBoundDevice(user.getUserId());
            if (device != null) {
                devices.add(device);
            }
            List<User> users = listUsersByMember(memberId);
            for (User u : users
            ) {
                Device memberDevice = getInstance().findBoundDevice(u.getUserId());
                if (memberDevice != null) {
                    devices.add(memberDevice);
                }
            }
        }

        return devices;
    }

    public List<User> listUsersByMember(String memberId) {
        return daoSession.getUserDao().queryBuilder().where(UserDao.Properties.MemberId.eq(memberId))
                .build().list();
    }

    /**
     * A blood reading counts as present when its user, type and createTime all match a stored one.
     */
    public boolean existsBlood(Blood blood) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(blood.getUserId())).where(BloodDao.Properties.Type.eq(blood.getType())).where(BloodDao.Properties.CreateTime.eq(blood.getCreateTime()))
                .limit(1).build().unique() != null;
    }

    /**
     * Returns null for blank inputs or the all-zeros address, so saveDevice treats those as not
     * found.
     */
    public Device findDevice(String mac, String userId) {
        if (FormatUtils.isBlank(mac) || FormatUtils.isBlank(userId) || mac.equals("00:00:00:00:00:00")) {
            return null;
        }

        return daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.DeviceId.eq(mac)).limit(1)
                .build().unique();
    }

    /**
     * Returns null, not an empty list, for blank inputs, and replaceDevice checks for that.
     */
    public List<Device> listDevicesByIdAndUser(String mac, String userId) {
        if (FormatUtils.isBlank(mac) || FormatUtils.isBlank(userId)) {
            return null;
        }

        return daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.DeviceId.eq(mac))
                .build().list();
    }

    /**
     * Scores of all users whose uploadId is 0.
     */
    public List<GameScore> listUnuploadedGameScores() {
        return daoSession.getGameScoreDao().queryBuilder().where(GameScoreDao.Properties.UploadId.eq(0))
                .build().list();
    }

    /**
     * The current user's latest goal of type 1, by updateTime.
     */
    public Goal findActiveGoal() {
        String userId = getCurrentUserId();
        return daoSession.getGoalDao().queryBuilder().where(GoalDao.Properties.GoalType.eq(1))
                .where(GoalDao.Properties.UserId.eq(userId)).limit(1)
                .orderDesc(GoalDao.Properties.UpdateTime)
                .build().unique();
    }

    /**
     * Loads every matching row only to count them.
     */
    public int countSports(String userId, String date) {
        return daoSession.getSportDao().queryBuilder().where(SportDao.Properties.Date.eq(date))
                .where(SportDao.Properties.UserId.eq(userId))
                .build().list().size();
    }


    /**
     * Inserts only when no reading with the same user, type and createTime exists, so repeated
     * syncs leave the first copy untouched.
     */
    public void saveBlood(Blood blood) {

        if (!existsBlood(blood)) {
            daoSession.getBloodDao().insertOrReplace(blood);
        }
    }

    /**
     * Spreads each segment's value over 24 hourly buckets by minute. type 0 reads steps, 1 reads
     * calories and anything else reads distance. Segments that start or end at minute 1440 or
     * later are skipped. Example: 80 steps from minute 50 to 130 is 1 per minute, which gives 10
     * to hour 0, 60 to hour 1 and 10 to hour 2. A zero-length segment adds its whole count to its
     * start hour.
     */
    public List<Float> getDailyStepsChart(long id, int type) {
        List<DailyStepsSegment> segments = listDailyStepsSegments(id);
        List<Float> ret = new ArrayList<Float>();
        for (int i = 0; i < 24; i++) {
            ret.add(0f);
        }
        if (segments == null || segments.size() == 0) {
            return ret;
        }
        for (DailyStepsSegment segment : segments) {

            int startTime = segment.getStartTime();
            int endTime = segment.getEndTime();
            float count = 0f;
            if (type == 0) {
                count = segment.getStepsCount();
            } else if (type == 1) {
                count = segment.getCalorieCount();
            } else {
                count = segment.getDistanceCount();
            }


            int startHour = startTime / (60);//小时
            int endHour = endTime / (60);
            if (startTime >= 1440 || endTime >= 1440)
                continue;
            if (segment.getEndTime() != segment.getStartTime()) {
                float avgCount = 1.0f * count / (segment.getEndTime() - segment.getStartTime());//每分钟平均值
                for (int i = startHour; i <= endHour; i++) {

                    float val = ret.get(i);
                    if (i == startHour) {
                        // When the segment starts and ends in the same hour, the whole count is
                        // added instead of being scaled by minutes.
                        if (i == endHour) {
                            val += count;
                        } else {
                            val += avgCount * (60 * (i + 1) - startTime);
                        }

                    } else if (i == endHour) {
                        val += avgCount * (endTime - i * 60);
                    } else {
                        val += avgCount * 60;
                    }
                    ret.set(i, val);
                }
            } else {
                float val = ret.get(startHour);
                val += count;
                ret.set(startHour, val);
            }
        }
        return ret;
    }

    /**
     * Returns the segments unsorted, which the hourly chart does not depend on.
     */
    public List<DailyStepsSegment> listDailyStepsSegments(long dailyId) {
        return daoSession.getDailyStepsSegmentDao().queryBuilder().where(DailyStepsSegmentDao.Properties.DailyId.eq(dailyId))
                .list();
    }

    public List<SportSegment> listSportSegments(long sportId) {
        return daoSession.getSportSegmentDao().queryBuilder().where(SportSegmentDao.Properties.SportId.eq(sportId))
                .build().list();
    }

    public List<SleepSegment> listSleepSegments(Long sleepId) {
        return daoSession.getSleepSegmentDao().queryBuilder().where(SleepSegmentDao.Properties.SleepId.eq(sleepId))
                .build().list();
    }

    /**
     * A sleep segment is identified by its sleep id plus its exact start and end.
     */
    public SleepSegment findSleepSegment(Long sleepId, int startTime, int endTime) {
        return daoSession.getSleepSegmentDao().queryBuilder().where(SleepSegmentDao.Properties.SleepId.eq(sleepId))
                .where(SleepSegmentDao.Properties.StartTime.eq(startTime))
                .where(SleepSegmentDao.Properties.EndTime.eq(endTime))
                .limit(1).build().unique();
    }

    /**
     * When several rows share a date, the most recently updated one wins. saveDailySteps uses this
     * lookup as its upsert key.
     */
    public DailySteps findDailySteps(String userId, String date) {
        return daoSession.getDailyStepsDao().queryBuilder().where(DailyStepsDao.Properties.UserId.eq(userId))
                .where(DailyStepsDao.Properties.Date.eq(date))
                .orderDesc(DailyStepsDao.Properties.UpdateTime)
                .limit(1).build().unique();
    }

    /**
     * Matches daily id, start minute and end minute exactly. saveDailyStepsSegment uses this
     * lookup as its upsert key.
     */
    public DailyStepsSegment findDailyStepsSegment(long dailyId, int startTime, int endTime) {
        return daoSession.getDailyStepsSegmentDao().queryBuilder().where(DailyStepsSegmentDao.Properties.DailyId.eq(dailyId))
                .where(DailyStepsSegmentDao.Properties.StartTime.eq(startTime))
                .where(DailyStepsSegmentDao.Properties.EndTime.eq(endTime))
                .limit(1).build().unique();
    }

    public GameScore findGameScore(long id) {
        return daoSession.getGameScoreDao().queryBuilder().where(GameScoreDao.Properties.Id.eq(id))
                .limit(1).build().unique();
    }

    /**
     * GPS rows are identified by date, user, device and index, and saveHealthGps checks this
     * before inserting.
     */
    public final HealthGpsDataBean findHealthGps(String date, String uid, String deviceId, int index) {
        return daoSession.getHealthGpsDataBeanDao().queryBuilder().where(HealthGpsDataBeanDao.Properties.Date.eq(date))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(uid))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthGpsDataBeanDao.Properties.Index.eq(index))
                .limit(1).build().unique();
    }

    public final HealthMinDataBean findHealthMin(String date, String uid, String deviceId, int seq) {
        return daoSession.getHealthMinDataBeanDao().queryBuilder().where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(uid))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthMinDataBeanDao.Properties.Seq.eq(seq))
                .limit(1).build().unique();
    }

    /**
     * Uses the current user instead of the passed userId. Readings dated after now are left out,
     * and among the rest the latest updateTime wins.
     */
    public HeartRate findLatestHeartRate(String userId) {
        userId = getCurrentUserId();

        String currentTime = DateTimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.Date.le(currentTime))
                .orderDesc(HeartRateDao.Properties.UpdateTime)
                .limit(1).build().unique();
    }

    public Sleep findSleepByUserAndDate(String userId, String date) {
        return daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.UserId.eq(userId))
                .where(SleepDao.Properties.Date.eq(date))
                .limit(1).build().unique();
    }

    public Sleep findSleepByDate(String date) {
        String userId = getCurrentUserId();
        return daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.UserId.eq(userId))
                .where(SleepDao.Properties.Date.eq(date))
                .limit(1).build().unique();
    }


    public Sport findSport(String userId, long startTime, long endTime) {
        return daoSession.getSportDao().queryBuilder().where(new WhereCondition.StringCondition(" user_id = ?", String.valueOf(userId)))
                .where(SportDao.Properties.StartTime.eq(startTime))
                .where(SportDao.Properties.EndTime.eq(endTime)).limit(1)
                .build().unique();
    }

    public Sport findSportByWatchId(String watchId) {
        String userId = getCurrentUserId();

        return daoSession.getSportDao().queryBuilder().where(new WhereCondition.StringCondition(" user_id = ?", String.valueOf(userId)))
                .where(SportDao.Properties.WatchId.eq(watchId))
                .limit(1)
                .build().unique();
    }

    public SportSegment findSportSegment(long sportId, long deltaTimestamp) {
        return daoSession.getSportSegmentDao().queryBuilder().where(SportSegmentDao.Properties.SportId.eq(sportId))
                .where(SportSegmentDao.Properties.DeltaTimestamp.eq(deltaTimestamp))
                .limit(1).build().unique();
    }

    /**
     * Walks all user rows in query order and returns the first whose account contains tourist: or
     * whose id is DEFAULT_USER_ID. Because && binds tighter than ||, the blank check guards only
     * the contains call. Each list() call runs the query again.
     */
    public User findTouristOrDefaultUser() {

        Query<User> users = daoSession.getUserDao().queryBuilder().build();
        if (users.list() != null) {
            for (User user : users.list()) {

                if (!FormatUtils.isBlank(user.getAccount()) && user.getAccount().contains("tourist:")
                        || user.getUserId().equals(IntentKeys.DEFAULT_USER_ID)) {
                    return user;
                }
            }
        }

        return null;
    }

    /**
     * load looks the user up by primary key.
     */
    public User findUser(String userId) {
        return daoSession.getUserDao().load(userId);
    }

    public User findUserByAccount(String account) {
        return daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Account.eq(account))
                .limit(1).build().unique();
    }

    /**
     * Treats the argument as a user key and returns the empty string when no user has it.
     */
    public String getWebId(String accout) {
        String webId = "";
        User user = findUser(accout);
        if (user != null) {
            webId = user.getWebId();
        }
        return webId;
    }

    /**
     * Appending the empty string turns a null field into the text null. The query therefore never
     * binds a null, and such a record matches only a stored literal text null.
     */
    public Stress findStress(Stress stress) {
        String date = stress.getDate() + "";//情况1，日期为null
        String usrId = stress.getUserId() + "";//情况2，userId为null
        String deviceId = stress.getDeviceId() + "";//情况3，device为null
        return daoSession.getStressDao().queryBuilder().where(StressDao.Properties.UserId.eq(usrId))
                .where(StressDao.Properties.DeviceId.eq(deviceId))
                .where(StressDao.Properties.Date.eq(date))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .limit(1)
                .build().unique();
    }


    /**
     * The earliest static reading of the day by secondsOfTime, between 00:00:00 and 23:59:59
     * compared as text, for the current user only.
     */
    public Stress findStressOfDay(String userId, String date) {
        userId = getCurrentUserId();

        String minDate = date + " 00:00:00";
        String maxDate = date + " 23:59:59";
        return daoSession.getStressDao().queryBuilder().where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .where(StressDao.Properties.Date.ge(minDate))
                .where(StressDao.Properties.Date.le(maxDate))
                .where(StressDao.Properties.Stress.ge(0))
                .orderAsc(StressDao.Properties.SecondsOfTime)
                .limit(1).build().unique();
    }


    public HeartRate findHeartRate(HeartRate heartRate) {
        String date = heartRate.getDate() + "";//情况1，日期为null
        String userId = heartRate.getUserId() + "";//情况2，userId为null
        String deviceId = heartRate.getDeviceId() + "";//情况3，device为null
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.DeviceId.eq(deviceId))
                .where(HeartRateDao.Properties.Date.eq(date))
                .limit(1)
                .build().unique();
    }

    /**
     * The latest reading of the day by secondsOfTime. For today the upper bound is the current
     * time, so readings dated later in the day are skipped.
     */
    public HeartRate findHeartRateOfDay(String userId, String date) {
        userId = getCurrentUserId();
        String minDate = date + " 00:00:00";
        String maxDate = date + " 23:59:59";
        String currentDate = DateTimeUtils.currentIsoDate();
        if (date.equals(currentDate)) {
            maxDate = DateTimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        return daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.Date.ge(minDate))
                .where(HeartRateDao.Properties.Date.le(maxDate))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderDesc(HeartRateDao.Properties.SecondsOfTime)
                .limit(1).build().unique();
    }

    /**
     * Returns [average, max, min, middle] for the current user's readings on date. The list is
     * sorted by heart rate, so the first reading is the minimum, the last is the maximum, and the
     * middle is element size/2. Example: 60, 70, 80, 90 give average 75, max 90, min 60 and middle
     * 80. All four values stay 0 when there are no readings.
     */
    public int[] getHeartRateStats(String date) {
        int[] heart_rate = new int[4];
        int total = 0;
        String userId = getCurrentUserId();

        String minDate = date + " 00:00:00";
        String maxDate = date + " 23:59:59";
        List<HeartRate> list_heart_rate = daoSession.getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.Date.ge(minDate))
                .where(HeartRateDao.Properties.Date.le(maxDate))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.HeartRate)
                .build().list();
        int count = 0;
        for (HeartRate heartRate : list_heart_rate) {
            total += heartRate.getHeartRate();
            count++;

        }
        try {


            // Integer division truncates the average: 61, 62 gives 61.
            heart_rate[0] = count > 0 ? total / count : 0;

            if (list_heart_rate.size() > 0) {
                heart_rate[2] = list_heart_rate.get(0).getHeartRate();

                heart_rate[1] = list_heart_rate.get(list_heart_rate.size() - 1)
                        .getHeartRate();
                heart_rate[3] = list_heart_rate.get(list_heart_rate.size() / 2).getHeartRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heart_rate;
    }

    public final HealthRriDataBean findHealthRri(String date, String uid, String deviceId, int seq) {
        return daoSession.getHealthRriDataBeanDao().queryBuilder().where(HealthRriDataBeanDao.Properties.Date.eq(date))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(uid))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthRriDataBeanDao.Properties.Seq.eq(seq))
                .limit(1).build().unique();
    }

    /**
     * The latest type 2 reading for the current user by createTime.
     */
    public Blood findLatestBlood() {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public Blood findLatestBloodType1(String userId) {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(userId))
                .where(BloodDao.Properties.Type.eq(1))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public Blood findLatestBloodType2ByUser(String userId) {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(userId))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    /**
     * Both createTime bounds are inclusive, and the latest type 1 reading inside them is returned.
     */
    public Blood findLatestBloodType1InRange(long startTime, long endTime) {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(endTime)).where(BloodDao.Properties.CreateTime.ge(startTime))
                .where(BloodDao.Properties.Type.eq(1))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public Blood findLatestBloodType2InRange(long startTime, long endTime) {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(endTime)).where(BloodDao.Properties.CreateTime.ge(startTime))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public Blood findLatestBloodType3InRange(long startTime, long endTime) {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(endTime)).where(BloodDao.Properties.CreateTime.ge(startTime))
                .where(BloodDao.Properties.Type.eq(3))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    public Blood findLatestBloodType3() {
        //order by create_time desc limt 1
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(3))
                .orderDesc(BloodDao.Properties.CreateTime).limit(1).build().unique();
    }

    /**
     * Type 1 readings come oldest first, while the type 2 list below comes newest first.
     */
    public List<Blood> listBloodType1InRange(long startTime, long endTime) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(endTime)).where(BloodDao.Properties.CreateTime.ge(startTime))
                .where(BloodDao.Properties.Type.eq(1))
                .orderAsc(BloodDao.Properties.CreateTime).build().list();
    }

    public List<Blood> listBloodType2InRange(long startTime, long endTime) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(endTime)).where(BloodDao.Properties.CreateTime.ge(startTime))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime).build().list();
    }

    /**
     * Type 3 readings on one date string, oldest first.
     */
    public List<Blood> listBloodType3OnDate(String date) {
        return daoSession.getBloodDao().queryBuilder().where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(3)).where(BloodDao.Properties.Date.eq(date))
                .orderAsc(BloodDao.Properties.CreateTime).build().list();
    }

    /**
     * The latest RRI record of the day by timeStamp.
     */
    public HealthRriDataBean findLatestHealthRri(String date, String uid, String deviceId) {
        return daoSession.getHealthRriDataBeanDao().queryBuilder().where(HealthRriDataBeanDao.Properties.Date.eq(date))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(uid))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthRriDataBeanDao.Properties.TimeStamp).limit(1)
                .build().unique();
    }

    public HealthMinDataBean findLatestHealthMin(String date, String uid, String deviceId) {
        return daoSession.getHealthMinDataBeanDao().queryBuilder().where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(uid))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay).limit(1)
                .build().unique();
    }

    /**
     * Follows the same rules as findLatestHeartRate over all stress rows, dynamic or not.
     */
    public Stress findLatestStress(String userId) {
        userId = getCurrentUserId();
        String currentTime = DateTimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        return daoSession.getStressDao().queryBuilder().where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.Date.le(currentTime))
                .orderDesc(StressDao.Properties.UpdateTime)
                .limit(1).build().unique();
    }


    /**
     * The day's per-minute records for the current user and device, latest minute first.
     */
    public List<HealthMinDataBean> listHealthMin(String date, String deviceId) {


        return daoSession.getHealthMinDataBeanDao().queryBuilder().where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .build().list();
    }

    public List<HealthMinDataBean> queryHealthMin(String date, String uid, String deviceId) {
        // the query result is discarded, callers always get null
        daoSession.getHealthMinDataBeanDao().queryBuilder().where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .build().list();
        return null;
    }

    /**
     * The two whereOr groups are joined by AND. A row is returned when its date equals either
     * bound and its seq equals either minute, and rows between the two minutes are not included.
     * The current user is used for the user filter.
     */
    public List<HealthMinDataBean> listHealthMinByRange(String startDate, String endDate, String deviceId, int minOfStart, int minOfEnd) {


        return daoSession.getHealthMinDataBeanDao().queryBuilder().whereOr(HealthMinDataBeanDao.Properties.Date.eq(startDate), HealthMinDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthMinDataBeanDao.Properties.Seq.eq(minOfStart), HealthMinDataBeanDao.Properties.Seq.eq(minOfEnd))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .build().list();
    }

    /**
     * Matches two values the same way as listHealthMinByRange, over RRI records, newest timeStamp
     * first.
     */
    public List<HealthRriDataBean> listHealthRriByRange(String startDate, String endDate, String deviceId, int minOfStart, int minOfEnd) {


        return daoSession.getHealthRriDataBeanDao().queryBuilder().whereOr(HealthRriDataBeanDao.Properties.Date.eq(startDate), HealthRriDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(getCurrentUserId()))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthRriDataBeanDao.Properties.Seq.eq(minOfStart), HealthRriDataBeanDao.Properties.Seq.eq(minOfEnd))
                .orderDesc(HealthRriDataBeanDao.Properties.TimeStamp)
                .build().list();
    }

    /**
     * A row passes when its time is at most time or its date is at least date, and it belongs to
     * the current user and device. The highest index comes first.
     */
    public List<HealthGpsDataBean> listHealthGps(long date, long time, String deviceId) {


        return daoSession.getHealthGpsDataBeanDao().queryBuilder().whereOr(HealthGpsDataBeanDao.Properties.Time.le(time), HealthGpsDataBeanDao.Properties.Date.ge(date))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index)
                .build().list();
    }

    public List<HealthGpsDataBean> listHealthGpsByRange(String startDate, String endDate, String deviceId, int minOfStart, int minOfEnd) {


        return daoSession.getHealthGpsDataBeanDao().queryBuilder().whereOr(HealthGpsDataBeanDao.Properties.Date.eq(startDate), HealthGpsDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthGpsDataBeanDao.Properties.Index.eq(minOfStart), HealthGpsDataBeanDao.Properties.Index.eq(minOfEnd))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index)
                .build().list();
    }

    /**
     * True when any segment of the sport has a non-zero latitude or longitude.
     */
    public boolean hasSportGps(long sportId) {
        return daoSession.getSportSegmentDao().queryBuilder().where(SportSegmentDao.Properties.SportId.eq(sportId))
                .whereOr(SportSegmentDao.Properties.Latitude.notEq(0), SportSegmentDao.Properties.Longitude.notEq(0))
                .limit(1).build().unique() == null ? false : true;
    }

    public void deleteAlarm(long alarmId) {
        daoSession.getAlarmDao().deleteByKey(alarmId);
    }

    /**
     * The long id is joined into the statement text.
     */
    public void deleteDailySegments(long dailyId) {
        daoSession.getDatabase().execSQL("delete from ht_daily_segment where daily_id =" + dailyId);
    }

    public void deleteDailySteps(DailySteps dailySteps) {
        daoSession.getDailyStepsDao().delete(dailySteps);
    }

    public void deleteSleep(Sleep sleep) {
        daoSession.getSleepDao().delete(sleep);
    }

    public void deleteSleepSegments(long sleepId) {
        daoSession.getDatabase().execSQL("delete from ht_sleep_segment where sleep_id =" + sleepId);
    }

    /**
     * Loads the sport by id first, and a missing id does nothing.
     */
    public void deleteSport(long sportId) {
        Sport sport = daoSession.getSportDao().queryBuilder().where(SportDao.Properties.Id.eq(sportId))
                .limit(1).build().unique();
        if (sport != null) {
            daoSession.getSportDao().delete(sport);
        }


    }

    /**
     * update needs an existing key, and the method returns the entity's own id.
     */
    public long updateDailySteps(DailySteps dailySteps) {
        daoSession.getDailyStepsDao().update(dailySteps);
        return dailySteps.getId();
    }

    public long updateSleep(Sleep sleep) {
        daoSession.getSleepDao().update(sleep);
        return sleep.getSleepId();
    }

    /**
     * Writes the device as given, with no DId renumbering and no lock, unlike saveDevice.
     */
    public void storeDevice(Device device) {
        daoSession.getDeviceDao().insertOrReplace(device);
    }

    public void updateBlood(Blood blood) {
        daoSession.getBloodDao().update(blood);
    }

    public void updateGameScore(GameScore gameScore) {
        daoSession.getGameScoreDao().update(gameScore);
    }

    public void updateHeartRate(HeartRate heartRate) {
        daoSession.getHeartRateDao().update(heartRate);
    }

    /**
     * A sport with a null id is not passed to update.
     */
    public void updateSport(Sport sport) {
        if (sport.getId() != null) {
            daoSession.getSportDao().update(sport);
        }
    }

    /**
     * Each bound device is marked unbound and rewritten through replaceDevice, which also gives it
     * a new DId.
     */
    public void unbindDevices(String userId) {
        List<Device> devices = daoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.BindStatus.eq(true))
                .build().list();
        if (devices != null && devices.size() > 0) {
            for (Device dev : devices
            ) {
                dev.setBindStatus(false);
                replaceDevice(dev);
            }
        }
    }

    /**
     * Deletes every row with the same device id and user, then inserts this object with a fresh
     * DId. nextDeviceId runs after the delete, so when the removed row held the highest DId that
     * number is reused. Example: DIds 0, 3 and 5 with 5 removed give 4.
     */
    public void replaceDevice(Device device) {
        synchronized ("DATA_LOCK") {
            List<Device> list = listDevicesByIdAndUser(device.getDeviceId(), device.getUserId());
            if (list != null) {
                for (Device dev : list
                ) {
                    daoSession.getDeviceDao().delete(dev);
                }
            }
            Device d = device;
            d.setDId(nextDeviceId());
            daoSession.getDeviceDao().insertOrReplace(d);
        }
    }

    /**
     * Upsert keyed on sport id and deltaTimestamp. A new row gets fresh create and update times
     * and a null key, so the DAO assigns one. An update copies the stored key onto the incoming
     * object and overwrites every column.
     */
    public void saveSportSegment(SportSegment segment) {
        SportSegment model = findSportSegment(segment.getSportId(), segment.getDeltaTimestamp());
        if (model == null) {
            long current = Calendar.getInstance().getTimeInMillis();
            segment.setUpdateTime(current);
            segment.setCreateTime(current);
            segment.setSportSegId(null);
            daoSession.getSportSegmentDao().insert(segment);
        } else {
            segment.setSportId(model.getSportId());
            segment.setSportSegId(model.getSportSegId());
            daoSession.getSportSegmentDao().update(segment);
        }
    }

    /**
     * Upsert keyed on user and date. An existing row takes only the four totals and a new
     * updateTime and keeps its other stored fields, while a new row is inserted whole. Returns the
     * row id in both cases.
     */
    public long saveDailySteps(DailySteps dailySteps) {
        DailySteps model = findDailySteps(dailySteps.getUserId(), dailySteps.getDate());
        long dailyStepsId = 0;
        long current = Calendar.getInstance().getTimeInMillis();
        if (model != null) {
            model.setTotalSteps(dailySteps.getTotalSteps());
            model.setTotalCalorie(dailySteps.getTotalCalorie());
            model.setTotalDistance(dailySteps.getTotalDistance());
            model.setTotalActiveTime(dailySteps.getTotalActiveTime());
            model.setUpdateTime(current);
            daoSession.getDailyStepsDao().update(model);
            dailyStepsId = model.getId();
        } else {
            dailySteps.setUpdateTime(current);
            dailySteps.setCreateTime(current);
            dailyStepsId = daoSession.getDailyStepsDao().insert(dailySteps);
        }
        return dailyStepsId;
    }

    /**
     * Inserts new segments. For an existing segment only steps, calories and distance are copied,
     * and the row is written only when one of them changed.
     */
    public void saveDailyStepsSegment(DailyStepsSegment dailyStepsSegment) {
        DailyStepsSegment model = findDailyStepsSegment(dailyStepsSegment.getDailyId(), dailyStepsSegment.getStartTime(), dailyStepsSegment.getEndTime());
        if (model == null) {
            long current = Calendar.getInstance().getTimeInMillis();
            dailyStepsSegment.setUpdateTime(current);
            dailyStepsSegment.setCreateTime(current);
            dailyStepsSegment.setId(null);
            daoSession.getDailyStepsSegmentDao().insert(dailyStepsSegment);
        } else {
            boolean isTheSame = true;
            if (model.getStepsCount() != dailyStepsSegment.getStepsCount()) {
                model.setStepsCount(dailyStepsSegment.getStepsCount());
                isTheSame = false;
            }
            if (model.getCalorieCount() != dailyStepsSegment.getCalorieCount()) {
                model.setCalorieCount(dailyStepsSegment.getCalorieCount());
                isTheSame = false;
            }
            if (model.getDistanceCount() != dailyStepsSegment.getDistanceCount()) {
                model.setDistanceCount(dailyStepsSegment.getDistanceCount());
                isTheSame = false;
            }
            if (!isTheSame) {
                daoSession.getDailyStepsSegmentDao().update(model);
            }
        }
    }

    /**
     * Skips segments without a sleep id. An existing segment with the same span is left unchanged.
     */
    public void saveSleepSegment(SleepSegment sleepSegment) {
        if (sleepSegment.getSleepId() == null) {
            return;
        }
        SleepSegment model = findSleepSegment(sleepSegment.getSleepId(), sleepSegment.getStartTime(), sleepSegment.getEndTime());
        if (model == null) {
            long current = Calendar.getInstance().getTimeInMillis();
            sleepSegment.setUpdateTime(current);
            sleepSegment.setCreateTime(current);
            sleepSegment.setSleepSegId(null);
            daoSession.getSleepSegmentDao().insert(sleepSegment);
        }
    }

    /**
     * Looks for duplicates under the incoming userId but stores the new row under the current user
     * id. Returns the new id, or null when a match exists or the current user id is null.
     */
    public Long saveSport(Sport sport) {
        Sport model = findSport(sport.getUserId(), sport.getStartTime(), sport.getEndTime());
        String userId = getCurrentUserId();
        if (model == null && userId != null) {
            long current = Calendar.getInstance().getTimeInMillis();
            sport.setUpdateTime(current);
            sport.setCreateTime(current);
            sport.setId(null);
            sport.setUserId(userId);
            return daoSession.getSportDao().insert(sport);
        }
        return null;
    }

    /**
     * Returns the new id, the id of the matching stored sport, or 0 when there is no match and the
     * device or user id is blank.
     */
    public Long saveSportIfAbsent(Sport sport) {
        Long sportId = 0L;
        Sport model = findSport(sport.getUserId(), sport.getStartTime(), sport.getEndTime());
        String userId = sport.getUserId();
        String deviceId = sport.getDeviceId();
        if (model == null && deviceId != null && userId != null
                && !FormatUtils.isBlank(deviceId) && !FormatUtils.isBlank(userId)) {
            long current = Calendar.getInstance().getTimeInMillis();
            sport.setUserId(userId);
            sport.setDeviceId(deviceId);
            sport.setUpdateTime(current);
            sport.setCreateTime(current);
            sport.setId(null);
            sportId = daoSession.getSportDao().insert(sport);
        } else if (model != null) {
            sportId = model.getId();
        }
        return sportId;
    }

    /**
     * Inserts only when the date, user, device and index are new.
     */
    public void saveHealthGps(HealthGpsDataBean healthGps) {
        HealthGpsDataBean model = findHealthGps(healthGps.getDate(), healthGps.getUserId(), healthGps.getDeviceId(), healthGps.getIndex());
        if (model == null) {
            daoSession.getHealthGpsDataBeanDao().insert(healthGps);
        }
    }


    public void saveHealthMin(HealthMinDataBean healthMin) {
        HealthMinDataBean model = findHealthMin(healthMin.getDate(), healthMin.getUserId(), healthMin.getDeviceId(), healthMin.getSeq());
        if (model == null) {
            daoSession.getHealthMinDataBeanDao().insert(healthMin);
        }
    }

    public void saveHealthRri(HealthRriDataBean healthRri) {
        HealthRriDataBean model = findHealthRri(healthRri.getDate(), healthRri.getUid(), healthRri.getDeviceId(), healthRri.getSeq());
        if (model == null) {
            daoSession.getHealthRriDataBeanDao().insert(healthRri);
        }
    }

    /**
     * insertOrReplace means an alarm with an existing key overwrites that row, which the reset in
     * getAlarms relies on.
     */
    public void saveAlarm(Alarm alarm) {
        daoSession.getAlarmDao().insertOrReplace(alarm);
    }

    /**
     * Returns the row id from insertOrReplace, or 0 for a null config.
     */
    public long saveDeviceConfig(DeviceSettingRecord deviceConfig) {
        long deviceConfigId = 0L;
        if (deviceConfig != null) {
            deviceConfigId = daoSession.getDeviceConfigDao().insertOrReplace(deviceConfig);
        }
        return deviceConfigId;
    }

    /**
     * Holds the Lock_device literal, and replaceDevice then takes DATA_LOCK inside it, so the lock
     * order is Lock_device then DATA_LOCK. A new device needs a non-blank user id, device id and
     * name and an address other than all zeros, otherwise nothing is written. Known devices go
     * through replaceDevice.
     */
    public void saveDevice(Device device) {
        synchronized ("Lock_device") {
            Device model = findDevice(device.getDeviceId(), device.getUserId());
            if (model == null) {
                if (FormatUtils.isBlank(device.getUserId()) || FormatUtils.isBlank(device.getDeviceId()) || FormatUtils.isBlank(device.getDeviceName()) || device.getDeviceId().equals("00:00:00:00:00:00")) {
                    return;
                } else {
                    Device d = device;
                    d.setDId(nextDeviceId());
                    daoSession.getDeviceDao().insertOrReplace(d);
                }
            } else {
                replaceDevice(device);
            }
        }
    }

    /**
     * Skips a score whose date, user, device, createTime, score and type all match a stored one.
     */
    public void saveGameScore(GameScore gameScore) {
        GameScore model = findExistingGameScore(gameScore);
        if (model == null) {
            daoSession.getGameScoreDao().insertOrReplace(gameScore);
        }
    }

    /**
     * The incoming goal takes the id of the current user's latest type 1 goal, so insertOrReplace
     * overwrites that row instead of adding another.
     */
    public void saveGoal(Goal goal) {
        Goal model = findActiveGoal();
        if (model != null) {
            goal.setGoalId(model.getGoalId());
        }
        daoSession.getGoalDao().insertOrReplace(goal);
    }

    /**
     * Checks for duplicates on the user, device and date text before inserting.
     */
    public void saveHeartRate(HeartRate heartRate) {
        HeartRate model = findHeartRate(heartRate);
        if (model == null) {
            long current = Calendar.getInstance().getTimeInMillis();
            heartRate.setUpdateTime(current);
            heartRate.setCreateTime(current);
            heartRate.setHeartRateId(null);
            daoSession.getHeartRateDao().insert(heartRate);
        }
    }

    public void saveNotice(Notice notice) {
        daoSession.getNoticeDao().insertOrReplace(notice);
    }

    /**
     * Returns the new id, the stored id whether or not the row was overwritten, or 0 when the
     * stored row has no id. Example: a stored total of 400 and an incoming 380 keep the stored
     * row, while an incoming 420 replaces it under the same id.
     */
    public long saveSleep(Sleep sleep) {
        Sleep model = findSleepByUserAndDate(sleep.getUserId(), sleep.getDate());
        long sleepId;
        if (model == null) {
            long current = Calendar.getInstance().getTimeInMillis();
            sleep.setUpdateTime(current);
            sleep.setCreateTime(current);
            sleep.setSleepId(null);
            sleepId = daoSession.getSleepDao().insert(sleep);
        } else if (model.getSleepId() != null) {
            // only overwrite when the new record is not shorter
            if (model.getTotalTime() <= sleep.getTotalTime()) {
                sleep.setSleepId(model.getSleepId());
                daoSession.getSleepDao().update(sleep);
            }
            sleepId = model.getSleepId();
        } else {
            sleepId = 0L;
        }
        return sleepId;
    }

    /**
     * Inserts only when findStress finds no static record with the same user, device and date.
     */
    public void saveStress(Stress stress) {
        Stress model = findStress(stress);
        if (model == null) {
            long current = Calendar.getInstance().getTimeInMillis();
            stress.setUpdateTime(current);
            stress.setCreateTime(current);
            stress.setStressId(null);
            daoSession.getStressDao().insert(stress);
        }
    }

    /**
     * All six fields must match for a score to count as already stored.
     */
    public final GameScore findExistingGameScore(GameScore gameScore) {
        return daoSession.getGameScoreDao().queryBuilder().where(GameScoreDao.Properties.Date.eq(gameScore.getDate()))
                .where(GameScoreDao.Properties.UserId.eq(gameScore.getUserId()))
                .where(GameScoreDao.Properties.DeviceId.eq(gameScore.getDeviceId()))
                .where(GameScoreDao.Properties.CreateTime.eq(gameScore.getCreateTime()))
                .where(GameScoreDao.Properties.Score.eq(gameScore.getScore()))
                .where(GameScoreDao.Properties.Type.eq(gameScore.getType()))
                .limit(1).build().unique();
    }

    /**
     * One more than the DId of the last device in the ascending order of listDevices, or 0 for an
     * empty table. Example: DIds 0, 3 and 5 give 6, and a null DId on the last row gives 1.
     */
    public final long nextDeviceId() {
        long did = 0;
        List<Device> deviceList = listDevices();
        if (deviceList != null && deviceList.size() > 0) {
            Device lastModifyDevice = deviceList.get(deviceList.size() - 1);
            Long p = lastModifyDevice.getDId();
            did = p == null ? 0 : p.longValue();
            did++;
        }
        return did;
    }


}
