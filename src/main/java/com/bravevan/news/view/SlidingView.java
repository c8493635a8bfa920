/*
 * Slides a left-side menu and the content beside it together, driving both with Scrollers that a
 * Handler polls every 16 ms. toggleMenu moves the state from SHOWN or HIDDEN into HIDING or
 * SHOWING and starts both scrollers. Each MenuRunnable tick then copies the scroller positions
 * into the child views through adjustContentPosition and re-posts itself until a scroller
 * finishes, and onMenuSlidingComplete settles the final state. onAttachedToWindow must run before
 * layout or toggling, because it finds the children and sets the menu width and starting offsets.
 * Registered width listeners get the visible content width after every animation step.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.util.MenuState;

import java.util.HashMap;

/**
 * Customized framelayout which supports sliding menu
 */
public class SlidingView extends FrameLayout {

    /**
     * Keyed by tag, so adding a second listener under an existing tag replaces the first.
     */
    private HashMap<String, OnWidthChangedListener> mOnWidthChangedListener = new HashMap<String, OnWidthChangedListener>();
    /**
     * When false, taps on the content cover are ignored and the menu stays as it is.
     */
    private boolean mContentCoverClickEnabled = true;
    private static final int SLIDING_DURATION = 500;
    /**
     * Delay in milliseconds between position polls, about one frame at 60 frames per second.
     */
    private static final int QUERY_INTERVAL = 16;
    /**
     * Screen width minus the content offset after the latest step; for example a 1080 px screen
     * with content at 864 gives 216.
     */
    private int mRemainingWidth;
    /**
     * Set in onAttachedToWindow: 80% of the screen width on phones (1080 px gives 864), otherwise
     * the index_left_nav_width dimension.
     */
    private int mMenuWidth;

    // The children views
    private View menu;
    /**
     * Laid out at this view's full size and shifted right by contentXOffset.
     */
    private View content;
    /**
     * Shown while the menu is open or opening, and a click on it toggles the menu.
     */
    private View contentCover;

    // Current states of this container
    private MenuState currentMenuState = MenuState.HIDDEN;

    // The interpolater, scroller, runner and handler for sliding action
    private Scroller menuScroller = new Scroller(getContext(), new EaseInInterpolator());

    /**
     * Same interpolator and duration as menuScroller, so both slides start and end together.
     */
    private Scroller contentScroller = new Scroller(getContext(), new EaseInInterpolator());

    /**
     * Posted on menuHandler; each run re-posts itself until the slide ends.
     */
    private Runnable menuRunnable = new MenuRunnable();

    private Handler menuHandler = new Handler();

    /**
     * Menu left edge: -mMenuWidth when hidden, 0 when shown.
     */
    private int menuXOffset; // currentOffset of menu
    /**
     * Content left edge: 0 when hidden, mMenuWidth when shown.
     */
    private int contentXOffset; // currentOffset of content

    // provided for external use to check whether the view has been fully
    // created
    private boolean mIsAttachedToWindow = false;

    /**
     * Scrolling interpolater to provide easing for slide in/out
     */
    protected class EaseInInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float t) {
            // (t-1)^5 + 1 rises fast and flattens at the end: t=0 gives 0, t=0.5 gives 0.96875,
            // t=1 gives 1.
            return (float) Math.pow(t - 1, 5) + 1;
        }

    }

    // Runnable for scrolling in/out
    protected class MenuRunnable implements Runnable {

        @Override
        public void run() {
            // Both scrollers are advanced on separate lines before combining; with && in one
            // expression the second would be skipped once the first finishes.
            boolean isMenuScrolling = menuScroller.computeScrollOffset();
            boolean isContentScrolling = contentScroller.computeScrollOffset();
            // The tick is the last one as soon as either scroller finishes, which is the same
            // moment here since they share a duration.
            adjustContentPosition(isMenuScrolling && isContentScrolling);
        }
    }

    public SlidingView(Context context) {
        super(context);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are looked up here, so onLayout and toggleMenu depend on attachment having
        // happened first.
        menu = findViewById(R.id.left_nav_menu);
        content = findViewById(R.id.main_content);
        contentCover = findViewById(R.id.content_cover);
        contentCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContentCoverClickEnabled) {
                    toggleMenu();
                }
            }
        });
        // Phones get a share of the screen width, while other devices get a fixed dimension
        // resource.
        if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
            mMenuWidth = (int) (AdvanceNews.getInstance().getScreenWidth() * 0.80);
        } else {
            mMenuWidth = (int) getResources().getDimension(
                    R.dimen.index_left_nav_width);
        }
        // Initialize page offset
        if (isMenuShown()) {
            // Starting offsets follow a state set before attachment; only SHOWN starts open, and
            // SHOWING or HIDING start closed.
            menuXOffset = 0;
            contentXOffset = mMenuWidth;
            contentCover.setVisibility(View.VISIBLE);
        } else {
            menuXOffset = -mMenuWidth;
            contentXOffset = 0;
            contentCover.setVisibility(View.GONE);
        }

        // Read through isIsAttachedToWindow.
        mIsAttachedToWindow = true;
    }

    /**
     * Stores the state only; it moves nothing and starts no animation.
     */
    public void setMenuState(MenuState state) {
        this.currentMenuState = state;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Layout params are only resized when the bounds change: content fills this view, the menu
        // takes full height and mMenuWidth.
        if (changed) {
            FrameLayout.LayoutParams contentLayout = (FrameLayout.LayoutParams) content
                    .getLayoutParams();
            contentLayout.height = getHeight();
            contentLayout.width = getWidth();

            FrameLayout.LayoutParams menuLayout = (FrameLayout.LayoutParams) menu
                    .getLayoutParams();
            menuLayout.height = getHeight();
            menuLayout.width = mMenuWidth;
        }

        // update the left/right indexes in different phases
        content.layout(contentXOffset + l, t, contentXOffset + r, b);
        // Unlike the content, the menu position does not add the left bound l.
        menu.layout(menuXOffset, t, menuXOffset + mMenuWidth, b);
    }

    public void toggleMenu() {
        // Ignored mid-slide, so a running animation is never restarted or reversed.
        if (currentMenuState == MenuState.HIDING
                || currentMenuState == MenuState.SHOWING) {
            return;
        }

        // toggle status and retrieve sliding states
        switch (currentMenuState) {
            case SHOWN:
                currentMenuState = MenuState.HIDING;

                // Closing: content slides from its current offset to 0, and the menu slides from 0
                // to -mMenuWidth.
                int dx = -contentXOffset;
                contentScroller.startScroll(contentXOffset, 0, dx, 0, SLIDING_DURATION);

                dx = -mMenuWidth;
                menuScroller.startScroll(0, 0, dx, 0, SLIDING_DURATION);

                // The soft keyboard is hidden whenever the menu closes.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);

                break;
            case HIDDEN:
                currentMenuState = MenuState.SHOWING;

                // show background when showing the menu
                contentCover.setVisibility(View.VISIBLE);

                // Opening with width 864: content slides from 0 to 864 and the menu slides from
                // -864 to 0.
                dx = mMenuWidth;
                contentScroller.startScroll(0, 0, dx, 0, SLIDING_DURATION);

                dx = mMenuWidth;
                menuScroller.startScroll(-dx, 0, dx, 0, SLIDING_DURATION);

                break;
            default:
                break;
        }

        // start sliding actions
        menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        // The first tick is posted just above; the offsets only move once it runs.
        invalidate();
    }

    /**
     * True once onAttachedToWindow has finished.
     */
    public boolean isIsAttachedToWindow() {
        return mIsAttachedToWindow;
    }

    public void updateMenuState(MenuState state) {
        currentMenuState = state;
    }

    public void enableContentCoverClick() {
        mContentCoverClickEnabled = true;
    }

    public void disableContentCoverClick() {
        mContentCoverClickEnabled = false;
    }

    /**
     * Called on every animation step with the content width still on screen.
     */
    public interface OnWidthChangedListener {
        /**
         * notify listeners that width has been updated
         *
         * @param remainingWidth
         */
        public void OnResize(int remainingWidth);
    }

    /**
     * Dynamically update the x offset for both menu view and content view
     */
    private void adjustContentPosition(boolean isScrolling) {
        // offsetLeftAndRight takes a delta, so the change from the stored offset is applied; for
        // example content at 300 with the scroller at 420 moves by 120.
        int menuScrollerXOffset = menuScroller.getCurrX();
        int contentScrollerXoffset = contentScroller.getCurrX();
        // calculate the distance between current position and new possition
        content.offsetLeftAndRight(contentScrollerXoffset - contentXOffset);
        menu.offsetLeftAndRight(menuScrollerXOffset - menuXOffset);

        // Stored so the next tick computes its delta from here.
        contentXOffset = contentScrollerXoffset;
        menuXOffset = menuScrollerXOffset;
        invalidate();
        // continue the scrolling if necessary
        if (isScrolling) {
            // Keeps polling every QUERY_INTERVAL ms while both scrollers still run.
            menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
        } else {
            // The final tick settles the state before the listeners are notified below.
            onMenuSlidingComplete();
        }
        // Recomputed on every tick, the final one included; for example a 1080 px screen with
        // content at 864 gives 216.
        mRemainingWidth = AdvanceNews.getInstance().getScreenWidth()
                - contentScrollerXoffset;
        if(null != mOnWidthChangedListener) {
            for(OnWidthChangedListener widthChangedListener: mOnWidthChangedListener.values()) {
                widthChangedListener.OnResize(mRemainingWidth);
            }
        }
    }

    /**
     * Only the transitional states change; SHOWN and HIDDEN are left alone.
     */
    private void onMenuSlidingComplete() {
        switch (currentMenuState) {
            case SHOWING:
                currentMenuState = MenuState.SHOWN;
                invalidate();
                break;
            case HIDING:
                currentMenuState = MenuState.HIDDEN;
                // The cover stays visible for the whole closing slide and is hidden only at the
                // end.
                contentCover.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * False during SHOWING, even though the menu is already partly visible.
     */
    public boolean isMenuShown() {
        return currentMenuState == MenuState.SHOWN;
    }

    public void addOnWidthChangedListener(String tag, OnWidthChangedListener widthChangedListener) {
        // A null tag or listener is stored as given.
        this.mOnWidthChangedListener.put(tag, widthChangedListener);
    }

    public void removeOnWidthChangeListener(String tag) {
        this.mOnWidthChangedListener.remove(tag);
    }

    /**
     * 0 until the first animation step runs.
     */
    public int getRemainingWidth() {
        return mRemainingWidth;
    }

    /**
     * 0 before onAttachedToWindow.
     */
    public int getMenuWidth() {
        return mMenuWidth;
    }
}
