/*
 * Checks where DatabaseHelper puts its database file when it is given an ExternalContextWrapper
 * that points at a temporary folder. With WRITE_EXTERNAL_STORAGE granted, the file goes in that
 * folder; with it denied, it goes in the app's usual database path. Both cases go through open,
 * which also proves the database works by writing a row and reading it back.
 */
package com.dravevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvira.dealer.AppTestRunner;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the library is used on its own, without the app's MyApp
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {
    /**
     * A one-table schema, just enough for the insert and query in open.
     */
    private static final Schema SCHEMA = new Schema("CREATE TABLE note (_id INTEGER PRIMARY KEY, body TEXT)");

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so the two tests never
     * see each other's file.
     */
    @Rule
    public TemporaryFolder external = new TemporaryFolder();

    private SQLiteDatabase open(Application app) {
        DatabaseHelper helper = new DatabaseHelper(
                new DatabaseHelper.ExternalContextWrapper(app, external.getRoot().getPath()), "notes.db", SCHEMA);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("body", "first");
        db.insert("note", null, values);
        try (Cursor c = db.rawQuery("SELECT body FROM note", null)) {
            c.moveToFirst();
            assertEquals("first", c.getString(0));
        }
        return db;
    }

    @Test
    public void keepsTheDatabaseOnExternalStorageWhenThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SQLiteDatabase db = open(app);
        assertEquals(new File(external.getRoot(), "notes.db").getPath(), db.getPath());
        db.close();
    }

    @Test
    public void keepsTheDatabaseOnInternalStorageWithoutThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SQLiteDatabase db = open(app);
        assertEquals(app.getDatabasePath("notes.db").getPath(), db.getPath());
        // When the permission is denied, the wrapper must not create the file in the external
        // folder either.
        assertFalse(new File(external.getRoot(), "notes.db").exists());
        db.close();
    }
}
