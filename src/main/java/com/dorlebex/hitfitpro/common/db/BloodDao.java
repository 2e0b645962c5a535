/*
 * Maps Blood measurement entities to rows of the ht_blood SQLite table for greenDAO. Properties
 * lists each field's ordinal, type and column. createTable, bindValues (at ordinal + 1) and
 * readEntity (at offset + ordinal) all follow that same order and must change together. Nullable
 * text fields bind only when present, while primitive fields always bind. Inserts get their
 * bloodId from SQLite's row id through updateKeyAfterInsert.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Blood;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_blood table, keyed by bloodId.
 */
public class BloodDao extends AbstractDao<Blood, Long> {

    /**
     * Has to equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_blood";

    /**
     * Properties of entity Blood.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is boxed so an unsaved reading has none.
         */
        public final static Property BloodId = new Property(0, Long.class, "bloodId", true, "blood_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        /**
         * Stored as INTEGER 0 or 1.
         */
        public final static Property IsDynamic = new Property(3, boolean.class, "isDynamic", false, "is_dynamic");
        public final static Property Type = new Property(4, int.class, "type", false, "type");
        /**
         * The reading is kept as text, not as a number.
         */
        public final static Property Value = new Property(5, String.class, "value", false, "value");
        public final static Property Date = new Property(6, String.class, "date", false, "date");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(9, long.class, "uploadTime", false, "upload_time");
    }

    public BloodDao(DaoConfig config) {
        super(config);
    }

    public BloodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists makes creation repeatable on an existing database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_blood\" (" + //
                "\"blood_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: bloodId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"is_dynamic\" INTEGER NOT NULL," + // 3: isDynamic
                "\"type\" INTEGER NOT NULL," + // 4: type
                "\"value\" TEXT," + // 5: value
                "\"date\" TEXT," + // 6: date
                "\"create_time\" INTEGER NOT NULL," + // 7: createTime
                "\"update_time\" INTEGER NOT NULL," + // 8: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 9: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_blood\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Blood entity) {
        // Without clearing, a null field skipped below would keep the value bound for the previous
        // entity.
        stmt.clearBindings();

        Long bloodId = entity.getBloodId();
        // A missing bloodId stays NULL, so the insert gets a fresh id.
        if (bloodId != null) {
            stmt.bindLong(1, bloodId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // isDynamic and type always bind because their columns are NOT NULL.
        stmt.bindLong(4, entity.getIsDynamic() ? 1L : 0L);
        stmt.bindLong(5, entity.getType());

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(6, value);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
        // The three timestamps go to positions 8 to 10.
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Blood entity) {
        // Delegates to the shared binding path above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Blood readEntity(Cursor cursor, int offset) {
        // Argument order is tied to both the column order and Blood's constructor.
        Blood entity = new Blood( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bloodId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.getShort(offset + 3) != 0, // isDynamic
                cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // value
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
                cursor.getLong(offset + 7), // createTime
                cursor.getLong(offset + 8), // updateTime
                cursor.getLong(offset + 9) // uploadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Blood entity, int offset) {
        // In-place refresh of an existing object with the same mapping.
        entity.setBloodId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Non-zero means true, the inverse of the 1/0 written on bind.
        entity.setIsDynamic(cursor.getShort(offset + 3) != 0);
        entity.setType(cursor.getInt(offset + 4));
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setUploadTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Blood entity, long rowId) {
        // blood_id is an INTEGER PRIMARY KEY, so the row id is the key.
        entity.setBloodId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Blood entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getBloodId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Blood entity) {
        // Requires a non-null entity.
        return entity.getBloodId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Stored readings can be updated and refreshed by key.
        return true;
    }

}
