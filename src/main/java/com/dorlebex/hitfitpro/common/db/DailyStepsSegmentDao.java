/*
 * Maps DailyStepsSegment entities to rows of the ht_daily_segment table in the same way
 * DailyStepsDao does for ht_daily. It creates and drops the schema, binds fields into statements
 * in column order and reads them back from a cursor at an offset. dailyId is an ordinary NOT NULL
 * integer column: the schema declares no foreign key or index on it, so nothing here checks it
 * against another table. Apart from the id, all nine columns are NOT NULL and filled from
 * primitive getters.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_daily_segment table, keyed by id.
 */
public class DailyStepsSegmentDao extends AbstractDao<DailyStepsSegment, Long> {

    /**
     * The createTable and dropTable SQL repeat this name as a literal, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "ht_daily_segment";

    /**
     * Properties of entity DailyStepsSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * DailyId is a primitive long, unlike Id. It is therefore always bound and can never be
         * read back as null.
         */
        public final static Property DailyId = new Property(1, long.class, "dailyId", false, "daily_id");
        /**
         * Start and end times are int, while create and update times are long. No check here keeps
         * the start at or before the end.
         */
        public final static Property StartTime = new Property(2, int.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(3, int.class, "endTime", false, "end_time");
        public final static Property StepsCount = new Property(4, int.class, "stepsCount", false, "steps_count");
        /**
         * CalorieCount is the only float property, written with bindDouble into a REAL column.
         */
        public final static Property CalorieCount = new Property(5, float.class, "calorieCount", false, "calorie_count");
        public final static Property DistanceCount = new Property(6, int.class, "distanceCount", false, "distance_count");
        public final static Property ActiveTime = new Property(7, int.class, "activeTime", false, "active_time");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "update_time");
    }

    public DailyStepsSegmentDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor, passing itself as the owner.
     */
    public DailyStepsSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE on an existing table fails and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the ordinals used by bindValues and readEntity: id 0,
        // daily_id 1, and so on up to update_time 9.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_daily_segment\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"daily_id\" INTEGER NOT NULL," + // 1: dailyId
                "\"start_time\" INTEGER NOT NULL," + // 2: startTime
                "\"end_time\" INTEGER NOT NULL," + // 3: endTime
                "\"steps_count\" INTEGER NOT NULL," + // 4: stepsCount
                "\"calorie_count\" REAL NOT NULL," + // 5: calorieCount
                "\"distance_count\" INTEGER NOT NULL," + // 6: distanceCount
                "\"active_time\" INTEGER NOT NULL," + // 7: activeTime
                "\"create_time\" INTEGER NOT NULL," + // 8: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_daily_segment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyStepsSegment entity) {
        // Only the id is bound conditionally. Clearing matters for that slot: a reused statement
        // must not carry the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A missing id stays NULL so SQLite assigns one. Positions are ordinal + 1, so
            // updateTime, ordinal 9, binds at 10.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getStepsCount());
        stmt.bindDouble(6, entity.getCalorieCount());
        stmt.bindLong(7, entity.getDistanceCount());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyStepsSegment entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding this entity's id, and every other field sits at
        // offset + ordinal.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyStepsSegment readEntity(Cursor cursor, int offset) {
        // Only id is checked for NULL; every other column is NOT NULL and read directly, in
        // ordinal order.
        DailyStepsSegment entity = new DailyStepsSegment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // dailyId
                cursor.getInt(offset + 2), // startTime
                cursor.getInt(offset + 3), // endTime
                cursor.getInt(offset + 4), // stepsCount
                cursor.getFloat(offset + 5), // calorieCount
                cursor.getInt(offset + 6), // distanceCount
                cursor.getInt(offset + 7), // activeTime
                cursor.getLong(offset + 8), // createTime
                cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyStepsSegment entity, int offset) {
        // Overwrites every field of an existing instance with the same mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDailyId(cursor.getLong(offset + 1));
        entity.setStartTime(cursor.getInt(offset + 2));
        entity.setEndTime(cursor.getInt(offset + 3));
        entity.setStepsCount(cursor.getInt(offset + 4));
        entity.setCalorieCount(cursor.getFloat(offset + 5));
        entity.setDistanceCount(cursor.getInt(offset + 6));
        entity.setActiveTime(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyStepsSegment entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity, so hasKey returns true for it
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyStepsSegment entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyStepsSegment entity) {
        // There is no null check here, unlike getKey, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run UPDATE statements for segments.
        return true;
    }

}
