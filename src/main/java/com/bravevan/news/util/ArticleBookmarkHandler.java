package com.bravevan.news.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.CommonConfig;
import com.bravevan.news.model.ArticleModel;

import java.util.List;

/**
 * Drives the bookmark button of the article screen: it shows whether the article on the current
 * page is saved, and a tap saves or removes that article.
 */
public class ArticleBookmarkHandler {

    private FragmentActivity mActivity;
    private ArticleCarouselViewPager mPager;
    private List<ArticleModel> mArticleModels;
    private ImageView mBookmarkButton;

    public ArticleBookmarkHandler(FragmentActivity activity, ArticleCarouselViewPager pager,
            List<ArticleModel> articleModels, View root) {
        mActivity = activity;
        mPager = pager;
        mArticleModels = articleModels;
        mBookmarkButton = (ImageView) root.findViewById(R.id.article_bookmark);
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateBookmarkStatus(mPager.getCurrentItem(), true);
            }
        });
    }

    /**
     * Shows the saved state of the article at position. With toggle, the article is first saved
     * (dated now) or removed, and the configured message is shown.
     */
    public void updateBookmarkStatus(int position, boolean toggle) {
        ArticleModel model = mArticleModels.get(position);
        boolean bookmarked = Boolean.TRUE.equals(model.isBookmarked());
        if (toggle) {
            bookmarked = !bookmarked;
            model.setBookmarked(bookmarked);
            CommonConfig commonConfig = AdvanceNews.getInstance().getCommonConfig();
            String message;
            if (bookmarked) {
                // A null date stores the current time.
                model.setBookmarkedDate(null);
                message = commonConfig.articleSavedMessage;
            } else {
                message = commonConfig.articleRemovedMessage;
            }
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
        mBookmarkButton.setImageResource(bookmarked ? R.drawable.ic_action_bookmark_hit
                : R.drawable.ic_action_bookmark);
    }
}
