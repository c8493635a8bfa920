package com.bravevan.news.model;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.MediaContent;
import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default implementation providing access to <code>AtomEntry</code>.
 * <p>
 * Class is package local to prevent outside classes from depending on
 * implementation.
 * </p>
 *
 */
class DefaultArticleModel implements ArticleModel {

	/**
	 * A null entry marks an empty model. Every getter except isEmptyArticleModel dereferences it,
	 * so callers check isEmptyArticleModel first.
	 */
	AtomEntry atomEntry;

	/**
	 * While true, allMediaModels has not been read from the database yet. The first
	 * sortMediaModels loads it and clears the flag.
	 */
	boolean mLazy = false;

	List<MediaModel> allMediaModels;

	/**
	 * These stay null until the first sortMediaModels. Whichever typed getter finds its list null
	 * rebuilds all three.
	 */
	List<MediaModel> mImageMediaModels;
	List<MediaModel> mThumbnailMediaModels;
	List<MediaModel> mVideoMediaModels;


	/** getMediaModels
	 * @return List of MediaModel
	 */
	@Override
	public List<MediaModel> getMediaModels() {
		// A lazily created model loads its media first, as the typed getters do.
		if (mLazy) {
			sortMediaModels();
		}
		return allMediaModels;
	}
	
	/** getImageModels
	 * @return List of MediaModel
	 */
	@Override
	public List<MediaModel> getImageModels() {
		if (mImageMediaModels == null) {
			sortMediaModels();
		}
		return mImageMediaModels;
	}
	
	/** getVideoModels
	 * @return List of MediaModel
	 */
	@Override
	public List<MediaModel> getVideoModels() {
		if (mVideoMediaModels == null) {
			sortMediaModels();
		}
		return mVideoMediaModels;
	}
	
	/** getThumbnailModels
	 * @return List of MediaModel
	 */
	@Override
	public List<MediaModel> getThumbnailModels() {
		if (mThumbnailMediaModels == null) {
			sortMediaModels();
		}
		return mThumbnailMediaModels;
	}
	
	/** sorts the media for the ease of fetching
	 * 
	 */
	protected void sortMediaModels() {
		// The lists are replaced, not cleared, so lists handed out earlier keep their old
		// contents.
		mImageMediaModels = new ArrayList<MediaModel>();
		mThumbnailMediaModels = new ArrayList<MediaModel>();
		mVideoMediaModels = new ArrayList<MediaModel>();
		
		if (mLazy) {
			// Cleared before loading so later sorts reuse the loaded list instead of querying
			// again.
			mLazy = false;
			// load the media from the database on first use
			SQLiteDatabase database = AdvanceNews.getInstance().getReadableDatabase();
			allMediaModels = MediaContent.mediaContentForEntryId(database, atomEntry._id);
		}
		if (allMediaModels != null){
			for (MediaModel mediaModel: allMediaModels) {
				 
				String medium = mediaModel.getMedium();
				 // A null medium or "image" counts as an image. "video" and "thumbnail" go to
				 // their own lists, and any other medium is dropped. For example, [image, null,
				 // audio, video] gives two images, one video and no thumbnails.
				 if (medium != null && !"image".equals(medium)) {
					 if ("video".equals(medium)) {
						 mVideoMediaModels.add(mediaModel);
					 } 
					 else if ("thumbnail".equals(medium)) {
						 mThumbnailMediaModels.add(mediaModel);
					 }
					 
				 }
				 else {
					 mImageMediaModels.add(mediaModel);
				 }
			}
		}
	}
	
	
	/** getFirstImageMediaModel
	 * return first image media model if available
	 * @return MediaModel first image media model if available
	 */
	@Override
	public MediaModel getFirstImageMediaModel() {
		MediaModel mediaModel = null;
		if (mImageMediaModels == null) {
			sortMediaModels();
		}
		// Returns null when the article has no image media.
		if (mImageMediaModels.size() > 0 ) {
			mediaModel = mImageMediaModels.get(0);
		}
		return mediaModel;
	}
	
	/** getImageModelByIndex
	 * return image model by index
	 * @param index the index of the image
	 * @return MediaModel image model from the list of image models
	 */
	@Override
	public MediaModel getImageModelByIndex(final Integer index) {
		MediaModel mediaModel = null;
		if (mImageMediaModels == null) {
			sortMediaModels();
		}
		// Only the upper bound is checked: an index at or past the size gives null, a negative
		// index reaches get, and a null index fails on unboxing.
		if (index < mImageMediaModels.size() ) {
			mediaModel = mImageMediaModels.get(index);
		}
		return mediaModel;
	}
		

	@Override
	public String getThumbnailUrl() {
		return atomEntry.thumbnailUrl;
	}

	/** getContent
	 * @return String The article content
	 */
	@Override
	public String getContent() {
		return atomEntry.content;
	}
	
	

	/** Get The Article Author
	 * 
	 * @return String article author
	 */
	@Override
	public String getAuthor() {
		// Never returns null; a missing creator gives "". The same holds for source and title.
		String result = "";
		if (atomEntry.dcCreator != null) {
			result = atomEntry.dcCreator;
		}
		return result;
	}
	
	/** Get The Article Source
	 * 
	 * @return String article Source
	 */
	@Override
	public String getSource() {
		String result = "";
		if (atomEntry.articleSource != null) {
			result = atomEntry.articleSource;
		}
		return result;
	}

	/** getArticleId
	 * @return Long ArticleId
	 */
	@Override
	public Long getArticleId() {
		return atomEntry._id;
	}

	/** getTitle
	 * @return String Title
	 */
	@Override
	public String getTitle() {
		String title = "";
		if (atomEntry.title != null) {
			title = atomEntry.title;
		}
		return title;
	}

	/** getPublishedDate
	 * @return Date - the date the article was published
	 */
	@Override
	public Date getPublishedDate() {
		return atomEntry.publishedDate;
	}

	/** getPublishedTimeAgo
	 * @return String the published date as a relative time ago
	 */
	@Override
	public String getPublishedTimeAgo() {
		return ModelHelper.getTimeAgo(atomEntry.publishedDate);
	}

	/** isVideo
	 * @return boolean - true if the article's feed type is video
	 */
	@Override
	public boolean isVideo() {
		// A null feed type counts as not video.
		return atomEntry.feedType != null && atomEntry.feedType == AtomEntry.FEED_TYPE_VIDEO;
	}

	/** getFeedIdentifier
	 * @return String feed identifier
	 */
	@Override
	public String getFeedIdentifier() {
		return atomEntry.feedIdentifier;
	}

	/** getSectionIdentifier
	 * @return String Section Identifier
	 */
	@Override
	public String getSectionIdentifier() {
		return this.atomEntry.sectionIdentifier;
	}
	
	/** getSubSectionIdentifier
	 * @return String subSectionIdentifier
	 */
	@Override
	public String getSubSectionIdentifier() {
		return this.atomEntry.subSectionIdentifier;
	}


	/** getIndexInFeed
	 * @return Integer index In Feed
	 */
	@Override
	public Integer getIndexInFeed() {
		return this.atomEntry.indexInFeed;
	}


	/** isBookmarked
	 * @return Boolean whether or Not Bookmarked
	 */
	@Override
	public Boolean isBookmarked() {
		return atomEntry.bookmarked;
	}


	/** getBookmarkedDate
	 * @return Date Bookmarked
	 */
	@Override
	public Date getBookmarkedDate() {
		return atomEntry.bookmarkedDate;
	}

	/**setBookmarked
	 * @param bookmarked - the new bookmark value 
	 */
	@Override
	public void setBookmarked(Boolean bookmarked) {
		SQLiteDatabase database = AdvanceNews.getInstance().getWritableDatabase();
		// The in-memory value changes first. If the save throws, the failure is logged and the
		// value goes back to the stored one.
		Boolean stored = this.atomEntry.bookmarked;
		this.atomEntry.bookmarked = bookmarked;
		try {
			atomEntry.save(database);
		} catch (DatabaseException e) {
			Log.w("Failed to set bookmark", e);
			this.atomEntry.bookmarked = stored;
		}
	}


	/** isRead
	 * @return Boolean Whether or Not the Article is Marked as Read
	 */
	@Override
	public boolean isRead() {
		return atomEntry.isRead;
	}

	/** markRead
	 * Set Article Model As Read, save it to the db
	 * and send a notification of the updated state
	 */
	@Override
	public void markRead() {
		SQLiteDatabase database = AdvanceNews.getInstance().getWritableDatabase();
		// Only the first call saves and broadcasts; once read, later calls do nothing. The
		// broadcast is sent even when the save failed.
		if (!this.atomEntry.isRead) {
			this.atomEntry.isRead = true;
			try {
				atomEntry.save(database);
			} catch (DatabaseException e) {
				Log.e("DefaultArticleModel", "fail mark the item as read " + e);
			}
			notifyAtomEntryUpdated();
		}
	}

	/** getIdentifier
	 * @return String identifier
	 */
	@Override
	public String getIdentifier() {
		return atomEntry.identifier;
	}

	/** getId
	 * @return Long id
	 */
	@Override
	public Long getId() {
		return atomEntry._id;
	}

	/** getBlogName
	 * @return String blog name
	 */
	@Override
	public String getBlogName() {
		return this.atomEntry.blogName;
	}

	/** getBlogUrl
	 * @return String blog url
	 */
	@Override
	public String getBlogUrl() {
		return this.atomEntry.blogUrl;
	}

	/** getRegionIdentifier
	 * @return String region identifier
	 */
	@Override
	public String getRegionIdentifier() {
		return this.atomEntry.regionIdentifier;
	}

	/** isEmptyArticleModel
	 * @return boolean whether or not Empty
	 */
	@Override
	public boolean isEmptyArticleModel() {
		return atomEntry == null;
	}

	/** Let Others know the Article has been set as Read
	 * 
	 */
	public void notifyAtomEntryUpdated() {
		Bundle bundle = new Bundle();
		// The id is unboxed into putLong, so an entry without an _id throws here.
		bundle.putLong("ARTICLE_ID", getArticleId());
		AdvanceNews.getEventCentre().send("ARTICLE_READ", bundle);
	}
	
	/** Get Branding String
	 * 
	 * @return (String) {AdvertBrandingName} + {SecondLevelNavigation} or,
	 * if the article has a comScore title, {AdvertBrandingName} + {ArticlesComScoreTitle}
	 * 
	 */
	@Override
	public String getBranding() {
		// The current sub-section is preferred, then the current section's name; a non-empty
		// comScore title replaces either. With advert name "Metro" and sub-section "Sports" the
		// result is "Metro Sports".
		String secondLevelNavigation = AdvanceNews.getInstance().getCurrentSubSection();
		if (secondLevelNavigation == null) {
			secondLevelNavigation = AdvanceNews.getInstance().getCurrentSection().sectionName;
		}
		String sectionName = AdvanceNews.getInstance().getAdvert().name + " " + secondLevelNavigation;
		if (atomEntry.comScoreTitle != null && atomEntry.comScoreTitle.length() > 0) {
			sectionName = AdvanceNews.getInstance().getAdvert().name + " " + atomEntry.comScoreTitle;
		}
		return sectionName;
	
	}
	
	/** Set the Bookmark Date, using the current date if none is given.
	 * 
	 * @param date the new date
	 */
	@Override
	public void setBookmarkedDate(Date date) {
		SQLiteDatabase database = AdvanceNews.getInstance().getWritableDatabase();
		// A null date stores the current time.
		Date bookmarkDate = date != null ? date : new Date();
		this.atomEntry.bookmarkedDate = bookmarkDate;
		try {
			atomEntry.save(database);
		} catch (DatabaseException e) {
			Log.w("Failed to set bookmark date", e);
		}
	}
	
	/** Is this object equal to the passed object?
	 * @param object - the second object
	 */
	@Override
	public boolean equals(Object object) {
		// Equality depends only on article ids. The argument is cast unchecked, so it must be a
		// non-null DefaultArticleModel, and this model's id must not be null.
		boolean equal = false;
		Long articleId = getArticleId();
		Long compareId = ((DefaultArticleModel) object).getArticleId();
		if (articleId.equals(compareId)) {
			equal = true;
		}
		return equal;
	}
	
	/** Return
	 * @return boolean if the article should show the alt text
	 */
	
	@Override
	public boolean showTextInImage() {
		return atomEntry.showTextInImage;
	}
	
	/** Which page does the article belong to?
	 */
	@Override
	public int getPage() { return atomEntry.page; }

	/** Get the article link
	 * 
	 */
	@Override
	public String getLink() {
		return atomEntry.link;
	}
}
