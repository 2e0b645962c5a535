/*
 * Maps Stress entities to rows of ht_stress and back for greenDAO's AbstractDao. Property ordinal
 * n matches table column n, cursor column offset+n and bind index n+1, for 11 columns. Four TEXT
 * columns accept NULL, so binding skips null strings and reading turns NULL columns back into
 * null. The isDynamic flag is kept as an integer 1 or 0. A null id is left for SQLite to fill on
 * insert, and the generated row id is written back to the entity afterwards.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Stress;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_stress table, keyed by stressId.
 */
public class StressDao extends AbstractDao<Stress, Long> {

    public static final String TABLENAME = "ht_stress";

    /**
     * Properties of entity Stress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property. Its boxed type allows a null id before the first insert.
         */
        public final static Property StressId = new Property(0, Long.class, "stressId", true, "stress_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * The boolean is stored in an INTEGER column as 1 or 0, because SQLite has no separate
         * boolean type.
         */
        public final static Property IsDynamic = new Property(3, boolean.class, "isDynamic", false, "is_dynamic");
        public final static Property Date = new Property(4, String.class, "date", false, "date");
        public final static Property SecondsOfTime = new Property(5, int.class, "secondsOfTime", false, "seconds_of_time");
        public final static Property Stress = new Property(6, int.class, "stress", false, "stress");
        /**
         * Stored as a single TEXT value; nothing in this mapping splits or parses it.
         */
        public final static Property StressArray = new Property(7, String.class, "stressArray", false, "stress_array");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "update_time");
        /**
         * The three time fields are primitive longs in NOT NULL columns, so they are always bound
         * and never NULL.
         */
        public final static Property UploadTime = new Property(10, long.class, "uploadTime", false, "upload_time");
    }

    public StressDao(DaoConfig config) {
        super(config);
    }

    public StressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS "ht_stress" and
        // does nothing if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key and the four TEXT columns may hold NULL; every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_stress\" (" + //
                "\"stress_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: stressId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"is_dynamic\" INTEGER NOT NULL," + // 3: isDynamic
                "\"date\" TEXT," + // 4: date
                "\"seconds_of_time\" INTEGER NOT NULL," + // 5: secondsOfTime
                "\"stress\" INTEGER NOT NULL," + // 6: stress
                "\"stress_array\" TEXT," + // 7: stressArray
                "\"create_time\" INTEGER NOT NULL," + // 8: createTime
                "\"update_time\" INTEGER NOT NULL," + // 9: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 10: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when ht_stress does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_stress\"";
        db.execSQL(sql);
    }

    /**
     * Binds the 11 columns as parameters 1 to 11, in the same order as the Properties ordinals.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Stress entity) {
        // Clears the previous entity's values first. Without this, an entity with a null date
        // would be saved with the date of the entity bound before it.
        stmt.clearBindings();

        Long stressId = entity.getStressId();
        if (stressId != null) {
            stmt.bindLong(1, stressId);
        }

        String userId = entity.getUserId();
        // A null string is skipped, so that column is stored as NULL.
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // true binds 1 and false binds 0.
        stmt.bindLong(4, entity.getIsDynamic() ? 1L : 0L);

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        // The seconds and stress values are ints widened to long for binding.
        stmt.bindLong(6, entity.getSecondsOfTime());
        stmt.bindLong(7, entity.getStress());

        String stressArray = entity.getStressArray();
        if (stressArray != null) {
            stmt.bindString(8, stressArray);
        }
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Stress entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Stress readEntity(Cursor cursor, int offset) {
        // Each nullable TEXT column is checked with isNull before reading, so a NULL becomes null
        // rather than being passed to getString. The flag is rebuilt from the stored integer.
        Stress entity = new Stress( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stressId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.getShort(offset + 3) != 0, // isDynamic
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
                cursor.getInt(offset + 5), // secondsOfTime
                cursor.getInt(offset + 6), // stress
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stressArray
                cursor.getLong(offset + 8), // createTime
                cursor.getLong(offset + 9), // updateTime
                cursor.getLong(offset + 10) // uploadTime
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance from the columns starting at offset. With
     * offset 0, the key is column 0 and uploadTime is column 10.
     */
    @Override
    public void readEntity(Cursor cursor, Stress entity, int offset) {
        entity.setStressId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads back as true, not just 1.
        entity.setIsDynamic(cursor.getShort(offset + 3) != 0);
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondsOfTime(cursor.getInt(offset + 5));
        entity.setStress(cursor.getInt(offset + 6));
        entity.setStressArray(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        entity.setUploadTime(cursor.getLong(offset + 10));
    }

    /**
     * Called after an insert with the new row id. Because stress_id is an INTEGER primary key,
     * that row id is the key, so it is stored on the entity and returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(Stress entity, long rowId) {
        entity.setStressId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Stress entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getStressId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so it must not be null. An unsaved Stress with a null id returns
     * false.
     */
    @Override
    public boolean hasKey(Stress entity) {
        return entity.getStressId() != null;
    }

    /**
     * true lets the base class update existing rows of this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
