// Stand-in for the mobileiq db library (not served by any registry): an SQLiteOpenHelper that
// creates and upgrades the tables of the given ActiveRecord classes, with foreign keys enforced
// so that ON DELETE CASCADE references remove dependent rows.
package com.mobileiq.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MobileIQDatabaseHelper extends SQLiteOpenHelper {

    private final Class<? extends ActiveRecord>[] mTables;

    @SafeVarargs
    public MobileIQDatabaseHelper(Context context, String name, int version, Class<? extends ActiveRecord>... tables) {
        super(context, name, null, version);
        mTables = tables;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ActiveRecord record : records()) {
            record.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (ActiveRecord record : records()) {
            record.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /** One new instance of each table class, in the order given. */
    private List<ActiveRecord> records() {
        List<ActiveRecord> records = new ArrayList<ActiveRecord>();
        for (Class<? extends ActiveRecord> table : mTables) {
            try {
                records.add(table.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + table.getName(), e);
            }
        }
        return records;
    }
}
