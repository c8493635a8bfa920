package com.bravevan.news.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravevan.news.fragments.ArticleItemFragment;

/**
 * Summary header of an article (headline, author, date, media), laid over the top of the article
 * WebView. Once its size is known, the article body is loaded with a top spacing of that height,
 * so the text starts below the header.
 */
public class ArticleView extends LinearLayout {

    private ArticleItemFragment mArticleFragment;

    public ArticleView(Context context) {
        super(context);
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArticleFragment(ArticleItemFragment articleFragment) {
        mArticleFragment = articleFragment;
    }

    /**
     * Runs on the first layout and whenever the header changes size (e.g. when the media carousel
     * is added), so the body's spacing always matches the header.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mArticleFragment != null) {
            mArticleFragment.setHeight(h);
            mArticleFragment.insertWebView(w, h);
        }
    }
}
