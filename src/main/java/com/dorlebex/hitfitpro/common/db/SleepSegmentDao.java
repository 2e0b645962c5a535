/*
 * Persists SleepSegment rows in ht_sleep_segment through greenDAO's AbstractDao, with the same
 * hooks as the other DAOs. bindValues writes seven parameters, updateKeyAfterInsert records the
 * generated sleepSegId, and readKey and readEntity rebuild objects from a cursor. Each segment
 * carries a nullable sleepId alongside its start, end and status integers, and all methods share
 * the column order 0 to 6.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.SleepSegment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_sleep_segment table, keyed by sleepSegId.
 */
public class SleepSegmentDao extends AbstractDao<SleepSegment, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so the three must change together.
     */
    public static final String TABLENAME = "ht_sleep_segment";

    /**
     * Properties of entity SleepSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SleepSegId = new Property(0, Long.class, "sleepSegId", true, "sleep_seg_id");
        /**
         * sleepId is a nullable Long here, not the key. The schema declares it as a plain INTEGER
         * with no foreign-key clause, so any value or NULL is accepted.
         */
        public final static Property SleepId = new Property(1, Long.class, "sleepId", false, "sleep_id");
        public final static Property StartTime = new Property(2, int.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(3, int.class, "endTime", false, "end_time");
        public final static Property SleepStatus = new Property(4, int.class, "sleepStatus", false, "sleep_status");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "update_time");
    }

    public SleepSegmentDao(DaoConfig config) {
        super(config);
    }

    public SleepSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS, making the call harmless when the table is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sleep_segment\" (" + //
                "\"sleep_seg_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: sleepSegId
                "\"sleep_id\" INTEGER," + // 1: sleepId
                "\"start_time\" INTEGER NOT NULL," + // 2: startTime
                "\"end_time\" INTEGER NOT NULL," + // 3: endTime
                "\"sleep_status\" INTEGER NOT NULL," + // 4: sleepStatus
                "\"create_time\" INTEGER NOT NULL," + // 5: createTime
                "\"update_time\" INTEGER NOT NULL);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sleep_segment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepSegment entity) {
        // Clearing first turns any null field skipped below into NULL instead of a value left from
        // a previous row.
        stmt.clearBindings();

        Long sleepSegId = entity.getSleepSegId();
        if (sleepSegId != null) {
            stmt.bindLong(1, sleepSegId);
        }

        // A null sleepId leaves parameter 2 unbound, so it is stored as NULL; a set one is written
        // as a plain integer.
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(2, sleepId);
        }
        // The five primitive fields are always bound, each at ordinal plus one, so startTime at
        // ordinal 2 goes to index 3.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getSleepStatus());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepSegment entity) {
        // Routes the raw Android statement through the shared binding routine via greenDAO's
        // wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, turning a NULL there into null rather than the 0 getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepSegment readEntity(Cursor cursor, int offset) {
        // Both Long columns are guarded with isNull, so a NULL becomes null rather than 0. With
        // offset 4 the values come from columns 4 to 10.
        SleepSegment entity = new SleepSegment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sleepSegId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sleepId
                cursor.getInt(offset + 2), // startTime
                cursor.getInt(offset + 3), // endTime
                cursor.getInt(offset + 4), // sleepStatus
                cursor.getLong(offset + 5), // createTime
                cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepSegment entity, int offset) {
        entity.setSleepSegId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Uses the same order and null handling as the constructor call, applied to an existing
        // object.
        entity.setSleepId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartTime(cursor.getInt(offset + 2));
        entity.setEndTime(cursor.getInt(offset + 3));
        entity.setSleepStatus(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepSegment entity, long rowId) {
        // Records the generated key on the object, so later writes target the right row.
        entity.setSleepSegId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepSegment entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getSleepSegId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepSegment entity) {
        // False while sleepSegId is null, as for a segment not yet inserted. The argument must be
        // non-null, since its getter is called directly.
        return entity.getSleepSegId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO change SleepSegment objects in place, as the setter-based
        // readEntity and updateKeyAfterInsert do.
        return true;
    }

}
