// Stand-in for the mobileiq db library (not served by any registry): binds record values to
// statements and reads them back from cursors. NULL maps to null both ways; booleans are stored
// as 1/0, dates as epoch milliseconds and a referenced record as its _id.
package com.mobileiq.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public class DbHelper {

    public static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static void bindLong(SQLiteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    public static void bindInteger(SQLiteStatement statement, int index, Integer value) {
        bindLong(statement, index, value == null ? null : value.longValue());
    }

    public static void bindBoolean(SQLiteStatement statement, int index, Boolean value) {
        bindLong(statement, index, value == null ? null : (value ? 1L : 0L));
    }

    public static void bindDate(SQLiteStatement statement, int index, Date value) {
        bindLong(statement, index, value == null ? null : value.getTime());
    }

    public static void bindActiveRecord(SQLiteStatement statement, int index, ActiveRecord value) {
        bindLong(statement, index, value == null ? null : value._id);
    }

    public static String stringFromCursor(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static Long longFromCursor(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static Integer integerFromCursor(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static Boolean booleanFromCursor(Cursor cursor, String column) {
        Long value = longFromCursor(cursor, column);
        return value == null ? null : value != 0;
    }

    public static Date dateFromCursor(Cursor cursor, String column) {
        Long value = longFromCursor(cursor, column);
        return value == null ? null : new Date(value);
    }
}
