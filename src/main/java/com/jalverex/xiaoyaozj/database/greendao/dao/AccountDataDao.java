/*
 * Maps AccountData objects to rows of the ACCOUNT_DATA SQLite table for greenDAO's AbstractDao
 * base class, which calls back into these methods during inserts, updates, loads and queries.
 * createTable and dropTable issue the schema statements, and the bindValues overloads copy an
 * entity into a prepared statement. readKey and the readEntity overloads turn a cursor row back
 * into a key or an object, while updateKeyAfterInsert, getKey and hasKey manage the Long primary
 * key. Everything relies on one fixed order: property ordinal n is cursor column offset+n and
 * statement parameter n+1. Adding, removing or reordering a column therefore means changing
 * Properties, createTable, both bindValues, both readEntity and AccountData's full constructor
 * together.
 */
package com.jalverex.xiaoyaozj.database.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalverex.xiaoyaozj.database.data.AccountData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, matching AccountData.id and the INTEGER PRIMARY KEY column.
 */
public class AccountDataDao extends AbstractDao<AccountData, Long> {

    /**
     * createTable and dropTable spell out the same table name literally, so a rename has to touch
     * all three places.
     */
    public static final String TABLENAME = "ACCOUNT_DATA";

    /**
     * Properties of entity AccountData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is flagged as the key, and its column is "_id" rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property HeadImageUrl = new Property(4, String.class, "headImageUrl", false, "HEAD_IMAGE_URL");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        public final static Property OpenId = new Property(6, String.class, "openId", false, "OPEN_ID");
        public final static Property UserStatus = new Property(7, String.class, "userStatus", false, "USER_STATUS");
        public final static Property VarLaterUse01 = new Property(8, String.class, "varLaterUse01", false, "VAR_LATER_USE01");
        public final static Property VarLaterUse02 = new Property(9, String.class, "varLaterUse02", false, "VAR_LATER_USE02");
        public final static Property VarLaterUse03 = new Property(10, String.class, "varLaterUse03", false, "VAR_LATER_USE03");
        public final static Property VarLaterUse04 = new Property(11, String.class, "varLaterUse04", false, "VAR_LATER_USE04");
        public final static Property VarLaterUse05 = new Property(12, String.class, "varLaterUse05", false, "VAR_LATER_USE05");
        public final static Property VarLaterUse06 = new Property(13, String.class, "varLaterUse06", false, "VAR_LATER_USE06");
        public final static Property VarLaterUse07 = new Property(14, String.class, "varLaterUse07", false, "VAR_LATER_USE07");
        public final static Property VarLaterUse08 = new Property(15, String.class, "varLaterUse08", false, "VAR_LATER_USE08");
        public final static Property VarLaterUse09 = new Property(16, String.class, "varLaterUse09", false, "VAR_LATER_USE09");
        public final static Property VarLaterUse10 = new Property(17, String.class, "varLaterUse10", false, "VAR_LATER_USE10");
    }


    public AccountDataDao(DaoConfig config) {
        super(config);
    }

    public AccountDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ACCOUNT_DATA"
        // (...), so a call on an existing schema does nothing instead of failing with an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so inserting a NULL id gets
        // the next row id. Every other column is nullable TEXT with no constraint, so duplicate
        // userId or phone values are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PHONE\" TEXT," + // 2: phone
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"HEAD_IMAGE_URL\" TEXT," + // 4: headImageUrl
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"OPEN_ID\" TEXT," + // 6: openId
                "\"USER_STATUS\" TEXT," + // 7: userStatus
                "\"VAR_LATER_USE01\" TEXT," + // 8: varLaterUse01
                "\"VAR_LATER_USE02\" TEXT," + // 9: varLaterUse02
                "\"VAR_LATER_USE03\" TEXT," + // 10: varLaterUse03
                "\"VAR_LATER_USE04\" TEXT," + // 11: varLaterUse04
                "\"VAR_LATER_USE05\" TEXT," + // 12: varLaterUse05
                "\"VAR_LATER_USE06\" TEXT," + // 13: varLaterUse06
                "\"VAR_LATER_USE07\" TEXT," + // 14: varLaterUse07
                "\"VAR_LATER_USE08\" TEXT," + // 15: varLaterUse08
                "\"VAR_LATER_USE09\" TEXT," + // 16: varLaterUse09
                "\"VAR_LATER_USE10\" TEXT);"); // 17: varLaterUse10
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "ACCOUNT_DATA". With false,
        // dropping a missing table raises an SQL error. Either way, every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_DATA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AccountData entity) {
        // Statements are reused between entities, so old bindings are cleared first. A field that
        // is null now is then left unbound and stored as NULL, rather than keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Parameters are 1-based: ordinal 0 (id) goes to parameter 1 and ordinal 17
        // (varLaterUse10) to parameter 18. A null id is left unbound, so an insert lets SQLite
        // assign the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String headImageUrl = entity.getHeadImageUrl();
        if (headImageUrl != null) {
            stmt.bindString(5, headImageUrl);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(7, openId);
        }

        // userStatus and the ten fields after it are not set by AccountData's six-argument
        // constructor, so entities built that way bind nothing from here on and those columns are
        // stored as NULL.
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(8, userStatus);
        }
 
        // These locals start with a capital letter, unlike in the SQLiteStatement overload below,
        // but they bind to the same positions.
        String VarLaterUse01 = entity.getVarLaterUse01();
        if (VarLaterUse01 != null) {
            stmt.bindString(9, VarLaterUse01);
        }

        String VarLaterUse02 = entity.getVarLaterUse02();
        if (VarLaterUse02 != null) {
            stmt.bindString(10, VarLaterUse02);
        }
 
        String VarLaterUse03 = entity.getVarLaterUse03();
        if (VarLaterUse03 != null) {
            stmt.bindString(11, VarLaterUse03);
        }
 
        String VarLaterUse04 = entity.getVarLaterUse04();
        if (VarLaterUse04 != null) {
            stmt.bindString(12, VarLaterUse04);
        }
 
        String VarLaterUse05 = entity.getVarLaterUse05();
        if (VarLaterUse05 != null) {
            stmt.bindString(13, VarLaterUse05);
        }
 
        String VarLaterUse06 = entity.getVarLaterUse06();
        if (VarLaterUse06 != null) {
            stmt.bindString(14, VarLaterUse06);
        }
 
        String VarLaterUse07 = entity.getVarLaterUse07();
        if (VarLaterUse07 != null) {
            stmt.bindString(15, VarLaterUse07);
        }
 
        String VarLaterUse08 = entity.getVarLaterUse08();
        if (VarLaterUse08 != null) {
            stmt.bindString(16, VarLaterUse08);
        }
 
        String VarLaterUse09 = entity.getVarLaterUse09();
        if (VarLaterUse09 != null) {
            stmt.bindString(17, VarLaterUse09);
        }
 
        String VarLaterUse10 = entity.getVarLaterUse10();
        if (VarLaterUse10 != null) {
            stmt.bindString(18, VarLaterUse10);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement. The two
     * must stay identical so both statement paths write the same columns.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AccountData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String headImageUrl = entity.getHeadImageUrl();
        if (headImageUrl != null) {
            stmt.bindString(5, headImageUrl);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(7, openId);
        }

        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(8, userStatus);
        }
 
        String varLaterUse01 = entity.getVarLaterUse01();
        if (varLaterUse01 != null) {
            stmt.bindString(9, varLaterUse01);
        }
 
        String varLaterUse02 = entity.getVarLaterUse02();
        if (varLaterUse02 != null) {
            stmt.bindString(10, varLaterUse02);
        }
 
        String varLaterUse03 = entity.getVarLaterUse03();
        if (varLaterUse03 != null) {
            stmt.bindString(11, varLaterUse03);
        }
 
        String varLaterUse04 = entity.getVarLaterUse04();
        if (varLaterUse04 != null) {
            stmt.bindString(12, varLaterUse04);
        }
 
        String varLaterUse05 = entity.getVarLaterUse05();
        if (varLaterUse05 != null) {
            stmt.bindString(13, varLaterUse05);
        }
 
        String varLaterUse06 = entity.getVarLaterUse06();
        if (varLaterUse06 != null) {
            stmt.bindString(14, varLaterUse06);
        }
 
        String varLaterUse07 = entity.getVarLaterUse07();
        if (varLaterUse07 != null) {
            stmt.bindString(15, varLaterUse07);
        }
 
        String varLaterUse08 = entity.getVarLaterUse08();
        if (varLaterUse08 != null) {
            stmt.bindString(16, varLaterUse08);
        }
 
        String varLaterUse09 = entity.getVarLaterUse09();
        if (varLaterUse09 != null) {
            stmt.bindString(17, varLaterUse09);
        }
 
        String varLaterUse10 = entity.getVarLaterUse10();
        if (varLaterUse10 != null) {
            stmt.bindString(18, varLaterUse10);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column at offset, and offset lets the entity start after
        // other columns in a wider cursor row. The isNull check turns a NULL column into a null
        // key instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public AccountData readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so that SQL NULL becomes Java null, and the
        // argument order follows AccountData's full constructor. For example, with offset 3, id is
        // read from column 3 and varLaterUse10 from column 20.
        AccountData entity = new AccountData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImageUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // openId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userStatus
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // varLaterUse01
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // varLaterUse02
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // varLaterUse03
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // varLaterUse04
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // varLaterUse05
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // varLaterUse06
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // varLaterUse07
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // varLaterUse08
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // varLaterUse09
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // varLaterUse10
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AccountData entity, int offset) {
        // Overwrites every field of an existing instance in place, id included, so an object
        // already held can be refreshed from the current row without making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOpenId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVarLaterUse01(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVarLaterUse02(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVarLaterUse03(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVarLaterUse04(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVarLaterUse05(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVarLaterUse06(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVarLaterUse07(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVarLaterUse08(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVarLaterUse09(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVarLaterUse10(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(AccountData entity, long rowId) {
        // rowId is the id the insert produced. For example, if SQLite assigned row 42, the
        // entity's id becomes 42 and 42 is returned as its key, so the object now carries its
        // stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AccountData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountData entity) {
        // Unlike getKey, this method needs a non-null entity. It returns false for an unsaved
        // entity whose id was never set.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this entity, not only insert
        // new ones.
        return true;
    }
    
}
