package com.dravevia;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tables of a database: plain SQL statements run in order when the database is created.
 */
public class Schema {
    private final List<String> statements;

    public Schema(String... statements) {
        this.statements = Collections.unmodifiableList(Arrays.asList(statements));
    }

    public void create(SQLiteDatabase db) {
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }
}
