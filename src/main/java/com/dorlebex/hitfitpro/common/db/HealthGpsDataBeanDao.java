/*
 * Maps HealthGpsDataBean objects to rows of ht_health_gps for greenDAO's AbstractDao, which calls
 * these methods when saving, loading and keying entities. Each field keeps one position across its
 * Properties ordinal, its cursor offset in both readEntity methods and its bind index in
 * bindValues, which is that position plus one. On insert a null id is left unbound so SQLite
 * assigns one, and updateKeyAfterInsert writes it back into the entity. A field added or moved
 * must change in every one of these places and in the entity constructor's argument order.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.HealthGpsDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_health_gps table, keyed by id.
 */
public class HealthGpsDataBeanDao extends AbstractDao<HealthGpsDataBean, Long> {

    public static final String TABLENAME = "ht_health_gps";

    /**
     * Properties of entity HealthGpsDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key property; its Long type lets a new entity hold null until the database
         * assigns an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        /**
         * Stored as INTEGER NOT NULL and read with getLong, so the full long range is kept.
         */
        public final static Property Time = new Property(4, long.class, "time", false, "time");
        /**
         * The Java property is index but the column is gps_index, so query code should use
         * Index.columnName rather than the property name.
         */
        public final static Property Index = new Property(5, int.class, "index", false, "gps_index");
        public final static Property Cmd = new Property(6, int.class, "cmd", false, "cmd");
        public final static Property Year = new Property(7, int.class, "year", false, "year");
        public final static Property Month = new Property(8, int.class, "month", false, "month");
        public final static Property Day = new Property(9, int.class, "day", false, "day");
        public final static Property Hour = new Property(10, int.class, "hour", false, "hour");
        public final static Property Min = new Property(11, int.class, "min", false, "min");
        public final static Property Ctrl = new Property(12, int.class, "ctrl", false, "ctrl");
        public final static Property Freq = new Property(13, int.class, "freq", false, "freq");
        public final static Property Num = new Property(14, int.class, "num", false, "num");
        /**
         * Held as one TEXT column; the DAO stores and reads the string unchanged and does not
         * parse it.
         */
        public final static Property MGnssMinDataList = new Property(15, String.class, "mGnssMinDataList", false, "gnss_min_data_list");
    }

    public HealthGpsDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthGpsDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns match the primitive fields, which bindValues always binds; id and
        // the TEXT columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_gps\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"time\" INTEGER NOT NULL," + // 4: time
                "\"gps_index\" INTEGER NOT NULL," + // 5: index
                "\"cmd\" INTEGER NOT NULL," + // 6: cmd
                "\"year\" INTEGER NOT NULL," + // 7: year
                "\"month\" INTEGER NOT NULL," + // 8: month
                "\"day\" INTEGER NOT NULL," + // 9: day
                "\"hour\" INTEGER NOT NULL," + // 10: hour
                "\"min\" INTEGER NOT NULL," + // 11: min
                "\"ctrl\" INTEGER NOT NULL," + // 12: ctrl
                "\"freq\" INTEGER NOT NULL," + // 13: freq
                "\"num\" INTEGER NOT NULL," + // 14: num
                "\"gnss_min_data_list\" TEXT);"); // 15: mGnssMinDataList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_gps\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthGpsDataBean entity) {
        // The statement may be reused between entities, and null fields below are skipped rather
        // than bound, so old values must be cleared; a parameter left unbound is NULL in SQLite.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns the next id on
        // insert.
        if (id != null) {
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
        // Primitive fields are bound without a null check, matching their NOT NULL columns; int
        // values widen to long for bindLong.
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getCmd());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getMonth());
        stmt.bindLong(10, entity.getDay());
        stmt.bindLong(11, entity.getHour());
        stmt.bindLong(12, entity.getMin());
        stmt.bindLong(13, entity.getCtrl());
        stmt.bindLong(14, entity.getFreq());
        stmt.bindLong(15, entity.getNum());

        // Bound at index 16, one past its ordinal 15, like every other field here.
        String mGnssMinDataList = entity.getMGnssMinDataList();
        if (mGnssMinDataList != null) {
            stmt.bindString(16, mGnssMinDataList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthGpsDataBean entity) {
        // Wraps the platform statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthGpsDataBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals and must match the constructor's parameter
        // order; nullable columns are checked with isNull so NULL becomes null rather than 0 or an
        // empty value.
        HealthGpsDataBean entity = new HealthGpsDataBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getLong(offset + 4), // time
                cursor.getInt(offset + 5), // index
                cursor.getInt(offset + 6), // cmd
                cursor.getInt(offset + 7), // year
                cursor.getInt(offset + 8), // month
                cursor.getInt(offset + 9), // day
                cursor.getInt(offset + 10), // hour
                cursor.getInt(offset + 11), // min
                cursor.getInt(offset + 12), // ctrl
                cursor.getInt(offset + 13), // freq
                cursor.getInt(offset + 14), // num
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // mGnssMinDataList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthGpsDataBean entity, int offset) {
        // Fills an existing entity in place with the same offsets as the constructor form above,
        // overwriting every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setCmd(cursor.getInt(offset + 6));
        entity.setYear(cursor.getInt(offset + 7));
        entity.setMonth(cursor.getInt(offset + 8));
        entity.setDay(cursor.getInt(offset + 9));
        entity.setHour(cursor.getInt(offset + 10));
        entity.setMin(cursor.getInt(offset + 11));
        entity.setCtrl(cursor.getInt(offset + 12));
        entity.setFreq(cursor.getInt(offset + 13));
        entity.setNum(cursor.getInt(offset + 14));
        entity.setMGnssMinDataList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthGpsDataBean entity, long rowId) {
        // Copies the new row id into the entity, so after an insert hasKey is true and getKey
        // returns that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthGpsDataBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthGpsDataBean entity) {
        // Unlike getKey, this needs a non-null entity; true means the entity already has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO the entity's fields can be set after it is built, which the
        // three-argument readEntity needs.
        return true;
    }

}
