/*
 * Checks ProfileDbDataSource's storage of PcbUser rows in projects.db: a saved user is read back
 * by e-mail with its fields, image bytes and embedded address, and rows written under an older
 * schema stay readable once the data source opens the file.
 */
package com.pelmeren.menu.profile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProfileDbDataSourceTest {

    @Test
    public void savedUserIsFoundByEmailWithItsData() {
        Context context = RuntimeEnvironment.getApplication();
        ProfileDbDataSource dataSource = new ProfileDbDataSource(context);

        PcbUser ann = new PcbUser("Ann", "ann@example.org", "pw-ann", new byte[]{1, 2, 3});
        ann.setCountry("Hungary");
        ann.setLastModified(new Date(1500000000000L));
        UserAddress address = new UserAddress();
        address.setFullName("Ann Smith");
        address.setCity("Szeged");
        ann.setAddressPrimary(address);
        dataSource.save(ann);
        dataSource.save(new PcbUser("Bob", "bob@example.org", "pw-bob", null));
        // The id is set by save, so it is non-null once the row is written.
        assertNotNull(ann.getId());

        // A fresh data source reads the row from the database rather than from the instance that
        // saved it.
        PcbUser found = new ProfileDbDataSource(context).findByEmail("ann@example.org");
        assertEquals(ann.getId(), found.getId());
        assertEquals("Ann", found.getName());
        assertEquals("pw-ann", found.getPassword());
        assertEquals("Hungary", found.getCountry());
        assertEquals(new Date(1500000000000L), found.getLastModified());
        assertEquals(3, found.getImageData().length);
        // The address is compared with assertEquals, so this relies on UserAddress's equals; a
        // billing address never set comes back null.
        assertEquals(address, found.getAddressPrimary());
        assertNull(found.getAddressBilling());

        assertNull(dataSource.findByEmail("nobody@example.org"));
        // Index 1 holds the bob@ row because the list is sorted by e-mail.
        assertEquals("bob@example.org", dataSource.findAllOrderByEmail().get(1).getEmail());
    }

    @Test
    public void usersStoredByAnOlderSchemaSurviveTheUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        // an older projects.db: fewer user columns, one that is gone now, and no other tables
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("projects.db"), null);
        old.execSQL("CREATE TABLE \"PCB__USER\" (\"_id\" INTEGER PRIMARY KEY, \"EMAIL\" TEXT, \"NAME\" TEXT, \"NICKNAME\" TEXT)");
        old.execSQL("INSERT INTO \"PCB__USER\" (\"_id\", \"EMAIL\", \"NAME\", \"NICKNAME\") VALUES (?, ?, ?, ?)",
                new Object[]{5, "ann@example.org", "Ann", "annie"});
        // Version 1400 marks the file as the older schema, so the data source upgrades it on
        // opening; the row's id and name survive and the country column, absent before, reads as
        // null.
        old.setVersion(1400);
        old.close();

        PcbUser found = new ProfileDbDataSource(context).findByEmail("ann@example.org");
        assertEquals(Integer.valueOf(5), found.getId());
        assertEquals("Ann", found.getName());
        assertNull(found.getCountry());
    }
}
