/*
 * Stores and finds files in the app's cache directory, named from a feed URL's hash. blockingCache
 * writes a stream synchronously and returns the file, cache writes raw bytes on an AsyncTask
 * without reporting back, and getCachedFile looks a name up and by default refreshes its
 * modification time.
 */
package com.bravevan.news.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileCacheManager {

	private static final String TAG = "FileCacheManager";
	
	private static final String FEED_FILE_PREFIX = "AdvanceNewsFeed_";


	public Context context;

	public FileCacheManager(Context context) {
		this.context = context;
	}

	/*
	 * TODO: INVOKE THIS
	 */
	private void deleteCacheContent() {
		File dir = context.getCacheDir();
		File[] files = dir.listFiles();
		// Removes only the direct entries of the cache directory, and File.delete cannot remove a
		// subdirectory that still has content.
		for (File f : files) {
			f.delete();
		}
	}


	public String getCacheFilename(String url) {
		// The hash code can be negative, giving a name such as "AdvanceNewsFeed_-12345"; the same
		// URL always maps to the same name.
		return FEED_FILE_PREFIX + url.hashCode();
	}
	
	
	/**
	 * The stream is decoded and re-encoded in the same encoding. A failed read or write is thrown
	 * on, so a partial or absent file is never handed on as the data.
	 */
	public File blockingCache(InputStream data, String encoding, String filename) throws IOException {
		File path = context.getCacheDir();
		File bfile = new File(path, filename);

		try {
			InputStreamReader reader = new InputStreamReader(data, encoding);
			// Overwrites any existing file of the same name.
			FileOutputStream fos = new FileOutputStream(bfile);
			try {
				OutputStreamWriter writer = new OutputStreamWriter(fos, encoding);
				copyAndFlushAndClose(reader, writer);
			} finally {
				// Closes the file even when the copy throws before the writer is closed.
				fos.close();
			}

		} catch (IOException e) {
			Log.w(TAG, "Failed to write to the file cache.", e);
			throw e;
		}		
		return bfile;
	}
	
	public void copyAndFlushAndClose(InputStreamReader in, Writer out) throws IOException {
		// Reads in 1024-character chunks until end of stream; the writer is closed here, but the
		// reader is left to the caller.
		char[] b = new char[1024];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		out.flush();
		out.close();
	}
	

	/*
	 * Returns the cached file (touching its timestamp), or null if it doesn't exist.
	 */
	public File getCachedFile(String filename) throws IOException{
		return getCachedFile(filename, true);
	}
	
	public File getCachedFile(String filename, boolean shouldUpdateFileTimestamp) throws IOException{
        File dir = context.getCacheDir();
        File data = new File(dir, filename);
        
        if (!data.exists()) {
            data = null;
        } else if(shouldUpdateFileTimestamp){
            // Refreshing the time on each hit records recent use; pass false to look up the file
            // without changing it.
            data.setLastModified(System.currentTimeMillis());
        }
	    return data;
	}
	
	
	public void cache(byte[] data, String filename) {
		CacheFileTask t = new CacheFileTask(context, data, filename);
		// Returns at once, and a failed write is only logged by the task.
		t.execute();		
	}
	
	private static class CacheFileTask extends AsyncTask<Void, Void, Void>{

		private Context context;
		private String filename;
		private byte[] data;
		
		private CacheFileTask(final Context context, final byte[] data, final String filename){
			this.context = context;
			this.data = data;
			this.filename = filename;
		}
		
		@Override
		protected Void doInBackground(Void... aVoid) {
			File path = context.getCacheDir();
			File bfile = new File(path, filename);
			try {
				FileOutputStream fos = new FileOutputStream(bfile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				Log.w(TAG, "Failed to write to the file cache.", e);
			}
			return null;
		}
	}
}
