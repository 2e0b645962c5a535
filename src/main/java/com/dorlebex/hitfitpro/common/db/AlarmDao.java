/*
 * Maps Alarm entities to rows of the ht_alarm SQLite table for greenDAO. Properties gives each
 * field's ordinal, Java type and column name. createTable declares the columns in that order,
 * bindValues writes an entity into a statement at position ordinal + 1, and readKey and readEntity
 * read a cursor at offset + ordinal. The three orderings must stay in step; a column added or
 * moved in one but not the others puts values into the wrong fields. After an insert,
 * updateKeyAfterInsert copies the generated row id back into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Alarm;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_alarm table, keyed by alarmId.
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_alarm";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; boxed Long lets a not-yet-stored alarm have no id.
         */
        public final static Property AlarmId = new Property(0, Long.class, "alarmId", true, "alarm_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        /**
         * Boxed or String properties map to nullable columns, primitive ones to NOT NULL columns.
         * reminderTime is the only nullable numeric field here.
         */
        public final static Property ReminderTime = new Property(4, Long.class, "reminderTime", false, "reminder_time");
        public final static Property AlarmType = new Property(5, int.class, "alarmType", false, "alarm_type");
        /**
         * A Java boolean stored as INTEGER 0 or 1.
         */
        public final static Property Status = new Property(6, boolean.class, "status", false, "status");
        public final static Property Repeat = new Property(7, String.class, "repeat", false, "repeat");
        public final static Property Message = new Property(8, String.class, "message", false, "message");
        public final static Property Remark = new Property(9, String.class, "remark", false, "remark");
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(12, long.class, "uploadTime", false, "upload_time");
        public final static Property MessageType = new Property(13, int.class, "messageType", false, "message_type");
        public final static Property IconType = new Property(14, int.class, "iconType", false, "icon_type");
    }

    public AlarmDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant with a DaoSession, so the DAO is tied to that session.
     */
    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the call can run on each start without failing on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_alarm\" (" + //
                "\"alarm_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: alarmId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"reminder_time\" INTEGER," + // 4: reminderTime
                "\"alarm_type\" INTEGER NOT NULL," + // 5: alarmType
                "\"status\" INTEGER NOT NULL," + // 6: status
                "\"repeat\" TEXT," + // 7: repeat
                "\"message\" TEXT," + // 8: message
                "\"remark\" TEXT," + // 9: remark
                "\"create_time\" INTEGER NOT NULL," + // 10: createTime
                "\"update_time\" INTEGER NOT NULL," + // 11: updateTime
                "\"upload_time\" INTEGER NOT NULL," + // 12: uploadTime
                "\"message_type\" INTEGER NOT NULL," + // 13: messageType
                "\"icon_type\" INTEGER NOT NULL);"); // 14: iconType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_alarm\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        // The statement is reused, so clearing first makes every skipped null field bind as NULL
        // rather than keep the previous entity's value.
        stmt.clearBindings();

        Long alarmId = entity.getAlarmId();
        // A null alarmId leaves parameter 1 NULL, so SQLite assigns a new id on insert.
        if (alarmId != null) {
            stmt.bindLong(1, alarmId);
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

        Long reminderTime = entity.getReminderTime();
        if (reminderTime != null) {
            stmt.bindLong(5, reminderTime);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(6, entity.getAlarmType());
        // Writes status as 1 or 0, the form readEntity turns back into a boolean.
        stmt.bindLong(7, entity.getStatus() ? 1L : 0L);

        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(8, repeat);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
        // Positions 11 to 15 carry the three timestamps, then messageType and iconType, one past
        // their property ordinals.
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
        stmt.bindLong(14, entity.getMessageType());
        stmt.bindLong(15, entity.getIconType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; any field reordering in Alarm's
        // constructor must be mirrored here.
        Alarm entity = new Alarm( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // alarmId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // reminderTime
                cursor.getInt(offset + 5), // alarmType
                cursor.getShort(offset + 6) != 0, // status
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeat
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
                cursor.getLong(offset + 10), // createTime
                cursor.getLong(offset + 11), // updateTime
                cursor.getLong(offset + 12), // uploadTime
                cursor.getInt(offset + 13), // messageType
                cursor.getInt(offset + 14) // iconType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        // Overwrites an existing instance in place, with the same column mapping as the
        // constructor form.
        entity.setAlarmId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReminderTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAlarmType(cursor.getInt(offset + 5));
        // Any non-zero value reads as true, matching the 1 written by bindValues.
        entity.setStatus(cursor.getShort(offset + 6) != 0);
        entity.setRepeat(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUploadTime(cursor.getLong(offset + 12));
        entity.setMessageType(cursor.getInt(offset + 13));
        entity.setIconType(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        // alarm_id is an INTEGER PRIMARY KEY, so SQLite's row id is the key itself.
        entity.setAlarmId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Alarm entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getAlarmId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Alarm entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getAlarmId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update and refresh stored alarms by key.
        return true;
    }

}
