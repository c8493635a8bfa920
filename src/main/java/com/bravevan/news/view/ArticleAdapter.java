/*
 * Provides ArticleModelAdapter with one new ArticleItemFragment per ArticleModel; the model list
 * and FragmentManager are passed straight to the superclass.
 */
package com.bravevan.news.view;

import android.support.v4.app.FragmentManager;

import com.bravevan.news.fragments.ArticleItemFragment;
import com.bravevan.news.model.ArticleModel;

import java.util.List;

public class ArticleAdapter extends ArticleModelAdapter<ArticleItemFragment> {

	public ArticleAdapter(List<ArticleModel> articleModels, FragmentManager fm) {
		super(articleModels, fm);
	}

	@Override
	protected ArticleItemFragment createFragment(int position, ArticleModel articleModel) {
		return new ArticleItemFragment(articleModel);
	}

}
