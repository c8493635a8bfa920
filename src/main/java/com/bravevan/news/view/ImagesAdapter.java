/*
 * Pager adapter with one ImageViewFragment per image of an article. The image list is read once in
 * the constructor.
 */
package com.bravevan.news.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter2;

import com.bravevan.news.fragments.ImageViewFragment;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;

import java.util.List;

public class ImagesAdapter extends FragmentStatePagerAdapter2 {
	private ArticleModel mArticleModel;
	private List<MediaModel> mMediaModelList;
	

	public ImagesAdapter(FragmentManager fm,
			ArticleModel articleModel) {
		super(fm);
		mArticleModel = articleModel;
		mMediaModelList = articleModel.getImageModels();
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets the article id, its image URL and its position. A new fragment is built
		// on every call.
		return new ImageViewFragment(mArticleModel.getArticleId(),
				mMediaModelList.get(position).getUrl(), position);
	}

	@Override
	public int getCount() {
		return mMediaModelList.size();
	}

}
