/*
 * Loads images into ImageViews on the app's image executor, trying a list of URLs in order and
 * moving to the next one when a URL yields no image. The view's tag under TAG_ID holds the task
 * currently meant for that view. cancelPotentialDownload and every result handler check it, so a
 * task whose view has since been given another request neither restarts nor overwrites it. Each
 * task looks in the file cache first, under a name derived from the first URL, downloads into that
 * file otherwise, and decodes it on the main thread at a sample size suited to the view.
 */
package com.bravevan.news.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.view.AdNewsImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images. This supports multiple sized images, so arguments to the download
 * methods should be ordered with the best images first.
 */
public class ImageDownloader {
    private static final String TAG = "ImageDownloader";

    /**
     * Tag key under which each view stores its current BitmapRetrievalTask.
     */
    private static final int TAG_ID = R.id.icon;

    /**
     * Image urls ordered with the best images first, ones with smaller size after that.
     */
	public void download(ImageView imageView, String... imageUrls) {
        retrieveImage(imageView, 0, imageUrls);
	}

    /**
     * A null imageUrls does nothing; index must lie within the array.
     */
    private void retrieveImage(ImageView imageView, int index, String ... imageUrls){
        if(imageUrls != null){
            final String currentUrl = imageUrls[index];
            // Runs before the AdNewsImageView check below, so a tagged task for a different URL is
            // cancelled even when the view already shows currentUrl.
            boolean potentialTaskFound = cancelPotentialDownload(currentUrl, imageView);
            
            if(imageView instanceof AdNewsImageView){
                AdNewsImageView adImageView = ((AdNewsImageView)imageView);
                String url = imageUrls[index];
                // An AdNewsImageView already showing this URL is just made visible.
                if(url != null && url.equals(adImageView.getUrl())){
                    adImageView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            if(potentialTaskFound){
                // Adds the fallback: with URLs [large, small], a null result at index 0 starts
                // retrieveImage at index 1; at index 1, 1 < 2 - 1 is false, so the base handler
                // runs and shows the placeholder. A cancelled task does nothing at all.
                BitmapRetrievalTask bitmapRetrievalTask = new BitmapRetrievalTask(imageView, index, imageUrls){

                    @Override
                    protected void onPostExecute(BitmapLoaderResult bitmap) {
                        boolean retrieveNext = true;
                        if(isCancelled()){
                          retrieveNext = false;
                        } else if(bitmap == null && index < (imageUrls.length - 1) ){
                            ImageView imageView = imageViewReference.get();
                            if(imageView != null){
                                BitmapRetrievalTask bitmapRetrievalTask = (BitmapRetrievalTask) imageView.getTag(TAG_ID);
                                // Only the task still tagged on the view may start the next URL.
                                if(this == bitmapRetrievalTask){
                                    retrieveImage(imageView, index + 1, imageUrls);
                                    retrieveNext = false;
                                }
                            }
                        }
                        if(retrieveNext) {
                            super.onPostExecute(bitmap);
                        }
                    }
                };
                // Tagged before execution so cancelPotentialDownload and the result handlers see
                // this task at once.
                imageView.setTag(TAG_ID, bitmapRetrievalTask);
                try {
                    bitmapRetrievalTask.executeOnExecutor(AdvanceNews.getInstance().getImageExecutor());
                } catch (Exception e){
                    Log.w(TAG, "Failed to execute an image retrieval task: " + e);
                }
            }
        }

    }
	
	/**
	 * Returns true when a new task should start: no view, no tagged task, or a tagged task whose
	 * first URL is null or differs from url, which is then cancelled. Returns false when that
	 * first URL equals url, leaving the task running.
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        boolean executeTask = true;
        BitmapRetrievalTask bitmapRetrievalTask = null;

        if(imageView != null){
            bitmapRetrievalTask = (BitmapRetrievalTask) imageView.getTag(TAG_ID);
        }

        if(bitmapRetrievalTask != null) {
            String bitmapUrl = bitmapRetrievalTask.getBaseUrl();
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapRetrievalTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                executeTask = false;
            }
        }

        return executeTask;
	}

    /**
     * Builds the same file name as BitmapRetrievalTask, which derives it from a request's first
     * URL, so pass that URL. Null or empty input and any cache error give false.
     */
    public static boolean isImageOnCache(String url){
        boolean isCached = false;

        if(url != null && !"".equals(url)) {
            String imageFileName = "pr_image_" + url.hashCode();
            FileCacheManager fileCacheManager = AdvanceNews.getInstance().getFileCacheManager();
            try {
                File cacheFile = fileCacheManager.getCachedFile(imageFileName);
                if (cacheFile != null && cacheFile.exists()) {
                    isCached = true;
                }
            } catch (Exception e){
                Log.w(TAG, "An error occurred trying to read from the image cache.", e);
            }
        }
        return isCached;
    }

    class BitmapRetrievalTask extends AsyncTaskCompat<Void, Void, BitmapLoaderResult> {

        private static final String IMAGE_FILE_PREFIX = "pr_image_";

        private static final int IO_BUFFER_SIZE = 4 * 1024;

        /**
         * Weak so a pending task does not keep the view alive; a cleared reference drops the
         * result.
         */
        protected final WeakReference<ImageView> imageViewReference;

        private String[] urls;

        private int index;

        public BitmapRetrievalTask(ImageView imageView, int imageUrlIndex, String ... imageUrls){
            imageViewReference = new WeakReference<ImageView>(imageView);
            index = imageUrlIndex;
            urls = imageUrls;

        }

        public String getBaseUrl(){
            return urls[0];
        }

        public String getCurrentUrl(){
            return urls[index];
        }

        /**
         * Keyed by the first URL's hashCode, so every URL tried for one request uses the same file
         * name.
         */
        private String getCacheFilename(){
            return IMAGE_FILE_PREFIX + getBaseUrl().hashCode();
        }

        @Override
        protected BitmapLoaderResult doInBackground(Void... voids) {
            BitmapLoaderResult bitmapResult = retrieveBitmap();
            if(bitmapResult == null) {
                bitmapResult = downloadBitmap();
            }
            return bitmapResult;
        }

        private BitmapLoaderResult retrieveBitmap(){
            BitmapLoaderResult bitmapResult = null;
            String imageFileName = getCacheFilename();
            FileCacheManager fileCacheManager = AdvanceNews.getInstance().getFileCacheManager();
            try {
                File cacheFile = fileCacheManager.getCachedFile(imageFileName);
                if (cacheFile != null && cacheFile.exists()) {
                    bitmapResult = new BitmapLoaderResult(cacheFile);
                }
            } catch (Exception e){
                Log.w(TAG, "An error occurred trying to read from the image cache.", e);
            }
            return bitmapResult;
        }

		private BitmapLoaderResult downloadBitmap() {
            BitmapLoaderResult downloadedBitmap = null;
            String url = getCurrentUrl();
            // Characters a URL may not hold, such as spaces, are percent-encoded. Reserved ones
            // (':', '/', '?', '&', '=', '#', ...) and existing escapes ('%') are kept.
            String encodedUrl = Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
            HttpURLConnection urlConnection = null;
            File cFile = new File(AdvanceNews.getAppContext().getCacheDir(), getCacheFilename());

            try {

                final URL imageUrl = new URL(encodedUrl);
                urlConnection = (HttpURLConnection) imageUrl.openConnection();

                // Any status but 200 returns null before a file is opened, so nothing is written.
                final int statusCode = urlConnection.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK){
                    Log.v(TAG, "Code " + statusCode + " while retrieving bitmap from " + url);
                    urlConnection.disconnect();
                } else {
                    InputStream inputStream = null;
                    OutputStream out = null;

                    try {
                        inputStream = urlConnection.getInputStream();
                        out = new FileOutputStream(cFile);

                        copy(inputStream, out);
                        out.flush();

                        // Only the file is returned; decoding waits for onPostExecute so it can
                        // size the image to the laid-out view.
                        final BitmapLoaderResult bitmapResult = new BitmapLoaderResult(cFile);

                        downloadedBitmap = bitmapResult;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e) {
                // Any failure before the image is whole, including I/O errors and malformed URLs,
                // yields null, and a partly written file is not left in the cache, where it would
                // pass for the image.
                Log.w(TAG, "Failed to open URL : " + url, e);
                if (downloadedBitmap == null) {
                    cFile.delete();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

			return downloadedBitmap;
		}


		@Override
		protected void onPostExecute(BitmapLoaderResult bitmapLoaderResult) {
            if (isCancelled()) {
				bitmapLoaderResult = null;
			}

            Bitmap bitmap = null;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

			ImageView imageView = imageViewReference.get();

            if (imageView != null && bitmapLoaderResult != null) {
                try {
                    bitmap = bitmapLoaderResult.bitmap(opts, imageView);
                }catch (Exception e) {
                    Log.w(TAG, "Failed to decode bitmap: " + e);
                }
                // When decoding fails, the cache is looked up once more and decoded if found.
                if (bitmap == null){
                    bitmapLoaderResult = retrieveBitmap();
                    if (bitmapLoaderResult != null) {
                        bitmap = bitmapLoaderResult.bitmap(opts, imageView);
                    }
                }
            }

			if (bitmap != null) {
                // imageView is non-null here, since bitmap is set only after that check; a view
                // since retagged with a newer task is left alone.
                BitmapRetrievalTask bitmapRetrievalTask = (BitmapRetrievalTask) imageView.getTag(TAG_ID);
                if(this == bitmapRetrievalTask) {
                    if(imageView instanceof AdNewsImageView) {
                        AdNewsImageView customizedImageView = ((AdNewsImageView) imageView);
                        // The URL goes with the bitmap; retrieveImage compares new requests with
                        // the view's getUrl.
                        customizedImageView.setImageBitmap(bitmap,getCurrentUrl());
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                    imageView.setVisibility(View.VISIBLE);
                }
			} else if (imageView instanceof AdNewsImageView){
                AdNewsImageView customizedImageView = ((AdNewsImageView) imageView);
                BitmapRetrievalTask bitmapRetrievalTask = (BitmapRetrievalTask) imageView.getTag(TAG_ID);
                if(this == bitmapRetrievalTask) {
                    // With no image, an AdNewsImageView hides its progress indicator and gets the
                    // ad_300x250 placeholder; plain ImageViews stay unchanged.
                    customizedImageView.setProgressVisibility(View.GONE);
                    try {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ad_300x250);
                    } catch (OutOfMemoryError e) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        try {
                            // When the full placeholder runs out of memory it is decoded at a
                            // third of each side, about a ninth of the pixels; a second failure is
                            // only logged.
                            options.inSampleSize = 3;
                            options.inJustDecodeBounds = false;
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(AdvanceNews.getAppContext().getResources(), R.drawable.ad_300x250, options);
                            imageView.setImageBitmap(defaultBitmap);
                        } catch (OutOfMemoryError outOfMemoryError) {
                            Log.w("ImageDownloader", "fail to show placeholder image " + outOfMemoryError);
                        }
                    }
                }

			}

            // A task that ends without an image leaves the view, so the next download of the same
            // URL runs again (e.g. once back online).
            if (bitmap == null && imageView != null && this == imageView.getTag(TAG_ID)) {
                imageView.setTag(TAG_ID, null);
            }
        }

        public void copy(InputStream in, OutputStream out) throws IOException {
            byte[] b = new byte[IO_BUFFER_SIZE];
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
        }

    }

    private class BitmapLoaderResult {

        private File cacheFile;

        public BitmapLoaderResult(File file){
            cacheFile = file;
        }

        /**
         * Decodes twice through the same opts: first with inJustDecodeBounds to read outWidth and
         * outHeight, then for pixels at a sample size chosen from the view's size. opts is changed
         * in place; any Throwable, OutOfMemoryError included, gives null.
         */
        public Bitmap bitmap(final BitmapFactory.Options opts, ImageView imageView){
            Bitmap bit = null;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
                int screenHeightAsPercentageOfOriginal = 1;

                final int screenHeight = imageView.getHeight();
                final int screenWidth = imageView.getWidth();

                if (screenHeight > 0 && screenWidth > 0) {
                    // Raises the sample size s while the view is smaller than the image divided by
                    // s times 0.75 on both sides. A 1200x800 image in a 400x300 view: s=2 gives
                    // height 533, s=3 gives 355, s=4 gives 266, not above the view's 300, so 4 is
                    // used and decodes to 300x200. A view not laid out yet (size 0) decodes at
                    // full size.
                    while (screenHeight < (opts.outHeight / (screenHeightAsPercentageOfOriginal * 0.75)) && screenWidth < (opts.outWidth / (screenHeightAsPercentageOfOriginal * 0.75))) {
                        screenHeightAsPercentageOfOriginal++;
                    }
                }

                if (screenHeightAsPercentageOfOriginal > 1) {
                    opts.inSampleSize = screenHeightAsPercentageOfOriginal;
                }
                opts.inJustDecodeBounds = false;
                bit = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
            } catch (Throwable e) {
                Log.w(TAG, "BitmapLoaderResult loadBitmap" + e);
            }
            return bit;
        }

        /**
         * Byte count of the cache file; 0 when it does not exist.
         */
        public long size(){
            return cacheFile.length();
        }

    }


}
