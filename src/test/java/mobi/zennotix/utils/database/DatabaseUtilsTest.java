/*
 * Tests DatabaseUtils's typed column readers on a database holding two animal rows. It also tests
 * their fallbacks: -1 for numbers and an empty string for text when the cursor has no current row,
 * lacks the column or is closed. The three-argument forms also take a table name. clearIndices is
 * called before reading from a cursor whose column order differs.
 */
package mobi.zennotix.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    /**
     * create(null) makes a memory-only database, and the instance initializer fills it, so each
     * test starts from the same two rows.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    {
        db.execSQL("CREATE TABLE animal (name TEXT, weight REAL, legs INTEGER, born INTEGER, wild INTEGER, note TEXT)");
        // Lion has wild set to 1 and a null note. Owl has wild set to 2, which reads as false.
        db.execSQL("INSERT INTO animal VALUES (?, ?, ?, ?, ?, ?)", new Object[] {"Lion", 190.5, 4, 1300000000123L, 1, null});
        db.execSQL("INSERT INTO animal VALUES (?, ?, ?, ?, ?, ?)", new Object[] {"Owl", 1.5, 2, 0, 2, "nocturnal"});
    }

    @Test
    public void readsEachTypeFromTheCurrentRow() {
        // Ordering by name puts Lion first.
        Cursor cursor = db.rawQuery("SELECT * FROM animal ORDER BY name", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Lion", DatabaseUtils.getString(cursor, "name"));
        assertEquals(190.5, DatabaseUtils.getDouble(cursor, "weight"), 0);
        // 190.5 is exact as a float, so comparing with zero tolerance holds.
        assertEquals(190.5f, DatabaseUtils.getFloat(cursor, "weight"), 0);
        assertEquals(4, DatabaseUtils.getInt(cursor, "legs"));
        assertEquals(1300000000123L, DatabaseUtils.getLong(cursor, "born"));
        assertTrue(DatabaseUtils.getBoolean(cursor, "wild"));
        assertEquals("", DatabaseUtils.getString(cursor, "note")); // SQL NULL
        cursor.moveToNext();
        assertEquals("nocturnal", DatabaseUtils.getString(cursor, "note"));
        assertFalse(DatabaseUtils.getBoolean(cursor, "wild")); // only 1 is true
        cursor.close();
    }

    @Test
    public void defaultsOffARowOrColumnAndIndicesCachedPerTableAndColumn() {
        Cursor cursor = db.rawQuery("SELECT * FROM animal ORDER BY name", null);
        // A fresh cursor sits before the first row, so getInt falls back to -1.
        assertEquals(-1, DatabaseUtils.getInt(cursor, "legs")); // before the first row
        cursor.moveToFirst();
        assertEquals(-1L, DatabaseUtils.getLong(cursor, "wings"));
        assertEquals("", DatabaseUtils.getString(cursor, "wings"));

        DatabaseUtils.clearIndices();
        assertEquals("Lion", DatabaseUtils.getString(cursor, "name", "animal"));
        assertEquals(4, DatabaseUtils.getInt(cursor, "legs", "animal"));
        // Here name is column 1 instead of 0. Clearing first means the name lookup for this column
        // order starts fresh.
        Cursor reordered = db.rawQuery("SELECT legs, name FROM animal ORDER BY name", null);
        reordered.moveToFirst();
        DatabaseUtils.clearIndices();
        assertEquals("Lion", DatabaseUtils.getString(reordered, "name", "animal"));
        reordered.close();

        cursor.close();
        // A closed cursor also yields the numeric default.
        assertEquals(-1d, DatabaseUtils.getDouble(cursor, "weight"), 0);
    }

    @After
    public void closeDatabase() {
        // The database is closed after each test.
        db.close();
    }
}
