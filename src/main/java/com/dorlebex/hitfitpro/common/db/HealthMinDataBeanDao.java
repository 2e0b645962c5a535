/*
 * Converts HealthMinDataBean objects to and from rows of ht_health_min for greenDAO's AbstractDao,
 * which drives the calls on insert, update, query and refresh. Twenty fields share one numbering:
 * Properties ordinal N is cursor offset N in both readEntity methods and bind index N + 1 in
 * bindValues. id, the three TEXT fields and minOfDay can be null and are bound only when set;
 * every other field is a primitive int, bound always and stored NOT NULL. After an insert,
 * updateKeyAfterInsert puts the generated id into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.HealthMinDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_health_min table, keyed by id.
 */
public class HealthMinDataBeanDao extends AbstractDao<HealthMinDataBean, Long> {

    public static final String TABLENAME = "ht_health_min";

    /**
     * Properties of entity HealthMinDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key property with a Long type, so an unsaved entity can carry null until SQLite
         * assigns an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property Seq = new Property(4, int.class, "seq", false, "seq");
        /**
         * The only numeric property besides id with a wrapper type, so it can be null; the other
         * ints are always stored, 0 included.
         */
        public final static Property MinOfDay = new Property(5, Integer.class, "minOfDay", false, "min_of_day");
        public final static Property Hour = new Property(6, int.class, "hour", false, "hour");
        public final static Property Min = new Property(7, int.class, "min", false, "min");
        public final static Property Second = new Property(8, int.class, "second", false, "second");
        public final static Property Step = new Property(9, int.class, "step", false, "step");
        public final static Property Calorie = new Property(10, int.class, "calorie", false, "calorie");
        public final static Property Distance = new Property(11, int.class, "distance", false, "distance");
        /**
         * Property and column are both avg_bpm; Properties lists column names for QueryBuilder
         * conditions.
         */
        public final static Property Avg_bpm = new Property(12, int.class, "avg_bpm", false, "avg_bpm");
        public final static Property Sbp = new Property(13, int.class, "sbp", false, "sbp");
        public final static Property Dbp = new Property(14, int.class, "dbp", false, "dbp");
        public final static Property Spo2 = new Property(15, int.class, "spo2", false, "spo2");
        public final static Property TemperBody = new Property(16, int.class, "temperBody", false, "temper_body");
        public final static Property TemperDef = new Property(17, int.class, "temperDef", false, "temper_def");
        public final static Property Sport_type = new Property(18, int.class, "sport_type", false, "sport_type");
        /**
         * Last ordinal, 19, so it binds at index 20 and reads at offset + 19.
         */
        public final static Property State_type = new Property(19, int.class, "state_type", false, "state_type");
    }

    public HealthMinDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthMinDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // min_of_day is the one INTEGER column without NOT NULL, matching the nullable minOfDay
        // field; id and the TEXT columns also allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_min\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"seq\" INTEGER NOT NULL," + // 4: seq
                "\"min_of_day\" INTEGER," + // 5: minOfDay
                "\"hour\" INTEGER NOT NULL," + // 6: hour
                "\"min\" INTEGER NOT NULL," + // 7: min
                "\"second\" INTEGER NOT NULL," + // 8: second
                "\"step\" INTEGER NOT NULL," + // 9: step
                "\"calorie\" INTEGER NOT NULL," + // 10: calorie
                "\"distance\" INTEGER NOT NULL," + // 11: distance
                "\"avg_bpm\" INTEGER NOT NULL," + // 12: avg_bpm
                "\"sbp\" INTEGER NOT NULL," + // 13: sbp
                "\"dbp\" INTEGER NOT NULL," + // 14: dbp
                "\"spo2\" INTEGER NOT NULL," + // 15: spo2
                "\"temper_body\" INTEGER NOT NULL," + // 16: temperBody
                "\"temper_def\" INTEGER NOT NULL," + // 17: temperDef
                "\"sport_type\" INTEGER NOT NULL," + // 18: sport_type
                "\"state_type\" INTEGER NOT NULL);"); // 19: state_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_min\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthMinDataBean entity) {
        // The statement can be reused, and skipped null fields are not bound, so values from the
        // previous entity must be cleared first; unbound parameters are NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound when null lets AUTOINCREMENT choose the key on insert.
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
        // seq is a primitive int, so it is bound every time; its column is NOT NULL.
        stmt.bindLong(5, entity.getSeq());

        // minOfDay null is stored as NULL and read back as null, while 0 is stored as 0, so "not
        // set" and zero stay distinct for this field only.
        Integer minOfDay = entity.getMinOfDay();
        if (minOfDay != null) {
            stmt.bindLong(6, minOfDay);
        }
        // From here to the end every field is a primitive int bound without a check, widened to
        // long for bindLong.
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMin());
        stmt.bindLong(9, entity.getSecond());
        stmt.bindLong(10, entity.getStep());
        stmt.bindLong(11, entity.getCalorie());
        stmt.bindLong(12, entity.getDistance());
        stmt.bindLong(13, entity.getAvg_bpm());
        stmt.bindLong(14, entity.getSbp());
        stmt.bindLong(15, entity.getDbp());
        stmt.bindLong(16, entity.getSpo2());
        stmt.bindLong(17, entity.getTemperBody());
        stmt.bindLong(18, entity.getTemperDef());
        stmt.bindLong(19, entity.getSport_type());
        stmt.bindLong(20, entity.getState_type());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthMinDataBean entity) {
        // Adapts the platform statement to greenDAO's DatabaseStatement so the binding logic
        // exists once.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at the entity's first column in the cursor, so the key is read at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthMinDataBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in Properties ordinal order, which the entity constructor must
        // match; each nullable column is tested with isNull first so NULL maps to null.
        HealthMinDataBean entity = new HealthMinDataBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getInt(offset + 4), // seq
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // minOfDay
                cursor.getInt(offset + 6), // hour
                cursor.getInt(offset + 7), // min
                cursor.getInt(offset + 8), // second
                cursor.getInt(offset + 9), // step
                cursor.getInt(offset + 10), // calorie
                cursor.getInt(offset + 11), // distance
                cursor.getInt(offset + 12), // avg_bpm
                cursor.getInt(offset + 13), // sbp
                cursor.getInt(offset + 14), // dbp
                cursor.getInt(offset + 15), // spo2
                cursor.getInt(offset + 16), // temperBody
                cursor.getInt(offset + 17), // temperDef
                cursor.getInt(offset + 18), // sport_type
                cursor.getInt(offset + 19) // state_type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthMinDataBean entity, int offset) {
        // Overwrites every field of the given entity, including its id, using the same offsets as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeq(cursor.getInt(offset + 4));
        // Keeps NULL as null when an existing entity is refreshed, as the constructor form does.
        entity.setMinOfDay(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHour(cursor.getInt(offset + 6));
        entity.setMin(cursor.getInt(offset + 7));
        entity.setSecond(cursor.getInt(offset + 8));
        entity.setStep(cursor.getInt(offset + 9));
        entity.setCalorie(cursor.getInt(offset + 10));
        entity.setDistance(cursor.getInt(offset + 11));
        entity.setAvg_bpm(cursor.getInt(offset + 12));
        entity.setSbp(cursor.getInt(offset + 13));
        entity.setDbp(cursor.getInt(offset + 14));
        entity.setSpo2(cursor.getInt(offset + 15));
        entity.setTemperBody(cursor.getInt(offset + 16));
        entity.setTemperDef(cursor.getInt(offset + 17));
        entity.setSport_type(cursor.getInt(offset + 18));
        entity.setState_type(cursor.getInt(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthMinDataBean entity, long rowId) {
        // Stores the id SQLite assigned, so later getKey calls and hasKey checks see the saved
        // row's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthMinDataBean entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthMinDataBean entity) {
        // Needs a non-null entity, unlike getKey; an entity with no id yet returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO the entity can be changed after it is built, which the in-place
        // readEntity needs.
        return true;
    }

}
