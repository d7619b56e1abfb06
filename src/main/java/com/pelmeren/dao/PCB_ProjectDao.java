/*
 * Maps PCB_Project objects to the PCB__PROJECT SQLite table for greenDAO's AbstractDao, which
 * calls these overrides when it inserts, updates, loads and keys entities. Writing goes from the
 * entity getters into bindValues at 1-based statement indices; reading goes from cursor columns at
 * offset + ordinal into the constructor or the setters. The Properties ordinals, the CREATE TABLE
 * column order, the bind indices (ordinal + 1) and the cursor offsets all encode one shared column
 * order. Adding or moving a field therefore means editing every one of them together. createTable
 * and dropTable are static and need only a Database.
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
 * DAO for table "PCB__PROJECT".
*/
public class PCB_ProjectDao extends AbstractDao<PCB_Project, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable; the double underscore is part
     * of the name.
     */
    public static final String TABLENAME = "PCB__PROJECT";

    /**
     * Properties of entity PCB_Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only Id is marked as the key, and its column is "_id" rather than "ID". The
         * ordinal is the cursor offset readEntity adds, so a Property's ordinal and its column's
         * position in CREATE TABLE must agree.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property ImageData = new Property(6, byte[].class, "imageData", false, "IMAGE_DATA");
        public final static Property MetaData = new Property(7, String.class, "metaData", false, "META_DATA");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        /**
         * An Integer, so readEntity reads it with getInt while bindValues widens it with bindLong.
         */
        public final static Property PcbUserId = new Property(9, Integer.class, "pcbUserId", false, "PCB_USER_ID");
        /**
         * Boolean columns are declared INTEGER in the table; bindValues encodes them as 1 or 0.
         */
        public final static Property IsConflict = new Property(10, Boolean.class, "isConflict", false, "IS_CONFLICT");
        public final static Property Deleted = new Property(11, Boolean.class, "deleted", false, "DELETED");
        /**
         * Date properties are stored in INTEGER columns as epoch milliseconds.
         */
        public final static Property DeletedDate = new Property(12, Date.class, "deletedDate", false, "DELETED_DATE");
        public final static Property Created = new Property(13, Date.class, "created", false, "CREATED");
        public final static Property LastModified = new Property(14, Date.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Version = new Property(15, Integer.class, "version", false, "VERSION");
    }


    /**
     * Used without a session; the second constructor also hands the DaoSession to the base class.
     */
    public PCB_ProjectDao(DaoConfig config) {
        super(config);
    }
    
    public PCB_ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PCB__PROJECT"
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with no id gets one
        // assigned. No other column is NOT NULL, which matches the nullable boxed fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PCB__PROJECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"TAG\" TEXT," + // 4: tag
                "\"DATA\" TEXT," + // 5: data
                "\"IMAGE_DATA\" BLOB," + // 6: imageData
                "\"META_DATA\" TEXT," + // 7: metaData
                "\"TYPE\" TEXT," + // 8: type
                "\"PCB_USER_ID\" INTEGER," + // 9: pcbUserId
                "\"IS_CONFLICT\" INTEGER," + // 10: isConflict
                "\"DELETED\" INTEGER," + // 11: deleted
                "\"DELETED_DATE\" INTEGER," + // 12: deletedDate
                "\"CREATED\" INTEGER," + // 13: created
                "\"LAST_MODIFIED\" INTEGER," + // 14: lastModified
                "\"VERSION\" INTEGER);"); // 15: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every stored project row with it. With ifExists false, a
        // missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PCB__PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PCB_Project entity) {
        // Statements are reused between entities, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value; cleared
        // parameters bind as NULL.
        stmt.clearBindings();
 
        // The parameter index is always the Property ordinal + 1 because SQLite statement
        // parameters are 1-based; id, at ordinal 0, binds to index 1.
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
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(7, imageData);
        }
 
        String metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindString(8, metaData);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        Integer pcbUserId = entity.getPcbUserId();
        if (pcbUserId != null) {
            stmt.bindLong(10, pcbUserId);
        }
 
        Boolean isConflict = entity.getIsConflict();
        if (isConflict != null) {
            // true binds 1 and false binds 0; readEntity reverses this with getShort != 0.
            stmt.bindLong(11, isConflict ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(12, deleted ? 1L: 0L);
        }
 
        java.util.Date deletedDate = entity.getDeletedDate();
        if (deletedDate != null) {
            // getTime() gives milliseconds since the epoch, so a Date of 2500 ms is stored as
            // 2500.
            stmt.bindLong(13, deletedDate.getTime());
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(14, created.getTime());
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(15, lastModified.getTime());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(16, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PCB_Project entity) {
        // Makes the same bindings as the DatabaseStatement overload, but against Android's
        // SQLiteStatement. The two must be kept identical, or rows written through each path would
        // differ.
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
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(7, imageData);
        }
 
        String metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindString(8, metaData);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        Integer pcbUserId = entity.getPcbUserId();
        if (pcbUserId != null) {
            stmt.bindLong(10, pcbUserId);
        }
 
        Boolean isConflict = entity.getIsConflict();
        if (isConflict != null) {
            stmt.bindLong(11, isConflict ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(12, deleted ? 1L: 0L);
        }
 
        java.util.Date deletedDate = entity.getDeletedDate();
        if (deletedDate != null) {
            stmt.bindLong(13, deletedDate.getTime());
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(14, created.getTime());
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(15, lastModified.getTime());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(16, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset + 0. Checking isNull
        // first keeps a NULL id as null instead of whatever getLong reports for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PCB_Project readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, larger
        // when other columns come first. Each column i is read at offset + i, so with offset 3,
        // uuid comes from cursor column 4. Booleans come back true for any non-zero value.
        PCB_Project entity = new PCB_Project( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6), // imageData
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // metaData
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // pcbUserId
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isConflict
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // deleted
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // deletedDate
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // created
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // lastModified
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // version
        );
        return entity;
    }
     
    /**
     * Fills an existing instance instead of allocating one, using the same column reads as the
     * constructor path. Every field is overwritten, including those whose column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, PCB_Project entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageData(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
        entity.setMetaData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPcbUserId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsConflict(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDeleted(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setDeletedDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setCreated(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setLastModified(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setVersion(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /**
     * Called after an insert with SQLite's row id. Writing the id into the entity lets later
     * updates and deletes find the row, and the id is also returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(PCB_Project entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(PCB_Project entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id is set, either by the caller or by updateKeyAfterInsert. Unlike getKey, it
     * needs a non-null entity.
     */
    @Override
    public boolean hasKey(PCB_Project entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class that instances can be changed after creation, which the setters used by
     * the in-place readEntity and by updateKeyAfterInsert depend on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
