/*
 * Maps Achieve entities to rows of the ht_achieve table for greenDAO: it creates and drops the
 * table, binds entity fields to statement parameters, and rebuilds entities from cursor rows.
 * Column order is the same throughout: Properties ordinals are the cursor offsets, and statement
 * parameters are those ordinals plus one. The primary key achieveId autoincrements, and after an
 * insert the generated row id is written back into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Achieve;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AchieveDao extends AbstractDao<Achieve, Long> {

    public static final String TABLENAME = "ht_achieve";


    /**
     * Property metadata for queries; each entry pairs a Java field name with its column, and only
     * AchieveId is marked as the primary key.
     */
    public static class Properties {
        public final static Property AchieveId = new Property(0, Long.class, "achieveId", true, "achieve_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        public final static Property MedalId = new Property(4, int.class, "medalId", false, "medal_id");
        public final static Property MedalLevel = new Property(5, int.class, "medalLevel", false, "medal_level");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "update_time");
    }


    public AchieveDao(DaoConfig config) {
        super(config);
    }

    public AchieveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_achieve\" (" +
                "\"achieve_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: achieveId
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"medal_id\" INTEGER NOT NULL ," + // 4: medalId
                "\"medal_level\" INTEGER NOT NULL ," + // 5: medalLevel
                "\"create_time\" INTEGER NOT NULL ," + // 6: createTime
                "\"update_time\" INTEGER NOT NULL );"); // 7: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_achieve\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Achieve entity) {
        // Because bindings are cleared first, a null achieveId, userId, deviceId or date leaves
        // its parameter unbound and is written as NULL; a null key lets SQLite assign one on
        // insert.
        stmt.clearBindings();

        Long achieveId = entity.getAchieveId();
        if (achieveId != null) {
            stmt.bindLong(1, achieveId);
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
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getMedalId());
        stmt.bindLong(6, entity.getMedalLevel());
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    /**
     * Same binding as the overload above, for a plain Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Achieve entity) {
        stmt.clearBindings();

        Long achieveId = entity.getAchieveId();
        if (achieveId != null) {
            stmt.bindLong(1, achieveId);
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
        stmt.bindLong(5, entity.getMedalId());
        stmt.bindLong(6, entity.getMedalLevel());
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; the key is at offset
        // plus 0 and comes back null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Achieve readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they come back as null; the NOT NULL integer
        // columns are read directly.
        Achieve entity = new Achieve( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // achieveId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getInt(offset + 4), // medalId
                cursor.getInt(offset + 5), // medalLevel
                cursor.getLong(offset + 6), // createTime
                cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Achieve entity, int offset) {
        // Fills an existing entity in place, reading the columns the same way as the constructor
        // form.
        entity.setAchieveId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedalId(cursor.getInt(offset + 4));
        entity.setMedalLevel(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(Achieve entity, long rowId) {
        // Stores the id SQLite assigned, so the entity can later be updated or deleted by key.
        entity.setAchieveId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Achieve entity) {
        // Returns null for a null entity instead of failing.
        if (entity != null) {
            return entity.getAchieveId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Achieve entity) {
        // An entity counts as keyed once it has an id; an insert without one relies on the
        // autoincrement column.
        return entity.getAchieveId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }


}
