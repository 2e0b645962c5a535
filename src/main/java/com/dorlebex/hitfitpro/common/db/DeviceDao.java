/*
 * Maps Device objects to rows of the ht_device table and back, for greenDAO's AbstractDao. It
 * covers thirteen columns keyed by a nullable auto-increment dId. Nullable text fields, a boolean
 * bind status stored as an integer and three NOT NULL long timestamps share one column order. That
 * order is used by the Property ordinals, the createTable statement, the cursor offsets in
 * readEntity and, shifted by one, the parameter indexes in bindValues. After an insert,
 * updateKeyAfterInsert writes the new rowid into the entity's dId so it can be updated or deleted
 * later.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_device table, keyed by dId.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Name of the SQLite table; must match the quoted name inside createTable and dropTable.
     */
    public static final String TABLENAME = "ht_device";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is dId, stored in column d_id; its ordinal 0 is the offset readKey
         * reads.
         */
        public final static Property DId = new Property(0, Long.class, "dId", true, "d_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "device_id");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "device_name");
        public final static Property DeviceType = new Property(4, String.class, "deviceType", false, "device_type");
        public final static Property FirmwareVersion = new Property(5, String.class, "firmwareVersion", false, "firmware_version");
        /**
         * bindStatus is a primitive boolean kept in an INTEGER column, converted to and from 0 or
         * 1 in bindValues and readEntity.
         */
        public final static Property BindStatus = new Property(6, boolean.class, "bindStatus", false, "bind_status");
        public final static Property ProjectId = new Property(7, String.class, "projectId", false, "project_id");
        public final static Property SettingJson = new Property(8, String.class, "settingJson", false, "setting_json");
        public final static Property HardwareVersion = new Property(9, String.class, "hardwareVersion", false, "hardware_version");
        /**
         * Timestamps are primitive long, so they always have a value for the NOT NULL columns.
         */
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(12, long.class, "uploadTime", false, "upload_time");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands the session to the base class together with the table configuration.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Prefix IF NOT EXISTS makes the create a no-op when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // d_id is declared AUTOINCREMENT, so SQLite assigns it whenever an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_device\" (" + //
                "\"d_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: dId
                "\"device_id\" TEXT," + // 1: deviceId
                "\"user_id\" TEXT," + // 2: userId
                "\"device_name\" TEXT," + // 3: deviceName
                "\"device_type\" TEXT," + // 4: deviceType
                "\"firmware_version\" TEXT," + // 5: firmwareVersion
                "\"bind_status\" INTEGER NOT NULL," + // 6: bindStatus
                "\"project_id\" TEXT," + // 7: projectId
                "\"setting_json\" TEXT," + // 8: settingJson
                "\"hardware_version\" TEXT," + // 9: hardwareVersion
                "\"create_time\" INTEGER NOT NULL," + // 10: createTime
                "\"update_time\" INTEGER NOT NULL," + // 11: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 12: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_device\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clears earlier bindings because skipped null fields must become NULL, not the previous
        // entity's values on a reused statement.
        stmt.clearBindings();

        Long dId = entity.getDId();
        // A null dId stays unbound, so the row gets a generated key on insert.
        if (dId != null) {
            stmt.bindLong(1, dId);
        }

        String deviceId = entity.getDeviceId();
        // Parameter index is column position plus one, e.g. deviceId at position 1 binds to
        // parameter 2; null strings are skipped and stored as NULL.
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(5, deviceType);
        }

        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(6, firmwareVersion);
        }
        // Booleans are stored as integers: true binds 1 and false binds 0 at parameter 7, column
        // bind_status.
        stmt.bindLong(7, entity.getBindStatus() ? 1L : 0L);

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(8, projectId);
        }

        String settingJson = entity.getSettingJson();
        if (settingJson != null) {
            // settingJson, column 8, binds to parameter 9; the index must stay aligned with
            // createTable.
            stmt.bindString(9, settingJson);
        }

        String hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindString(10, hardwareVersion);
        }
        // The three timestamps fill parameters 11 to 13 unconditionally, matching the NOT NULL
        // columns.
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Adapts the platform statement to greenDAO's interface so a single binding routine serves
        // both.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column, otherwise the long at the row offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Builds a new Device with all thirteen columns in column order, including the key at
        // offset + 0.
        Device entity = new Device( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firmwareVersion
                cursor.getShort(offset + 6) != 0, // bindStatus
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // projectId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // settingJson
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hardwareVersion
                cursor.getLong(offset + 10), // createTime
                cursor.getLong(offset + 11), // updateTime
                cursor.getLong(offset + 12) // uploadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Refreshes an existing instance in place from the current row, overwriting every field.
        entity.setDId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirmwareVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Uses the same nonzero test as the constructor path, so both read paths agree on
        // bindStatus.
        entity.setBindStatus(cursor.getShort(offset + 6) != 0);
        entity.setProjectId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSettingJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHardwareVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The timestamps are read directly with no null test, relying on the NOT NULL columns.
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUploadTime(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Stores the rowid SQLite assigned so the entity now refers to its inserted row.
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // A null entity returns a null key.
        if (entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // A null dId means the entity has no row key yet.
        return entity.getDId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh rows for this entity.
        return true;
    }

}
