/*
 * Loads the application configuration from one of three sources: a fresh download, the bundled raw
 * app_config resource, or JSON already stored in the database. The chosen JSON is parsed into an
 * AppConfig, installed on the AdvanceNews singleton, and the result is announced through the event
 * centre. requestRefreshApplicationConfig picks the source. ConfigDownloaderTask downloads off the
 * UI thread and branches on the HTTP status. parseAndSaveConfig is the install path that each
 * branch uses, except those that only send EVENT_CONFIG_READY or a failure broadcast.
 */
package com.bravevan.news.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.atom.xml.BreakingNewParser;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.DownloadResults;
import com.bravevan.news.util.HttpClientDownloader;
import com.mobileiq.android.db.DatabaseException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

/**
 * Utility to kick off the download / processing of the application configuration.
 */
public class ApplicationConfigManager {

	/**
	 * A download happens only when the network is up and AppConfig.shouldFetchConfig agrees.
	 * Otherwise the stored JSON is parsed, or EVENT_CONFIG_READY is sent when nothing is stored. A
	 * DatabaseException while reading the record is rethrown unchecked.
	 */
	public void requestRefreshApplicationConfig() {
		boolean shouldFetch = AppConfig.shouldFetchConfig();

		try {
			SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
			// Returns the last stored row. If the table is empty, an empty row is seeded first.
			final ConfigJsonResourceRecord config = ConfigJsonResourceRecord.getRecord(db);

			ConnectivityManager connectivityManager = (ConnectivityManager)AdvanceNews.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// Having no active network, or one that is neither connected nor connecting, counts as
			// offline.
			boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

			String json = config.getConfigJson();

			if (connected && shouldFetch) {
				// An empty URL is what gets seeded when no common config was loaded, so there is
				// nowhere to download from.
				if (config.getUrl().length() > 0) {
					ConfigDownloaderTask downloaderTask = new ConfigDownloaderTask(config);
					downloaderTask.execute();
				} else {
					// fallback to local resource
					try {
						InputStream in_s =
								AdvanceNews.getAppContext().getResources().openRawResource(R.raw.app_config);
						byte[] b = new byte[in_s.available()];
						in_s.read(b);
						in_s.close();

						// The bundled JSON is installed without recording a fetch date, and then
						// the whole source decision runs again.
						parseAndSaveConfig(new String(b), false);
						requestRefreshApplicationConfig(); // retry
					} catch (Exception e) {
						// Any failure reading or parsing the bundled file still initialises the
						// current section before failure is reported.
						AdvanceNews.getInstance().initializeCurrentSection();
						broadcastConfigUpdateError();
					}
				}
			} else {
				if (json != null && json.length() > 0) {
					parseAndSaveConfig(json, false);
				} else {
					AdvanceNews.getEventCentre().send("EVENT_CONFIG_READY");
				}
			}
		} catch (DatabaseException de) {
			throw new RuntimeException(de);
		}
	}

	private class ConfigDownloaderTask extends AsyncTask<Void,Void,DownloadResults<String>> {
		private ConfigJsonResourceRecord config;

		public ConfigDownloaderTask(ConfigJsonResourceRecord configObj) {
			config = configObj;
		}


		@Override
		protected DownloadResults<String> doInBackground(Void... voids) {
			// Runs off the UI thread. The anonymous downloader gets the record's stored
			// last-modified date through getLastModifiedDate.
			String resourceUrl = config.getUrl();
			HttpClientDownloader.HttpClientStringResourceDownloader stringResourceDownloader = new HttpClientDownloader.HttpClientStringResourceDownloader(resourceUrl) {
				@Override
				public Date getLastModifiedDate() {
					return config.getLastModified();
				}
			};
			return stringResourceDownloader.download();
		}

		@Override
		protected void onPostExecute(DownloadResults<String> stringDownloadResults) {
			super.onPostExecute(stringDownloadResults);

			// A 200 reply installs the downloaded body and records the fetch date.
			switch (stringDownloadResults.getStatusCode()) {
				case HttpURLConnection.HTTP_OK:
					parseAndSaveConfig(stringDownloadResults.getData(), true);
					break;
				case HttpURLConnection.HTTP_NOT_MODIFIED:
					if (AdvanceNews.getInstance().getAppConfig() == null) {
						// not modified but no AppConfig in memory, so parse the stored JSON
						parseAndSaveConfig(config.getConfigJson(), true);
					} else {
						// just trigger config ready
						AdvanceNews.getEventCentre().send("EVENT_CONFIG_READY");
						// Breaking news is refreshed only on this path, where the config already
						// in memory is kept as it is.
						BreakingNewParser breakingNewsParser = new BreakingNewParser();
						breakingNewsParser.parse(AdvanceNews.getInstance().getBreakingNewsUrl());
					}
					break;
				// Any other status keeps the stored config: parsed when none is in memory yet,
				// else EVENT_CONFIG_READY is sent after the failure broadcast.
				default:
					String storedJson = config.getConfigJson();
					if (AdvanceNews.getInstance().getAppConfig() == null && storedJson != null && storedJson.length() > 0) {
						parseAndSaveConfig(storedJson, false);
						broadcastConfigUpdateError();
						break;
					}
					AdvanceNews.getInstance().initializeCurrentSection();
					broadcastConfigUpdateError();
					AdvanceNews.getEventCentre().send("EVENT_CONFIG_READY");
			}
		}
	}

	/**
	 * A null JSON string is ignored and no event is sent. The anonymous parser reads the given
	 * string and reports saveDownloadDate through saveFetchDate. After parsing, the recently
	 * viewed feeds are cleared and the new config is set before the current section is
	 * initialised. CrowdControlManager.setCrowdControlManager is then called, and
	 * ACTION_APPLICATION_CONFIG_UPDATED is broadcast.
	 */
	private void parseAndSaveConfig(final String json, final boolean saveDownloadDate) {
		if (null != json) {
			AbstractApplicationJsonParser parser = new AbstractApplicationJsonParser() {
				@Override
				protected ConfigTokener getApplicationConfigurationJsonTokener() throws ConfigurationException {
					return new ConfigTokener(json);
				}

				@Override
				protected boolean saveFetchDate() {
					return saveDownloadDate;
				}
			};

			AppConfig appConfig = parser.parseAppConfig();
			AdvanceNews advanceNews = AdvanceNews.getInstance();
			//clear out recently viewed
			advanceNews.getRecentlyVisitedFeeds().clearFeeds();
			advanceNews.setAppConfig(appConfig);
			advanceNews.initializeCurrentSection();
			CrowdControlManager.setCrowdControlManager();
			broadcastConfigUpdated();
		}
	}

	/**
	 * Both broadcasts are sent with null extras.
	 */
	public void broadcastConfigUpdated() {
		AdvanceNews.getEventCentre().send("ACTION_APPLICATION_CONFIG_UPDATED", null);
	}

	public void broadcastConfigUpdateError() {
		AdvanceNews.getEventCentre().send("ACTION_APPLICATION_CONFIG_UPDATE_FAILED", null);
	}
}
