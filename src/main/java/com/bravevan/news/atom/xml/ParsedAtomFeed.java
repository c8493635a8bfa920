/*
 * Saves a parsed Atom feed and its entries, merging them with rows already stored for the same
 * identifier and featured flag. The parser adds entries through newAtomEntry and fills the latest
 * one through currentAtomEntry. On the first save an existing AtomFeed row is looked up and its
 * _id reused. Then, in one transaction, the feed row is written, the feed's entry indexes are
 * cleared, and each parsed entry is matched by identifier to keep its stored _id and user state.
 * Entries left without an index and not bookmarked are then deleted.
 */
package com.bravevan.news.atom.xml;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.AtomFeed;
import com.bravevan.news.config.AppConfig;
import com.mobileiq.android.db.DatabaseException;
import com.mobileiq.android.db.DbAugmentedTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DbAugmentedTable
public class ParsedAtomFeed extends AtomFeed {
  private static final String TAG = ParsedAtomFeed.class.getSimpleName();
  
  private boolean builtByParser = true;
  
  private List<ParsedAtomEntry> parsedEntries = new ArrayList<ParsedAtomEntry>();

  AtomEntry newAtomEntry() {
    ParsedAtomEntry result = new ParsedAtomEntry();
    parsedEntries.add(result);
    return result;
  }
  
  ParsedAtomEntry currentAtomEntry() {
    ParsedAtomEntry result = null;
    if(parsedEntries.size() > 0) {
      result = parsedEntries.get(parsedEntries.size() - 1);
    }
    return result;
  }

  List<ParsedAtomEntry> getParsedEntries() {
    return parsedEntries;
  }
  
  @Override
  public Long save(SQLiteDatabase db) throws DatabaseException {
    if(!builtByParser) {
      return super.save(db);
    }
    else {
      long startTime = System.currentTimeMillis();  //timing test
      if(identifier == null) {
        throw new DatabaseException("Cannot save an AtomFeed without an <id> element.");
      }
      builtByParser = false;
      
      //see if an existing feed already exists
      String sql = "SELECT * FROM AtomFeed WHERE identifier=? AND isFeatured=? LIMIT 1";
      Cursor cursor = db.rawQuery(sql, new String[] {
          identifier,
          Integer.toString((this.isFeatured) ? 1 : 0)
      });
      // Copying the stored _id ties this save and the entry queries below to the existing feed row
      // instead of a new one.
      if(cursor.moveToFirst()) {
        AtomFeed result = new AtomFeed();
        result.populateFromCursor(db, cursor);
        
        _id = result._id;
      }
      cursor.close();
      
      db.beginTransaction();
      try {
        super.save(db);
        updateOrSaveOrderedFeedEntries(db);
        db.setTransactionSuccessful();
      }
      catch (Throwable t) {
        // allow the parsed feed to be saved again after a failure
        builtByParser = true;
        throw new DatabaseException("Failed to save parsed AtomFeed " + identifier, t);
      }
      finally {
        db.endTransaction();
      }
      long endTime = System.currentTimeMillis();  //timing test
      Log.d("TIMING", "Save feed in: " + (endTime - startTime) + "ms");
      
      return _id;
    }
  }
  

  private void updateOrSaveOrderedFeedEntries(SQLiteDatabase db) throws DatabaseException {
    // unset the index on the current entries
    if(page == 1) {
      String sql = "UPDATE AtomEntry SET indexInFeed=NULL WHERE feed=? AND isFeatured=?";
      db.execSQL(sql, new String[] { _id.toString(), Integer.toString((this.isFeatured) ? 1 : 0) });
    } else if(page > 1) {
      String sql = "UPDATE AtomEntry SET indexInFeed=NULL WHERE feed=? AND isFeatured=? AND page=?";
      db.execSQL(sql, new String[] { _id.toString(), Integer.toString((this.isFeatured) ? 1 : 0), page.toString() });
    }
    
    // build-up a map of the existing saved feed entries
    Map<String,AtomEntry> existing = new HashMap<String, AtomEntry>();
    String sql;
    Cursor cursor;
    int indexInFeed = 0;
    
    if(page > 1) {
      sql = "SELECT * FROM AtomEntry WHERE feed=? AND isFeatured=? AND page=?";
      cursor = db.rawQuery(sql, new String[] { _id.toString(), Integer.toString((this.isFeatured) ? 1 : 0), page.toString() });
      // On later pages numbering starts after the rows already stored for that page; for example,
      // 20 stored rows give the new entries indexes 20, 21 and so on, while page 1 starts at 0.
      indexInFeed = cursor.getCount();
    } else {
      sql = "SELECT * FROM AtomEntry WHERE feed=? AND isFeatured=? ";
      cursor = db.rawQuery(sql, new String[] { _id.toString(), Integer.toString((this.isFeatured) ? 1 : 0) });
    }
    
    
    while(cursor.moveToNext()) {
      AtomEntry entry = new AtomEntry();
      entry.populateFromCursor(db, cursor);
      // Keyed by identifier; if two stored rows share one, the row read later replaces the earlier
      // in the map.
      existing.put(entry.identifier, entry);
    }
    cursor.close();
    
    // now save the new entries into the existing database
    
    int idx = indexInFeed;
    for (ParsedAtomEntry entry : parsedEntries) {
      // remove rather than get, so a parsed identifier appearing twice matches a stored row only
      // the first time and the second copy saves with its own fresh _id.
      AtomEntry exitingFeedEntry = existing.remove(entry.identifier);

      if(exitingFeedEntry != null) {
        // use the existing _id to now update any matching article
        // and copy over some state from the existing feed entry
        entry._id = exitingFeedEntry._id;
        entry.bookmarked = exitingFeedEntry.bookmarked;
        entry.bookmarkedDate = exitingFeedEntry.bookmarkedDate;
        entry.isRead = exitingFeedEntry.isRead;
        entry.processing = exitingFeedEntry.processing;
      }
      
      entry.feed = this;
      entry.feedIdentifier = identifier;
      entry.indexInFeed = idx++;
      entry.save(db);
    }
    
    
    // wait until we have saved the complete feed array before checking to expire and delete records
    AppConfig appConfig = AdvanceNews.getInstance().getAppConfig();
    appConfig.getMaxFeedEntries();
    
    // delete all objects with a null index that are not bookmarked
    sql = "DELETE FROM AtomEntry WHERE (bookmarked=0 OR bookmarked IS NULL) AND indexInFeed IS NULL AND feed=? AND isFeatured=?";
    db.execSQL(sql, new String[] { _id.toString(), Integer.toString((this.isFeatured) ? 1 : 0) });
    
    // The count and the oldest storedDate cover every AtomEntry row, not just this feed, and are
    // only logged.
    int entryCount = getEntryCount(db);
    Log.d(TAG, "Article Count: " + entryCount);
    cursor = db.rawQuery("SELECT storedDate FROM AtomEntry ORDER BY storedDate ASC LIMIT 1", null);
    if(cursor.moveToFirst()) {
      long storedDate = cursor.getLong(0);
      Date firstDate = new Date(storedDate);
      Log.d(TAG, "Oldest article storage date: " + firstDate);
    }
    cursor.close();
  }
  
  
  private int getEntryCount(SQLiteDatabase db) {
    // An aggregate COUNT with no GROUP BY always yields exactly one row, so moveToFirst is not
    // checked.
    Cursor cursor = db.rawQuery("SELECT COUNT(_id) FROM AtomEntry", null);
    cursor.moveToFirst();
    int count = cursor.getInt(0);
    cursor.close();
    return count;
  }
}
