/*
 * Maps PCB_Library objects to and from the PCB__LIBRARY SQLite table for greenDAO's AbstractDao
 * with a Long key. The static createTable and dropTable build and remove the eighteen-column
 * schema. On writes AbstractDao hands a prepared statement to one of the two bindValues methods;
 * on reads it passes cursor rows to readKey or readEntity. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity, and getKey and hasKey read it. All of these share one
 * column order, ordinal 0 for _id through 17 for VERSION, so a column that is moved or added has
 * to be changed in each of them.
 */
package com.pelmeren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PCB__LIBRARY".
*/
public class PCB_LibraryDao extends AbstractDao<PCB_Library, Long> {

    /**
     * Same name as the one written literally into createTable and dropTable; changing this
     * constant alone would leave those statements on the old table.
     */
    public static final String TABLENAME = "PCB__LIBRARY";

    /**
     * Properties of entity PCB_Library.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, bean property name, primary-key flag and column
         * name. The ordinal is both the cursor column past offset and one less than the bind
         * index, e.g. Purchased at 12 is read from offset+12 and bound as parameter 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property LibType = new Property(6, String.class, "libType", false, "LIB_TYPE");
        public final static Property LicenseType = new Property(7, String.class, "licenseType", false, "LICENSE_TYPE");
        public final static Property MetaData = new Property(8, String.class, "metaData", false, "META_DATA");
        public final static Property ImageData = new Property(9, byte[].class, "imageData", false, "IMAGE_DATA");
        public final static Property Active = new Property(10, Boolean.class, "active", false, "ACTIVE");
        public final static Property IsConflict = new Property(11, Boolean.class, "isConflict", false, "IS_CONFLICT");
        public final static Property Purchased = new Property(12, Boolean.class, "purchased", false, "PURCHASED");
        public final static Property PurchaseActive = new Property(13, Boolean.class, "purchaseActive", false, "PURCHASE_ACTIVE");
        public final static Property PcbUserId = new Property(14, Long.class, "pcbUserId", false, "PCB_USER_ID");
        public final static Property Created = new Property(15, Date.class, "created", false, "CREATED");
        public final static Property LastModified = new Property(16, Date.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Version = new Property(17, Integer.class, "version", false, "VERSION");
    }


    /**
     * DaoConfig carries the table and property metadata AbstractDao runs on; the DaoSession
     * overload also passes the session to the base class.
     */
    public PCB_LibraryDao(DaoConfig config) {
        super(config);
    }
    
    public PCB_LibraryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, which leaves an existing table and
        // its rows untouched instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the INTEGER PRIMARY KEY _id, no column has a NOT NULL, default or foreign-key
        // clause, so any field may be NULL. The four flags, PCB_USER_ID, both dates and VERSION
        // all use INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"PCB__LIBRARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"TAG\" TEXT," + // 4: tag
                "\"TYPE\" TEXT," + // 5: type
                "\"LIB_TYPE\" TEXT," + // 6: libType
                "\"LICENSE_TYPE\" TEXT," + // 7: licenseType
                "\"META_DATA\" TEXT," + // 8: metaData
                "\"IMAGE_DATA\" BLOB," + // 9: imageData
                "\"ACTIVE\" INTEGER," + // 10: active
                "\"IS_CONFLICT\" INTEGER," + // 11: isConflict
                "\"PURCHASED\" INTEGER," + // 12: purchased
                "\"PURCHASE_ACTIVE\" INTEGER," + // 13: purchaseActive
                "\"PCB_USER_ID\" INTEGER," + // 14: pcbUserId
                "\"CREATED\" INTEGER," + // 15: created
                "\"LAST_MODIFIED\" INTEGER," + // 16: lastModified
                "\"VERSION\" INTEGER);"); // 17: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error;
        // with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PCB__LIBRARY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PCB_Library entity) {
        // The statement may be reused for several entities, so all eighteen parameters are reset
        // to NULL first; each null field below is skipped and so stored as NULL, not as the last
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which for the INTEGER PRIMARY KEY column lets
            // SQLite assign the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String libType = entity.getLibType();
        if (libType != null) {
            stmt.bindString(7, libType);
        }
 
        String licenseType = entity.getLicenseType();
        if (licenseType != null) {
            stmt.bindString(8, licenseType);
        }
 
        String metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindString(9, metaData);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(10, imageData);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Each of the four flags is written as 1 for true and 0 for false, the form readEntity
            // reads back with getShort != 0.
            stmt.bindLong(11, active ? 1L: 0L);
        }
 
        Boolean isConflict = entity.getIsConflict();
        if (isConflict != null) {
            stmt.bindLong(12, isConflict ? 1L: 0L);
        }
 
        Boolean purchased = entity.getPurchased();
        if (purchased != null) {
            stmt.bindLong(13, purchased ? 1L: 0L);
        }
 
        Boolean purchaseActive = entity.getPurchaseActive();
        if (purchaseActive != null) {
            stmt.bindLong(14, purchaseActive ? 1L: 0L);
        }
 
        Long pcbUserId = entity.getPcbUserId();
        if (pcbUserId != null) {
            stmt.bindLong(15, pcbUserId);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            // Dates are written as getTime milliseconds, e.g. a Date two seconds after the epoch
            // binds 2000 at parameter 16.
            stmt.bindLong(16, created.getTime());
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(17, lastModified.getTime());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // Parameter 18 is the last, matching the eighteen columns in createTable.
            stmt.bindLong(18, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PCB_Library entity) {
        // Same eighteen bindings as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement; both must be edited in step or the two statement paths would write
        // different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String libType = entity.getLibType();
        if (libType != null) {
            stmt.bindString(7, libType);
        }
 
        String licenseType = entity.getLicenseType();
        if (licenseType != null) {
            stmt.bindString(8, licenseType);
        }
 
        String metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindString(9, metaData);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(10, imageData);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(11, active ? 1L: 0L);
        }
 
        Boolean isConflict = entity.getIsConflict();
        if (isConflict != null) {
            stmt.bindLong(12, isConflict ? 1L: 0L);
        }
 
        Boolean purchased = entity.getPurchased();
        if (purchased != null) {
            stmt.bindLong(13, purchased ? 1L: 0L);
        }
 
        Boolean purchaseActive = entity.getPurchaseActive();
        if (purchaseActive != null) {
            stmt.bindLong(14, purchaseActive ? 1L: 0L);
        }
 
        Long pcbUserId = entity.getPcbUserId();
        if (pcbUserId != null) {
            stmt.bindLong(15, pcbUserId);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(16, created.getTime());
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(17, lastModified.getTime());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // Last binding; a column added after VERSION needs parameter 19 here and in the
            // overload above.
            stmt.bindLong(18, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 5 the key is
        // read from column 5. A NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PCB_Library readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first, so SQL NULL becomes Java null rather than 0,
        // false or an empty string. Flags are true for any nonzero value, so a stored 2 also reads
        // as true.
        PCB_Library entity = new PCB_Library( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // libType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // licenseType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // metaData
            cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // imageData
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // active
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isConflict
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // purchased
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // purchaseActive
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // pcbUserId
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // created
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // lastModified
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PCB_Library entity, int offset) {
        // Writes every field of an existing entity from the row, in the same order and with the
        // same null handling as the readEntity above, so a column that is NULL sets its field to
        // null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLibType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLicenseType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMetaData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageData(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setActive(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsConflict(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setPurchased(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setPurchaseActive(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setPcbUserId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCreated(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setLastModified(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setVersion(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PCB_Library entity, long rowId) {
        // rowId is the id SQLite returned for the inserted row, equal to _id because that column
        // aliases the row id; the entity keeps it so later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PCB_Library entity) {
        // A null entity gives null, as does an entity not yet inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PCB_Library entity) {
        // Calls entity.getId() directly, so a null entity is not accepted here; false means no key
        // has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true, reporting to AbstractDao that entities of this type can be modified after
        // loading, as the in-place readEntity does.
        return true;
    }
    
}
