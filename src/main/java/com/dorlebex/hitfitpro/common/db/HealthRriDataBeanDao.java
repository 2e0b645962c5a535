/*
 * Moves HealthRriDataBean objects into and out of the six-column ht_health_rri table on behalf of
 * greenDAO's AbstractDao. Properties ordinal N is the cursor offset in both readEntity methods and
 * bind index N + 1 in bindValues, so these must change together. id, uid, deviceId and date may be
 * null and are bound only when set, while seq and timeStamp are always bound. A null id is filled
 * by SQLite on insert and copied back by updateKeyAfterInsert.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.HealthRriDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_health_rri table, keyed by id.
 */
public class HealthRriDataBeanDao extends AbstractDao<HealthRriDataBean, Long> {

    public static final String TABLENAME = "ht_health_rri";

    /**
     * Properties of entity HealthRriDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key property whose Long type allows null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The user column here is uid, where the other tables of this document use user_id.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property Seq = new Property(4, int.class, "seq", false, "seq");
        /**
         * A long property, so it binds with bindLong and reads with getLong without narrowing.
         */
        public final static Property TimeStamp = new Property(5, long.class, "timeStamp", false, "time_stamp");
    }

    public HealthRriDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthRriDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns an existing table into a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // seq and time_stamp are NOT NULL, matching the two primitive fields that bindValues
        // always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_rri\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"uid\" TEXT," + // 1: uid
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"seq\" INTEGER NOT NULL," + // 4: seq
                "\"time_stamp\" INTEGER NOT NULL);"); // 5: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_rri\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthRriDataBean entity) {
        // Clears values from any earlier use of the statement, because null fields below are left
        // unbound and must end up NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Unbound when null, so the AUTOINCREMENT key picks the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getSeq());
        // The last field is at ordinal 5, hence bind index 6.
        stmt.bindLong(6, entity.getTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthRriDataBean entity) {
        // Wraps the platform statement so both overloads share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key comes first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthRriDataBean readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 5 in the constructor's parameter order; the text columns
        // and id go through isNull so NULL becomes null.
        HealthRriDataBean entity = new HealthRriDataBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getInt(offset + 4), // seq
                cursor.getLong(offset + 5) // timeStamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthRriDataBean entity, int offset) {
        // Refreshes every field of the given entity in place, id included, with the offsets the
        // constructor form uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeq(cursor.getInt(offset + 4));
        entity.setTimeStamp(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthRriDataBean entity, long rowId) {
        // Puts the SQLite row id into the entity so later getKey and hasKey calls see the saved
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthRriDataBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthRriDataBean entity) {
        // Needs a non-null entity; false means the entity has not yet been given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO the entity's fields can be set after construction, as the in-place
        // readEntity does.
        return true;
    }

}
