/*
 * Persists the configuration JSON, together with the URL it comes from, as a database row through
 * the ResourceRecord base class. getRecord returns the last row selectAll gives back. When there
 * is none, it seeds a row whose URL comes from the common config, or is empty if none is loaded,
 * and stamps the seeding time in shared preferences.
 */
package com.bravevan.news.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.mobileiq.android.db.DatabaseException;
import com.mobileiq.android.db.DbColumn;
import com.mobileiq.android.http.db.ResourceRecord;

import java.util.List;

/**
 * Record holding the configuration JSON along with the download URL.
 */
public class ConfigJsonResourceRecord extends ResourceRecord {

	/**
	 * raw configuration JSON
	 */
	@DbColumn
	public String configJson;

	public String getConfigJson() {
		return configJson;
	}

	public void setConfigJson(String configJson) {
		this.configJson = configJson;
	}

	/**
	 * Being static and synchronized, calls are serialised on the class lock, so a second caller
	 * finds the row the first one seeded. A NoSuchFieldException from selectAll is printed and
	 * treated like an empty table, which seeds a new row.
	 */
	public synchronized static ConfigJsonResourceRecord getRecord(SQLiteDatabase database) throws DatabaseException {
		ConfigJsonResourceRecord instance = new ConfigJsonResourceRecord();
		List<ConfigJsonResourceRecord> selectedRecords = null;
		try {
			selectedRecords = instance.selectAll(database);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		ConfigJsonResourceRecord record;
		if(selectedRecords!=null && selectedRecords.size()>0){
			record = selectedRecords.get(selectedRecords.size()-1);
		}else{
			record = seedInitialRecord(database);
		}
		return record;
	}

	private static ConfigJsonResourceRecord seedInitialRecord(SQLiteDatabase database) throws DatabaseException {
		final ConfigJsonResourceRecord configJsonResourceRecord;

		if (AdvanceNews.getInstance().getCommonConfig() != null) {
			configJsonResourceRecord = seedInitialRecord(database, AdvanceNews.getInstance().getCommonConfig().configURL);
		} else {
			configJsonResourceRecord = seedInitialRecord(database, "");
		}

		return configJsonResourceRecord;
	}

	/**
	 * Saves a new record for the given URL and stores the time it was seeded.
	 */
	public static ConfigJsonResourceRecord seedInitialRecord(SQLiteDatabase database, String url) throws DatabaseException {
		// The row is saved before the timestamp is written, so a DatabaseException leaves the
		// preference untouched. The value is epoch milliseconds, stored in the
		// "configuration_last_saved" file under the same key.
		final ConfigJsonResourceRecord newRecord = new ConfigJsonResourceRecord();
		newRecord.setUrl(url);
		newRecord.save(database);

		final SharedPreferences.Editor preferences = AdvanceNewsApplication.getInstance()
				.getSharedPreferences("configuration_last_saved", Context.MODE_PRIVATE)
				.edit();

		preferences.putLong("configuration_last_saved", System.currentTimeMillis());
		preferences.commit();

		return newRecord;
	}
}
