// Stand-in for the PagingListView library (not served by any registry; the app used a form with setIgnore and a
// one-argument onFinishLoading): a ListView that, when its last row comes into view while it has more items and is
// neither loading nor told to ignore scrolling, shows a progress footer and asks its Pagingable once for more items.
// onFinishLoading ends the load (and any ignore) and says whether more items remain.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private final ProgressBar mLoadingView;
    private Pagingable mPagingableListener;
    private boolean mHasMoreItems;
    private boolean mIsLoading;
    private boolean mIgnore;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new ProgressBar(context);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mHasMoreItems && !mIsLoading && !mIgnore && mPagingableListener != null
                        && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mIsLoading = true;
                    mPagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        mPagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        if (hasMoreItems && !mHasMoreItems) {
            addFooterView(mLoadingView, null, false);
        } else if (!hasMoreItems && mHasMoreItems) {
            removeFooterView(mLoadingView);
        }
        mHasMoreItems = hasMoreItems;
    }

    public void setIgnore(boolean ignore) {
        mIgnore = ignore;
    }

    public void onFinishLoading(boolean hasMoreItems) {
        mIsLoading = false;
        mIgnore = false;
        setHasMoreItems(hasMoreItems);
    }
}
