package app.ads;

/**
 * A listener interface used by a custom event to notify of changes in the
 * lifecycle of its ad view.
 */
@Deprecated
public interface AdEventListener {
	/**
	 * Called when an ad is clicked.
	 */
	void onAdClicked();
	
	/**
	 * Called when the user will be taken outside the app due to a click on an ad.
	 */
	void onAdLeftApplication();
	
	/**
	 * Called when an ad request fails.
	 *
	 * @param errorCode is the error code indicating why the request failed.
	 */
	@Deprecated
	void onAdFailedToLoad(int errorCode);
	
	/**
	 * Called when an ad is opened.
	 */
	void onAdOpened();
	
	/**
	 * Called when an ad is closed.
	 */
	void onAdClosed();
}
