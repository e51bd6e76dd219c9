/*
 * Singleton DAO for the Contact table, built on the context held in AppContextHolder. It supplies
 * the CREATE TABLE statement that DatabaseHelper runs, maps each row to a ContactInfo by column
 * name, and lists one user's contacts newest first.
 */
package com.zenvidex.imlib.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.zenvidex.imlib.enity.ContactInfo;
import com.zenvidex.imlib.util.AppContextHolder;

import java.text.MessageFormat;
import java.util.List;

/**
 * ContactDao
 */

public class ContactDao extends BaseDao<ContactInfo> {

    private ContactDao(Context context) {
        super(context, "Contact");
    }

    @Override
    protected ContactInfo mapCursor(Cursor cursor) {
        // Calls this class's own readCursor(Cursor), which maps only the current row; BaseDao's
        // private readCursor loops over the rows and calls this once per row.
        return readCursor(cursor);
    }

    private static  ContactDao instance;

    /**
     * Created lazily on the first call with AppContextHolder.context, so that context must be set
     * before then.
     */
    public static ContactDao getInstance() {
        if (instance == null) {
            synchronized (ContactDao.class) {
                if (instance == null) {
                    instance = new ContactDao(AppContextHolder.context);
                }
            }
        }
        return instance;
    }

    protected ContactInfo readCursor(Cursor cursor) {
        ContactInfo contactInfo = new ContactInfo();
        // Columns are looked up by name, so each one must be in the query's result. findByUser
        // passes null columns, which selects all of them.
        contactInfo.setUserId(cursor.getString(cursor.getColumnIndex("id")));
        contactInfo.setUser(cursor.getString(cursor.getColumnIndex("user")));
        contactInfo.setAppkey(cursor.getString(cursor.getColumnIndex("uKey")));
        contactInfo.setUserName(cursor.getString(cursor.getColumnIndex("uName")));
        contactInfo.setImg(cursor.getString(cursor.getColumnIndex("uImg")));
        contactInfo.setLastMsg(cursor.getString(cursor.getColumnIndex("msg")));
        contactInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        contactInfo.setIsAuth(cursor.getInt(cursor.getColumnIndex("auth")));
        return contactInfo;
    }

    public static String createTableSql() {
        final String separator = ", ";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("Contact").append(" (");
        builder.append("id").append(" TEXT NOT NULL").append(separator);
        builder.append("user").append(" TEXT NOT NULL").append(separator);
        builder.append("uKey").append(" TEXT NOT NULL").append(separator);
        builder.append("uName").append(" TEXT NOT NULL").append(separator);
        builder.append("uImg").append(" TEXT ").append(separator);
        builder.append("msg").append(" TEXT ").append(separator);
        builder.append("time").append(" TEXT ").append(separator);
        builder.append("auth").append(" INTEGER ").append(separator);
        // Makes id the primary key with ON CONFLICT REPLACE, so inserting a contact whose id
        // already exists replaces the stored row instead of failing; MessageFormat fills {0} with
        // "id".
        builder.append(MessageFormat.format(" PRIMARY KEY ({0}) ON CONFLICT REPLACE );", "id"));
        return builder.toString();
    }

    public List<ContactInfo> findByUser(String user) {
        // Binds user as a parameter and sorts by time, newest first, with no row limit.
        return queryWithoutLimit(null, "user= ?", new String[]{
                user
        }, null, null, "time DESC");
    }

}
