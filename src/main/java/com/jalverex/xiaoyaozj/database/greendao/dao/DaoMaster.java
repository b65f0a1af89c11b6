/*
 * Creates and drops the schema's two tables. The account table goes through AccountDataDao, and
 * COOKIE_RESULT through raw SQL with no DAO, so DaoSession only hands out the account DAO while
 * CookieDbUtil reads and writes the cache table directly. Both helpers open a file with
 * SCHEMA_VERSION, so every database file gets both tables.
 */
package com.jalverex.xiaoyaozj.database.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the app's greenDAO schema: the account table and the response cache.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DevOpenHelper.onUpgrade run on existing files, which drops every table
     * and all the rows in them.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountDataDao.createTable(db, ifNotExists);
        // URL is the primary key, so each URL has at most one cached row. TIME must be set.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"COOKIE_RESULT\" (\"URL\" TEXT PRIMARY KEY NOT NULL, \"RESULT\" TEXT, \"TIME\" INTEGER NOT NULL)");
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AccountDataDao.dropTable(db, ifExists);
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_RESULT\"");
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Only the account DAO is registered. COOKIE_RESULT has no DaoConfig in daoConfigMap.
        registerDaoClass(AccountDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate only runs for a new file, so the tables cannot exist yet. The plain CREATE
            // would fail if they did.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Uses ifExists true, so a table missing from an older file does not stop the upgrade.
            // Accounts and cached answers are all lost, then rebuilt empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
