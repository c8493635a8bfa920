package com.bravevan.news.view;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * Second-level list of the region menu. It sits inside a row of another list, which cannot scroll
 * it, so it always measures to the full height of its rows.
 */
public class RegionExpandableListView extends ExpandableListView {

    public RegionExpandableListView(Context context) {
        super(context);
        // Not focusable: the outer list moves focus at each of its layouts, and a focused nested list
        // would ask for a new layout each time, so the layout would never end.
        setFocusable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so every row is measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
