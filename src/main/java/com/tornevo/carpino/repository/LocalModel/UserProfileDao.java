/*
 * Maps UserProfile objects to rows of the SQLite "user" table and back, for greenDAO's AbstractDao
 * to use in its insert, update, load and delete calls. One fixed column order, 0 to 13, is shared
 * by Properties, createTable, both bindValues variants and both readEntity variants. Statement
 * bind indexes are 1-based, while cursor reads add a 0-based column number to an offset. Status
 * and rating values pass through converter objects on the way in and out. The key is the entity's
 * own String id, never a generated row id.
 */
package com.tornevo.carpino.repository.LocalModel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user".
*/
public class UserProfileDao extends AbstractDao<UserProfile, String> {

    /**
     * Table name used unquoted here but quoted inside the SQL that createTable and dropTable
     * build.
     */
    public static final String TABLENAME = "user";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal must equal the column's position in createTable and its cursor
         * column in readEntity, and the bind index is the ordinal plus one; for example, Id is
         * ordinal 0, bound at 1 and read at offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "first_name");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "last_name");
        public final static Property Email = new Property(3, String.class, "email", false, "email");
        public final static Property Phone = new Property(4, String.class, "phone", false, "phone");
        public final static Property NationalCode = new Property(5, String.class, "nationalCode", false, "national_code");
        public final static Property Picture = new Property(6, String.class, "picture", false, "picture_id");
        public final static Property Status = new Property(7, String.class, "status", false, "user_status");
        /**
         * Stored as a REAL column holding the float that ratingInfoConverter produces from a
         * RatingInfo.
         */
        public final static Property RatingInfo = new Property(8, Float.class, "ratingInfo", false, "user_rate");
        public final static Property RidesComplete = new Property(9, Integer.class, "ridesComplete", false, "rides_complete");
        /**
         * The four primitive boolean properties map to INTEGER NOT NULL columns that hold 1 or 0.
         */
        public final static Property PendingUpdate = new Property(10, boolean.class, "pendingUpdate", false, "pending_update");
        public final static Property Verified = new Property(11, boolean.class, "verified", false, "verified");
        public final static Property Editable = new Property(12, boolean.class, "editable", false, "editable");
        public final static Property HasPaymentInfo = new Property(13, boolean.class, "hasPaymentInfo", false, "payment_info");
    }

    /**
     * One converter of each kind per DAO instance, used by both bindValues variants and both
     * readEntity variants.
     */
    private final UserProfile.UserStatusConverter statusConverter = new UserProfile.UserStatusConverter();
    private final UserProfile.UserRateConverter ratingInfoConverter = new UserProfile.UserRateConverter();

    public UserProfileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also gives the DAO its owning session.
     */
    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement, so a repeat call
        // with true skips objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"first_name\" TEXT," + // 1: firstName
                "\"last_name\" TEXT," + // 2: lastName
                "\"email\" TEXT," + // 3: email
                "\"phone\" TEXT," + // 4: phone
                "\"national_code\" TEXT," + // 5: nationalCode
                "\"picture_id\" TEXT," + // 6: picture
                "\"user_status\" TEXT," + // 7: status
                "\"user_rate\" REAL," + // 8: ratingInfo
                "\"rides_complete\" INTEGER," + // 9: ridesComplete
                "\"pending_update\" INTEGER NOT NULL ," + // 10: pendingUpdate
                "\"verified\" INTEGER NOT NULL ," + // 11: verified
                "\"editable\" INTEGER NOT NULL ," + // 12: editable
                "\"payment_info\" INTEGER NOT NULL );"); // 13: hasPaymentInfo
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_user_ID ON \"user\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // Clearing first matters because null fields below are skipped rather than bound, so a
        // reused statement would otherwise keep the previous entity's values instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String nationalCode = entity.getNationalCode();
        if (nationalCode != null) {
            stmt.bindString(6, nationalCode);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
 
        UserStatus status = entity.getStatus();
        if (status != null) {
            // Status is stored as the text the converter returns.
            stmt.bindString(8, statusConverter.convertToDatabaseValue(status));
        }
 
        RatingInfo ratingInfo = entity.getRatingInfo();
        if (ratingInfo != null) {
            // Rating info is stored as the converter's number, widened to double for binding.
            stmt.bindDouble(9, ratingInfoConverter.convertToDatabaseValue(ratingInfo));
        }
 
        Integer ridesComplete = entity.getRidesComplete();
        if (ridesComplete != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(10, ridesComplete);
        }
        // Booleans are always bound, as 1 or 0, because their columns are NOT NULL and SQLite has
        // no boolean type.
        stmt.bindLong(11, entity.getPendingUpdate() ? 1L: 0L);
        stmt.bindLong(12, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(13, entity.getEditable() ? 1L: 0L);
        stmt.bindLong(14, entity.getHasPaymentInfo() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Same binding as the DatabaseStatement variant for Android's own statement type; both
        // must stay in step with the column order.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String nationalCode = entity.getNationalCode();
        if (nationalCode != null) {
            stmt.bindString(6, nationalCode);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
 
        UserStatus status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, statusConverter.convertToDatabaseValue(status));
        }
 
        RatingInfo ratingInfo = entity.getRatingInfo();
        if (ratingInfo != null) {
            stmt.bindDouble(9, ratingInfoConverter.convertToDatabaseValue(ratingInfo));
        }
 
        Integer ridesComplete = entity.getRidesComplete();
        if (ridesComplete != null) {
            stmt.bindLong(10, ridesComplete);
        }
        stmt.bindLong(11, entity.getPendingUpdate() ? 1L: 0L);
        stmt.bindLong(12, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(13, entity.getEditable() ? 1L: 0L);
        stmt.bindLong(14, entity.getHasPaymentInfo() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the id column; offset lets the entity's columns start after other columns in
        // a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column order; nullable columns are checked with isNull
        // first so SQL NULL becomes Java null, while boolean columns are read as short and
        // compared with zero, so 1 gives true and 0 gives false.
        UserProfile entity = new UserProfile(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nationalCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // picture
            cursor.isNull(offset + 7) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 7)), // status
            cursor.isNull(offset + 8) ? null : ratingInfoConverter.convertToEntityProperty(cursor.getFloat(offset + 8)), // ratingInfo
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // ridesComplete
            cursor.getShort(offset + 10) != 0, // pendingUpdate
            cursor.getShort(offset + 11) != 0, // verified
            cursor.getShort(offset + 12) != 0, // editable
            cursor.getShort(offset + 13) != 0 // hasPaymentInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refreshes an existing instance in place, using the same column order and null rules as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNationalCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setRatingInfo(cursor.isNull(offset + 8) ? null : ratingInfoConverter.convertToEntityProperty(cursor.getFloat(offset + 8)));
        entity.setRidesComplete(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPendingUpdate(cursor.getShort(offset + 10) != 0);
        entity.setVerified(cursor.getShort(offset + 11) != 0);
        entity.setEditable(cursor.getShort(offset + 12) != 0);
        entity.setHasPaymentInfo(cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserProfile entity, long rowId) {
        // The key is the entity's own id, so rowId is ignored and the id must be set before
        // insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserProfile entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserProfile entity) {
        // Unlike getKey, this method dereferences entity, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits the update calls to modify stored rows.
        return true;
    }
    

}
