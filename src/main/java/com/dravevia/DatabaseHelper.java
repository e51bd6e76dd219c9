/*
 * Gives an SQLite helper whose tables come from a Schema object, plus a context wrapper that tries
 * to keep database files in a chosen directory on external storage. The wrapper's getDatabasePath
 * checks once per process whether that directory is writable and falls back to the normal database
 * path when it isn't. The two static flags hold that result for every wrapper instance. Both
 * openOrCreateDatabase overloads resolve the path through getDatabasePath and retry at the
 * application's default database path if opening fails.
 */
package com.dravevia;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

/**
 * Table creation is handed to the supplied schema, and nothing else about the database is managed
 * here.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private Schema schema;

    public DatabaseHelper(Context context, String dbName, Schema schema) {
        // The version is fixed at 1 and no cursor factory is passed, so onUpgrade is never called
        // with a newer version than the one created.
        super(context, dbName, null, 1);

        this.schema = schema;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        schema.create(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to migrate.
    }

    // Whether the database may be kept on external storage, and whether that storage was already probed
    private static boolean useExternalStorage = true;
    /**
     * Both flags are static, so every wrapper in the process shares them; nothing in this class
     * sets useExternalStorage back to true once it turns false.
     */
    private static boolean externalStorageTested = false;

    /**
     * Context wrapper that redirects database path lookups to a given directory; any context call
     * it does not override behaves as the base context's.
     */
    public static final class ExternalContextWrapper extends ContextWrapper {
        private String directory;
        private Context baseContext;

        public ExternalContextWrapper(Context base, String databaseDir) {
            super(base);
            directory = databaseDir;
            baseContext = base;
        }

        @Override
        public final File getDatabasePath(String name) {
            // The result starts null and is always replaced by either the external file or the
            // base context's default path before returning.
            File dbFile = null;
            try {
                boolean dbFileInstantiated = false;

                // External storage is used only while the shared flag is still true and the
                // write-external-storage permission is granted.
                if (useExternalStorage && Permissions.hasPermission(baseContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String dbFilePath = directory + "/" + name;
                    File outputFileDir = new File(directory);

                    // A failed mkdirs is not checked here; it shows up as a failed probe file
                    // below.
                    if (!outputFileDir.exists())
                        outputFileDir.mkdirs();

                    // The probe runs only until externalStorageTested is set, so later calls skip
                    // straight to building the database file.
                    if (!externalStorageTested || !useExternalStorage) {
                        externalStorageTested = true;

                        // The probe file name is the current time in milliseconds plus ".db", for
                        // example "<directory>/<millis>.db".
                        String testFilePath = directory + File.separator + System.currentTimeMillis() + ".db";
                        File testFile = new File(testFilePath);
                        boolean testFileCreated = testFile.createNewFile();

                        // createNewFile returns false if the file already exists or could not be
                        // made, and either case turns external storage off for the whole process.
                        if (!testFileCreated) {
                            useExternalStorage = false;
                            return super.getDatabasePath(name);
                        } else {
                            testFile.delete();
                        }
                    }

                    dbFile = new File(dbFilePath);

                    // An empty file is created so the path is known to be writable; a file that
                    // already exists counts as usable.
                    if (!dbFile.exists()) {
                        try {
                            dbFileInstantiated = dbFile.createNewFile();
                        } catch (IOException io) {
                            // An IOException leaves dbFileInstantiated false, so this call falls
                            // back too, and the cleared flag makes later calls skip external
                            // storage.
                            useExternalStorage = false;
                        }
                    } else {
                        dbFileInstantiated = true;
                    }

                    if (!dbFileInstantiated) {
                        dbFile = super.getDatabasePath(name);
                    }
                } else {
                    dbFile = super.getDatabasePath(name);
                }
            } catch (Throwable t) {
                useExternalStorage = false;
                dbFile = super.getDatabasePath(name);
            }
            return dbFile;
        }

        /**
         * Resolves the path through getDatabasePath, opens it with no cursor factory, and reopens
         * at the application's default database path if the first open throws.
         */
        @Override
        public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            SQLiteDatabase result = null;
            if (getDatabasePath(name) != null) {
                try {
                    result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                } catch (Throwable ignored) {
                }

                if (result == null) {
                    result = SQLiteDatabase.openOrCreateDatabase(baseContext.getApplicationContext().getDatabasePath(name), null);
                }
            } else {
                result = SQLiteDatabase.openOrCreateDatabase(baseContext.getApplicationContext().getDatabasePath(name), null);
            }
            return result;
        }

        /**
         * Works the same way as the three-argument overload.
         */
        @Override
        public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            SQLiteDatabase result = null;
            if (getDatabasePath(name) != null) {
                try {
                    result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                } catch (Throwable ignored) {
                }

                if (result == null) {
                    result = SQLiteDatabase.openOrCreateDatabase(baseContext.getApplicationContext().getDatabasePath(name), null);
                }
            } else {
                result = SQLiteDatabase.openOrCreateDatabase(baseContext.getApplicationContext().getDatabasePath(name), null);
            }
            return result;
        }
    }
}
