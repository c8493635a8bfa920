/*
 * Holds an Atom entry built by the parser together with the media items gathered for it, and saves
 * both in one transaction. The parser adds media items through newMediaContent and fills the
 * latest one through currentMediaContent. On the first save the entry row is written, then the
 * entry's stored MediaContent rows are replaced by the list in parse order. After a successful
 * parsed save, further saves take the plain AtomEntry path.
 */
package com.bravevan.news.atom.xml;

import android.database.sqlite.SQLiteDatabase;

import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.MediaContent;
import com.mobileiq.android.db.DatabaseException;
import com.mobileiq.android.db.DbAugmentedTable;

import java.util.ArrayList;
import java.util.List;

@DbAugmentedTable
public class ParsedAtomEntry extends AtomEntry {
  
  private boolean builtByParser = true;
  
  private List<MediaContent> mMediaContents =
      new ArrayList<MediaContent>();
  
  MediaContent newMediaContent() {
    MediaContent result = new MediaContent();
    result.atomEntry = this;
    mMediaContents.add(result);
    return result;
  }
  
  MediaContent currentMediaContent() {
    MediaContent result = null;
    if(mMediaContents.size() > 0) {
      result = mMediaContents.get(mMediaContents.size() - 1);
    }
    return result;
  }
  
  List<MediaContent> getMediaContents() {
    return mMediaContents;
  }
  
  @Override
  public Long save(SQLiteDatabase db) throws DatabaseException {
    if(!builtByParser) {
      return super.save(db);
    }
    else {
      if(identifier == null) {
        throw new DatabaseException("Cannot save an AtomEntry without an <id> element.");
      }
      // Cleared before writing so that a second call after success takes the plain path; the catch
      // restores it.
      builtByParser = false;
      
      db.beginTransaction();
      try {
        super.save(db);
        saveOrderedMediaContent(db);
        db.setTransactionSuccessful();
      }
      catch (Throwable t) {
        // allow the parsed entry to be saved again after a failure
        builtByParser = true;
        throw new DatabaseException("Failed to save parsed AtomEntry " + identifier, t);
      }
      finally {
        db.endTransaction();
      }
      return _id;
    }
  }
  
  
  
  private void saveOrderedMediaContent(SQLiteDatabase db) throws DatabaseException {
    String deleteSQL = "DELETE FROM MediaContent WHERE atomEntry=?";
    // _id must be set by this point because it keys the delete; clearing first keeps a re-parsed
    // entry from piling up old media rows.
    db.execSQL(deleteSQL, new String[]{ _id.toString() });
    
      int idx = 0;
      for (MediaContent entry : mMediaContents) {
        entry.feedIdentifier = feedIdentifier;
        entry.sectionIdentifier = sectionIdentifier;
        entry.subSectionIdentifier = subSectionIdentifier;
        entry.regionIdentifier = regionIdentifier;
        
        // Positions follow parse order, so three items get indexInEntry 0, 1 and 2, each also
        // carrying the entry's feed, section, subsection and region identifiers.
        entry.indexInEntry = idx++;
        entry.save(db);
      }
  }
}
