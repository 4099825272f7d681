/*
 * Exercises DWCHDB under Robolectric: a per-user inbox made by CreateNotifDb, and shared tables of
 * notifications, unread counts, users and fingerprints. The static DWCHDB.getUser(name) sets a
 * current user that later calls such as getData, getCount and getUser() read, so it must come
 * before them. The tests expect user names to match whatever their case.
 */
package id.lanviza.pro.dewacash.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DWCHDBTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DWCHDB db = new DWCHDB(context);

    /**
     * Reads one column from every remaining row and closes the cursor; a wrong column name throws.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    /**
     * Takes the first field of each row array, which the tests compare as the id.
     */
    private static List<String> ids(List<String[]> rows) {
        List<String> ids = new ArrayList<>();
        for (String[] row : rows) {
            ids.add(row[0]);
        }
        return ids;
    }

    @Test
    public void inboxStoresPagesAndMarksRead() throws Exception {
        db.CreateNotifDb(context, "budi");
        assertTrue(db.isNotifEmpty(context, "budi"));
        // An empty inbox gives 0 as its last id.
        assertEquals(0, db.getlastidnotif(context, "budi"));
        for (int id = 1; id <= 3; id++) {
            db.InsertNotif(context, "budi", id, "Judul " + id, "Isi " + id, "1", "https://x/" + id, "m" + id);
        }
        try {
            // messageID must be unique: a repeat must fail with SQLException and add no row, as
            // the counts of 3 below show.
            db.InsertNotif(context, "budi", 4, "Lagi", "Isi", "0", "", "m1");
            fail("a second messageID m1 was taken");
        } catch (SQLException expected) {
        }

        assertFalse(db.isNotifEmpty(context, "budi"));
        assertEquals(3, db.CountAllNotif(context, "budi"));
        assertEquals(3, db.CountNotif(context, "budi"));
        assertEquals(3, db.getlastidnotif(context, "budi"));
        // Pages run newest first: a page of 2 gives ids 3 and 2, and nextNotif with 2 and 2 gives
        // the remaining 1.
        assertEquals(List.of("3", "2"), ids(db.readNotif(context, "budi", 2)));
        assertEquals(List.of("1"), ids(db.nextNotif(context, "budi", 2, 2)));
        String[] row = db.readNotif(context, "budi", 1).get(0);
        assertEquals("Judul 3", row[1]);
        // Row arrays keep their fields at fixed indexes, so a change in column order breaks these
        // checks.
        assertEquals("1", row[3]);
        assertEquals("0", row[5]);

        String[] two = db.loadnotif(context, "budi", 2);
        assertEquals("Judul 2", two[0]);
        assertEquals("Isi 2", two[1]);
        assertEquals("https://x/2", two[3]);

        db.readednotif(context, "budi", 2);
        // Marking id 2 read drops CountNotif from 3 to 2, while CountAllNotif stays 3.
        assertEquals(2, db.CountNotif(context, "budi"));
        assertEquals(3, db.CountAllNotif(context, "budi"));
    }

    @Test
    public void notificationsListForTheUserAndForAll() {
        long budi = db.insertData("m1", "budi", "Untuk budi", "Isi 1", "<p>1</p>", "0", "", "info", "https://img/1", "n1", "0", "2026-12-01");
        // A blank user makes a notification belong to every user.
        long all = db.insertData("m2", "", "Untuk semua", "Isi 2", "<p>2</p>", "0", "", "info", "https://img/2", "n2", "0", "2026-12-02");
        long sari = db.insertData("m3", "sari", "Untuk sari", "Isi 3", "<p>3</p>", "0", "", "info", "https://img/3", "n3", "0", "2026-12-03");

        DWCHDB.getUser("Budi");
        // The current user set with a capital letter still matches the lower-case row, and the row
        // for all comes first.
        assertEquals(List.of("Untuk semua", "Untuk budi"), column(db.getData(), "title"));
        assertEquals(List.of("Untuk sari"), column(db.loadnotification(sari), "title"));

        ContentValues row = db.get(budi);
        assertEquals(budi, (long) row.getAsLong("id"));
        assertEquals("Untuk budi", row.getAsString("title"));
        assertEquals("Isi 1", row.getAsString("message"));
        assertEquals("https://img/1", row.getAsString("imageurl"));
        assertEquals("2026-12-01", row.getAsString("date"));

        // Update calls return the number of rows changed: one for a single id, and all three when
        // marking every notification, whoever it belongs to.
        assertEquals(1, db.readnotification(budi, "1"));
        assertEquals(List.of("1"), column(db.loadnotification(budi), "isRead"));
        assertEquals(List.of("0"), column(db.loadnotification(all), "isRead"));
        assertEquals(3, db.readallnotification("1"));
        assertEquals(List.of("1"), column(db.loadnotification(all), "isRead"));

        db.delete(all);
        assertEquals(List.of("Untuk budi"), column(db.getData(), "title"));
        db.deleteAll();
        // After deleteAll no row is left for any user.
        assertEquals(List.of(), column(db.loadnotification(sari), "title"));
    }

    @Test
    public void unreadCountsForTheUserAndForNoUser() {
        long id = db.insertCount(5, "Budi");
        db.insertCount(1, "");
        DWCHDB.getUser("budi");
        assertEquals(List.of("5"), column(db.getCount(), "count"));
        // getCountNull reads the row whose user is blank.
        assertEquals(List.of("1"), column(db.getCountNull(), "count"));

        assertEquals(1, db.updateCount(id, 7, "BUDI"));
        assertEquals(List.of("7"), column(db.getCount(), "count"));
        // An update whose user doesn't match changes nothing and returns 0.
        assertEquals(0, db.updateCount(id, 9, "sari"));
    }

    @Test
    public void usersReadTheCurrentOneAndAll() {
        db.insertUser("Budi");
        db.insertUser("Sari");
        DWCHDB.getUser("SARI");
        // Names come back in lower case; getUser() gives only the current user, and getAllUser()
        // gives everyone.
        assertEquals(List.of("sari"), column(db.getUser(), "username"));
        assertEquals(List.of("budi", "sari"), column(db.getAllUser(), "username"));
    }

    @Test
    public void fingerprintsByUserNameAndStatus() {
        // insertFingerprint returns the new row's id, which is used below to update it.
        int id = (int) db.insertFingerprint("Budi", "rahasia1", "0", "pixel");
        db.insertFingerprint("Sari", "melati22", "0", "nokia");
        assertEquals(List.of("rahasia1"), column(db.getUserFingerPrint("BUDI"), "password"));

        assertEquals(1, db.updateFingerprint(id, "budi", "1"));
        // An update needs both the id and the user to match.
        assertEquals(0, db.updateFingerprint(id, "sari", "1"));
        assertEquals(List.of("1"), column(db.getUserFingerPrint("budi"), "status"));
        assertEquals(List.of("0"), column(db.getUserFingerPrint("sari"), "status"));
    }
}
