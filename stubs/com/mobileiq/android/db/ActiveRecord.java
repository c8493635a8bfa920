// Stand-in for the mobileiq db library (not served by any registry): base of the app's stored
// records. A subclass's @DbColumn fields (inherited ones included) are the columns of a table
// named after the class, and save / populateFromCursor / selectAll move them in and out of that
// table by reflection. Subclasses may replace save and populateFromCursor with their own SQL.
package com.mobileiq.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ActiveRecord {

    public Long _id;

    /** Set on a record of which only _id has been loaded. */
    private boolean mLazy;

    public void setLazy(boolean lazy) {
        mLazy = lazy;
    }

    /** Inserts the record and sets _id when _id is null, otherwise updates the row with that _id. */
    public Long save(SQLiteDatabase db) throws DatabaseException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns()) {
                Object value = field.get(this);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof ActiveRecord) {
                    values.put(name, ((ActiveRecord) value)._id);
                } else {
                    values.put(name, (Long) value);
                }
            }
            if (_id == null) {
                _id = db.insertOrThrow(tableName(getClass()), null, values);
            } else {
                db.update(tableName(getClass()), values, "_id=?", new String[] { _id.toString() });
            }
        } catch (Exception e) {
            throw new DatabaseException("Failed to save " + getClass().getSimpleName() + " " + _id, e);
        }
        return _id;
    }

    /** Reads _id and every column field from the cursor's current row, matched by name. */
    public void populateFromCursor(SQLiteDatabase db, Cursor cursor) throws DatabaseException {
        _id = DbHelper.longFromCursor(cursor, "_id");
        try {
            for (Field field : columns()) {
                String name = field.getName();
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(this, DbHelper.stringFromCursor(cursor, name));
                } else if (type == Boolean.class) {
                    field.set(this, DbHelper.booleanFromCursor(cursor, name));
                } else if (type == Integer.class) {
                    field.set(this, DbHelper.integerFromCursor(cursor, name));
                } else if (type == Date.class) {
                    field.set(this, DbHelper.dateFromCursor(cursor, name));
                } else if (ActiveRecord.class.isAssignableFrom(type)) {
                    // A referenced record gets only its _id and is marked lazy.
                    Long id = DbHelper.longFromCursor(cursor, name);
                    ActiveRecord record = null;
                    if (id != null) {
                        record = (ActiveRecord) type.getDeclaredConstructor().newInstance();
                        record._id = id;
                        record.setLazy(true);
                    }
                    field.set(this, record);
                } else {
                    field.set(this, DbHelper.longFromCursor(cursor, name));
                }
            }
        } catch (Exception e) {
            throw new DatabaseException("Failed to read " + getClass().getSimpleName() + " " + _id, e);
        }
        handleOneToManyRelationships(db);
    }

    /**
     * Every row of this record's table, oldest _id first, as records of this class.
     * NoSuchFieldException belongs to the library's signature; failures here raise DatabaseException.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> selectAll(SQLiteDatabase db) throws DatabaseException, NoSuchFieldException {
        List<T> records = new ArrayList<T>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(getClass()) + " ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                ActiveRecord record = getClass().getDeclaredConstructor().newInstance();
                record.populateFromCursor(db, cursor);
                records.add((T) record);
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot create " + getClass().getSimpleName(), e);
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Hook run after a row is read, for records that load their child rows; these columns have none. */
    protected void handleOneToManyRelationships(SQLiteDatabase db) {
    }

    /**
     * Creates the table: _id plus one column per @DbColumn field. String is TEXT, Boolean INT(1)
     * (1/0), Integer INT, Long and Date (epoch ms) INTEGER, and a record field an INTEGER reference
     * to that record's _id.
     */
    public void onCreate(SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(getClass()))
                .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns()) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName());
            if (type == String.class) {
                sql.append(" TEXT");
            } else if (type == Boolean.class) {
                sql.append(" INT(1)");
            } else if (type == Integer.class) {
                sql.append(" INT");
            } else if (ActiveRecord.class.isAssignableFrom(type)) {
                sql.append(" INTEGER REFERENCES ").append(tableName(type)).append("(_id)");
                if (field.getAnnotation(DbColumn.class).cascadeDelete()) {
                    sql.append(" ON DELETE CASCADE");
                }
            } else {
                sql.append(" INTEGER");
            }
        }
        database.execSQL(sql.append(")").toString());
    }

    /** The created table needs no change; records whose schema changed override this. */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /** A @DbAugmentedTable class lives in the table of its nearest unmarked superclass. */
    private static String tableName(Class<?> type) {
        while (type.isAnnotationPresent(DbAugmentedTable.class)) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    /** The @DbColumn fields of this class and its superclasses, superclass fields first. */
    private List<Field> columns() {
        List<Field> columns = new ArrayList<Field>();
        for (Class<?> type = getClass(); type != ActiveRecord.class; type = type.getSuperclass()) {
            List<Field> declared = new ArrayList<Field>();
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(DbColumn.class)) {
                    field.setAccessible(true);
                    declared.add(field);
                }
            }
            columns.addAll(0, declared);
        }
        return columns;
    }
}
