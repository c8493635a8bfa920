package com.bravevan.news.model;

/**
 * The representation of an media so we don't have to interact directly with
 * mediacontent and the database
 *
 */
public interface MediaModel {
	
	/** getMedium
	 * @return the kind of media, such as image, video or thumbnail
	 */
	String getMedium();
	
	/** getCategory
	 * @return the category (if present)
	 */
	String getCategory();
	
	/** getDescription
	 * the caption from the original atom entry
	 * @return the description (if present)
	 */
	String getDescription();
	
	/** getUrl
	 * @return the url to the media
	 */
	String getUrl();

}
