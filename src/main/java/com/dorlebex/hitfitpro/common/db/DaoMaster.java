/*
 * Registry of the local database schema at version 1, listing the same twenty DAO classes in three
 * places. createAllTables and dropAllTables run each DAO's static createTable or dropTable in a
 * fixed order. The constructor registers each DAO class so the base class builds one DaoConfig per
 * class, and newSession hands that config map to a DaoSession. OpenHelper binds this to an Android
 * database file and creates every table when the file is first created. Adding a table means
 * adding its DAO to all three lists here and to DaoSession.
 */
package com.dorlebex.hitfitpro.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows every DAO of the local database and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This number is passed both to the base DAO master and to OpenHelper, whose underlying
     * Android helper compares it with the version stored in the database file.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The calls are independent and run one after another. With ifNotExists false, the first
        // table that already exists throws and the remaining tables are not created.
        AchieveDao.createTable(db, ifNotExists);
        AlarmDao.createTable(db, ifNotExists);
        BloodDao.createTable(db, ifNotExists);
        DailyStepsDao.createTable(db, ifNotExists);
        DailyStepsSegmentDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceConfigDao.createTable(db, ifNotExists);
        GameScoreDao.createTable(db, ifNotExists);
        GoalDao.createTable(db, ifNotExists);
        HealthGpsDataBeanDao.createTable(db, ifNotExists);
        HealthMinDataBeanDao.createTable(db, ifNotExists);
        HealthRriDataBeanDao.createTable(db, ifNotExists);
        HeartRateDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        SleepDao.createTable(db, ifNotExists);
        SleepSegmentDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        SportSegmentDao.createTable(db, ifNotExists);
        StressDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, the first missing table throws and the tables after it are left in
        // place.
        AchieveDao.dropTable(db, ifExists);
        AlarmDao.dropTable(db, ifExists);
        BloodDao.dropTable(db, ifExists);
        DailyStepsDao.dropTable(db, ifExists);
        DailyStepsSegmentDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceConfigDao.dropTable(db, ifExists);
        GameScoreDao.dropTable(db, ifExists);
        GoalDao.dropTable(db, ifExists);
        HealthGpsDataBeanDao.dropTable(db, ifExists);
        HealthMinDataBeanDao.dropTable(db, ifExists);
        HealthRriDataBeanDao.dropTable(db, ifExists);
        HeartRateDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
        SleepDao.dropTable(db, ifExists);
        SleepSegmentDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        SportSegmentDao.dropTable(db, ifExists);
        StressDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call adds a DaoConfig for that DAO to daoConfigMap. DaoSession's
        // constructor clones the config of every DAO it builds, so each one must be registered
        // here first.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AchieveDao.class);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(BloodDao.class);
        registerDaoClass(DailyStepsDao.class);
        registerDaoClass(DailyStepsSegmentDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceConfigDao.class);
        registerDaoClass(GameScoreDao.class);
        registerDaoClass(GoalDao.class);
        registerDaoClass(HealthGpsDataBeanDao.class);
        registerDaoClass(HealthMinDataBeanDao.class);
        registerDaoClass(HealthRriDataBeanDao.class);
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(NoticeDao.class);
        registerDaoClass(SleepDao.class);
        registerDaoClass(SleepSegmentDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(SportSegmentDao.class);
        registerDaoClass(StressDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope gives each session a per-key entity cache, so loading the same
        // row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example None to create sessions without
        // entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Uses the default cursor factory.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is sound because onCreate runs only for a database that has just been
            // created. A table that already existed would make it throw.
            createAllTables(db, false);
        }
    }

}
