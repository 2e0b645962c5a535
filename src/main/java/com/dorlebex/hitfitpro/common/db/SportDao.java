/*
 * Maps Sport records, twenty-four columns each, to the ht_sport table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates or loads. bindValues fills
 * statement parameters 1 to 24, and updateKeyAfterInsert writes the generated id back. readKey and
 * the readEntity overloads read the same columns from a cursor, starting at offset. Properties,
 * createTable and these methods must keep one column order. Text fields and id are nullable, while
 * ints, longs and floats sit in NOT NULL columns, the floats as REAL.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Sport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_sport table, keyed by id.
 */
public class SportDao extends AbstractDao<Sport, Long> {

    /**
     * Must match the literal table name repeated in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_sport";

    /**
     * Properties of entity Sport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 23 fix each column's cursor position relative to offset; each ordinal plus
         * one gives its parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property WatchId = new Property(3, String.class, "watchId", false, "watch_id");
        public final static Property SportType = new Property(4, int.class, "sportType", false, "sport_type");
        public final static Property SportName = new Property(5, String.class, "sportName", false, "sport_name");
        public final static Property SportDes = new Property(6, String.class, "sportDes", false, "sport_des");
        public final static Property TotalSteps = new Property(7, int.class, "totalSteps", false, "total_steps");
        /**
         * totalCalorie, totalDistance and avgPace are floats with REAL columns. They are the only
         * fields bound with bindDouble and read with getFloat.
         */
        public final static Property TotalCalorie = new Property(8, float.class, "totalCalorie", false, "total_calorie");
        public final static Property TotalDistance = new Property(9, float.class, "totalDistance", false, "total_distance");
        public final static Property TotalAltitude = new Property(10, int.class, "totalAltitude", false, "total_altitude");
        public final static Property AvgPace = new Property(11, float.class, "avgPace", false, "avg_pace");
        public final static Property AvgHeartRate = new Property(12, int.class, "avgHeartRate", false, "avg_heart_rate");
        public final static Property MaxHeartRate = new Property(13, int.class, "maxHeartRate", false, "max_heart_rate");
        public final static Property SportTime = new Property(14, int.class, "sportTime", false, "sport_time");
        /**
         * startTime and endTime are longs in this table, bound with bindLong and read with
         * getLong.
         */
        public final static Property StartTime = new Property(15, long.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(16, long.class, "endTime", false, "end_time");
        public final static Property Year = new Property(17, int.class, "year", false, "year");
        public final static Property Month = new Property(18, int.class, "month", false, "month");
        public final static Property Day = new Property(19, int.class, "day", false, "day");
        /**
         * date is text and may be NULL, unlike the integer year, month and day beside it.
         */
        public final static Property Date = new Property(20, String.class, "date", false, "date");
        public final static Property CreateTime = new Property(21, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(22, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(23, long.class, "uploadTime", false, "upload_time");
    }

    public SportDao(DaoConfig config) {
        super(config);
    }

    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so the call leaves an existing ht_sport untouched;
        // false makes SQLite fail if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on id means a row inserted with id unbound gets a new value above any used
        // before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sport\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"watch_id\" TEXT," + // 3: watchId
                "\"sport_type\" INTEGER NOT NULL," + // 4: sportType
                "\"sport_name\" TEXT," + // 5: sportName
                "\"sport_des\" TEXT," + // 6: sportDes
                "\"total_steps\" INTEGER NOT NULL," + // 7: totalSteps
                "\"total_calorie\" REAL NOT NULL," + // 8: totalCalorie
                "\"total_distance\" REAL NOT NULL," + // 9: totalDistance
                "\"total_altitude\" INTEGER NOT NULL," + // 10: totalAltitude
                "\"avg_pace\" REAL NOT NULL," + // 11: avgPace
                "\"avg_heart_rate\" INTEGER NOT NULL," + // 12: avgHeartRate
                "\"max_heart_rate\" INTEGER NOT NULL," + // 13: maxHeartRate
                "\"sport_time\" INTEGER NOT NULL," + // 14: sportTime
                "\"start_time\" INTEGER NOT NULL," + // 15: startTime
                "\"end_time\" INTEGER NOT NULL," + // 16: endTime
                "\"year\" INTEGER NOT NULL," + // 17: year
                "\"month\" INTEGER NOT NULL," + // 18: month
                "\"day\" INTEGER NOT NULL," + // 19: day
                "\"date\" TEXT," + // 20: date
                "\"create_time\" INTEGER NOT NULL," + // 21: createTime
                "\"update_time\" INTEGER NOT NULL," + // 22: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 23: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the drop succeeds even when ht_sport is absent; with false SQLite
        // reports an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sport\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sport entity) {
        // Every null field below is skipped, not bound. Clearing first makes those parameters NULL
        // rather than leaving whatever an earlier row bound on the same statement.
        stmt.clearBindings();

        // Leaving a null id unbound lets SQLite generate the key on insert, and
        // updateKeyAfterInsert then copies it back onto the object.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }

        String watchId = entity.getWatchId();
        if (watchId != null) {
            stmt.bindString(4, watchId);
        }
        // The parameter index is the ordinal plus one, so sportType at ordinal 4 goes to 5.
        // Primitive fields are bound without null checks.
        stmt.bindLong(5, entity.getSportType());

        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(6, sportName);
        }

        String sportDes = entity.getSportDes();
        if (sportDes != null) {
            stmt.bindString(7, sportDes);
        }
        stmt.bindLong(8, entity.getTotalSteps());
        // The float is widened to double for binding, and reading it back with getFloat narrows it
        // again. That float-to-double-to-float round trip returns the exact same float, so 12.3f
        // comes back as 12.3f.
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindDouble(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalAltitude());
        stmt.bindDouble(12, entity.getAvgPace());
        stmt.bindLong(13, entity.getAvgHeartRate());
        stmt.bindLong(14, entity.getMaxHeartRate());
        stmt.bindLong(15, entity.getSportTime());
        stmt.bindLong(16, entity.getStartTime());
        stmt.bindLong(17, entity.getEndTime());
        stmt.bindLong(18, entity.getYear());
        stmt.bindLong(19, entity.getMonth());
        stmt.bindLong(20, entity.getDay());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(21, date);
        }
        // The three timestamps take the last parameters, 22 to 24, matching ordinals 21 to 23.
        stmt.bindLong(22, entity.getCreateTime());
        stmt.bindLong(23, entity.getUpdateTime());
        stmt.bindLong(24, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sport entity) {
        // Lets a raw Android statement reuse the binding routine above through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; isNull keeps a NULL key as null instead of the 0 getLong would
        // yield.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Sport readEntity(Cursor cursor, int offset) {
        // With offset 0 the values come from columns 0 to 23; with offset 5, id is read at 5 and
        // uploadTime at 28. Nullable text and key columns go through isNull, and the others are
        // read with the getter matching their Java type.
        Sport entity = new Sport( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // watchId
                cursor.getInt(offset + 4), // sportType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sportName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sportDes
                cursor.getInt(offset + 7), // totalSteps
                cursor.getFloat(offset + 8), // totalCalorie
                cursor.getFloat(offset + 9), // totalDistance
                cursor.getInt(offset + 10), // totalAltitude
                cursor.getFloat(offset + 11), // avgPace
                cursor.getInt(offset + 12), // avgHeartRate
                cursor.getInt(offset + 13), // maxHeartRate
                cursor.getInt(offset + 14), // sportTime
                cursor.getLong(offset + 15), // startTime
                cursor.getLong(offset + 16), // endTime
                cursor.getInt(offset + 17), // year
                cursor.getInt(offset + 18), // month
                cursor.getInt(offset + 19), // day
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // date
                cursor.getLong(offset + 21), // createTime
                cursor.getLong(offset + 22), // updateTime
                cursor.getLong(offset + 23) // uploadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Sport entity, int offset) {
        // Overwrites all twenty-four fields of an existing Sport, including id, in the same order
        // as the constructor call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWatchId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSportType(cursor.getInt(offset + 4));
        entity.setSportName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSportDes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalSteps(cursor.getInt(offset + 7));
        // REAL columns come back through getFloat, matching the float setters.
        entity.setTotalCalorie(cursor.getFloat(offset + 8));
        entity.setTotalDistance(cursor.getFloat(offset + 9));
        entity.setTotalAltitude(cursor.getInt(offset + 10));
        entity.setAvgPace(cursor.getFloat(offset + 11));
        entity.setAvgHeartRate(cursor.getInt(offset + 12));
        entity.setMaxHeartRate(cursor.getInt(offset + 13));
        entity.setSportTime(cursor.getInt(offset + 14));
        entity.setStartTime(cursor.getLong(offset + 15));
        entity.setEndTime(cursor.getLong(offset + 16));
        entity.setYear(cursor.getInt(offset + 17));
        entity.setMonth(cursor.getInt(offset + 18));
        entity.setDay(cursor.getInt(offset + 19));
        entity.setDate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCreateTime(cursor.getLong(offset + 21));
        entity.setUpdateTime(cursor.getLong(offset + 22));
        entity.setUploadTime(cursor.getLong(offset + 23));
    }

    @Override
    protected final Long updateKeyAfterInsert(Sport entity, long rowId) {
        // Writes the generated rowid into the object's id, so a later update or delete of the same
        // object reaches its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Sport entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sport entity) {
        // False while id is null, as for a Sport not yet inserted. The argument must be non-null,
        // since its getter is called directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that Sport objects may be changed in place, as the
        // setter-based readEntity and updateKeyAfterInsert do.
        return true;
    }

}
