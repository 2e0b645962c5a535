/*
 * Maps User entities to rows of ht_user and back for greenDAO's AbstractDao. The key is the String
 * userId, stored in a TEXT column declared PRIMARY KEY NOT NULL. Callers supply the key, and an
 * insert never generates or changes it. Property ordinal n matches table column n, cursor column
 * offset+n and bind index n+1, across 27 columns numbered 0 to 26. Nullable strings and the
 * birthday Date are skipped when null and come back as null. Booleans are stored as 1 or 0, and
 * the birthday as epoch milliseconds.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * greenDAO access object for the ht_user table, keyed by userId.
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "ht_user";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property. Its String type means the key is not an alias for the
         * SQLite row id.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "user_id");
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "first_name");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "last_name");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "icon_url");
        public final static Property LocalIconUrl = new Property(4, String.class, "localIconUrl", false, "local_icon_url");
        public final static Property Email = new Property(5, String.class, "email", false, "email");
        public final static Property Phone = new Property(6, String.class, "phone", false, "phone");
        /**
         * The Date is held in an INTEGER column as milliseconds since the epoch. For example, new
         * Date(86400000) is stored as 86400000.
         */
        public final static Property Birthday = new Property(7, java.util.Date.class, "birthday", false, "birthday");
        /**
         * gender and metric are booleans stored as 1 or 0 in INTEGER columns.
         */
        public final static Property Gender = new Property(8, boolean.class, "gender", false, "gender");
        public final static Property Metric = new Property(9, boolean.class, "metric", false, "metric");
        public final static Property ExerciseType = new Property(10, int.class, "exerciseType", false, "exercise_type");
        public final static Property Height = new Property(11, float.class, "height", false, "height");
        public final static Property Weight = new Property(12, float.class, "weight", false, "weight");
        /**
         * The underscore is part of the field name, and the getMax_heart and setMax_heart
         * accessors used below follow it.
         */
        public final static Property Max_heart = new Property(13, int.class, "max_heart", false, "max_heart");
        public final static Property ThirdPartyType = new Property(14, int.class, "thirdPartyType", false, "third_party_type");
        public final static Property ThirdAccount = new Property(15, int.class, "thirdAccount", false, "third_account");
        /**
         * The three time fields are primitive longs in NOT NULL columns and are always bound.
         */
        public final static Property CreateTime = new Property(16, long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(17, long.class, "updateTime", false, "update_time");
        public final static Property UploadTime = new Property(18, long.class, "uploadTime", false, "upload_time");
        public final static Property MemberId = new Property(19, String.class, "memberId", false, "member_id");
        public final static Property Relation = new Property(20, String.class, "relation", false, "relation");
        public final static Property Account = new Property(21, String.class, "account", false, "account");
        public final static Property TempUnit = new Property(22, int.class, "tempUnit", false, "temp_unit");
        public final static Property MetricUnit = new Property(23, int.class, "metricUnit", false, "metric_unit");
        public final static Property WebId = new Property(24, String.class, "webId", false, "web_id");
        public final static Property Progress = new Property(25, int.class, "progress", false, "progress");
        /**
         * The last property, ordinal 26, maps to bind index 27 and cursor column offset+26.
         */
        public final static Property Server = new Property(26, String.class, "server", false, "server");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS "ht_user" and
        // does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The TEXT key rejects NULL, and a second row with the same user_id violates the primary
        // key. birthday is the only INTEGER column that may be NULL. All the other nullable
        // columns are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_user\" (" + //
                "\"user_id\" TEXT PRIMARY KEY NOT NULL," + // 0: userId
                "\"first_name\" TEXT," + // 1: firstName
                "\"last_name\" TEXT," + // 2: lastName
                "\"icon_url\" TEXT," + // 3: iconUrl
                "\"local_icon_url\" TEXT," + // 4: localIconUrl
                "\"email\" TEXT," + // 5: email
                "\"phone\" TEXT," + // 6: phone
                "\"birthday\" INTEGER," + // 7: birthday
                "\"gender\" INTEGER NOT NULL," + // 8: gender
                "\"metric\" INTEGER NOT NULL," + // 9: metric
                "\"exercise_type\" INTEGER NOT NULL," + // 10: exerciseType
                "\"height\" REAL NOT NULL," + // 11: height
                "\"weight\" REAL NOT NULL," + // 12: weight
                "\"max_heart\" INTEGER NOT NULL," + // 13: max_heart
                "\"third_party_type\" INTEGER NOT NULL," + // 14: thirdPartyType
                "\"third_account\" INTEGER NOT NULL," + // 15: thirdAccount
                "\"create_time\" INTEGER NOT NULL," + // 16: createTime
                "\"update_time\" INTEGER NOT NULL," + // 17: updateTime
                "\"upload_time\" INTEGER NOT NULL," + // 18: uploadTime
                "\"member_id\" TEXT," + // 19: memberId
                "\"relation\" TEXT," + // 20: relation
                "\"account\" TEXT," + // 21: account
                "\"temp_unit\" INTEGER NOT NULL," + // 22: tempUnit
                "\"metric_unit\" INTEGER NOT NULL," + // 23: metricUnit
                "\"web_id\" TEXT," + // 24: webId
                "\"progress\" INTEGER NOT NULL," + // 25: progress
                "\"server\" TEXT);"); // 26: server
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if ht_user is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_user\"";
        db.execSQL(sql);
    }

    /**
     * Binds all 27 columns as parameters 1 to 27, in Properties order. Nullable values that are
     * null are skipped, so they become NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Resets every parameter before binding. Without this, a null field would keep the value
        // of the user bound to the statement before it, for example that user's email.
        stmt.clearBindings();

        String userId = entity.getUserId();
        // A null userId leaves parameter 1 NULL, which the NOT NULL key rejects. A User therefore
        // needs an id before it is inserted.
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }

        String localIconUrl = entity.getLocalIconUrl();
        if (localIconUrl != null) {
            stmt.bindString(5, localIconUrl);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }

        // The Date is bound as its getTime() milliseconds, and a null birthday is bound as NULL. A
        // birthday one day after the epoch is stored as 86400000.
        Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(8, birthday.getTime());
        }
        // true binds 1 and false binds 0, for both flags.
        stmt.bindLong(9, entity.getGender() ? 1L : 0L);
        stmt.bindLong(10, entity.getMetric() ? 1L : 0L);
        stmt.bindLong(11, entity.getExerciseType());
        // Height and weight are floats widened to double for the REAL columns, and getFloat
        // narrows them again on read.
        stmt.bindDouble(12, entity.getHeight());
        stmt.bindDouble(13, entity.getWeight());
        // The int fields from here through thirdAccount are widened to long for binding.
        stmt.bindLong(14, entity.getMax_heart());
        stmt.bindLong(15, entity.getThirdPartyType());
        stmt.bindLong(16, entity.getThirdAccount());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getUpdateTime());
        stmt.bindLong(19, entity.getUploadTime());

        // memberId, relation and account follow the same skip-if-null rule as the strings earlier
        // in the method.
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(20, memberId);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(21, relation);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(22, account);
        }
        stmt.bindLong(23, entity.getTempUnit());
        stmt.bindLong(24, entity.getMetricUnit());

        String webId = entity.getWebId();
        if (webId != null) {
            stmt.bindString(25, webId);
        }
        // progress is an int in a NOT NULL column, so it is always bound.
        stmt.bindLong(26, entity.getProgress());

        String server = entity.getServer();
        // server is the last column, at parameter 27.
        if (server != null) {
            stmt.bindString(27, server);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the raw Android statement so both binding paths use the single mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String. A NULL first column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new User from the 27 columns starting at offset; with offset 10, the server column
     * is read from cursor column 36. Nullable columns are checked with isNull first. The birthday
     * is rebuilt from stored milliseconds, and the flags from stored integers.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localIconUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
                cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // birthday
                cursor.getShort(offset + 8) != 0, // gender
                cursor.getShort(offset + 9) != 0, // metric
                cursor.getInt(offset + 10), // exerciseType
                cursor.getFloat(offset + 11), // height
                cursor.getFloat(offset + 12), // weight
                cursor.getInt(offset + 13), // max_heart
                cursor.getInt(offset + 14), // thirdPartyType
                cursor.getInt(offset + 15), // thirdAccount
                cursor.getLong(offset + 16), // createTime
                cursor.getLong(offset + 17), // updateTime
                cursor.getLong(offset + 18), // uploadTime
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // memberId
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // relation
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // account
                cursor.getInt(offset + 22), // tempUnit
                cursor.getInt(offset + 23), // metricUnit
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // webId
                cursor.getInt(offset + 25), // progress
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // server
        );
        return entity;
    }

    /**
     * Refills an existing instance in place, overwriting every field. Nullable fields are reset to
     * null when their column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Restores the Date from epoch milliseconds, so a stored 0 becomes the epoch rather than
        // null. Only SQL NULL gives null.
        entity.setBirthday(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        // Any nonzero stored value reads back as true.
        entity.setGender(cursor.getShort(offset + 8) != 0);
        entity.setMetric(cursor.getShort(offset + 9) != 0);
        entity.setExerciseType(cursor.getInt(offset + 10));
        entity.setHeight(cursor.getFloat(offset + 11));
        entity.setWeight(cursor.getFloat(offset + 12));
        entity.setMax_heart(cursor.getInt(offset + 13));
        entity.setThirdPartyType(cursor.getInt(offset + 14));
        entity.setThirdAccount(cursor.getInt(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
        entity.setUpdateTime(cursor.getLong(offset + 17));
        entity.setUploadTime(cursor.getLong(offset + 18));
        entity.setMemberId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRelation(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAccount(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTempUnit(cursor.getInt(offset + 22));
        entity.setMetricUnit(cursor.getInt(offset + 23));
        entity.setWebId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setProgress(cursor.getInt(offset + 25));
        entity.setServer(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    /**
     * The rowId argument is ignored. With a TEXT primary key, the SQLite row id is separate from
     * the key, so the userId already on the entity is returned and the entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        return entity.getUserId();
    }

    @Override
    public String getKey(User entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity. It returns false only when userId is null, which is the case
     * that makes an insert fail.
     */
    @Override
    public boolean hasKey(User entity) {
        return entity.getUserId() != null;
    }

    /**
     * true allows the base class to update existing user rows in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
