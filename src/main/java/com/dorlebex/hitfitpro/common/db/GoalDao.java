/*
 * Maps Goal objects to rows of the ht_goal table and back, for greenDAO's AbstractDao. Each row
 * has a nullable auto-increment goalId and two nullable text fields. The other fourteen columns
 * are NOT NULL: eleven int targets, one float weight stored as REAL, and three long timestamps.
 * One column order is shared by the Property ordinals, createTable and readEntity's cursor
 * offsets, and bindValues uses it shifted by one. On insert, updateKeyAfterInsert writes the new
 * rowid into goalId so the goal can later be updated or deleted.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Goal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_goal table, keyed by goalId.
 */
public class GoalDao extends AbstractDao<Goal, Long> {

    /**
     * Table name; the quoted name in createTable and dropTable must match it.
     */
    public static final String TABLENAME = "ht_goal";

    /**
     * Properties of entity Goal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * goalId is the only key property; ordinal 0 is the offset readKey and readEntity use for
         * it.
         */
        public final static Property GoalId = new Property(0, Long.class, "goalId", true, "goal_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property GoalType = new Property(3, int.class, "goalType", false, "goal_type");
        public final static Property DayStep = new Property(4, int.class, "dayStep", false, "day_step");
        public final static Property SleepStart = new Property(5, int.class, "sleepStart", false, "sleep_start");
        public final static Property SleepEnd = new Property(6, int.class, "sleepEnd", false, "sleep_end");
        public final static Property DayActiveTime = new Property(7, int.class, "dayActiveTime", false, "day_active_time");
        public final static Property DayStand = new Property(8, int.class, "dayStand", false, "day_stand");
        /**
         * weight is a primitive float stored in a REAL column; it is bound as a double and read
         * back as a float.
         */
        public final static Property Weight = new Property(9, float.class, "weight", false, "weight");
        public final static Property WeekSportTimes = new Property(10, int.class, "weekSportTimes", false, "week_sport_times");
        public final static Property DayDistance = new Property(11, int.class, "dayDistance", false, "day_distance");
        public final static Property DayKcals = new Property(12, int.class, "dayKcals", false, "day_kcals");
        public final static Property DaySleep = new Property(13, int.class, "daySleep", false, "day_sleep");
        /**
         * Timestamps are primitive long and fill the NOT NULL columns 14 to 16.
         */
        public final static Property CreateTime = new Property(14, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(15, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(16, long.class, "uploadTime", false, "upload_time");
    }

    public GoalDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class with the table configuration.
     */
    public GoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so repeated creation is harmless in that mode.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // goal_id is AUTOINCREMENT, so an insert that leaves it unbound gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_goal\" (" + //
                "\"goal_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: goalId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"goal_type\" INTEGER NOT NULL," + // 3: goalType
                "\"day_step\" INTEGER NOT NULL," + // 4: dayStep
                "\"sleep_start\" INTEGER NOT NULL," + // 5: sleepStart
                "\"sleep_end\" INTEGER NOT NULL," + // 6: sleepEnd
                "\"day_active_time\" INTEGER NOT NULL," + // 7: dayActiveTime
                "\"day_stand\" INTEGER NOT NULL," + // 8: dayStand
                "\"weight\" REAL NOT NULL," + // 9: weight
                "\"week_sport_times\" INTEGER NOT NULL," + // 10: weekSportTimes
                "\"day_distance\" INTEGER NOT NULL," + // 11: dayDistance
                "\"day_kcals\" INTEGER NOT NULL," + // 12: dayKcals
                "\"day_sleep\" INTEGER NOT NULL," + // 13: daySleep
                "\"create_time\" INTEGER NOT NULL," + // 14: createTime
                "\"update_time\" INTEGER NOT NULL," + // 15: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 16: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is optional; without it, dropping an absent table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_goal\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Goal entity) {
        // Clears old bindings so null text fields skipped below are written as NULL on a reused
        // statement.
        stmt.clearBindings();

        Long goalId = entity.getGoalId();
        // A null goalId is not bound and SQLite assigns one on insert.
        if (goalId != null) {
            stmt.bindLong(1, goalId);
        }

        String userId = entity.getUserId();
        // Each parameter index is the column position plus one: userId, column 1, uses parameter
        // 2.
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // From here every field is a primitive and bound unconditionally, since all these columns
        // are NOT NULL.
        stmt.bindLong(4, entity.getGoalType());
        stmt.bindLong(5, entity.getDayStep());
        stmt.bindLong(6, entity.getSleepStart());
        stmt.bindLong(7, entity.getSleepEnd());
        stmt.bindLong(8, entity.getDayActiveTime());
        stmt.bindLong(9, entity.getDayStand());
        // The float weight is widened to double for binding; 70.5f binds as 70.5.
        stmt.bindDouble(10, entity.getWeight());
        stmt.bindLong(11, entity.getWeekSportTimes());
        stmt.bindLong(12, entity.getDayDistance());
        stmt.bindLong(13, entity.getDayKcals());
        stmt.bindLong(14, entity.getDaySleep());
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getUpdateTime());
        // uploadTime, column 16, is the last parameter, 17; adding a column means shifting these
        // indexes too.
        stmt.bindLong(17, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Goal entity) {
        // Adapts the Android statement to greenDAO's DatabaseStatement and delegates.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key at the row offset, or null if the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Goal readEntity(Cursor cursor, int offset) {
        // Builds a Goal from all seventeen columns in column order, starting at the given offset.
        Goal entity = new Goal( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // goalId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.getInt(offset + 3), // goalType
                cursor.getInt(offset + 4), // dayStep
                cursor.getInt(offset + 5), // sleepStart
                cursor.getInt(offset + 6), // sleepEnd
                cursor.getInt(offset + 7), // dayActiveTime
                cursor.getInt(offset + 8), // dayStand
                cursor.getFloat(offset + 9), // weight
                cursor.getInt(offset + 10), // weekSportTimes
                cursor.getInt(offset + 11), // dayDistance
                cursor.getInt(offset + 12), // dayKcals
                cursor.getInt(offset + 13), // daySleep
                cursor.getLong(offset + 14), // createTime
                cursor.getLong(offset + 15), // updateTime
                cursor.getLong(offset + 16) // uploadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Goal entity, int offset) {
        // Overwrites every field of an existing Goal from the current row, including its key.
        entity.setGoalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoalType(cursor.getInt(offset + 3));
        entity.setDayStep(cursor.getInt(offset + 4));
        entity.setSleepStart(cursor.getInt(offset + 5));
        entity.setSleepEnd(cursor.getInt(offset + 6));
        entity.setDayActiveTime(cursor.getInt(offset + 7));
        entity.setDayStand(cursor.getInt(offset + 8));
        // Same float read as the constructor path, so both read paths give the same weight.
        entity.setWeight(cursor.getFloat(offset + 9));
        entity.setWeekSportTimes(cursor.getInt(offset + 10));
        entity.setDayDistance(cursor.getInt(offset + 11));
        entity.setDayKcals(cursor.getInt(offset + 12));
        entity.setDaySleep(cursor.getInt(offset + 13));
        // The timestamps are read with no null check, relying on NOT NULL.
        entity.setCreateTime(cursor.getLong(offset + 14));
        entity.setUpdateTime(cursor.getLong(offset + 15));
        entity.setUploadTime(cursor.getLong(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Goal entity, long rowId) {
        // Copies the generated rowid into goalId so the in-memory goal matches its stored row.
        entity.setGoalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Goal entity) {
        // A null goal gives a null key.
        if (entity != null) {
            return entity.getGoalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Goal entity) {
        // Returns false when goalId is unset, i.e. the goal has no row key yet.
        return entity.getGoalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh existing goal rows.
        return true;
    }

}
