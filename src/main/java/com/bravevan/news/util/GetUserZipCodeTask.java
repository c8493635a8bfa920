/*
 * Turns a device location into a zip code through a reverse-geocode request and stores the result
 * on the app instance. doInBackground builds a signed query from latitude, longitude, the
 * lower-cased affiliate and a timestamp, with an MD5 over those plus a fixed pass string, then
 * downloads it. onPostExecute reads the "zip" field of a 200 response.
 */
package com.bravevan.news.util;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.CommonConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserZipCodeTask  extends AsyncTask<Location, Void,  DownloadResults<String>> {
	
	@Override
	protected DownloadResults<String> doInBackground (final Location... locations)
	{
		String resourceUrl=AdvanceNews.getAppContext().getString(R.string.geocode_url)+"?type=reverse";
		Date cDate = new Date();
		// Formatted in the device's default time zone; the same value goes into both the hash and
		// the dstmp parameter, so they match.
		String myCurrentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(cDate);
		// Only the first location is used, and calling with none throws.
		String lat = String.valueOf(locations[0].getLatitude());
		String lng = String.valueOf(locations[0].getLongitude());
		String pass = "ZIP_CODE_SALT_PLACEHOLDER";
		String appName = getAffiliateName();
		// The hash input joins latitude, longitude, affiliate, pass and timestamp in that order
		// with no separators.
		String md5 = md5(lat+lng+appName+pass+myCurrentTime);

		resourceUrl+="&lat="+lat;
		resourceUrl+="&lng="+lng;
		resourceUrl+="&aff="+appName;
		resourceUrl+="&dstmp="+myCurrentTime;
		resourceUrl+="&enc="+md5;

        HttpClientDownloader.HttpClientStringResourceDownloader downloader = new HttpClientDownloader.HttpClientStringResourceDownloader(resourceUrl);
        return downloader.download();
        }
	
	public  String getAffiliateName (){
		String affiliateName = CommonConfig.getPreviousAffiliate(); //first try the previous affiliate
		// Falls back to the bundled resource when no previous affiliate is stored.
		if (TextUtils.isEmpty(affiliateName)) {
			affiliateName = AdvanceNews.getAppContext().getString(R.string.affiliate); //getting from Strings
		}
		affiliateName = affiliateName.toLowerCase();
		return affiliateName;
	}
	
	@Override
	protected void onPostExecute (DownloadResults<String> downloadResults)
	{
	      super.onPostExecute(downloadResults);
	      switch (downloadResults.getStatusCode()) {
	         case HttpStatus.SC_OK:
	        	 String json = downloadResults.getData();
	        	 try {
	        		 JSONObject jsonObject = new JSONObject(json);
	        		 String zipCode = null;
	        		 // A 200 reply without "zip" stores null, replacing any earlier zip code,
	        		 // while other status codes leave it untouched.
	        		 if(jsonObject.has("zip"))
	        			 zipCode = jsonObject.getString("zip");
	        		 AdvanceNews.getInstance().setZipCode(zipCode);
	        	 } catch (JSONException e) {
	        		 Log.d("GetZipCode", "Error parsing response");
	        	 }
	        	 
	            break;
	         default:
	            break;
	      }
	}
	
	public String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        // getBytes uses the platform's default charset.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	         
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (byte aMessageDigest : messageDigest) {
	        	// Masking treats the byte as unsigned and short values get a leading zero, e.g.
	        	// 0x0A becomes "a" then "0a", so the result is 32 lower-case hex digits.
	        	String h = Integer.toHexString(0xFF & aMessageDigest);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	 
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // Reached only when MD5 is unavailable.
	    return "";
	}
}
