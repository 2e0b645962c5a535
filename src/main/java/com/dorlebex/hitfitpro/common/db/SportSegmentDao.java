/*
 * Maps SportSegment entities to rows of ht_sport_segment and back, for greenDAO's AbstractDao to
 * call when it inserts, loads and updates rows. One column order is shared by every part of the
 * mapping: Property ordinal n is CREATE TABLE column n, cursor column offset+n and statement
 * parameter n+1. Adding or moving a field means changing all four in step. On insert, a null key
 * is left unbound so SQLite assigns a row id, and updateKeyAfterInsert then copies that id back
 * onto the entity. Every other column is NOT NULL and comes from a primitive field, so only the
 * key needs null checks.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.SportSegment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_sport_segment table, keyed by sportSegId.
 */
public class SportSegmentDao extends AbstractDao<SportSegment, Long> {

    /**
     * Holds the same name as the literal used in createTable and dropTable, so a rename has to
     * touch all three.
     */
    public static final String TABLENAME = "ht_sport_segment";

    /**
     * Properties of entity SportSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as the primary key. Its boxed Long type lets an entity
         * that has never been saved carry a null id.
         */
        public final static Property SportSegId = new Property(0, Long.class, "sportSegId", true, "sport_seg_id");
        public final static Property SportId = new Property(1, long.class, "sportId", false, "sport_id");
        public final static Property DeltaTimestamp = new Property(2, long.class, "deltaTimestamp", false, "delta_timestamp");
        public final static Property DeltaStep = new Property(3, int.class, "deltaStep", false, "delta_step");
        /**
         * Float properties live in REAL columns. They are bound as double and read back with
         * getFloat, so a value such as 1.5f comes back unchanged.
         */
        public final static Property DeltaCalorie = new Property(4, float.class, "deltaCalorie", false, "delta_calorie");
        public final static Property DeltaDistance = new Property(5, float.class, "deltaDistance", false, "delta_distance");
        public final static Property DeltaPace = new Property(6, float.class, "deltaPace", false, "delta_pace");
        public final static Property HeartRate = new Property(7, int.class, "heartRate", false, "heart_rate");
        public final static Property Latitude = new Property(8, float.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(9, float.class, "longitude", false, "longitude");
        public final static Property Altitude = new Property(10, float.class, "altitude", false, "altitude");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "update_time");
    }

    public SportSegmentDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the session to the base class; the single-argument constructor builds the DAO
     * without one.
     */
    public SportSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS
        // "ht_sport_segment". Running it on an existing schema then does nothing instead of
        // raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on the INTEGER primary key gives an inserted NULL id a fresh row id that
        // is never reused from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sport_segment\" (" + //
                "\"sport_seg_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: sportSegId
                "\"sport_id\" INTEGER NOT NULL," + // 1: sportId
                "\"delta_timestamp\" INTEGER NOT NULL," + // 2: deltaTimestamp
                "\"delta_step\" INTEGER NOT NULL," + // 3: deltaStep
                "\"delta_calorie\" REAL NOT NULL," + // 4: deltaCalorie
                "\"delta_distance\" REAL NOT NULL," + // 5: deltaDistance
                "\"delta_pace\" REAL NOT NULL," + // 6: deltaPace
                "\"heart_rate\" INTEGER NOT NULL," + // 7: heartRate
                "\"latitude\" REAL NOT NULL," + // 8: latitude
                "\"longitude\" REAL NOT NULL," + // 9: longitude
                "\"altitude\" REAL NOT NULL," + // 10: altitude
                "\"create_time\" INTEGER NOT NULL," + // 11: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 12: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement is a plain DROP TABLE "ht_sport_segment", which
        // SQLite rejects when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sport_segment\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement in column order. SQLite parameters are 1-based, so
     * ordinal 0 binds to index 1 and ordinal 12 binds to index 13.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SportSegment entity) {
        // Clears values left by the previous entity bound to the same statement. Without this, a
        // skipped null id would reuse the last entity's id instead of becoming NULL.
        stmt.clearBindings();

        Long sportSegId = entity.getSportSegId();
        // A null id stays unbound, so it is stored as NULL and SQLite picks the row id. A non-null
        // id is written as given.
        if (sportSegId != null) {
            stmt.bindLong(1, sportSegId);
        }
        stmt.bindLong(2, entity.getSportId());
        stmt.bindLong(3, entity.getDeltaTimestamp());
        stmt.bindLong(4, entity.getDeltaStep());
        stmt.bindDouble(5, entity.getDeltaCalorie());
        stmt.bindDouble(6, entity.getDeltaDistance());
        stmt.bindDouble(7, entity.getDeltaPace());
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindDouble(11, entity.getAltitude());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
    }

    /**
     * Wraps the raw Android statement so both binding paths share the one column mapping.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SportSegment entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. A NULL there yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the columns starting at offset. The offset is nonzero when this
     * entity's columns follow another entity's in a joined query; with offset 13, sportId is read
     * from cursor column 14.
     */
    @Override
    public SportSegment readEntity(Cursor cursor, int offset) {
        SportSegment entity = new SportSegment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sportSegId
                cursor.getLong(offset + 1), // sportId
                cursor.getLong(offset + 2), // deltaTimestamp
                cursor.getInt(offset + 3), // deltaStep
                cursor.getFloat(offset + 4), // deltaCalorie
                cursor.getFloat(offset + 5), // deltaDistance
                cursor.getFloat(offset + 6), // deltaPace
                cursor.getInt(offset + 7), // heartRate
                cursor.getFloat(offset + 8), // latitude
                cursor.getFloat(offset + 9), // longitude
                cursor.getFloat(offset + 10), // altitude
                cursor.getLong(offset + 11), // createTime
                cursor.getLong(offset + 12) // updateTime
        );
        return entity;
    }

    /**
     * Refills an existing instance in place and overwrites every field. The id is set back to null
     * when the key column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, SportSegment entity, int offset) {
        entity.setSportSegId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSportId(cursor.getLong(offset + 1));
        entity.setDeltaTimestamp(cursor.getLong(offset + 2));
        entity.setDeltaStep(cursor.getInt(offset + 3));
        entity.setDeltaCalorie(cursor.getFloat(offset + 4));
        entity.setDeltaDistance(cursor.getFloat(offset + 5));
        entity.setDeltaPace(cursor.getFloat(offset + 6));
        entity.setHeartRate(cursor.getInt(offset + 7));
        entity.setLatitude(cursor.getFloat(offset + 8));
        entity.setLongitude(cursor.getFloat(offset + 9));
        entity.setAltitude(cursor.getFloat(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
    }

    /**
     * Called after an insert with the SQLite row id. Because the key is an INTEGER primary key,
     * the row id is the key itself, so it is stored on the entity and also returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(SportSegment entity, long rowId) {
        entity.setSportSegId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SportSegment entity) {
        // Tolerates null: a null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getSportSegId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so callers must pass a non-null one. A segment
     * that has not been inserted and has no id returns false.
     */
    @Override
    public boolean hasKey(SportSegment entity) {
        return entity.getSportSegId() != null;
    }

    /**
     * Returning true tells the base class that rows of this entity may be changed through update
     * calls.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
