/*
 * Stores news entries in the AtomEntry SQLite table through the ActiveRecord base and reads them
 * back for feed, section, bookmark, search and id lookups. Each static query method builds its
 * SQL, fills a new AtomEntry from every row through populateFromCursor, and returns the list. On
 * any Throwable it logs and returns whatever rows it had already read. save binds 29 columns to
 * one of two compiled statements held in static fields, chosen by whether _id is set. Entries
 * whose processing flag is still set are left out of the feed, section and search queries until
 * markArticlesAsProcessed clears it.
 */
package com.bravevan.news.atom.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bravevan.news.config.Section;
import com.mobileiq.android.db.ActiveRecord;
import com.mobileiq.android.db.DatabaseException;
import com.mobileiq.android.db.DbColumn;
import com.mobileiq.android.db.DbHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AtomEntry extends ActiveRecord {
    private static final String TAG = AtomEntry.class.getSimpleName();

    /**
     * Values stored in feedType; both search queries filter on feedType != 1, so video entries
     * never show up in search results.
     */
    public static final int FEED_TYPE_ARTICLE = 0;
    public static final int FEED_TYPE_VIDEO = 1;
    
    @DbColumn
    public String regionIdentifier;
    
    @DbColumn
    public String sectionIdentifier;
    
    @DbColumn
    public String subSectionIdentifier;

    /**
     * Stored as the feed row's _id; when read back it becomes an AtomFeed holding only that id,
     * marked lazy (see populateFromCursor).
     */
    @DbColumn(cascadeDelete = true)
    public AtomFeed feed;
    
    @DbColumn
    public String feedIdentifier;
    
    @DbColumn
    public Integer feedType;
    
    /**
     * Position within the feed; every list query except the bookmark list drops rows where this is
     * null.
     */
    @DbColumn
    public Integer indexInFeed;
    
    @DbColumn
    public String identifier;

    @DbColumn
    public String title;
    
    @DbColumn
    public String dcCreator;
    
    @DbColumn
    public String articleSource;
    
    @DbColumn
    public String link;
    
    @DbColumn
    public String content;
    
    @DbColumn
    public Date publishedDate;
    
    @DbColumn
    public String thumbnailUrl;
    
    @DbColumn
    public String bcLineupId;
    
    @DbColumn
    public String bcTitleId;
    
    @DbColumn
    public String bcAccountId;

    /**
     * Splits the lists: the feed query returns only entries with '1' and the section queries only
     * entries with '0'. A null value matches neither query.
     */
    @DbColumn
    public Boolean isFeatured;
    
    @DbColumn
    public Boolean isRead = false;
    
    @DbColumn
    public Boolean bookmarked = false;
    
    @DbColumn
    public Date bookmarkedDate;

    @DbColumn
    public String blogName;
    
    @DbColumn
    public String blogUrl;
    
    @DbColumn
    public String comScoreTitle;

    @DbColumn
    public Long storedDate;
    
    /**
     * New entries start with this set, which hides them from the feed, section and search queries
     * until markArticlesAsProcessed sets the column to '0'.
     */
    @DbColumn
    public Boolean processing = true;
    
    @DbColumn
    public Boolean showTextInImage = false;
    
    /**
     * Defaults to 1, the same value onUpgrade writes into rows that existed before the column was
     * added.
     */
    @DbColumn
    public Integer page = 1;
    
    /**
     * Returns the processed, featured entries of one feed in indexInFeed order. A limit of -1 adds
     * no LIMIT clause; any other value is appended as it is, so limit 5 ends the query with "LIMIT
     * 5". The result is never null, even when the query fails.
     */
    public static List<AtomEntry> atomEntriesForFeedIdentifier(SQLiteDatabase dbRead, String feedIdentifier, int limit) {
        List<AtomEntry> atomEntries = new ArrayList<AtomEntry>();
        
        try {
            String limitString = "";
            if (limit != -1) {
                limitString = "LIMIT " + limit;
            }
            
            String query = "SELECT * FROM AtomEntry WHERE feedIdentifier=? AND indexInFeed IS NOT NULL AND processing = '0' AND isFeatured = '1' ORDER BY indexInFeed ASC " + limitString;
            String[] args = {feedIdentifier};
            Cursor cursor = dbRead.rawQuery(query, args);
            
            try {
                while (cursor.moveToNext()) {
                    AtomEntry atomEntry = new AtomEntry();
                    atomEntry.populateFromCursor(dbRead, cursor);
                    atomEntries.add(atomEntry);
                }
            } finally {
                // Closing in finally releases the cursor even when populateFromCursor throws
                // partway through the rows.
                cursor.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to get atom entries for feed identifier - " + feedIdentifier + " - " + t.getMessage());
        }
        
        return atomEntries;
    }
    
    /**
     * Lists the processed, non-featured entries of the section's region, newest published first,
     * narrowed to selectedSubSection when one is set. GROUP BY identifier folds rows that share an
     * identifier into one row each, so a list holds each identifier at most once.
     */
    public static List<AtomEntry> atomEntriesForSectionIdentifier(SQLiteDatabase dbRead, Section section, int limit) {
        List<AtomEntry> atomEntries = new ArrayList<AtomEntry>();
        
        try {
            String limitString = "";
            if (limit != -1) {
                limitString = "LIMIT " + limit;
            }
            
            Cursor cursor;
            // With no subsection selected, only section and region are matched, so entries from
            // every subsection are included.
            if(section.selectedSubSection == null) {
	            String query = "SELECT * FROM AtomEntry WHERE sectionIdentifier=? AND regionIdentifier=? " +
	            		"AND indexInFeed IS NOT NULL AND processing = '0' AND isFeatured = '0' " +
	            		"GROUP BY identifier ORDER BY publishedDate DESC " + limitString;
	            String[] args = {section.sectionName, section.regionName};
	            cursor = dbRead.rawQuery(query, args);
            } else {
            	String query = "SELECT * FROM AtomEntry WHERE sectionIdentifier=? AND regionIdentifier=? " +
	            		"AND subSectionIdentifier=? AND processing = '0' AND indexInFeed IS NOT NULL AND isFeatured = '0' " +
	            		"GROUP BY identifier ORDER BY publishedDate DESC " + limitString;
            	
            	String[] args = {section.sectionName, section.regionName, section.selectedSubSection};
	            cursor = dbRead.rawQuery(query, args);
            }
            
            try {
                while (cursor.moveToNext()) {
                    AtomEntry atomEntry = new AtomEntry();
                    atomEntry.populateFromCursor(dbRead, cursor);
                    atomEntries.add(atomEntry);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to get atom entries for section identifier - " + section.sectionName + " - " + t.getMessage());
        }
        
        return atomEntries;
    }
    
    /**
     * Bookmarked entries, most recently bookmarked first. Unlike the other lists, this one does
     * not filter on processing, isFeatured or indexInFeed.
     */
    public static List<AtomEntry> atomEntriesForSaved(SQLiteDatabase dbRead, int limit) {
        List<AtomEntry> atomEntries = new ArrayList<AtomEntry>();
        
        try {
            String limitString = "";
            if (limit != -1) {
                limitString = "LIMIT " + limit;
            }
            
            String query = "SELECT * FROM AtomEntry WHERE bookmarked=? ORDER BY bookmarkedDate DESC " + limitString;
            String[] args = {"1"};
            Cursor cursor = dbRead.rawQuery(query, args);
            
            try {
                while (cursor.moveToNext()) {
                    AtomEntry atomEntry = new AtomEntry();
                    atomEntry.populateFromCursor(dbRead, cursor);
                    atomEntries.add(atomEntry);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to get atom entries for saved articles - " + t.getMessage());
        }
        
        return atomEntries;
    }
    
    /**
     * Substring search over title or content: the term "fire" becomes the pattern %fire% for both.
     * Rows with feedType 1 or a null feedType are excluded, because NULL != 1 is not true in SQL.
     * Unprocessed and unindexed rows are excluded as well.
     */
    public static List<AtomEntry> atomEntriesForSearch(SQLiteDatabase dbRead, String searchTerm, int limit) {
    	List<AtomEntry> atomEntries = new ArrayList<AtomEntry>();
        
        try {
            String limitString = "";
            
            if (limit != -1) {
                limitString = "LIMIT " + limit;
            }
            
            String query = "SELECT DISTINCT * FROM AtomEntry WHERE (title LIKE ? OR content LIKE ?) AND feedType != 1 " +
            		"AND indexInFeed IS NOT NULL AND processing = '0' " +
            		"GROUP BY identifier ORDER BY publishedDate DESC  " + limitString;
            String[] args = {"%"+searchTerm+"%", "%"+searchTerm+"%"};
            Cursor cursor = dbRead.rawQuery(query, args);
            
            try {
                while (cursor.moveToNext()) {
                    AtomEntry atomEntry = new AtomEntry();
                    atomEntry.populateFromCursor(dbRead, cursor);
                    atomEntries.add(atomEntry);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to get atom entries for saved articles - " + t.getMessage());
        }
        
        return atomEntries;
    }
    
    /**
     * Returns the row with this _id, or null when no row matches or the query fails. A null id
     * throws on toString inside the try, so it also gives null.
     */
    public static AtomEntry atomEntryForId(SQLiteDatabase dbRead, Long id) {
        AtomEntry atomEntry = null;
        
        try {
            String query = "SELECT * FROM AtomEntry WHERE _id=? LIMIT 1";
            String[] args = {id.toString()};
            Cursor cursor = dbRead.rawQuery(query, args);

            try {
                if (cursor.moveToFirst()) {
                    atomEntry = new AtomEntry();
                    atomEntry.populateFromCursor(dbRead, cursor);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable e) {
            Log.w(TAG, "Failed to get atom entry for feed id - " + id + " - " + e.getMessage());
        }
        
        return atomEntry;
    }
    
    /**
     * Uses the same filter, grouping and order as atomEntriesForSearch, but always with no LIMIT.
     */
    public static List<AtomEntry> atomEntriesForSearchResult(SQLiteDatabase dbRead, String search) {
        List<AtomEntry> atomEntries = new ArrayList<AtomEntry>();
        
        try {
            String query = "SELECT DISTINCT * FROM AtomEntry WHERE (title LIKE ? OR content LIKE ?) AND feedType != 1 AND indexInFeed IS NOT NULL AND processing = '0' GROUP BY identifier ORDER BY publishedDate DESC";
            String[] args = {"%"+search+"%", "%"+search+"%"};
            Cursor cursor = dbRead.rawQuery(query, args);

            try {
                while (cursor.moveToNext()) {
                    AtomEntry atomEntry = new AtomEntry();
                    atomEntry.populateFromCursor(dbRead, cursor);
                    atomEntries.add(atomEntry);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to get atom entry for search results - " + search + " - " + t.getMessage());
        }
        
        return atomEntries;
    }
    
    // Builds a comma-separated list of len SQL placeholders ("?,?,?")
    public static String makePlaceHolder(int len) {
    	int size = len;
    	String holder = "";
    	
    	// Example: for len 3, holder starts as "?" and the loop runs for size 2 and 1, adding ",?"
    	// each time, which gives "?,?,?". A negative len skips the loop and gives a single "?".
    	if(size != 0) {
    		holder = "?";
    		
    		for(--size; size > 0; --size) {
    			holder += ",?";
    		}
    	}
    	
    	return holder;
    }
    
    /**
     * Sets processing to '0' on every entry of the given feed, or on every entry in the table when
     * identifier is null. This makes those entries visible to the feed, section and search
     * queries.
     */
    public static void markArticlesAsProcessed(SQLiteDatabase db, String identifier) {
    	String feedId = "";
    	// Stays empty when there is no WHERE clause, so the number of bind values matches the
    	// number of placeholders in the SQL.
    	Object[] args = {};
    	if(identifier != null) {
    		feedId = " WHERE feedIdentifier = ?";
    		args = new Object[]{identifier};
    	}
    	
    	db.execSQL("UPDATE AtomEntry SET processing = '0'" + feedId, args);
    }
    
    /**
     * Compiled on first use and reused by every later save. Once set, the db argument of the
     * getters below is no longer used.
     */
    public static SQLiteStatement insertStatement;
    public static SQLiteStatement updateStatement;
    
    /**
     * This column order sets the bind indexes 1 to 29 used in save, and the 29 placeholders must
     * stay in step with it.
     */
    public static SQLiteStatement getInsertStatement(SQLiteDatabase db) {
    	if(insertStatement == null) {
    		insertStatement = db.compileStatement("INSERT INTO AtomEntry"
    				+ " (regionIdentifier"
    				+ ", sectionIdentifier"
    				+ ", subSectionIdentifier"
    				+ ", feed"
    				+ ", feedIdentifier"
    				+ ", feedType"
    				+ ", indexInFeed"
    				+ ", identifier"
    				+ ", title"
    				+ ", dcCreator"
    				+ ", articleSource"
    				+ ", link"
    				+ ", content"
    				+ ", publishedDate"
    				+ ", thumbnailUrl"
    				+ ", bcLineupId"
    				+ ", bcTitleId"
    				+ ", bcAccountId"
    				+ ", bookmarked"
    				+ ", bookmarkedDate"
    				+ ", isRead"
    				+ ", comScoreTitle"
    				+ ", blogName"
    				+ ", blogUrl"
    				+ ", storedDate"
    				+ ", processing"
    				+ ", isFeatured"
    				+ ", showTextInImage"
    				+ ", page"
    				+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    	}
    	return insertStatement;
    }
    
    /**
     * Same column order as the insert, with _id bound at index 30 for the WHERE clause.
     */
    public static SQLiteStatement getUpdateStatement(SQLiteDatabase db) {
    	if(updateStatement == null) {
    		updateStatement = db.compileStatement("UPDATE AtomEntry"
    				+ " SET regionIdentifier=?"
    				+ ", sectionIdentifier=?"
    				+ ", subSectionIdentifier=?"
    				+ ", feed=?"
    				+ ", feedIdentifier=?"
    				+ ", feedType=?"
    				+ ", indexInFeed=?"
    				+ ", identifier=?"
    				+ ", title=?"
    				+ ", dcCreator=?"
    				+ ", articleSource=?"
    				+ ", link=?"
    				+ ", content=?"
    				+ ", publishedDate=?"
    				+ ", thumbnailUrl=?"
    				+ ", bcLineupId=?"
    				+ ", bcTitleId=?"
    				+ ", bcAccountId=?"
    				+ ", bookmarked=?"
    				+ ", bookmarkedDate=?"
    				+ ", isRead=?"
    				+ ", comScoreTitle=?"
    				+ ", blogName=?"
    				+ ", blogUrl=?"
    				+ ", storedDate=?"
    				+ ", processing=?"
    				+ ", isFeatured=?"
    				+ ", showTextInImage=?"
    				+ ", page=?"
    				+ " WHERE _id=?");
    	}
    	return updateStatement;
    }
    
    /**
     * Inserts when _id is null and stores the new row id in _id; otherwise updates the row with
     * that _id. Either way it returns _id. The statement is shared across saves, so clearBindings
     * first drops the values bound by the previous call.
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
        
    	DbHelper.bindString(statement, 1, regionIdentifier);
    	DbHelper.bindString(statement, 2, sectionIdentifier);
    	DbHelper.bindString(statement, 3, subSectionIdentifier);
    	DbHelper.bindActiveRecord(statement, 4, feed);
    	DbHelper.bindString(statement, 5, feedIdentifier);
    	DbHelper.bindInteger(statement, 6, feedType);
    	DbHelper.bindInteger(statement, 7, indexInFeed);
    	DbHelper.bindString(statement, 8, identifier);
    	DbHelper.bindString(statement, 9, title);
    	DbHelper.bindString(statement, 10, dcCreator);
    	DbHelper.bindString(statement, 11, articleSource);
    	DbHelper.bindString(statement, 12, link);
    	DbHelper.bindString(statement, 13, content);
    	DbHelper.bindDate(statement, 14, publishedDate);
    	DbHelper.bindString(statement, 15, thumbnailUrl);
    	DbHelper.bindString(statement, 16, bcLineupId);
    	DbHelper.bindString(statement, 17, bcTitleId);
    	DbHelper.bindString(statement, 18, bcAccountId);
    	DbHelper.bindBoolean(statement, 19, bookmarked);
    	DbHelper.bindDate(statement, 20, bookmarkedDate);
    	DbHelper.bindBoolean(statement, 21, isRead);
    	DbHelper.bindString(statement, 22, comScoreTitle);
    	DbHelper.bindString(statement, 23, blogName);
    	DbHelper.bindString(statement, 24, blogUrl);
    	DbHelper.bindLong(statement, 25, storedDate);
    	DbHelper.bindBoolean(statement, 26, processing);
    	DbHelper.bindBoolean(statement, 27, isFeatured);
    	DbHelper.bindBoolean(statement, 28, showTextInImage);
    	DbHelper.bindInteger(statement, 29, page);
    	
    	// Only the update statement has a 30th placeholder. executeInsert returns the new row id,
    	// or -1 if the insert fails.
    	if(_id != null) {
    		DbHelper.bindLong(statement, 30, _id);
    		statement.execute();
    	} else {
    		_id = statement.executeInsert();
    	}
    	
        return _id;
    }

    /**
     * Reads every column by name, so the cursor must contain all of them, as the SELECT * queries
     * above do. The referenced feed row is not loaded.
     */
    @Override
    public void populateFromCursor(SQLiteDatabase db, Cursor cursor) throws DatabaseException {
        _id = DbHelper.longFromCursor(cursor, "_id");
        regionIdentifier = DbHelper.stringFromCursor(cursor, "regionIdentifier");
        sectionIdentifier = DbHelper.stringFromCursor(cursor, "sectionIdentifier");
        subSectionIdentifier = DbHelper.stringFromCursor(cursor, "subSectionIdentifier");
        
        Long id = DbHelper.longFromCursor(cursor, "feed");
        // When the feed column is null, the feed field is left as it was, which is null on a newly
        // constructed entry.
        if(id != null) {
        	feed = new AtomFeed();
        	feed._id = id;
        	feed.setLazy(true);
        }
        
        feedIdentifier = DbHelper.stringFromCursor(cursor, "feedIdentifier");
        feedType = DbHelper.integerFromCursor(cursor, "feedType");
        indexInFeed = DbHelper.integerFromCursor(cursor, "indexInFeed");
        identifier = DbHelper.stringFromCursor(cursor, "identifier");
        title = DbHelper.stringFromCursor(cursor, "title");
        dcCreator = DbHelper.stringFromCursor(cursor, "dcCreator");
        articleSource = DbHelper.stringFromCursor(cursor, "articleSource");
        link = DbHelper.stringFromCursor(cursor, "link");
        content = DbHelper.stringFromCursor(cursor, "content");
        publishedDate = DbHelper.dateFromCursor(cursor, "publishedDate");
        thumbnailUrl = DbHelper.stringFromCursor(cursor, "thumbnailUrl");
        bcLineupId = DbHelper.stringFromCursor(cursor, "bcLineupId");
        bcTitleId = DbHelper.stringFromCursor(cursor, "bcTitleId");
        bcAccountId = DbHelper.stringFromCursor(cursor, "bcAccountId");
        bookmarked = DbHelper.booleanFromCursor(cursor, "bookmarked");
        bookmarkedDate = DbHelper.dateFromCursor(cursor, "bookmarkedDate");
        isRead = DbHelper.booleanFromCursor(cursor, "isRead");
        comScoreTitle = DbHelper.stringFromCursor(cursor, "comScoreTitle");
        blogName = DbHelper.stringFromCursor(cursor, "blogName");
        blogUrl = DbHelper.stringFromCursor(cursor, "blogUrl");
        storedDate = DbHelper.longFromCursor(cursor, "storedDate");
        processing = DbHelper.booleanFromCursor(cursor, "processing");
        isFeatured = DbHelper.booleanFromCursor(cursor, "isFeatured");
        showTextInImage = DbHelper.booleanFromCursor(cursor, "showTextInImage");
        page = DbHelper.integerFromCursor(cursor, "page");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
        // Index on the pair the section queries group by and filter on.
        database.execSQL("CREATE INDEX atomentry_lookup ON AtomEntry(identifier, isFeatured)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Databases before version 2 get the showTextInImage and page columns. Existing rows are
        // then set to page 1 and showTextInImage 0, the same defaults new objects carry. Later
        // versions need no change here.
        if (oldVersion < 2) {
        	database.execSQL("ALTER TABLE AtomEntry ADD COLUMN showTextInImage INT(1)");
        	database.execSQL("ALTER TABLE AtomEntry ADD COLUMN page INT");
        	
        	database.execSQL("UPDATE AtomEntry SET page=1, showTextInImage=0");
        }
    }
    
}
