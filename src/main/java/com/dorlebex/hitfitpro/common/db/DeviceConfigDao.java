/*
 * Maps DeviceSettingRecord objects to rows of the ht_device_config table and back, for greenDAO's
 * AbstractDao base class. It covers ten columns: a nullable auto-increment id, six nullable text
 * fields and three NOT NULL long timestamps. Each Property ordinal, each createTable column
 * position and each cursor offset in readEntity refer to the same column. The bind indexes in
 * bindValues are the same position plus one, because SQLite parameters count from 1. On insert,
 * greenDAO calls bindValues and then updateKeyAfterInsert, which copies the new rowid back into
 * the record.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.config.DeviceSettingRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_device_config table, keyed by id.
 */
public class DeviceConfigDao extends AbstractDao<DeviceSettingRecord, Long> {

    /**
     * Table name used by the SQL in createTable and dropTable; it must match the quoted name in
     * those strings.
     */
    public static final String TABLENAME = "ht_device_config";

    /**
     * Properties of entity DeviceSettingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * First argument is the column ordinal, which must equal the column's position in
         * createTable and its offset in readEntity; only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "device_id");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "device_name");
        public final static Property ProjectName = new Property(4, String.class, "projectName", false, "project_name");
        public final static Property Version = new Property(5, String.class, "version", false, "version");
        public final static Property SettingJson = new Property(6, String.class, "settingJson", false, "setting_json");
        /**
         * The three time properties use primitive long, so they cannot be null and match the NOT
         * NULL columns below.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(9, long.class, "uploadTime", false, "upload_time");
    }

    public DeviceConfigDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning session to the base class alongside the table configuration.
     */
    public DeviceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on id lets SQLite assign the key whenever an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_device_config\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"device_id\" TEXT," + // 1: deviceId
                "\"user_id\" TEXT," + // 2: userId
                "\"device_name\" TEXT," + // 3: deviceName
                "\"project_name\" TEXT," + // 4: projectName
                "\"version\" TEXT," + // 5: version
                "\"setting_json\" TEXT," + // 6: settingJson
                "\"create_time\" INTEGER NOT NULL," + // 7: createTime
                "\"update_time\" INTEGER NOT NULL," + // 8: updateTime
                "\"upload_time\" INTEGER NOT NULL);"); // 9: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_device_config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceSettingRecord entity) {
        // The statement may be reused for several entities; clearing first keeps a skipped null
        // field from carrying over the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so NULL is inserted and SQLite generates the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        // Bind index is the column position plus one: deviceId is column 1 and parameter 2. Null
        // strings are skipped and therefore stored as NULL.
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

        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(5, projectName);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(6, version);
        }

        String settingJson = entity.getSettingJson();
        if (settingJson != null) {
            stmt.bindString(7, settingJson);
        }
        // Timestamps are primitives and are bound unconditionally to satisfy the NOT NULL columns
        // at positions 7 to 9.
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceSettingRecord entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the row's starting offset; returns null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceSettingRecord readEntity(Cursor cursor, int offset) {
        // The constructor receives the nine non-key columns, starting at offset + 1, and the id is
        // filled in afterward.
        DeviceSettingRecord entity = new DeviceSettingRecord( //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projectName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // version
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // settingJson
                cursor.getLong(offset + 7), // createTime
                cursor.getLong(offset + 8), // updateTime
                cursor.getLong(offset + 9) // uploadTime
        );
        // Sets the key separately because the constructor call above takes no id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceSettingRecord entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, including the id, from
        // the current cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjectName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSettingJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The timestamps are read without an isNull check; they come from NOT NULL columns.
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setUploadTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceSettingRecord entity, long rowId) {
        // Copies the SQLite-assigned rowid into the record so later update or delete calls can
        // locate its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceSettingRecord entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceSettingRecord entity) {
        // Returns false for a record whose id was never set or assigned by an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows for this entity.
        return true;
    }

}
