/*
 * Supplies one carousel page fragment per media item of an article, using the article and media
 * list held by MediaModelAdapter.
 */
package com.bravevan.news.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.bravevan.news.fragments.ArticleMediaCarouselItemFragment;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.MediaModel;

import java.util.List;

/**
 * Adapter that creates the carousel fragment
 */
public class ArticleMediaCarouselAdapter extends
        MediaModelAdapter<ArticleMediaCarouselItemFragment> {

    public ArticleMediaCarouselAdapter(ArticleModel articleModel, List<MediaModel> imageModels,
                                       FragmentManager fm) {
        super(articleModel, imageModels, fm);
    }

    @Override
    protected ArticleMediaCarouselItemFragment createFragment(int position) {
        ArticleMediaCarouselItemFragment fragment = new ArticleMediaCarouselItemFragment();
        // Only the article id and the page position go into the arguments, with no MediaModel
        // itself. Page 2, for example, receives image_id 2.
        Bundle bdl = new Bundle();
        bdl.putLong("article_id", mArticleModel.getArticleId());
        bdl.putInt("image_id", position);
        fragment.setArguments(bdl);
        return fragment;
    }
}
