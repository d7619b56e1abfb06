/*
 * Maps PCB_Component objects to and from the PCB__COMPONENT SQLite table for greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema; bindValues copies
 * entity fields into a prepared statement by parameter index, readKey and readEntity rebuild them
 * from a cursor row, and updateKeyAfterInsert, getKey and hasKey handle the key. All of these
 * share one column order: ordinal n in Properties is cursor column offset+n and bind parameter
 * n+1, so a column change has to be made in each.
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
 * DAO for table "PCB__COMPONENT".
*/
public class PCB_ComponentDao extends AbstractDao<PCB_Component, Long> {

    public static final String TABLENAME = "PCB__COMPONENT";

    /**
     * Properties of entity PCB_Component.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, bean property name, primary-key flag and column name;
         * only Id has the flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Lib_uuid = new Property(2, String.class, "lib_uuid", false, "LIB_UUID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property ImageData = new Property(5, byte[].class, "imageData", false, "IMAGE_DATA");
        public final static Property Active = new Property(6, Boolean.class, "active", false, "ACTIVE");
        public final static Property Created = new Property(7, Date.class, "created", false, "CREATED");
        public final static Property LastModified = new Property(8, Date.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Version = new Property(9, Integer.class, "version", false, "VERSION");
    }


    /**
     * DaoConfig carries the table and property metadata AbstractDao works from; the second
     * constructor also passes a DaoSession to the base class.
     */
    public PCB_ComponentDao(DaoConfig config) {
        super(config);
    }
    
    public PCB_ComponentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling this on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint; as INTEGER PRIMARY KEY it is SQLite's row id, so inserting it
        // as NULL lets SQLite pick the key. Booleans and dates use INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"PCB__COMPONENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"LIB_UUID\" TEXT," + // 2: lib_uuid
                "\"NAME\" TEXT," + // 3: name
                "\"DATA\" TEXT," + // 4: data
                "\"IMAGE_DATA\" BLOB," + // 5: imageData
                "\"ACTIVE\" INTEGER," + // 6: active
                "\"CREATED\" INTEGER," + // 7: created
                "\"LAST_MODIFIED\" INTEGER," + // 8: lastModified
                "\"VERSION\" INTEGER);"); // 9: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op instead of an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PCB__COMPONENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PCB_Component entity) {
        // The statement may be reused for several entities, so all parameters are reset to NULL
        // first; a null field below is left unbound and stored as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based: ordinal 0 is parameter 1, up to version at parameter 10.
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String lib_uuid = entity.getLib_uuid();
        if (lib_uuid != null) {
            stmt.bindString(3, lib_uuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(6, imageData);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // Written as 1 or 0, the form readEntity turns back into a Boolean with != 0.
            stmt.bindLong(7, active ? 1L: 0L);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            // Epoch milliseconds from getTime, e.g. one second after the epoch binds 1000.
            stmt.bindLong(8, created.getTime());
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(9, lastModified.getTime());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(10, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PCB_Component entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
        // two must change together or the two statement paths would store different values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String lib_uuid = entity.getLib_uuid();
        if (lib_uuid != null) {
            stmt.bindString(3, lib_uuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(6, imageData);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(7, active ? 1L: 0L);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(8, created.getTime());
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(9, lastModified.getTime());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(10, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3 the key
        // comes from column 3 and version from column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PCB_Component readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so SQL NULL becomes Java null rather than 0,
        // false or an empty string.
        PCB_Component entity = new PCB_Component( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lib_uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // imageData
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // active
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // created
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // lastModified
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PCB_Component entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same column order and
        // null handling as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLib_uuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageData(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCreated(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setLastModified(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setVersion(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PCB_Component entity, long rowId) {
        // rowId is the id SQLite gave the new row, equal to _id because that column aliases the
        // row id; storing it keeps the entity's key in step with the table.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PCB_Component entity) {
        // Gives null for a null entity and also for one not yet inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PCB_Component entity) {
        // Dereferences entity, so the argument must not be null; false means no key has been
        // assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true, reporting to AbstractDao that entities of this type can be modified after
        // loading, as the in-place readEntity does.
        return true;
    }
    
}
