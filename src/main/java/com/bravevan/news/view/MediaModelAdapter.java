/*
 * Base pager adapter with one page per MediaModel of an article. Subclasses build each page from
 * its position alone and reach the article and list through the protected fields.
 */
package com.bravevan.news.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter2;
import android.view.ViewGroup;

import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaModelAdapter<T extends Fragment> extends FragmentStatePagerAdapter2 {
    protected List<MediaModel> mImageModels = new ArrayList<MediaModel>();
    protected ArticleModel mArticleModel;

    public MediaModelAdapter (ArticleModel articleModel, List<MediaModel> imageModels, FragmentManager fm) {
        super(fm);
        mArticleModel = articleModel;
        // The passed list replaces the default empty one, so getCount follows its size.
        mImageModels = imageModels;
    }

    @Override
    public final Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return mImageModels.size();
    }
    
    @Override
   	public void destroyItem(ViewGroup container, int position, Object object) {
    	// Only IndexOutOfBoundsException is swallowed; any other exception from the parent still
    	// propagates.
    	try {
       		super.destroyItem(container, position, object);
    	 } catch (IndexOutOfBoundsException exp) {
    		// ignored: the item may already be gone from the adapter's state
    	 }
       	
    	
       }

    protected abstract T createFragment (int position);
}
