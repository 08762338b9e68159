/*
 * Checks under Robolectric how Storm turns annotated classes into a SQLite schema and how Query
 * builds selections. DbV1 and DbV2 describe the same database file at versions 1 and 2. A column
 * or table tagged with a later version than its database is left out when the database is created
 * and added on upgrade. Each test gets a helper from Storm.getHelper, works on its writable
 * database and closes it. The private helpers insert rows, read pids in query order and read the
 * schema back from SQLite itself.
 */
package yolu.tools.storm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StormTest {
    @ADatabase(name = "storm_test.db", version = 1)
    public static class DbV1 {
        @ATable(name = "person", uniqueColumns = "pid")
        public static class Person {
            @AColumn(name = "pid", type = "INTEGER")
            public static final String PID = "pid";
            @AColumn(name = "name", type = "TEXT")
            public static final String NAME = "name";
            /**
             * Tagged version 2 in a version-1 database, so the first test expects person to be
             * created without age.
             */
            @AColumn(name = "age", type = "INTEGER", version = 2)
            public static final String AGE = "age";
        }
    }

    /** the same file one version on: person gains age, and tag is new */
    @ADatabase(name = "storm_test.db", version = 2)
    public static class DbV2 {
        @ATable(name = "person", uniqueColumns = "pid")
        public static class Person {
            @AColumn(name = "pid", type = "INTEGER")
            public static final String PID = "pid";
            @AColumn(name = "name", type = "TEXT")
            public static final String NAME = "name";
            @AColumn(name = "age", type = "INTEGER", version = 2)
            public static final String AGE = "age";
        }

        /**
         * The whole table is tagged version 2, so it exists only once the database reaches version
         * 2.
         */
        @ATable(name = "tag", version = 2)
        public static class Tag {
            @AColumn(name = "label", type = "TEXT")
            public static final String LABEL = "label";
        }
    }

    @Test
    public void createsTablesWithTheColumnsOfItsVersion() {
        SQLiteOpenHelper helper = Storm.getHelper(RuntimeEnvironment.getApplication(), DbV1.class, 1);
        // The same class with the same third argument returns the very same helper object.
        assertSame(helper, Storm.getHelper(RuntimeEnvironment.getApplication(), DbV1.class, 1));
        SQLiteDatabase db = helper.getWritableDatabase();

        assertEquals(List.of("name", "pid"), columns(db, "person"));
        assertFalse(tableExists(db, "tag"));

        insertPerson(db, 1, "ann", null);
        ContentValues same = new ContentValues();
        same.put("pid", 1);
        same.put("name", "other");
        // uniqueColumns on pid makes a second row with pid 1 a conflict; CONFLICT_IGNORE skips it
        // and insertWithOnConflict returns -1.
        assertEquals(-1, db.insertWithOnConflict("person", null, same, SQLiteDatabase.CONFLICT_IGNORE));
        helper.close();
    }

    @Test
    public void upgradeAddsNewColumnsAndTablesAndKeepsRows() {
        // DbV1 with 2 as the third argument writes the version-1 file that DbV2, also with 2, then
        // opens and upgrades.
        SQLiteOpenHelper v1 = Storm.getHelper(RuntimeEnvironment.getApplication(), DbV1.class, 2);
        insertPerson(v1.getWritableDatabase(), 1, "ann", null);
        v1.close();

        SQLiteOpenHelper v2 = Storm.getHelper(RuntimeEnvironment.getApplication(), DbV2.class, 2);
        SQLiteDatabase db = v2.getWritableDatabase();

        assertEquals(2, db.getVersion());
        // The upgrade adds age, and the existing row keeps its name while its age is NULL.
        assertEquals(List.of("age", "name", "pid"), columns(db, "person"));
        assertTrue(tableExists(db, "tag"));
        Cursor cursor = db.query("person", new String[] {"name", "age"}, null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("ann", cursor.getString(0));
        assertTrue(cursor.isNull(1));
        cursor.close();
        v2.close();
    }

    @Test
    public void queriesSelectAndOrderThroughQueryBuilder() {
        SQLiteOpenHelper helper = Storm.getHelper(RuntimeEnvironment.getApplication(), DbV2.class, 3);
        SQLiteDatabase db = helper.getWritableDatabase();
        insertPerson(db, 1, "ann", 30);
        insertPerson(db, 2, "bob", 30);
        insertPerson(db, 3, "ann", 40);
        insertPerson(db, 4, "cid", 40);

        // Chained where calls combine, so only pid 3 (ann, 40) matches.
        Query query = Query.where("name", "ann").where("age", 40).build();
        assertEquals(List.of("3"), select(db, query));

        // A long value matches the stored integer 30; pid desc gives 2 then 1.
        query = new Query.QueryBuilder().where("age", 30L).orderBy("pid", "desc").build();
        assertEquals(List.of("2", "1"), select(db, query));

        query = new Query.QueryBuilder().orderBy("name", "asc").orderBy("pid", "desc").build();
        assertNull(query.getSelection());
        assertNull(query.getSelectionArgs());
        // With no where, selection and args are null; name asc with pid desc breaks the ann tie as
        // 3 before 1.
        assertEquals(List.of("3", "1", "2", "4"), select(db, query));
        helper.close();
    }

    @Test(expected = IllegalStateException.class)
    public void refusesAnEmptyValue() {
        // An empty value is refused at once with IllegalStateException.
        Query.where("name", "");
    }

    private static void insertPerson(SQLiteDatabase db, int pid, String name, Integer age) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("name", name);
        // A null age leaves the column out, so the row stores NULL there.
        if (age != null) {
            values.put("age", age);
        }
        assertTrue(db.insert("person", null, values) > 0);
    }

    private static List<String> select(SQLiteDatabase db, Query query) {
        // Only pid is read, so each list shows row order and nothing else.
        Cursor cursor = db.query("person", new String[] {"pid"}, query.getSelection(), query.getSelectionArgs(),
                null, null, query.getOrderBy());
        List<String> ids = new ArrayList<String>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        cursor.close();
        Collections.sort(names);
        return names;
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        // sqlite_master lists every table; the name is bound as an argument, and any row found
        // means the table exists.
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }
}
