/*
 * SQLite open helper for the "Im.db" database at schema version 2. Callers share one lazily built
 * instance, and when the database is first created it runs the contact table SQL that ContactDao
 * generates.
 */
package com.zenvidex.imlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvidex.imlib.db.dao.ContactDao;

/**
 * DatabaseHelper
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "Im.db", null, 2);
    }

    private static volatile DatabaseHelper instance;

    /**
     * Double-checked locking on the volatile field. Only the context passed on the first call is
     * used, and contexts passed on later calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createBaseTables(db);
        createContactTable(db);
    }

    private void createBaseTables(SQLiteDatabase db) {

    }

    private void createContactTable(SQLiteDatabase db) {
        db.execSQL(ContactDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
