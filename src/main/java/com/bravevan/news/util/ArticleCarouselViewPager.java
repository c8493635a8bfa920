package com.bravevan.news.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the article screen: one page per article, swiped left and right.
 */
public class ArticleCarouselViewPager extends ViewPager {

    public ArticleCarouselViewPager(Context context) {
        super(context);
    }

    public ArticleCarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
