/*
 * Generic read-only DAO base: each subclass names a table and maps one cursor row to an object.
 * All DAOs share a single database handle. A static counter tracks open and close calls, so the
 * handle is obtained on the first open and closed when the last caller finishes. Each query pairs
 * one openDatabase with one closeDatabase in a finally block.
 */
package com.zenvidex.imlib.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvidex.imlib.db.DatabaseHelper;
import com.zenvidex.imlib.util.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BaseDao
 */

public abstract class BaseDao<T> {

    protected String tableName;
    /**
     * Static, so every constructed DAO reassigns it, though getInstance hands back the same helper
     * each time.
     */
    private static DatabaseHelper dbHelper;

    protected BaseDao(Context context, String tableName) {
        this.tableName = tableName;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    @NonNull
    protected List<T> query2(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = openDatabase().query(false, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            list = readCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
            closeDatabase();
        }
        return list;
    }

    @NonNull
    protected List<T> queryWithoutLimit(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return query2(columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }


    @NonNull
    private List<T> readCursor(@Nullable Cursor cursor) {
        List<T> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(mapCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    protected abstract T mapCursor(Cursor cursor);

    /**
     * Counts the callers currently holding the database and doubles as the lock for open and
     * close. Example: two overlapping queries take it 0→1→2, and only the second close (1→0)
     * closes the handle.
     */
    private final static AtomicInteger openCount = new AtomicInteger(0);

    private static SQLiteDatabase database;

    protected static SQLiteDatabase openDatabase() {
        synchronized (openCount) {
            if (openCount.incrementAndGet() == 1) {
                database = dbHelper.getReadableDatabase();
            }
            return database;
        }
    }

    protected static void closeDatabase() {
        synchronized (openCount) {
            // Close database
            if (openCount.decrementAndGet() == 0 && database != null) {
                database.close();
            }
        }
    }

}
