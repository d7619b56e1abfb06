/*
 * Maps PCB_User objects to rows of the SQLite table PCB__USER through greenDAO's AbstractDao,
 * keyed by a Long stored in the _id column. The Properties ordinals, the column list in
 * createTable, the statement bind indexes and the cursor offsets in readEntity all follow one
 * fixed sequence of 43 columns, and position alone ties each Java field to its column. On writes
 * the base class fills an insert or update statement through one of the bindValues overloads, then
 * copies the new row id back through updateKeyAfterInsert. On reads it rebuilds objects from a
 * cursor with readKey and readEntity. Dates travel as epoch milliseconds and Booleans as the
 * integers 1 or 0.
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
 * DAO for table "PCB__USER".
*/
public class PCB_UserDao extends AbstractDao<PCB_User, Long> {

    /**
     * Must match the quoted table name spelled out in createTable and dropTable, which repeat the
     * literal instead of using this constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "PCB__USER";

    /**
     * Properties of entity PCB_User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, a primary-key flag and the
         * column name. Id is the only one flagged as primary key, and its ordinal 0 is the cursor
         * offset that readKey and readEntity read it from.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Country = new Property(1, String.class, "country", false, "COUNTRY");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Year_of_birth = new Property(6, Integer.class, "year_of_birth", false, "YEAR_OF_BIRTH");
        public final static Property Profile_image_id = new Property(7, Long.class, "profile_image_id", false, "PROFILE_IMAGE_ID");
        /**
         * Date-typed properties such as this one have INTEGER columns in createTable; the stored
         * number is the millisecond value from Date.getTime, not a formatted date string.
         */
        public final static Property Timestamp = new Property(8, Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Locale = new Property(9, String.class, "locale", false, "LOCALE");
        /**
         * Boolean-typed properties map to INTEGER columns holding 1 or 0, because SQLite has no
         * separate boolean storage class.
         */
        public final static Property Active = new Property(10, Boolean.class, "active", false, "ACTIVE");
        public final static Property Created = new Property(11, Date.class, "created", false, "CREATED");
        public final static Property Last_logged_in = new Property(12, Date.class, "last_logged_in", false, "LAST_LOGGED_IN");
        public final static Property Uuid = new Property(13, String.class, "uuid", false, "UUID");
        /**
         * The only byte-array property; it is written with bindBlob and read with getBlob into the
         * BLOB column IMAGE_DATA.
         */
        public final static Property ImageData = new Property(14, byte[].class, "imageData", false, "IMAGE_DATA");
        public final static Property DefaultImage = new Property(15, Boolean.class, "defaultImage", false, "DEFAULT_IMAGE");
        public final static Property IsDefaultUser = new Property(16, Boolean.class, "isDefaultUser", false, "IS_DEFAULT_USER");
        public final static Property LastModified = new Property(17, Date.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Period = new Property(18, Integer.class, "period", false, "PERIOD");
        public final static Property Devices = new Property(19, Integer.class, "devices", false, "DEVICES");
        public final static Property Projects = new Property(20, Integer.class, "projects", false, "PROJECTS");
        public final static Property Ads = new Property(21, Boolean.class, "ads", false, "ADS");
        public final static Property PdfWatermark = new Property(22, Boolean.class, "pdfWatermark", false, "PDF_WATERMARK");
        public final static Property Priority = new Property(23, Integer.class, "priority", false, "PRIORITY");
        public final static Property BundleName = new Property(24, String.class, "bundleName", false, "BUNDLE_NAME");
        public final static Property Gerber = new Property(25, Boolean.class, "gerber", false, "GERBER");
        public final static Property ActiveFrom = new Property(26, Date.class, "activeFrom", false, "ACTIVE_FROM");
        public final static Property ActiveTo = new Property(27, Date.class, "activeTo", false, "ACTIVE_TO");
        public final static Property PurchaseTime = new Property(28, Date.class, "purchaseTime", false, "PURCHASE_TIME");
        public final static Property Checkpoint = new Property(29, Date.class, "checkpoint", false, "CHECKPOINT");
        public final static Property Platform = new Property(30, String.class, "platform", false, "PLATFORM");
        public final static Property Type = new Property(31, String.class, "type", false, "TYPE");
        public final static Property PlayProductId = new Property(32, String.class, "playProductId", false, "PLAY_PRODUCT_ID");
        public final static Property AddressPrimaryJson = new Property(33, String.class, "addressPrimaryJson", false, "ADDRESS_PRIMARY_JSON");
        public final static Property AddressDeliveryJson = new Property(34, String.class, "addressDeliveryJson", false, "ADDRESS_DELIVERY_JSON");
        public final static Property BundleId = new Property(35, Integer.class, "bundleId", false, "BUNDLE_ID");
        public final static Property RegWithGoogle = new Property(36, Boolean.class, "regWithGoogle", false, "REG_WITH_GOOGLE");
        public final static Property RegWithUglyApp = new Property(37, Boolean.class, "regWithUglyApp", false, "REG_WITH_UGLY_APP");
        public final static Property FreeBundle = new Property(38, Boolean.class, "freeBundle", false, "FREE_BUNDLE");
        /**
         * The column names are literal strings and are not derived at run time, so the doubled
         * underscore in FREE_PERIOD_DAYS__A must be kept exactly as written here and in
         * createTable, or queries built from this Property will name a column that does not exist.
         */
        public final static Property FreePeriodDays_A = new Property(39, Integer.class, "freePeriodDays_A", false, "FREE_PERIOD_DAYS__A");
        public final static Property FreePeriodDays_B = new Property(40, Integer.class, "freePeriodDays_B", false, "FREE_PERIOD_DAYS__B");
        public final static Property FreePeriodDays_C = new Property(41, Integer.class, "freePeriodDays_C", false, "FREE_PERIOD_DAYS__C");
        /**
         * Ordinal 42 is the last one; readEntity reads it at offset + 42 and bindValues binds it
         * at index 43.
         */
        public final static Property RegWithVersionCode = new Property(42, Integer.class, "regWithVersionCode", false, "REG_WITH_VERSION_CODE");
    }


    /**
     * Builds the DAO from column and statement configuration alone, passing no session to the base
     * class.
     */
    public PCB_UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the session to AbstractDao so the base class can hold a reference to it alongside
     * the configuration.
     */
    public PCB_UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in the clause keeps it separate from the quoted table name; with
        // ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to stay in step with the Properties ordinals, since readEntity
        // reads values by position. _id is declared INTEGER PRIMARY KEY, which in SQLite makes it
        // an alias of the rowid, so a row inserted with a NULL id gets a fresh id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PCB__USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNTRY\" TEXT," + // 1: country
                "\"EMAIL\" TEXT," + // 2: email
                "\"GENDER\" TEXT," + // 3: gender
                "\"NAME\" TEXT," + // 4: name
                "\"PASSWORD\" TEXT," + // 5: password
                "\"YEAR_OF_BIRTH\" INTEGER," + // 6: year_of_birth
                "\"PROFILE_IMAGE_ID\" INTEGER," + // 7: profile_image_id
                "\"TIMESTAMP\" INTEGER," + // 8: timestamp
                "\"LOCALE\" TEXT," + // 9: locale
                "\"ACTIVE\" INTEGER," + // 10: active
                "\"CREATED\" INTEGER," + // 11: created
                "\"LAST_LOGGED_IN\" INTEGER," + // 12: last_logged_in
                "\"UUID\" TEXT," + // 13: uuid
                "\"IMAGE_DATA\" BLOB," + // 14: imageData
                "\"DEFAULT_IMAGE\" INTEGER," + // 15: defaultImage
                "\"IS_DEFAULT_USER\" INTEGER," + // 16: isDefaultUser
                "\"LAST_MODIFIED\" INTEGER," + // 17: lastModified
                "\"PERIOD\" INTEGER," + // 18: period
                "\"DEVICES\" INTEGER," + // 19: devices
                "\"PROJECTS\" INTEGER," + // 20: projects
                "\"ADS\" INTEGER," + // 21: ads
                "\"PDF_WATERMARK\" INTEGER," + // 22: pdfWatermark
                "\"PRIORITY\" INTEGER," + // 23: priority
                "\"BUNDLE_NAME\" TEXT," + // 24: bundleName
                "\"GERBER\" INTEGER," + // 25: gerber
                "\"ACTIVE_FROM\" INTEGER," + // 26: activeFrom
                "\"ACTIVE_TO\" INTEGER," + // 27: activeTo
                "\"PURCHASE_TIME\" INTEGER," + // 28: purchaseTime
                "\"CHECKPOINT\" INTEGER," + // 29: checkpoint
                "\"PLATFORM\" TEXT," + // 30: platform
                "\"TYPE\" TEXT," + // 31: type
                "\"PLAY_PRODUCT_ID\" TEXT," + // 32: playProductId
                "\"ADDRESS_PRIMARY_JSON\" TEXT," + // 33: addressPrimaryJson
                "\"ADDRESS_DELIVERY_JSON\" TEXT," + // 34: addressDeliveryJson
                "\"BUNDLE_ID\" INTEGER," + // 35: bundleId
                "\"REG_WITH_GOOGLE\" INTEGER," + // 36: regWithGoogle
                "\"REG_WITH_UGLY_APP\" INTEGER," + // 37: regWithUglyApp
                "\"FREE_BUNDLE\" INTEGER," + // 38: freeBundle
                "\"FREE_PERIOD_DAYS__A\" INTEGER," + // 39: freePeriodDays_A
                "\"FREE_PERIOD_DAYS__B\" INTEGER," + // 40: freePeriodDays_B
                "\"FREE_PERIOD_DAYS__C\" INTEGER," + // 41: freePeriodDays_C
                "\"REG_WITH_VERSION_CODE\" INTEGER);"); // 42: regWithVersionCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PCB__USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PCB_User entity) {
        // Statements can be reused across entities, and every field below is skipped when null.
        // Clearing first resets all 43 parameters to NULL, so a null field is stored as NULL
        // instead of keeping whatever the previous entity bound at that index.
        stmt.clearBindings();
 
        // Bind indexes are 1-based while Property ordinals are 0-based, so each field binds at its
        // ordinal plus one; id, ordinal 0, goes to index 1. A null id is left unbound, so it stays
        // NULL and SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(2, country);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        // Integer values are widened to long for bindLong; SQLite stores them as INTEGER with no
        // loss.
        Integer year_of_birth = entity.getYear_of_birth();
        if (year_of_birth != null) {
            stmt.bindLong(7, year_of_birth);
        }
 
        Long profile_image_id = entity.getProfile_image_id();
        if (profile_image_id != null) {
            stmt.bindLong(8, profile_image_id);
        }
 
        // A Date is stored as its millisecond count since the epoch; for example, one second after
        // the epoch binds 1000. readEntity turns the same number back into a Date.
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp.getTime());
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(10, locale);
        }
 
        // True is stored as 1 and false as 0, while a null Boolean stays NULL, so the column can
        // hold three distinct states.
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(11, active ? 1L: 0L);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(12, created.getTime());
        }
 
        java.util.Date last_logged_in = entity.getLast_logged_in();
        if (last_logged_in != null) {
            stmt.bindLong(13, last_logged_in.getTime());
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(14, uuid);
        }
 
        // The array is bound as a BLOB at index 15, one past its ordinal 14.
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(15, imageData);
        }
 
        Boolean defaultImage = entity.getDefaultImage();
        if (defaultImage != null) {
            stmt.bindLong(16, defaultImage ? 1L: 0L);
        }
 
        Boolean isDefaultUser = entity.getIsDefaultUser();
        if (isDefaultUser != null) {
            stmt.bindLong(17, isDefaultUser ? 1L: 0L);
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(18, lastModified.getTime());
        }
 
        Integer period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(19, period);
        }
 
        Integer devices = entity.getDevices();
        if (devices != null) {
            stmt.bindLong(20, devices);
        }
 
        Integer projects = entity.getProjects();
        if (projects != null) {
            stmt.bindLong(21, projects);
        }
 
        Boolean ads = entity.getAds();
        if (ads != null) {
            stmt.bindLong(22, ads ? 1L: 0L);
        }
 
        Boolean pdfWatermark = entity.getPdfWatermark();
        if (pdfWatermark != null) {
            stmt.bindLong(23, pdfWatermark ? 1L: 0L);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(24, priority);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(25, bundleName);
        }
 
        Boolean gerber = entity.getGerber();
        if (gerber != null) {
            stmt.bindLong(26, gerber ? 1L: 0L);
        }
 
        java.util.Date activeFrom = entity.getActiveFrom();
        if (activeFrom != null) {
            stmt.bindLong(27, activeFrom.getTime());
        }
 
        java.util.Date activeTo = entity.getActiveTo();
        if (activeTo != null) {
            stmt.bindLong(28, activeTo.getTime());
        }
 
        java.util.Date purchaseTime = entity.getPurchaseTime();
        if (purchaseTime != null) {
            stmt.bindLong(29, purchaseTime.getTime());
        }
 
        java.util.Date checkpoint = entity.getCheckpoint();
        if (checkpoint != null) {
            stmt.bindLong(30, checkpoint.getTime());
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(31, platform);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(32, type);
        }
 
        String playProductId = entity.getPlayProductId();
        if (playProductId != null) {
            stmt.bindString(33, playProductId);
        }
 
        String addressPrimaryJson = entity.getAddressPrimaryJson();
        if (addressPrimaryJson != null) {
            stmt.bindString(34, addressPrimaryJson);
        }
 
        String addressDeliveryJson = entity.getAddressDeliveryJson();
        if (addressDeliveryJson != null) {
            stmt.bindString(35, addressDeliveryJson);
        }
 
        Integer bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindLong(36, bundleId);
        }
 
        Boolean regWithGoogle = entity.getRegWithGoogle();
        if (regWithGoogle != null) {
            stmt.bindLong(37, regWithGoogle ? 1L: 0L);
        }
 
        Boolean regWithUglyApp = entity.getRegWithUglyApp();
        if (regWithUglyApp != null) {
            stmt.bindLong(38, regWithUglyApp ? 1L: 0L);
        }
 
        Boolean freeBundle = entity.getFreeBundle();
        if (freeBundle != null) {
            stmt.bindLong(39, freeBundle ? 1L: 0L);
        }
 
        Integer freePeriodDays_A = entity.getFreePeriodDays_A();
        if (freePeriodDays_A != null) {
            stmt.bindLong(40, freePeriodDays_A);
        }
 
        Integer freePeriodDays_B = entity.getFreePeriodDays_B();
        if (freePeriodDays_B != null) {
            stmt.bindLong(41, freePeriodDays_B);
        }
 
        Integer freePeriodDays_C = entity.getFreePeriodDays_C();
        if (freePeriodDays_C != null) {
            stmt.bindLong(42, freePeriodDays_C);
        }
 
        // Index 43 is the highest parameter and lines up with the 43rd column,
        // REG_WITH_VERSION_CODE, in createTable.
        Integer regWithVersionCode = entity.getRegWithVersionCode();
        if (regWithVersionCode != null) {
            stmt.bindLong(43, regWithVersionCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PCB_User entity) {
        // Same binding as the DatabaseStatement overload, but written against Android's
        // SQLiteStatement directly. Both overloads have to bind the same fields at the same
        // indexes, so any column change must be made in each of them.
        stmt.clearBindings();
 
        // Nulls are handled the same way as in the other overload: skipped after clearBindings, so
        // they reach the database as NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(2, country);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        Integer year_of_birth = entity.getYear_of_birth();
        if (year_of_birth != null) {
            stmt.bindLong(7, year_of_birth);
        }
 
        Long profile_image_id = entity.getProfile_image_id();
        if (profile_image_id != null) {
            stmt.bindLong(8, profile_image_id);
        }
 
        // Like the other overload, Dates become epoch milliseconds at the index one past their
        // ordinal, here 9 for ordinal 8.
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp.getTime());
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(10, locale);
        }
 
        // 1L or 0L keeps the stored form identical to the other overload, so rows written through
        // either path read back the same.
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(11, active ? 1L: 0L);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(12, created.getTime());
        }
 
        java.util.Date last_logged_in = entity.getLast_logged_in();
        if (last_logged_in != null) {
            stmt.bindLong(13, last_logged_in.getTime());
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(14, uuid);
        }
 
        byte[] imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindBlob(15, imageData);
        }
 
        Boolean defaultImage = entity.getDefaultImage();
        if (defaultImage != null) {
            stmt.bindLong(16, defaultImage ? 1L: 0L);
        }
 
        Boolean isDefaultUser = entity.getIsDefaultUser();
        if (isDefaultUser != null) {
            stmt.bindLong(17, isDefaultUser ? 1L: 0L);
        }
 
        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(18, lastModified.getTime());
        }
 
        Integer period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(19, period);
        }
 
        Integer devices = entity.getDevices();
        if (devices != null) {
            stmt.bindLong(20, devices);
        }
 
        Integer projects = entity.getProjects();
        if (projects != null) {
            stmt.bindLong(21, projects);
        }
 
        Boolean ads = entity.getAds();
        if (ads != null) {
            stmt.bindLong(22, ads ? 1L: 0L);
        }
 
        Boolean pdfWatermark = entity.getPdfWatermark();
        if (pdfWatermark != null) {
            stmt.bindLong(23, pdfWatermark ? 1L: 0L);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(24, priority);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(25, bundleName);
        }
 
        Boolean gerber = entity.getGerber();
        if (gerber != null) {
            stmt.bindLong(26, gerber ? 1L: 0L);
        }
 
        java.util.Date activeFrom = entity.getActiveFrom();
        if (activeFrom != null) {
            stmt.bindLong(27, activeFrom.getTime());
        }
 
        java.util.Date activeTo = entity.getActiveTo();
        if (activeTo != null) {
            stmt.bindLong(28, activeTo.getTime());
        }
 
        java.util.Date purchaseTime = entity.getPurchaseTime();
        if (purchaseTime != null) {
            stmt.bindLong(29, purchaseTime.getTime());
        }
 
        java.util.Date checkpoint = entity.getCheckpoint();
        if (checkpoint != null) {
            stmt.bindLong(30, checkpoint.getTime());
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(31, platform);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(32, type);
        }
 
        String playProductId = entity.getPlayProductId();
        if (playProductId != null) {
            stmt.bindString(33, playProductId);
        }
 
        String addressPrimaryJson = entity.getAddressPrimaryJson();
        if (addressPrimaryJson != null) {
            stmt.bindString(34, addressPrimaryJson);
        }
 
        String addressDeliveryJson = entity.getAddressDeliveryJson();
        if (addressDeliveryJson != null) {
            stmt.bindString(35, addressDeliveryJson);
        }
 
        Integer bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindLong(36, bundleId);
        }
 
        Boolean regWithGoogle = entity.getRegWithGoogle();
        if (regWithGoogle != null) {
            stmt.bindLong(37, regWithGoogle ? 1L: 0L);
        }
 
        Boolean regWithUglyApp = entity.getRegWithUglyApp();
        if (regWithUglyApp != null) {
            stmt.bindLong(38, regWithUglyApp ? 1L: 0L);
        }
 
        Boolean freeBundle = entity.getFreeBundle();
        if (freeBundle != null) {
            stmt.bindLong(39, freeBundle ? 1L: 0L);
        }
 
        Integer freePeriodDays_A = entity.getFreePeriodDays_A();
        if (freePeriodDays_A != null) {
            stmt.bindLong(40, freePeriodDays_A);
        }
 
        Integer freePeriodDays_B = entity.getFreePeriodDays_B();
        if (freePeriodDays_B != null) {
            stmt.bindLong(41, freePeriodDays_B);
        }
 
        Integer freePeriodDays_C = entity.getFreePeriodDays_C();
        if (freePeriodDays_C != null) {
            stmt.bindLong(42, freePeriodDays_C);
        }
 
        Integer regWithVersionCode = entity.getRegWithVersionCode();
        if (regWithVersionCode != null) {
            // The final bind; the parameter count used here must match the column count the
            // statement was prepared with.
            stmt.bindLong(43, regWithVersionCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block; offset lets the block start
        // later in a wider cursor row, so with offset 5 the id is read from column 5. A NULL id
        // comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PCB_User readEntity(Cursor cursor, int offset) {
        // Builds a new object by passing all 43 columns, in ordinal order, to the PCB_User
        // constructor, whose parameter order therefore must match. Each column is checked with
        // isNull first, because otherwise a NULL would come back as a value such as 0 or false and
        // the wrapper fields would lose the difference between absent and zero. Booleans are read
        // with getShort and compared with 0, so any non-zero integer, for example 2, reads as
        // true. Dates are rebuilt from their stored milliseconds.
        PCB_User entity = new PCB_User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // country
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // year_of_birth
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // profile_image_id
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // locale
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // active
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // created
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // last_logged_in
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // uuid
            cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14), // imageData
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // defaultImage
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isDefaultUser
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // lastModified
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // period
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // devices
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // projects
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // ads
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // pdfWatermark
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // priority
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // bundleName
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // gerber
            cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // activeFrom
            cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)), // activeTo
            cursor.isNull(offset + 28) ? null : new java.util.Date(cursor.getLong(offset + 28)), // purchaseTime
            cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)), // checkpoint
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // platform
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // type
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // playProductId
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // addressPrimaryJson
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // addressDeliveryJson
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // bundleId
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // regWithGoogle
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // regWithUglyApp
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // freeBundle
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // freePeriodDays_A
            cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40), // freePeriodDays_B
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // freePeriodDays_C
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42) // regWithVersionCode
        );
        // The returned object is always a new instance; the overload below fills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PCB_User entity, int offset) {
        // Overwrites every field of an existing object in place, including its id, using the same
        // offsets and conversions as the constructing overload; a NULL column sets the field to
        // null instead of leaving its earlier value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountry(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setYear_of_birth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setProfile_image_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // The stored millisecond count is wrapped in a new Date, so a row written from a Date of
        // 1000 ms reads back as that same instant.
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setLocale(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any stored non-zero value sets true; only 0 sets false, and NULL sets null.
        entity.setActive(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCreated(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setLast_logged_in(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setUuid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getBlob returns the stored bytes, or the field becomes null when the column is NULL.
        entity.setImageData(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
        entity.setDefaultImage(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsDefaultUser(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setLastModified(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setPeriod(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDevices(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setProjects(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAds(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setPdfWatermark(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setPriority(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setBundleName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setGerber(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setActiveFrom(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setActiveTo(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setPurchaseTime(cursor.isNull(offset + 28) ? null : new java.util.Date(cursor.getLong(offset + 28)));
        entity.setCheckpoint(cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)));
        entity.setPlatform(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setType(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setPlayProductId(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setAddressPrimaryJson(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAddressDeliveryJson(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setBundleId(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setRegWithGoogle(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setRegWithUglyApp(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setFreeBundle(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setFreePeriodDays_A(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setFreePeriodDays_B(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setFreePeriodDays_C(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        // Offset 42 is the last column of this entity's block; a cursor row with fewer columns
        // after offset cannot fill it.
        entity.setRegWithVersionCode(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PCB_User entity, long rowId) {
        // After an insert the row id from SQLite is copied into the entity, since _id aliases the
        // rowid. For example, inserting with a null id into a table whose highest id is 6 usually
        // yields 7, which becomes the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PCB_User entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PCB_User entity) {
        // Unlike getKey, the entity must not be null here, since getId is called on it directly.
        // An entity whose id is still null reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities to be changed after loading, which the setter-based
        // readEntity overload and updateKeyAfterInsert both rely on.
        return true;
    }
    
}
