/*
 * Refreshes a section's feeds in two stages. Each feed is downloaded to a file on a shared
 * two-thread pool, and then the file is parsed and saved on one background thread. The refresh
 * methods choose which feeds and featured children to fetch, and raise the section's count before
 * each download. Download callbacks, parse callbacks and failures to open the file each lower it
 * once. Per-feed results go to the app's event centre as FEED_PARSED or FEED_PARSE_FAILED, with
 * section, region and feed identifiers as string extras.
 */
package com.bravevan.news.config;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.atom.db.AtomFeed;
import com.bravevan.news.atom.xml.ArticleFeedParser;
import com.bravevan.news.atom.xml.AtomFeedParser;
import com.bravevan.news.atom.xml.FeedDataProvider;
import com.bravevan.news.atom.xml.VideoFeedParser;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.DownloadResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads and parses a section's feeds. Section.mParsingCount tracks the outstanding work, and
 * SECTION_PARSED_COMPLETE fires when a parse or a failed download brings the count back to zero.
 */
public class FeedTaskManager {

	private static final String TAG = FeedTaskManager.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance: at most two feed downloads run at once, whichever
	 * section started them.
	 */
	public static Executor sDownloadExecutor = Executors.newFixedThreadPool(2);

	/**
	 * Because there is one thread, parses and their database saves run strictly one after another,
	 * in submission order.
	 */
	public static Executor sParseExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Nothing happens with a null section or no network. A whole-section refresh is skipped while
	 * the section reports it is parsing, so overlapping refreshes don't start duplicate downloads.
	 */
	public void refreshSection(Section selectedSection) {
		if (selectedSection != null && AdvanceNews.getInstance().isNetworkConnected()) {
			// if subsection is selected simply refresh subsection instead of the whole section
			if (selectedSection.selectedSubSection != null) {
				// A sub section has no guard: its downloads add to the count of any still pending,
				// so the section completes once all of them have ended.
				refreshSubsection(selectedSection);
			} else if (!selectedSection.isParsing()) {
				// The section-level featured article and featured video feeds are fetched only
				// when the section says they are included, and both are flagged as featured.
				if (selectedSection.isSelectedSectionFAIncluded()) {
					selectedSection.increaseParsingCount();
					downloadFeed(selectedSection, selectedSection.featuredFeed, true);
				}

				if (selectedSection.isSelectedSectionFVIncluded()) {
					selectedSection.increaseParsingCount();
					downloadFeed(selectedSection, selectedSection.featuredVideoFeed, true);
				}

				// Each feed counts its own downloads in downloadFeed(Section, Feed). A web-view
				// feed starts no download of its own, but its featured children still do.
				for (Feed feed : selectedSection.feeds) {
					downloadFeed(selectedSection, feed);
				}
			}
		}
	}

	/**
	 * Pages only the section's regular feeds. Web-view feeds and all featured feeds are left out,
	 * and nothing is flagged as featured.
	 */
	public void refreshSectionByPage(Section selectedSection, int page) {
		if (selectedSection != null && AdvanceNews.getInstance().isNetworkConnected()) {
			if (selectedSection.selectedSubSection != null) {
				refreshSubsection(selectedSection, page);
			} else if (!selectedSection.isParsing()) {
				for (Feed feed : selectedSection.feeds) {
					if (feed.isFeed()) {
						selectedSection.increaseParsingCount();
						downloadFeed(selectedSection, feed, false, page);
					}
				}
			}
		}
	}

	public void refreshSubsection(Section selectedSection) {
		if (selectedSection != null && selectedSection.selectedSubSection != null) {
			// Refreshes just the selected sub-section's feed, with its featured children, through
			// the same counting path as a whole section.
			Feed feed = selectedSection.getFeed(selectedSection.selectedSubSection);
			downloadFeed(selectedSection, feed);
		}
	}

	public void refreshSubsection(Section selectedSection, int page) {
		if (selectedSection != null && selectedSection.selectedSubSection != null) {
			Feed feed = selectedSection.getFeed(selectedSection.selectedSubSection);
			// Video feeds are not paged, so the count is not raised and no event is sent for them.
			if (!feed.isVideoFeed()) {
				selectedSection.increaseParsingCount();
				downloadFeed(selectedSection, feed, false, page);
			}
		}
	}

	/**
	 * Raises the count once per download, just before starting it. A feed with both featured
	 * children and isWebView "0" adds three; a web-view feed with no featured children adds none.
	 */
	public void downloadFeed(final Section section, Feed feed) {
		if (feed.featuredFeed != null) {
			section.increaseParsingCount();
			downloadFeed(section, feed.featuredFeed, true);
		}

		if (feed.featuredVideoFeed != null) {
			section.increaseParsingCount();
			downloadFeed(section, feed.featuredVideoFeed, true);
		}

		if(feed.isFeed()){
			section.increaseParsingCount();
			downloadFeed(section, feed, false);
		}
	}

	/**
	 * A non-OK status lowers the count and posts a failure. An OK status with no file lowers the
	 * count without a failure event. Otherwise parseFeed takes over as page 1 and lowers the count
	 * when it finishes.
	 */
	protected void downloadFeed(final Section section, final Feed feed, final boolean isFeatured) {
		FetchFeedAsyncTask feedAsyncTask = new FetchFeedAsyncTask(feed.url) {
			@Override
			protected void onPostExecute(DownloadResults<File> fileDownloadResults) {
				super.onPostExecute(fileDownloadResults);
				if (fileDownloadResults.getStatusCode() == HttpURLConnection.HTTP_OK) {
					File file = fileDownloadResults.getData();
					if (file.exists()) {
					//Parse feed
					parseFeed(section, feed, file, isFeatured, 1);
					} else {
						decreaseParsingCount(section, feed);
					}
				} else {
					decreaseParsingCount(section, feed);
					sendParseFeedFailedEvent(section, feed, isFeatured);
				}
			}
		};
		feedAsyncTask.executeOnExecutor(sDownloadExecutor);
	}

	protected void downloadFeed(final Section section, final Feed feed, final boolean isFeatured, final int page) {
		// The page number goes before every ".xml" in the URL, so page 2 of .../top.xml becomes
		// .../top2.xml. A URL without ".xml" is requested unchanged.
		String postfix = page + ".xml";
		String url = feed.url.replace(".xml", postfix);
		FetchFeedAsyncTask feedAsyncTask = new FetchFeedAsyncTask(url) {
			@Override
			protected void onPostExecute(DownloadResults<File> fileDownloadResults) {
				super.onPostExecute(fileDownloadResults);
				if (fileDownloadResults.getStatusCode() == HttpURLConnection.HTTP_OK) {
					File file = fileDownloadResults.getData();
					if (file.exists()) {
						//Parse feed
						parseFeed(section, feed, file, isFeatured, page);
					} else {
						decreaseParsingCount(section, feed);
						sendParseFeedFailedEvent(section, feed, isFeatured);
					}
				} else {
					decreaseParsingCount(section, feed);
					sendParseFeedFailedEvent(section, feed, isFeatured);
				}
			}
		};
		feedAsyncTask.executeOnExecutor(sDownloadExecutor);
	}

	/**
	 * The stream is opened here, on the caller's thread, so an unreadable file ends at once with
	 * the count lowered and a failure event. After that, the background task owns the stream and
	 * closes it in its finally block whether or not parsing succeeds.
	 */
	protected void parseFeed(final Section section, final Feed feed, File file, final boolean isFeatured, final int page) {
		final FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(file);
		} catch (Throwable e) {
			Log.w(TAG, "Failed to find feed file for feed " + feed.url);

			decreaseParsingCount(section, feed);
			sendParseFeedFailedEvent(section, feed, isFeatured);
			return;
		}

		AsyncTask<Void, Void, Boolean> parseTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				// Create Parser
				AtomFeedParser feedParser;
				// A feed whose URL contains api.brightcove.com is parsed as video; any other feed
				// is parsed as articles.
				if (feed.isVideoFeed()) {
					feedParser = new VideoFeedParser();
				} else {
					feedParser = new ArticleFeedParser();
				}
				// Set feed data injector
				FeedDataProvider feedDataProvider = new FeedDataProvider() {
					@Override
					public InputStream getInputStream() {
						return inputStream;
					}

					@Override
					public String getComScoreTitle() {
						return feed.comScoreTitle;
					}

					@Override
					public String getBlogName() {
						return feed.blogName;
					}

					@Override
					public String getBlogUrl() {
						return feed.blogUrl;
					}

					@Override
					public String getRegionIdentifier() {
						return section.regionName;
					}

					@Override
					public boolean getIsFeatured() {
						return isFeatured;
					}

					@Override
					public String getFeedId() {
						return feed.getId();
					}

					@Override
					public String getSectionIdentifier() {
						return section.sectionName;
					}

					@Override
					public String getSubSectionIdentifier() {
						return feed.title;
					}
				};
				feedParser.setFeedDataProvider(feedDataProvider);
				// Parse and save result
				try {
					// Any Throwable from parsing or saving, including errors, makes the task
					// return false instead of ending the worker thread.
					AtomFeed mediaModel = feedParser.parse(page);
					SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
					mediaModel.save(db);
				} catch (Throwable t) {
					Log.e(TAG, "Failed to parse and save feed " + feed.url +
									" isFeatured " + isFeatured,
							t);
					return Boolean.FALSE;
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.w(TAG, "Failed to close feed file for feed " + feed.url);
					}
				}

				return Boolean.TRUE;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread. This feed's articles are marked processed only after a
				// successful parse and save.
				section.decreaseParsingCount();
				if (section.mParsingCount == 0) {
					sendSectionParseCompleteEvent(section, feed);
				}

				if (result) {
					ModelHelper.markArticlesAsProcessed(feed.getId());
					sendParseFeedSucceedEvent(section, feed, isFeatured);
				} else {
					sendParseFeedFailedEvent(section, feed, isFeatured);
				}
			}
		};
		// Queued on the single parse thread, so this feed waits behind any parses already
		// submitted.
		parseTask.executeOnExecutor(sParseExecutor);
	}

	/**
	 * A feed that ends without a parse still counts down, and ends the section's loading at zero
	 * (before its failure event, as a parse does).
	 */
	private void decreaseParsingCount(Section section, Feed feed) {
		section.decreaseParsingCount();
		if (section.mParsingCount == 0) {
			sendSectionParseCompleteEvent(section, feed);
		}
	}

	/**
	 * All extras are strings, and the featured flag is sent as "true" or "false".
	 */
	public void sendParseFeedSucceedEvent(Section section, Feed feed, boolean isFeatured) {
		Bundle extras = new Bundle();
		extras.putString("SECTION_ID", section.sectionName);
		extras.putString("FEED_ID", feed.getId());
		extras.putString("KEY_FEED_TITLE", feed.title);
		extras.putString("KEY_REGION_TITLE", section.regionName);
		extras.putString("KEY_IS_FEATURED_FEED", isFeatured + "");

		AdvanceNews.getEventCentre().send("FEED_PARSED", extras);
	}

	/**
	 * KEY_FEED_TITLE prefers the selected sub-section name. Otherwise it is the title of the feed
	 * that brought the count to zero, which in a whole-section refresh can be any of them.
	 */
	public void sendSectionParseCompleteEvent(Section section, Feed feed) {

		// mark the articles of the whole parsed section as processed
		ModelHelper.markArticlesAsProcessed(null);

		Bundle extras = new Bundle();
		extras.putString("SECTION_ID", section.sectionName);
		extras.putString("KEY_REGION_TITLE", section.regionName);
		extras.putString("KEY_FEED_TITLE", section.selectedSubSection != null ? section.selectedSubSection : feed.title);

		AdvanceNews.getEventCentre().send("SECTION_PARSED_COMPLETE", extras);
	}

	/**
	 * Feed id and title are left out only for a null feed, because getId returns an empty string,
	 * not null, when the URL is missing.
	 */
	private void sendParseFeedFailedEvent(Section section, Feed feed, boolean isFeatured) {
		Bundle extras = new Bundle();
		extras.putString("SECTION_ID", section.sectionName);
		if (feed != null && feed.getId() != null) {
			extras.putString("FEED_ID", feed.getId());
			extras.putString("KEY_FEED_TITLE", feed.title);
		}
		extras.putString("KEY_REGION_TITLE", section.regionName);
		extras.putString("KEY_IS_FEATURED_FEED", isFeatured + "");

		AdvanceNews.getEventCentre().send("FEED_PARSE_FAILED", extras);
	}

}
