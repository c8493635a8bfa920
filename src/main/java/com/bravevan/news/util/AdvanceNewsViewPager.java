package com.bravevan.news.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the featured article carousel on the phone front page.
 */
public class AdvanceNewsViewPager extends ViewPager {

    public AdvanceNewsViewPager(Context context) {
        super(context);
    }

    public AdvanceNewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
