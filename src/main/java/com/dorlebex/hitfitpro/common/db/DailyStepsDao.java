/*
 * Maps DailySteps entities to rows of the ht_daily table for greenDAO. createTable and dropTable
 * manage the schema. bindValues writes an entity's fields into a prepared statement in column
 * order, and readKey and the two readEntity methods read them back from a cursor starting at a
 * given column offset. The Properties ordinals, the CREATE TABLE column order, the bind positions
 * (ordinal + 1) and the cursor offsets (offset + ordinal) must all agree; changing one without the
 * others puts values in the wrong columns. After an insert, updateKeyAfterInsert stores the
 * generated row id back into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.DailySteps;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_daily table, keyed by id.
 */
public class DailyStepsDao extends AbstractDao<DailySteps, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name as a literal, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "ht_daily";

    /**
     * Properties of entity DailySteps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is both the column's position in CREATE TABLE and its cursor offset,
         * and Id is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * The date is stored as text next to separate integer year, month and day columns; nothing
         * in this class checks that they agree.
         */
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property Year = new Property(4, int.class, "year", false, "year");
        public final static Property Month = new Property(5, int.class, "month", false, "month");
        public final static Property Day = new Property(6, int.class, "day", false, "day");
        public final static Property TotalSteps = new Property(7, int.class, "totalSteps", false, "total_steps");
        /**
         * TotalCalorie is the only float property. It is written with bindDouble and stored in a
         * REAL column.
         */
        public final static Property TotalCalorie = new Property(8, float.class, "totalCalorie", false, "total_calorie");
        public final static Property TotalDistance = new Property(9, int.class, "totalDistance", false, "total_distance");
        public final static Property TotalActiveTime = new Property(10, int.class, "totalActiveTime", false, "total_active_time");
        public final static Property UploadId = new Property(11, int.class, "uploadId", false, "upload_id");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(14, long.class, "uploadTime", false, "upload_time");
    }

    public DailyStepsDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds this DAO through this constructor, passing itself as the owning session.
     */
    public DailyStepsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against a database that already has the table makes
        // SQLite reject the statement and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when a row is
        // inserted with a NULL id. Columns backed by primitive getters are NOT NULL; only user_id,
        // device_id and date may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_daily\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"year\" INTEGER NOT NULL," + // 4: year
                "\"month\" INTEGER NOT NULL," + // 5: month
                "\"day\" INTEGER NOT NULL," + // 6: day
                "\"total_steps\" INTEGER NOT NULL," + // 7: totalSteps
                "\"total_calorie\" REAL NOT NULL," + // 8: totalCalorie
                "\"total_distance\" INTEGER NOT NULL," + // 9: totalDistance
                "\"total_active_time\" INTEGER NOT NULL," + // 10: totalActiveTime
                "\"upload_id\" INTEGER NOT NULL," + // 11: uploadId
                "\"create_time\" INTEGER NOT NULL," + // 12: createTime
                "\"update_time\" INTEGER NOT NULL," + // 13: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 14: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_daily\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailySteps entity) {
        // Null fields are skipped rather than bound, so the old bindings must be cleared first.
        // Otherwise a reused statement would keep the previous entity's value in that slot, and
        // the slot would not fall back to NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the property ordinal: id goes to 1 and
            // uploadTime, ordinal 14, goes to 15. An unbound id stays NULL, and SQLite then
            // assigns a new row id.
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

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // From here on every value comes from a primitive getter, so it is always bound and
        // matches the NOT NULL columns.
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getDay());
        stmt.bindLong(8, entity.getTotalSteps());
        // The float calorie value is widened to double for binding.
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindLong(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalActiveTime());
        stmt.bindLong(12, entity.getUploadId());
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getUpdateTime());
        stmt.bindLong(15, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailySteps entity) {
        // The Android SQLiteStatement overload wraps the statement and delegates, so both
        // statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's id column, and every field is read at offset
        // + ordinal. For example, with offset 15 the year would be read from column 19.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailySteps readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are checked with isNull, which turns SQL NULL into Java null.
        // The constructor arguments must follow ordinal order.
        DailySteps entity = new DailySteps( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getInt(offset + 4), // year
                cursor.getInt(offset + 5), // month
                cursor.getInt(offset + 6), // day
                cursor.getInt(offset + 7), // totalSteps
                cursor.getFloat(offset + 8), // totalCalorie
                cursor.getInt(offset + 9), // totalDistance
                cursor.getInt(offset + 10), // totalActiveTime
                cursor.getInt(offset + 11), // uploadId
                cursor.getLong(offset + 12), // createTime
                cursor.getLong(offset + 13), // updateTime
                cursor.getLong(offset + 14) // uploadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailySteps entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.getInt(offset + 4));
        entity.setMonth(cursor.getInt(offset + 5));
        entity.setDay(cursor.getInt(offset + 6));
        entity.setTotalSteps(cursor.getInt(offset + 7));
        entity.setTotalCalorie(cursor.getFloat(offset + 8));
        entity.setTotalDistance(cursor.getInt(offset + 9));
        entity.setTotalActiveTime(cursor.getInt(offset + 10));
        entity.setUploadId(cursor.getInt(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
        entity.setUploadTime(cursor.getLong(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailySteps entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true afterwards, so
        // later updates and deletes target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailySteps entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailySteps entity) {
        // Unlike getKey, there is no null check here, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for this entity type.
        return true;
    }

}
