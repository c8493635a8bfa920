package com.bravevan.news.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the image carousel in an article's summary header.
 */
public class ArticleMediaCarouselViewPager extends ViewPager {

    public ArticleMediaCarouselViewPager(Context context) {
        super(context);
    }

    public ArticleMediaCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
