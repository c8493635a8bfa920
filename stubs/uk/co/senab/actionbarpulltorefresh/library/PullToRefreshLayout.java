// Stand-in for the ActionBar-PullToRefresh library's layout (not served by any registry): a FrameLayout that shows
// the attacher's header at its top and starts a refresh when the user drags down by a third of its height while its
// first child (the list) is scrolled to the top.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private final int mTouchSlop;
    private PullToRefreshAttacher mAttacher;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher,
            PullToRefreshAttacher.OnRefreshListener listener) {
        mAttacher = attacher;
        attacher.addRefreshableView(this, listener);
        addView(attacher.getHeaderView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAttacher == null || !mAttacher.isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
        }
        return mPulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            mPulling = false;
            if (ev.getY() - mDownY > getHeight() / 3f) {
                mAttacher.startRefresh();
            }
        }
        return mPulling;
    }
}
