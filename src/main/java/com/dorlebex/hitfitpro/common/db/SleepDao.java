/*
 * Stores Sleep records in the ht_sleep table via greenDAO's AbstractDao, which invokes these hooks
 * for inserts, updates and loads. bindValues turns an object into eighteen statement parameters,
 * and updateKeyAfterInsert writes the new sleepId back. readKey and the readEntity overloads
 * rebuild objects from a cursor. Columns 0 to 17 keep one shared order across Properties,
 * createTable, binding and reading. Only sleepId, userId, deviceId and date may be NULL; every
 * other column holds a primitive value.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Sleep;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_sleep table, keyed by sleepId.
 */
public class SleepDao extends AbstractDao<Sleep, Long> {

    /**
     * Same name as the literal used in createTable and dropTable; the two must stay equal.
     */
    public static final String TABLENAME = "ht_sleep";

    /**
     * Properties of entity Sleep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Java names and column names differ here, as with sleepId and sleep_id; the fifth
         * argument is the one that appears in SQL.
         */
        public final static Property SleepId = new Property(0, Long.class, "sleepId", true, "sleep_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * Start, end and the three duration fields are ints. They are bound with bindLong, which
         * widens them, and read back with getInt, so any value within int range round-trips
         * unchanged.
         */
        public final static Property StartTime = new Property(3, int.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(4, int.class, "endTime", false, "end_time");
        public final static Property TotalTime = new Property(5, int.class, "totalTime", false, "total_time");
        public final static Property DeepSleepTime = new Property(6, int.class, "deepSleepTime", false, "deep_sleep_time");
        public final static Property LightSleepTime = new Property(7, int.class, "lightSleepTime", false, "light_sleep_time");
        public final static Property AwakeSleepTime = new Property(8, int.class, "awakeSleepTime", false, "awake_sleep_time");
        /**
         * date is text and nullable, while year, month and day are separate NOT NULL integers.
         */
        public final static Property Date = new Property(9, String.class, "date", false, "date");
        public final static Property Year = new Property(10, int.class, "year", false, "year");
        public final static Property Month = new Property(11, int.class, "month", false, "month");
        public final static Property Day = new Property(12, int.class, "day", false, "day");
        public final static Property BedtimeState = new Property(13, int.class, "bedtimeState", false, "bedtime_state");
        public final static Property WakeUpState = new Property(14, int.class, "wakeUpState", false, "wake_up_state");
        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(16, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(17, long.class, "uploadTime", false, "upload_time");
    }

    public SleepDao(DaoConfig config) {
        super(config);
    }

    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS, so repeated calls on an existing database do not fail; false
        // lets SQLite raise an error if ht_sleep is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns and object fields get nullable ones, matching the
        // null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sleep\" (" + //
                "\"sleep_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: sleepId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"start_time\" INTEGER NOT NULL," + // 3: startTime
                "\"end_time\" INTEGER NOT NULL," + // 4: endTime
                "\"total_time\" INTEGER NOT NULL," + // 5: totalTime
                "\"deep_sleep_time\" INTEGER NOT NULL," + // 6: deepSleepTime
                "\"light_sleep_time\" INTEGER NOT NULL," + // 7: lightSleepTime
                "\"awake_sleep_time\" INTEGER NOT NULL," + // 8: awakeSleepTime
                "\"date\" TEXT," + // 9: date
                "\"year\" INTEGER NOT NULL," + // 10: year
                "\"month\" INTEGER NOT NULL," + // 11: month
                "\"day\" INTEGER NOT NULL," + // 12: day
                "\"bedtime_state\" INTEGER NOT NULL," + // 13: bedtimeState
                "\"wake_up_state\" INTEGER NOT NULL," + // 14: wakeUpState
                "\"create_time\" INTEGER NOT NULL," + // 15: createTime
                "\"update_time\" INTEGER NOT NULL," + // 16: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 17: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the call succeeds even when ht_sleep is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sleep\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sleep entity) {
        // Cleared parameters bind as NULL; without this, skipped null fields would keep values
        // bound earlier on a reused statement.
        stmt.clearBindings();

        // An unbound sleepId leaves the key NULL on insert, so SQLite generates it, and
        // updateKeyAfterInsert then stores that value.
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(1, sleepId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // Indexes run one above the ordinal, so startTime at ordinal 3 is bound at 4. These six
        // ints are bound with no null check.
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getDeepSleepTime());
        stmt.bindLong(8, entity.getLightSleepTime());
        stmt.bindLong(9, entity.getAwakeSleepTime());

        // Among the later fields only date can be NULL, so it alone is guarded.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(10, date);
        }
        stmt.bindLong(11, entity.getYear());
        stmt.bindLong(12, entity.getMonth());
        stmt.bindLong(13, entity.getDay());
        stmt.bindLong(14, entity.getBedtimeState());
        stmt.bindLong(15, entity.getWakeUpState());
        // The three timestamps are longs, unlike the int startTime and endTime, and go to indexes
        // 16 to 18.
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getUpdateTime());
        stmt.bindLong(18, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sleep entity) {
        // Lets the raw Android statement use the same binding code through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Sleep readEntity(Cursor cursor, int offset) {
        // With offset 0 the eighteen values come from columns 0 to 17, and a larger offset shifts
        // all of them: offset 2 reads sleepId at 2 and uploadTime at 19. Nullable columns go
        // through isNull; NOT NULL ones are read directly.
        Sleep entity = new Sleep( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sleepId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.getInt(offset + 3), // startTime
                cursor.getInt(offset + 4), // endTime
                cursor.getInt(offset + 5), // totalTime
                cursor.getInt(offset + 6), // deepSleepTime
                cursor.getInt(offset + 7), // lightSleepTime
                cursor.getInt(offset + 8), // awakeSleepTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // date
                cursor.getInt(offset + 10), // year
                cursor.getInt(offset + 11), // month
                cursor.getInt(offset + 12), // day
                cursor.getInt(offset + 13), // bedtimeState
                cursor.getInt(offset + 14), // wakeUpState
                cursor.getLong(offset + 15), // createTime
                cursor.getLong(offset + 16), // updateTime
                cursor.getLong(offset + 17) // uploadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Sleep entity, int offset) {
        // Fills an existing Sleep with the same mapping as the constructor above, replacing all
        // eighteen fields including sleepId.
        entity.setSleepId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getInt for the int columns and getLong for the timestamps below mirror the Java field
        // types.
        entity.setStartTime(cursor.getInt(offset + 3));
        entity.setEndTime(cursor.getInt(offset + 4));
        entity.setTotalTime(cursor.getInt(offset + 5));
        entity.setDeepSleepTime(cursor.getInt(offset + 6));
        entity.setLightSleepTime(cursor.getInt(offset + 7));
        entity.setAwakeSleepTime(cursor.getInt(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setYear(cursor.getInt(offset + 10));
        entity.setMonth(cursor.getInt(offset + 11));
        entity.setDay(cursor.getInt(offset + 12));
        entity.setBedtimeState(cursor.getInt(offset + 13));
        entity.setWakeUpState(cursor.getInt(offset + 14));
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setUpdateTime(cursor.getLong(offset + 16));
        entity.setUploadTime(cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(Sleep entity, long rowId) {
        // Stores the generated rowid as sleepId, so later updates and deletes of this object
        // address its row.
        entity.setSleepId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Sleep entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getSleepId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sleep entity) {
        // False while sleepId is null, as for an object not yet inserted. The argument must be
        // non-null, since its getter is called directly.
        return entity.getSleepId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Sleep objects as changeable in place, which the setter-based
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
