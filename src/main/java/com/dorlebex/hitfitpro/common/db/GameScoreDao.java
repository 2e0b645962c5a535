/*
 * Maps GameScore objects to rows of the ht_game_score table and back, for greenDAO's AbstractDao.
 * Each row has a nullable auto-increment id, three nullable text fields and seven NOT NULL numeric
 * fields. Four of those numeric fields are int: type, level, score and duration. The remaining
 * three are createTime and updateTime as long and uploadId as int. The Property ordinals, the
 * createTable column list and the readEntity cursor offsets follow one order, and bindValues uses
 * that order shifted by one. updateKeyAfterInsert writes the generated rowid back into the score
 * after insert.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.GameScore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_game_score table, keyed by id.
 */
public class GameScoreDao extends AbstractDao<GameScore, Long> {

    /**
     * Table name constant; the SQL strings below repeat it and must stay in step with it.
     */
    public static final String TABLENAME = "ht_game_score";

    /**
     * Properties of entity GameScore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks id as the primary key, and readKey reads that offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "device_id");
        public final static Property Date = new Property(3, String.class, "date", false, "date");
        /**
         * int properties map to INTEGER NOT NULL columns; unlike the other tables, uploadId is an
         * int rather than a long.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "type");
        public final static Property Level = new Property(5, int.class, "level", false, "level");
        public final static Property Score = new Property(6, int.class, "score", false, "score");
        public final static Property Duration = new Property(7, int.class, "duration", false, "duration");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "update_time");
        public final static Property UploadId = new Property(10, int.class, "uploadId", false, "upload_id");
    }

    public GameScoreDao(DaoConfig config) {
        super(config);
    }

    /**
     * Forwards the owning session to the base class.
     */
    public GameScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when requested, making the call idempotent.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is AUTOINCREMENT, so leaving it unbound on insert produces a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_game_score\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"device_id\" TEXT," + // 2: deviceId
                "\"date\" TEXT," + // 3: date
                "\"type\" INTEGER NOT NULL," + // 4: type
                "\"level\" INTEGER NOT NULL," + // 5: level
                "\"score\" INTEGER NOT NULL," + // 6: score
                "\"duration\" INTEGER NOT NULL," + // 7: duration
                "\"create_time\" INTEGER NOT NULL," + // 8: createTime
                "\"update_time\" INTEGER NOT NULL," + // 9: updateTime
                "\"upload_id\" INTEGER NOT NULL);"); // 10: uploadId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The optional IF EXISTS avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_game_score\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameScore entity) {
        // Resets every parameter so fields skipped below end up NULL instead of keeping earlier
        // values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and SQLite allocates the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            // Parameters are 1-based: userId, column 1, binds to parameter 2. Null strings stay
            // unbound and are stored as NULL.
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
        // Primitive int fields are always bound; bindLong widens them to long without loss.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getLevel());
        stmt.bindLong(7, entity.getScore());
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
        // uploadId, column 10, binds to the last parameter, 11.
        stmt.bindLong(11, entity.getUploadId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameScore entity) {
        // Wraps the Android statement so the shared overload does the binding.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the row's base offset; returns null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GameScore readEntity(Cursor cursor, int offset) {
        // Creates the score from all eleven columns, read in column order starting at the given
        // offset.
        GameScore entity = new GameScore( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getInt(offset + 4), // type
                cursor.getInt(offset + 5), // level
                cursor.getInt(offset + 6), // score
                cursor.getInt(offset + 7), // duration
                cursor.getLong(offset + 8), // createTime
                cursor.getLong(offset + 9), // updateTime
                cursor.getInt(offset + 10) // uploadId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GameScore entity, int offset) {
        // Overwrites every field of an existing score from the current cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setScore(cursor.getInt(offset + 6));
        entity.setDuration(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        // uploadId is read back as an int, matching how it is bound.
        entity.setUploadId(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(GameScore entity, long rowId) {
        // Saves the SQLite rowid into the score so subsequent updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GameScore entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameScore entity) {
        // A score without an id has not yet been given a row key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Enables greenDAO update and refresh operations for scores.
        return true;
    }

}
