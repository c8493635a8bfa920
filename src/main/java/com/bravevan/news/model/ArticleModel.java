package com.bravevan.news.model;

import java.util.Date;
import java.util.List;

/**
 * The representation of an article so we don't have to interact directly with
 * atom entry
 *
 */
public interface ArticleModel {
	
	/**
	 * Prefixed with the interface's fully qualified name so the key cannot clash with other extras
	 * in the same Intent or Bundle.
	 */
	public static final String EXTRA_KEY_ARTICLE_MODEL_IDENTIFIER = ArticleModel.class.getName() + ".EXTRA_KEY_ARTICLE_MODEL_IDENTIFIER";
	/**
	 * The string ends in EXTRA_KEY_ARTICLE_MODEL_RESULT_TYPE, which is not the field name; always
	 * refer to the constant, never a typed literal.
	 */
	public static final String EXTRA_KEY_ARTICLE_RESULT_TYPE = ArticleModel.class.getName() + ".EXTRA_KEY_ARTICLE_MODEL_RESULT_TYPE";
	
	/** getMediaModels
	 * @return List<MediaModel> all media
	 */
	List<MediaModel> getMediaModels();
	
	/** getImageModels
	 * @return List<MediaModel> image media
	 */
	List<MediaModel> getImageModels();
	
	/** getVideoModels
	 * @return List<MediaModel> video media
	 */
	List<MediaModel> getVideoModels();
	
	/** getThumbnailModels
	 * @return List<MediaModel> thumbnail media
	 */
	List<MediaModel> getThumbnailModels();
	
	
	/** getFirstImageMediaModel
	 * @return MediaModel first image model
	 */
	MediaModel getFirstImageMediaModel();
	
	
	/** getThumbnailUrl
	 * @return String the url to the thumbnail
	 */
	String getThumbnailUrl();
	
	/** getImageModelByIndex
	 * @param index the index of the image to be displayed
	 * @return MediaModel the Model for the image specified
	 */
	MediaModel getImageModelByIndex(Integer index);
	
	/**  getContent
	 * @return String the content of the article
	 */
	String getContent();
	
	/** Get The Article Author
	 * 
	 * @return String article author
	 */
	String getAuthor();
	
	
	/** Get The Article Source
	 * 
	 * @return String article Source
	 */
	String getSource();
	
	/** getArticleId
	 * @return Long the article's Id number
	 */
	Long getArticleId();
	
	/** getTitle
	 * @return String the article's title
	 */
	String getTitle();
	
	
	/** getPublishedDate
	 * @return Date the date on which the article was published
	 */
	Date getPublishedDate();
	
	
	/** getPublishedTimeAgo
	 * @return String a translation of the article's published date
	 * into a relative time ago
	 */
	String getPublishedTimeAgo();	
	
	/** isVideo
	 * @return boolean true if article is a video
	 */
	boolean isVideo();
	
	
	/** getFeedIdentifier
	 * @return String the feed identifier
	 */
	String getFeedIdentifier();
	
	
	/** getSectionIdentifier
	 * @return String section identifier
	 */
	String getSectionIdentifier();
	
	/** getSubSectionIdentifier
	 * @return String - identifier
	 */
	String getSubSectionIdentifier();
	
	/** getIndexInFeed
	 * @return Integer index in feed
	 */
	Integer getIndexInFeed();
	
	/** isBookmarked
	 * @return Boolean true if article bookmarked
	 */
	Boolean isBookmarked();
	
	/** getBookmarkedDate
	 * @return Date bookmarked date
	 */
	Date getBookmarkedDate();
	
	/**setBookmarked
	 * @param bookmarked true if the article should be set as bookmarked
	 */
	void setBookmarked(Boolean bookmarked);
	
	/** isRead
	 * @return boolean - true if article has been read
	 */
	boolean isRead();
	
	/** This will mark the article as read in
	 * both the model and the database
	 */
	void markRead();
	
	
	/** getIdentifier
	 * @return String the identifier
	 */
	String getIdentifier();
	
	/** getId
	 * @return Long - article Id
	 */
	Long getId();
	
	
	/** getBlogName
	 * @return String name of the blog or section of the publication
	 */
	String getBlogName();
	
	/** getBlogUrl
	 * @return String a link to the blog
	 */
	String getBlogUrl();
	
	
	/** getRegionIdentifier
	 * @return String name of the region.
	 */
	String getRegionIdentifier();
	
	/** isEmptyArticleModel
	 * @return true if the article model has no information
	 */
	boolean isEmptyArticleModel();
	
	/** Get Branding String
	 * @return String - the branding which is {AdvertBrandingName} + {SecondLevelNavigation} or,
	 * if the article has a comScore title, {AdvertBrandingName} + {ArticlesComScoreTitle}
	 * 
	 */
	String getBranding();
	
	
	 /** Set the Bookmark Date.
	 * 
	 * @param date the new date
	 */
	void setBookmarkedDate(Date date);
	
	/** Set the decision to show the article as an articleAlt in a placeholder
	 * box if the content, thumbnail and featured images can't be loaded
	 * 
	 * @return true if the article should show as text in a placeholder box
	 */
	boolean showTextInImage();
	
	/** Which Page of the stories does this article belong to?	 
	 * @return integer - page
	 */
	int getPage();

	/** Get the article link
	 * 
	 */
	String getLink();
}
