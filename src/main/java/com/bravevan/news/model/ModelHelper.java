/*
 * Builds ArticleModel lists and single models from the app's readable SQLite database. Each
 * AtomEntry is paired with its media models inside a DefaultArticleModel, and article ids are
 * passed through Intents. The list builders catch any Throwable and log it, so a failure returns
 * whatever was built before it, often an empty list, instead of throwing. Feed and section lists
 * read media once as a map keyed by entry id, while saved and search lists query media for each
 * entry. The search-result builder used by the search parser loads entries only, without media.
 */
package com.bravevan.news.model;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.MediaContent;
import com.bravevan.news.config.Section;
import com.bravevan.news.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ModelHelper {

    private static final String TAG = ModelHelper.class.getSimpleName();

    public static final String EXTRA_KEY_ARTICLE_INDEX = "EXTRA_KEY_ARTICLE_INDEX";

    public static final String EXTRA_KEY_SEARCH_TERM = "EXTRA_KEY_SEARCH_TERM";

    public static final int EXTRA_KEY_ARTICLE_USE_FEED = 0;
    public static final int EXTRA_KEY_ARTICLE_USE_SECTION = 1;
    public static final int EXTRA_KEY_ARTICLE_USE_SAVED = 2;
    public static final int EXTRA_KEY_ARTICLE_USE_SEARCH = 3;


    /**
     * The overloads without a limit pass -1 to the limited forms below, which hand it to AtomEntry
     * unchanged.
     */
    public static List<ArticleModel> getArticleModelForFeed(String feedIdentifier)
    {
        return getArticleModelForFeed(feedIdentifier, -1);
    }

    public static List<ArticleModel> getArticleModelForSection(Section section)
    {
        return getArticleModelForSection(section, -1);
    }

    public static List<ArticleModel> getArticleModelForSaved()
    {
        return getArticleModelForSaved(-1);
    }

    public static List<ArticleModel> getArticleModelForSearch(String term)
    {
        return getArticleModelForSearch(term, -1);
    }

    /**
     * Entries come from AtomEntry, and media comes from one map query for the whole feed. Each
     * entry looks up its own list by _id, so an entry with no mapping gets whatever the map
     * returns for a missing key, not an empty list. An exception part-way leaves the models
     * already added in the returned list.
     */
    public static List<ArticleModel> getArticleModelForFeed(String feedIdentifier, int limit)
    {
        List<ArticleModel> result = new ArrayList<>();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            List<AtomEntry> atomEntries = AtomEntry.atomEntriesForFeedIdentifier(db, feedIdentifier, limit);
            Map<Long, List<MediaModel>> mediaContent = MediaContent.mediaContentForFeedIdentifier(db, feedIdentifier);

            for(AtomEntry entry : atomEntries)
            {
                DefaultArticleModel model = new DefaultArticleModel();
                model.atomEntry = entry;
                model.allMediaModels = mediaContent.get(entry._id);
                result.add(model);
            }
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to get ArticleModel list for feed - " + feedIdentifier, t);
        }

        return result;
    }

    public static List<ArticleModel> getArticleModelForSection(Section section, int limit)
    {
        List<ArticleModel> result = new ArrayList<>();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            List<AtomEntry> atomEntries = AtomEntry.atomEntriesForSectionIdentifier(db, section, limit);
            Map<Long, List<MediaModel>> mediaContent;
            // The entry query takes the whole Section, while the media map is chosen here. With no
            // selected sub-section the whole section's media is read; otherwise only the
            // sub-section's media is read.
            if(section.selectedSubSection == null) {
                mediaContent = MediaContent.mediaContentForSectionIdentifier(db, section);
            } else {
                mediaContent = MediaContent.mediaContentForSubSectionIdentifier(db, section);
            }

            for(AtomEntry entry : atomEntries)
            {
                DefaultArticleModel model = new DefaultArticleModel();
                model.atomEntry = entry;
                model.allMediaModels = mediaContent.get(entry._id);
                result.add(model);
            }
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to get ArticleModel list for section - " + section.sectionName, t);
        }

        return result;
    }

    /**
     * Saved articles have no shared media map, so media is queried once per entry: a list of N
     * entries costs N+1 queries.
     */
    public static List<ArticleModel> getArticleModelForSaved(int limit)
    {
        List<ArticleModel> result = new ArrayList<>();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            List<AtomEntry> atomEntries = AtomEntry.atomEntriesForSaved(db, limit);

            for(AtomEntry entry : atomEntries)
            {
                DefaultArticleModel model = new DefaultArticleModel();
                model.atomEntry = entry;
                model.allMediaModels = MediaContent.mediaContentForEntryId(db, entry._id);
                result.add(model);
            }
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to get ArticleModel list for saved articles", t);
        }

        return result;
    }

    /**
     * Works like the saved list: one entry query for the term, then one media query per entry.
     */
    public static List<ArticleModel> getArticleModelForSearch(String term, int limit)
    {
        List<ArticleModel> result = new ArrayList<>();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            List<AtomEntry> atomEntries = AtomEntry.atomEntriesForSearch(db, term, limit);

            for(AtomEntry entry : atomEntries)
            {
                DefaultArticleModel model = new DefaultArticleModel();
                model.atomEntry = entry;
                model.allMediaModels = MediaContent.mediaContentForEntryId(db, entry._id);
                result.add(model);
            }
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to get ArticleModel list for saved articles", t);
        }

        return result;
    }

    /**
     * Unlike the list builders this has no try block, so a database error reaches the caller. With
     * loadMediaModels false, allMediaModels is left unset and this method does not touch mLazy.
     */
    public static ArticleModel getArticleModelForEntryId(Long entryId, boolean loadMediaModels)
    {
        DefaultArticleModel result = new DefaultArticleModel();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        result.atomEntry = AtomEntry.atomEntryForId(db, entryId);

        if(loadMediaModels)
        {
            result.allMediaModels = MediaContent.mediaContentForEntryId(db, entryId);
        }

        return result;
    }

    /**
     * Reads the MediaContent rows matching both the entry id and the url. If several match, the
     * last one read is returned; no match or any error gives null. A null entryId throws on
     * toString and lands in the catch, so it also yields null.
     */
    public static MediaModel getMediaModelFromEntryIdAndUrl(Long entryId, String url)
    {
        MediaModel result = null;
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            String query = "SELECT * FROM MediaContent WHERE atomEntry=? AND url=?";

            Cursor cursor = db.rawQuery(query, new String[]{entryId.toString(), url});

            while (cursor.moveToNext()) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.populateFromCursor(db, cursor);
                result = mediaContent;
            }

            cursor.close();
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to get media model for entry id - " + entryId + " - " + t.getMessage());
        }

        return result;
    }

    /**
     * Builds a model from the row the caller's cursor supplies. With loadMediaModels false, media
     * is skipped and mLazy is set to true instead. Returns null if populating throws, so callers
     * must check the result.
     */
    public static ArticleModel getArticleModelFromEntryCursor(Cursor cursor, boolean loadMediaModels)
    {
        DefaultArticleModel result = null;
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            AtomEntry entry = new AtomEntry();
            entry.populateFromCursor(db, cursor);

            result = new DefaultArticleModel();
            result.atomEntry = entry;

            if(loadMediaModels)
            {
                result.allMediaModels = MediaContent.mediaContentForEntryId(db, entry._id);
            }
            else
            {
                result.mLazy = true;
            }
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to load article model", t);
        }

        return result;
    }

    /**
     * Only the article id and result type go into the Intent. On the receiving side,
     * getArticleModel rebuilds the whole model, with media, from the database.
     */
    public static void addArticleModelExtras(ArticleModel model, Intent intent, Integer resultType)
    {
        intent.putExtra(ArticleModel.EXTRA_KEY_ARTICLE_MODEL_IDENTIFIER, model.getArticleId());
        intent.putExtra(ArticleModel.EXTRA_KEY_ARTICLE_RESULT_TYPE, resultType);
    }

    public static ArticleModel getArticleModel(Intent intent)
    {
        ArticleModel result = null;
        // -1 is both the default for a missing extra and the not-found marker, so an Intent
        // without an id returns null.
        Long atomId = intent.getLongExtra(ArticleModel.EXTRA_KEY_ARTICLE_MODEL_IDENTIFIER, -1);

        if(!(atomId == -1))
        {
            result = getArticleModelForEntryId(atomId, true);
        }

        return result;
    }

    /**
     * A null date gives an empty string instead of a formatted one.
     */
    public static String getTimeAgo(Date date)
    {
        return date == null ? "" : DateFormatter.formatDate(date);
    }

    /**
     * Supplies the local hits for the search parser. These models carry only the AtomEntry, with
     * no media, and a failure is logged and returns what was built so far.
     */
    public static List<ArticleModel> getArticleModelsForSearchResult(String term) {

        List<ArticleModel> result = new ArrayList<>();
        SQLiteDatabase db = AdvanceNews.getInstance().getReadableDatabase();

        try
        {
            List<AtomEntry> atomEntries = AtomEntry.atomEntriesForSearchResult(db, term);

            for(AtomEntry entry : atomEntries)
            {
                DefaultArticleModel model = new DefaultArticleModel();
                model.atomEntry = entry;
                result.add(model);
            }
        }
        catch(Throwable t)
        {
            Log.w(TAG, "Failed to get ArticleModel list for search results - " + term, t);
        }

        return result;
    }

    /**
     * Uses the writable database, unlike the read methods above. It has no try block, so failures
     * reach the caller.
     */
    public static void markArticlesAsProcessed(String feedId) {
        SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
        AtomEntry.markArticlesAsProcessed(db, feedId);
    }
}
