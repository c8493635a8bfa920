/*
 * Stores media items that belong to feed entries as rows of the MediaContent table, and reads them
 * back. save writes a record by binding its fields to one of two compiled statements, which are
 * kept in static fields. populateFromCursor rebuilds each field from a row and links the owning
 * AtomEntry by id only. Static lookups select rows by feed, by region and section, by region,
 * section and sub-section, or by entry id; the first three group the rows into lists keyed by
 * entry id. onCreate adds indexes whose columns match those lookups' WHERE clauses.
 */
package com.bravevan.news.atom.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bravevan.news.config.Section;
import com.bravevan.news.model.MediaModel;
import com.mobileiq.android.db.ActiveRecord;
import com.mobileiq.android.db.DatabaseException;
import com.mobileiq.android.db.DbColumn;
import com.mobileiq.android.db.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaContent extends ActiveRecord implements MediaModel {
	@DbColumn
	public String feedIdentifier;

	@DbColumn
	public String sectionIdentifier;

	@DbColumn
	public String subSectionIdentifier;

	@DbColumn
	public String regionIdentifier;

	/**
	 * Stored in the atomEntry column as the entry's row id. On read, only that id comes back,
	 * inside a lazy AtomEntry stub.
	 */
	@DbColumn(cascadeDelete=true)
	public AtomEntry atomEntry;

	@DbColumn
	public Integer indexInEntry;

	/**
	 * AtomFeedParser takes this from the url attribute of a media:content element.
	 */
	@DbColumn
	public String url;

	/**
	 * Filled from the media:description child of the same media:content element.
	 */
	@DbColumn
	public String description;

	/**
	 * AtomFeedParser fills this from the media:content medium attribute, and uses "image" when
	 * that attribute is absent.
	 */
	@DbColumn
	public String medium;

	@DbColumn
	public Integer width;

	@DbColumn
	public Integer height;

	@DbColumn
	public String category;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getMedium() {
        return medium;
    }

    /**
     * Groups rows by owning entry id. Rows of one entry need not arrive next to each other: a
     * later run for an id already seen adds to that id's list. No rows give an empty map. Any
     * failure is logged and the map built so far is returned; nothing is thrown.
     */
    public static Map<Long, List<MediaModel>> mediaContentForFeedIdentifier(SQLiteDatabase db, String feedIdentifier) {
        Map<Long, List<MediaModel>> results = new HashMap<Long, List<MediaModel>>();
        try {
            String query = "SELECT * FROM MediaContent WHERE feedIdentifier=?";
            Cursor cursor = db.rawQuery(query, new String[] { feedIdentifier });
            // currentEntryId remembers the previous row's entry, so consecutive rows of one entry
            // skip the map lookup. It starts null, so the first row always takes the lookup
            // branch.
            Long currentEntryId = null;
            List<MediaModel> currentList = null;
            try {
                while (cursor.moveToNext()) {
                    MediaContent mediaContent = new MediaContent();
                    mediaContent.populateFromCursor(db, cursor);

                    AtomEntry entry = mediaContent.atomEntry;
                    // A row whose atomEntry column is NULL leaves entry null, and the call on it
                    // throws. That ends the loop, and the catch below returns only the rows
                    // grouped before it.
                    if (!entry._id.equals(currentEntryId)) {
                        currentEntryId = entry._id;
                        // Reusing a list already in the map brings together rows of one entry that
                        // other entries split apart: for entry ids 1, 2, 1, the third row joins
                        // entry 1's list.
                        currentList = results.get(currentEntryId);
                        if (currentList == null) {
                            currentList = new ArrayList<MediaModel>();
                            results.put(currentEntryId, currentList);
                        }
                    }
                    currentList.add(mediaContent);

                }
            } finally {
                cursor.close();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "Failed to get atom entries for feed identifier - " + feedIdentifier + " - " + throwable.getMessage());
        }
        return results;
    }

    /**
     * Groups rows the same way as mediaContentForFeedIdentifier, matching the section's regionName
     * and sectionName; these are the two leading columns of mediacontent_lookup3. A null section
     * throws inside the try, so the warning is logged and an empty map is returned.
     */
    public static Map<Long, List<MediaModel>> mediaContentForSectionIdentifier(SQLiteDatabase db, Section section) {
        Map<Long, List<MediaModel>> results = new HashMap<Long, List<MediaModel>>();
        try {
            String query = "SELECT * FROM MediaContent WHERE regionIdentifier=? AND sectionIdentifier=?";
            Cursor cursor = db.rawQuery(query, new String[] { section.regionName, section.sectionName });
            Long currentEntryId = null;
            List<MediaModel> currentList = null;
            try {
                while (cursor.moveToNext()) {
                    MediaContent mediaContent = new MediaContent();
                    mediaContent.populateFromCursor(db, cursor);

                    AtomEntry entry = mediaContent.atomEntry;
                    if (!entry._id.equals(currentEntryId)) {
                        currentEntryId = entry._id;
                        currentList = results.get(currentEntryId);
                        if (currentList == null) {
                            currentList = new ArrayList<MediaModel>();
                            results.put(currentEntryId, currentList);
                        }
                    }
                    currentList.add(mediaContent);

                }
            } finally {
                cursor.close();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "Failed to get atom entries for section identifier - " + section.sectionName + " - " + throwable.getMessage());
        }
        return results;
    }

    /**
     * Same grouping, narrowed further by the section's selectedSubSection, so all three columns of
     * mediacontent_lookup3 are matched.
     */
    public static Map<Long, List<MediaModel>> mediaContentForSubSectionIdentifier(SQLiteDatabase db, Section section) {
        Map<Long, List<MediaModel>> results = new HashMap<Long, List<MediaModel>>();
        try {
            String query = "SELECT * FROM MediaContent WHERE regionIdentifier=? AND sectionIdentifier=? AND subSectionIdentifier=?";
            Cursor cursor = db.rawQuery(query, new String[] { section.regionName, section.sectionName, section.selectedSubSection });
            Long currentEntryId = null;
            List<MediaModel> currentList = null;
            try {
                while (cursor.moveToNext()) {
                    MediaContent mediaContent = new MediaContent();
                    mediaContent.populateFromCursor(db, cursor);

                    AtomEntry entry = mediaContent.atomEntry;
                    if (!entry._id.equals(currentEntryId)) {
                        currentEntryId = entry._id;
                        currentList = results.get(currentEntryId);
                        if (currentList == null) {
                            currentList = new ArrayList<MediaModel>();
                            results.put(currentEntryId, currentList);
                        }
                    }
                    currentList.add(mediaContent);

                }
            } finally {
                cursor.close();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "Failed to get atom entries for section identifier - " + section.sectionName + " - " + throwable.getMessage());
        }
        return results;
    }

    /**
     * Returns the entry's rows in cursor order, without grouping, and an empty list when none
     * match. A null entryId throws on toString inside the try, which also yields an empty list.
     */
    public static List<MediaModel> mediaContentForEntryId(SQLiteDatabase db, Long entryId) {
        List<MediaModel> result = new ArrayList<MediaModel>();
        try {
            String query = "SELECT * FROM MediaContent WHERE atomEntry=?";
            Cursor cursor = db.rawQuery(query, new String[] { entryId.toString() });
            try {
                while (cursor.moveToNext()) {
                    MediaContent mediaContent = new MediaContent();
                    mediaContent.populateFromCursor(db, cursor);
                    result.add(mediaContent);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "Failed to get atom entries for entry id - " + entryId + " - " + throwable.getMessage());
        }
        return result;
    }

	private static final String TAG = MediaContent.class.getSimpleName();

	/**
	 * Compiled on first use and then shared by every instance. While a statement is cached, the
	 * database passed on later calls is not used to compile a new one.
	 */
	public static SQLiteStatement insertStatement;
	public static SQLiteStatement updateStatement;

	public static SQLiteStatement getInsertStatement(SQLiteDatabase db) {
		if (insertStatement == null) {
			// The placeholder order here (feed, region, section, sub-section, atomEntry, and so
			// on) is the order the bind indices in save follow; it is not the field declaration
			// order.
			insertStatement = db.compileStatement("INSERT INTO MediaContent (feedIdentifier, regionIdentifier, sectionIdentifier, subSectionIdentifier, atomEntry, indexInEntry, url, description, medium, width, height, category) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
		}
		return insertStatement;
	}

	public static SQLiteStatement getUpdateStatement(SQLiteDatabase db) {
		if (updateStatement == null) {
			// Uses the same first twelve placeholders as the insert, with _id as the thirteenth,
			// so save can bind both statements with one sequence.
			updateStatement = db.compileStatement("UPDATE MediaContent SET feedIdentifier=?, regionIdentifier=?, sectionIdentifier=?, subSectionIdentifier=?, atomEntry=?, indexInEntry=?, url=?, description=?, medium=?, width=?, height=?, category=? WHERE _id=?");
		}
		return updateStatement;
	}

	/**
	 * A null _id means the record is new and is inserted; otherwise the row with that _id is
	 * updated. Either way the method returns _id.
	 */
	@Override
	public Long save(final SQLiteDatabase db) throws DatabaseException {
		SQLiteStatement statement;
		if (_id == null) {
			statement = getInsertStatement(db);
		} else {
			statement = getUpdateStatement(db);
		}
		// The statement is shared across records, so clearing first means a slot this call leaves
		// unbound cannot keep a value from an earlier save.
		statement.clearBindings();

		DbHelper.bindString(statement, 1, feedIdentifier);

		DbHelper.bindString(statement, 2, regionIdentifier);

		DbHelper.bindString(statement, 3, sectionIdentifier);

        DbHelper.bindString(statement, 4, subSectionIdentifier);

		DbHelper.bindActiveRecord(statement, 5, atomEntry);

		DbHelper.bindInteger(statement, 6, indexInEntry);

		DbHelper.bindString(statement, 7, url);

		DbHelper.bindString(statement, 8, description);

		DbHelper.bindString(statement, 9, medium);

		DbHelper.bindInteger(statement, 10, width);

		DbHelper.bindInteger(statement, 11, height);

		DbHelper.bindString(statement, 12, category);

		if (_id != null) {
			DbHelper.bindLong(statement, 13, _id);
			statement.execute();
		} else {
			// executeInsert returns the new row id, or -1 if the insert failed. That value becomes
			// _id, so the next save of this record takes the update path.
			_id = statement.executeInsert();
		}

		return _id;

	}

	@Override
	public void populateFromCursor(final SQLiteDatabase db, final Cursor cursor) throws DatabaseException {

		_id = DbHelper.longFromCursor(cursor, "_id");

		feedIdentifier = DbHelper.stringFromCursor(cursor, "feedIdentifier");

		regionIdentifier = DbHelper.stringFromCursor(cursor, "regionIdentifier");

		sectionIdentifier = DbHelper.stringFromCursor(cursor, "sectionIdentifier");

        subSectionIdentifier = DbHelper.stringFromCursor(cursor, "subSectionIdentifier");

		// Only the id is read here. The AtomEntry is a stub with just _id set and marked lazy, and
		// atomEntry stays null when the column is NULL.
		Long atomEntryId = DbHelper.longFromCursor(cursor, "atomEntry");
		if (atomEntryId != null) {
			atomEntry = new AtomEntry();
			atomEntry._id = atomEntryId;
			atomEntry.setLazy(true);
		}

		indexInEntry = DbHelper.integerFromCursor(cursor, "indexInEntry");

		url = DbHelper.stringFromCursor(cursor, "url");

		description = DbHelper.stringFromCursor(cursor, "description");

		medium = DbHelper.stringFromCursor(cursor, "medium");

		width = DbHelper.integerFromCursor(cursor, "width");

		height = DbHelper.integerFromCursor(cursor, "height");

		category = DbHelper.stringFromCursor(cursor, "category");

		handleOneToManyRelationships(db);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		super.onCreate(db);
		// Each index serves one lookup: lookup1 the entry-id query, lookup2 the feed query, and
		// lookup3 both section queries, the two-column one through its leading columns.
		db.execSQL("CREATE INDEX mediacontent_lookup1 ON MediaContent(atomEntry)");
		db.execSQL("CREATE INDEX mediacontent_lookup2 ON MediaContent(feedIdentifier)");
		db.execSQL("CREATE INDEX mediacontent_lookup3 ON MediaContent(regionIdentifier,sectionIdentifier,subSectionIdentifier)");
	}

}
