// Stand-in for the ActionBar-PullToRefresh library's attacher (not served by any registry): holds the refreshable
// view, its listener and a header progress bar; startRefresh() (called by a pull on a PullToRefreshLayout) shows the
// header and tells the listener, unless pulling is disabled; setRefreshComplete() hides the header.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class PullToRefreshAttacher {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private final ProgressBar mHeaderView;
    private View mRefreshableView;
    private OnRefreshListener mRefreshListener;
    private boolean mEnabled = true;

    private PullToRefreshAttacher(Activity activity) {
        mHeaderView = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mHeaderView.setIndeterminate(true);
        mHeaderView.setVisibility(View.GONE);
    }

    public static PullToRefreshAttacher get(Activity activity) {
        return new PullToRefreshAttacher(activity);
    }

    void addRefreshableView(View view, OnRefreshListener listener) {
        mRefreshableView = view;
        mRefreshListener = listener;
    }

    boolean isEnabled() {
        return mEnabled;
    }

    public void startRefresh() {
        if (mEnabled && mRefreshListener != null) {
            mHeaderView.setVisibility(View.VISIBLE);
            mRefreshListener.onRefreshStarted(mRefreshableView);
        }
    }

    public void setRefreshComplete() {
        mHeaderView.setVisibility(View.GONE);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public View getHeaderView() {
        return mHeaderView;
    }
}
