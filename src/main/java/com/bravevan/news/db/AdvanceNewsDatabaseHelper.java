/*
 * Opens the app's database under a fixed name and schema version and hands the base helper the
 * four record classes it stores. On close, it first closes and clears the insert and update
 * statements held in static fields of AtomFeed, AtomEntry and MediaContent, then lets the base
 * helper close.
 */
package com.bravevan.news.db;

import android.content.Context;

import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.AtomFeed;
import com.bravevan.news.atom.db.MediaContent;
import com.bravevan.news.config.ConfigJsonResourceRecord;
import com.mobileiq.android.db.MobileIQDatabaseHelper;

public class AdvanceNewsDatabaseHelper extends MobileIQDatabaseHelper {
	/**
	 * Both constructors pass this same version to the base helper along with the record classes.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "advance.news.data";

	public AdvanceNewsDatabaseHelper(Context context) {
		// Uses the fixed default name; the second constructor accepts any other file name with the
		// same version and record classes.
		this(context, DATABASE_NAME);
	}	
	
	public AdvanceNewsDatabaseHelper(Context context, String name) {
		// ConfigJsonResourceRecord is registered here, but close() releases no statements for it.
		super(context, name, DATABASE_VERSION, AtomFeed.class, AtomEntry.class, MediaContent.class, ConfigJsonResourceRecord.class);
	}	
	
	/**
	 * The statements are static, so they are shared by every helper instance, and closing here
	 * ends them for all of them before the database itself is closed.
	 */
	@Override
	public void close()
	{
		if ( AtomFeed.insertStatement != null )
		{
			AtomFeed.insertStatement.close();
			// Setting each field to null after closing means a second call to close skips it,
			// because the null check guards every close call.
			AtomFeed.insertStatement = null;
		}
		if ( AtomFeed.updateStatement != null )
		{
			AtomFeed.updateStatement.close();
			AtomFeed.updateStatement = null;
		}
		if ( AtomEntry.insertStatement != null )
		{
			AtomEntry.insertStatement.close();
			AtomEntry.insertStatement = null;
		}
		if ( AtomEntry.updateStatement != null )
		{
			AtomEntry.updateStatement.close();
			AtomEntry.updateStatement = null;
		}
		if ( MediaContent.insertStatement != null )
		{
			MediaContent.insertStatement.close();
			MediaContent.insertStatement = null;
		}
		if ( MediaContent.updateStatement != null )
		{
			MediaContent.updateStatement.close();
			MediaContent.updateStatement = null;
		}
		super.close();
	}	
}
