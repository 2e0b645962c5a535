/*
 * Maps Notice objects to rows of the ht_notice SQLite table through greenDAO's AbstractDao, which
 * calls these hooks itself. Writes go through bindValues and, after an insert,
 * updateKeyAfterInsert. Reads go through readKey and the readEntity overloads. All of them share
 * one column order, id at 0 through create time at 8, so a column change must be made in every
 * method at once.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorlebex.hitfitpro.common.entity.Notice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for the ht_notice table, keyed by id.
 */
public class NoticeDao extends AbstractDao<Notice, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "ht_notice";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal. It is the cursor position relative to
         * offset, and one less than the statement parameter index, so Title at ordinal 2 is read
         * at offset + 2 and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Content = new Property(3, String.class, "content", false, "content");
        public final static Property Img = new Property(4, String.class, "img", false, "img");
        public final static Property Url = new Property(5, String.class, "url", false, "url");
        public final static Property Page = new Property(6, String.class, "page", false, "page");
        public final static Property Shop = new Property(7, String.class, "shop", false, "shop");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "create_time");
    }

    public NoticeDao(DaoConfig config) {
        super(config);
    }

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS "ht_notice" (...), which
        // does nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An insert that leaves id unbound stores NULL in this INTEGER PRIMARY KEY AUTOINCREMENT
        // column, so SQLite assigns a new id above any used before in the table.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_notice\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"title\" TEXT," + // 2: title
                "\"content\" TEXT," + // 3: content
                "\"img\" TEXT," + // 4: img
                "\"url\" TEXT," + // 5: url
                "\"page\" TEXT," + // 6: page
                "\"shop\" TEXT," + // 7: shop
                "\"create_time\" INTEGER NOT NULL);"); // 8: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_notice\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notice entity) {
        // Null fields below are skipped rather than bound. Clearing first makes each skipped
        // parameter NULL instead of keeping a value from an earlier use of the same statement.
        stmt.clearBindings();

        // A null id is left unbound, so an insert lets SQLite pick the key; a non-null id is
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(7, page);
        }

        String shop = entity.getShop();
        if (shop != null) {
            stmt.bindString(8, shop);
        }
        // createTime is a primitive long with a NOT NULL column, so it is bound unconditionally,
        // at index 9 for ordinal 8.
        stmt.bindLong(9, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notice entity) {
        // Wraps the raw Android statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key. The isNull check returns null for a NULL key, where getLong alone
        // would give 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // offset is where the id column sits in the cursor row: with offset 3, the nine values
        // come from columns 3 to 11. Text columns map NULL to null, and createTime is read
        // directly because its column is NOT NULL.
        Notice entity = new Notice( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // page
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shop
                cursor.getLong(offset + 8) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // Overwrites every field of an existing object, id included, in the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShop(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notice entity, long rowId) {
        // Copies the rowid SQLite assigned into the object, so a later update or delete of that
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notice entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notice entity) {
        // False for a Notice whose id is still null, such as one built but not yet inserted. The
        // argument must be non-null, since its getter is called directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
