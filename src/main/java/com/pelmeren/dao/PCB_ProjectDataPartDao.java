/*
 * Maps PCB_ProjectDataPart objects to the five-column PCB__PROJECT_DATA_PART table for greenDAO's
 * AbstractDao, following the same scheme as the project DAO. Getters feed bindValues at index
 * ordinal + 1, and cursor columns at offset + ordinal feed the constructor or the setters. Those
 * ordinals, the Properties list and the CREATE TABLE column order must stay aligned. createTable
 * and dropTable are static, so schema setup needs only a Database.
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
 * DAO for table "PCB__PROJECT_DATA_PART".
*/
public class PCB_ProjectDataPartDao extends AbstractDao<PCB_ProjectDataPart, Long> {

    public static final String TABLENAME = "PCB__PROJECT_DATA_PART";

    /**
     * Properties of entity PCB_ProjectDataPart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key Property and maps to column "_id". Ordinals 0 to 4 are the
         * cursor offsets used by readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectUuid = new Property(1, String.class, "projectUuid", false, "PROJECT_UUID");
        /**
         * PART_NO is a plain INTEGER column with no uniqueness, so two rows may share the same
         * project uuid and part number.
         */
        public final static Property PartNo = new Property(2, Integer.class, "partNo", false, "PART_NO");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Created = new Property(4, Date.class, "created", false, "CREATED");
    }


    public PCB_ProjectDataPartDao(DaoConfig config) {
        super(config);
    }
    
    public PCB_ProjectDataPartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Adds IF NOT EXISTS when ifNotExists is true. No index or constraint is created on
        // PROJECT_UUID, so SQLite scans the table for lookups by project.
        db.execSQL("CREATE TABLE " + constraint + "\"PCB__PROJECT_DATA_PART\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_UUID\" TEXT," + // 1: projectUuid
                "\"PART_NO\" INTEGER," + // 2: partNo
                "\"DATA\" TEXT," + // 3: data
                "\"CREATED\" INTEGER);"); // 4: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes all stored parts together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PCB__PROJECT_DATA_PART\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PCB_ProjectDataPart entity) {
        // Cleared first because the statement is reused and null fields are skipped; otherwise a
        // null data or partNo would inherit the previous part's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectUuid = entity.getProjectUuid();
        if (projectUuid != null) {
            stmt.bindString(2, projectUuid);
        }
 
        Integer partNo = entity.getPartNo();
        if (partNo != null) {
            // The Integer partNo widens to long for bindLong; readEntity narrows it back with
            // getInt.
            stmt.bindLong(3, partNo);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            // created persists as getTime() milliseconds, so 2500 ms is stored as 2500 and read
            // back as new Date(2500).
            stmt.bindLong(5, created.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PCB_ProjectDataPart entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectUuid = entity.getProjectUuid();
        if (projectUuid != null) {
            stmt.bindString(2, projectUuid);
        }
 
        Integer partNo = entity.getPartNo();
        if (partNo != null) {
            stmt.bindLong(3, partNo);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(5, created.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; checking isNull keeps a NULL id as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads columns offset to offset + 4, so with offset 2, projectUuid comes from cursor column
     * 3.
     */
    @Override
    public PCB_ProjectDataPart readEntity(Cursor cursor, int offset) {
        PCB_ProjectDataPart entity = new PCB_ProjectDataPart( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectUuid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // partNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // created
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given instance in place, NULL columns included.
     */
    @Override
    public void readEntity(Cursor cursor, PCB_ProjectDataPart entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPartNo(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    /**
     * Stores SQLite's new row id in the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(PCB_ProjectDataPart entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(PCB_ProjectDataPart entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True when an id is present; the entity itself must be non-null.
     */
    @Override
    public boolean hasKey(PCB_ProjectDataPart entity) {
        return entity.getId() != null;
    }

    /**
     * Marks instances as mutable, which the in-place readEntity and updateKeyAfterInsert need.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
