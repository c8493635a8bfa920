/*
 * Stores feed metadata rows in the AtomFeed table through the ActiveRecord base, using the same
 * scheme as AtomEntry. save binds six columns to a cached insert or update statement, chosen by
 * whether _id is set, and populateFromCursor reads them back by column name. AtomEntry rows refer
 * to these rows by _id and rebuild them as lazy AtomFeed objects that carry only that id.
 */
package com.bravevan.news.atom.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mobileiq.android.db.ActiveRecord;
import com.mobileiq.android.db.DatabaseException;
import com.mobileiq.android.db.DbColumn;
import com.mobileiq.android.db.DbHelper;

public class AtomFeed extends ActiveRecord {
    private static final String TAG = AtomFeed.class.getSimpleName();

    @DbColumn
    public String identifier;

    @DbColumn
    public String title;

    @DbColumn
    public String description;

    @DbColumn
    public String link;

    @DbColumn
    public Boolean isFeatured;
    
    /**
     * Defaults to 1, the value onUpgrade writes into rows that existed before the column was
     * added.
     */
    @DbColumn
    public Integer page = 1;
    
    /**
     * Compiled on first use and reused; once set, later db arguments are not used.
     */
    public static SQLiteStatement insertStatement;
    public static SQLiteStatement updateStatement;
    
    /**
     * This column order sets the bind indexes 1 to 6 used in save.
     */
    public static SQLiteStatement getInsertStatement(SQLiteDatabase db) {
    	if(insertStatement == null) {
    		insertStatement = db.compileStatement("INSERT INTO AtomFeed" +
    				" (identifier"
    				+ ", title"
    				+ ", description"
    				+ ", link"
    				+ ", isFeatured"
    				+ ", page"
    				+ ") VALUES (?,?,?,?,?,?)");
    	}
    	return insertStatement;
    }
    
    public static SQLiteStatement getUpdateStatement(SQLiteDatabase db) {
    	if(updateStatement == null) {
    		updateStatement = db.compileStatement("UPDATE AtomFeed"
    				+ " SET identifier=?"
    				+ ", title=?"
    				+ ", description=?"
    				+ ", link=?"
    				+ ", isFeatured=?"
    				+ ", page=?"
    				+ " WHERE _id=?");
    	}
    	return updateStatement;
    }
    
    /**
     * Inserts when _id is null and keeps the new row id; otherwise updates by _id, bound at index
     * 7. clearBindings drops values left on the shared statement by the previous save.
     */
    @Override
    public Long save(SQLiteDatabase db) throws DatabaseException {
        
    	SQLiteStatement statement;
    	if(_id == null) {
    		statement = getInsertStatement(db);
    	} else {
    		statement = getUpdateStatement(db);
    	}
    	statement.clearBindings();
        
    	DbHelper.bindString(statement, 1, identifier);
    	DbHelper.bindString(statement, 2, title);
    	DbHelper.bindString(statement, 3, description);
    	DbHelper.bindString(statement, 4, link);
    	DbHelper.bindBoolean(statement, 5, isFeatured);
    	DbHelper.bindInteger(statement, 6, page);
    	
    	if(_id != null) {
    		DbHelper.bindLong(statement, 7, _id);
    		statement.execute();
    	} else {
    		_id = statement.executeInsert();
    	}
    	
        return _id;
    }

    @Override
    public void populateFromCursor(SQLiteDatabase db, Cursor cursor) throws DatabaseException {
        // Fields are read by column name, so the cursor must include every one of them.
        _id = DbHelper.longFromCursor(cursor, "_id");
        identifier = DbHelper.stringFromCursor(cursor, "identifier");
        title = DbHelper.stringFromCursor(cursor, "title");
        description = DbHelper.stringFromCursor(cursor, "description");
        link = DbHelper.stringFromCursor(cursor, "link");
        isFeatured = DbHelper.booleanFromCursor(cursor, "isFeatured");
        page = DbHelper.integerFromCursor(cursor, "page");
    }
    
    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
        // Index on identifier and isFeatured, matching the index AtomEntry creates on its own
        // table.
        database.execSQL("CREATE INDEX atomfeed_lookup ON AtomFeed(identifier, isFeatured)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	// Databases before version 2 get the page column, and existing feeds are set to page 1.
    	if (oldVersion < 2) {
        	database.execSQL("ALTER TABLE AtomFeed ADD COLUMN page INT");
        	
        	database.execSQL("UPDATE AtomFeed SET page=1");
        }
    }
    
}
