/*
 * Slides a comment menu in from the right edge and pushes the content left by the menu's width,
 * and lets the user drag a handle to widen the open menu. Two Scrollers with the same duration
 * compute positions, and MenuRunnable polls them through a Handler about every 16 ms, moving the
 * views and recording contentXOffset and menuXOffset so onLayout places them the same way.
 * currentMenuState steps HIDDEN, SHOWING, SHOWN, HIDING and back. Child views are looked up in
 * onAttachedToWindow, so the layout must contain them before layout, toggling or touch.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.util.MenuState;

public class RightSlidingView extends LinearLayout {
	private static final int QUERY_INTERVAL = 16;
	private static final int SLIDING_DURATION = 500;
	private View content, contentCover;
	private CommentView menu;
	/**
	 * Current horizontal positions of content and menu; contentXOffset is 0 while hidden and
	 * negative while the menu is open.
	 */
	private int menuXOffset, contentXOffset;
	int mainLayoutWidth;
	private MenuState currentMenuState = MenuState.HIDDEN;
	private Scroller contentScroller = new Scroller(getContext(), new EaseInInterpolator());
	private Scroller menuScroller = new Scroller(getContext(), new EaseInInterpolator());
	private Runnable menuRunnable = new MenuRunnable();
	private Handler menuHandler = new Handler();
	private View menuDraggerView;
	public int prevX = 0;
	private int minRightMargin, maxRightMargin;
	private int mDefaultMenuWidth;
	/**
	 * -1 means there is no icon to restore when the cover is tapped.
	 */
	private int mCommentIconResource = -1;
	private boolean mIsAttachedToWindow = false;

	public RightSlidingView(Context context) {
		super(context);
	}

	public RightSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mainLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);

		if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
			// On phones the menu is one pixel wider than the view, so it covers the content
			// entirely.
			mDefaultMenuWidth = mainLayoutWidth+1;
		} else {
			mDefaultMenuWidth = (int) getResources().getDimension(R.dimen.right_nav_width);
		}
		// A 1000 px width with a 400 px tablet menu gives minRightMargin 200 and maxRightMargin
		// 600, the range that a drag's raw X is clamped to.
		minRightMargin = (int) (mainLayoutWidth * 0.20);
        maxRightMargin = mainLayoutWidth - mDefaultMenuWidth;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		menu =  (CommentView) findViewById(R.id.comment_menu);
		content = findViewById(R.id.main_content);
		contentCover = findViewById(R.id.content_cover);
		menuDraggerView = findViewById(R.id.menu_dragger);
		final ImageView commentIcon = (ImageView) findViewById(R.id.action_comments);


		// The cover sits over the content while the menu is open, so a tap on the content closes
		// the menu instead.
		contentCover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(commentIcon != null && mCommentIconResource != -1){
					commentIcon.setImageResource(mCommentIconResource);
				}
				toggleMenu();
			}
		});

		menuDraggerView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onDragViewTouch(v, event);
			}
		});
		
		mIsAttachedToWindow = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
			contentLayoutParams.height = getHeight();
			contentLayoutParams.width = getWidth();
			LinearLayout.LayoutParams menuLayoutParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
			menuLayoutParams.height = getHeight();
			menuLayoutParams.width = mDefaultMenuWidth;
		}
		content.layout(contentXOffset + left, top, contentXOffset + right, bottom);
		// A zero menu offset is taken as not yet positioned and parks the menu just past the right
		// edge.
		if (menuXOffset == 0) {
			menuXOffset = mainLayoutWidth;
		}
		// A menu widened by dragging is anchored so that its right edge stays at the view's right
		// edge.
		if (menu.getLayoutParams().width > mDefaultMenuWidth) {
			menu.layout(mainLayoutWidth - menu.getLayoutParams().width, top, right, bottom);
		} else {
			menu.layout(menuXOffset, top, menuXOffset + mDefaultMenuWidth, bottom);
		}
	}

	public void toggleMenu() {
		if (currentMenuState == MenuState.HIDING ||
		    currentMenuState == MenuState.SHOWING) {
			return;
		}

		switch (currentMenuState) {
			case HIDDEN:
				currentMenuState = MenuState.SHOWING;
				menu.setVisibility(View.VISIBLE);
				// With a 1000 px view and a 400 px menu, the content scrolls from 0 to -400 while
				// the menu's left edge moves from 1000 to 600.
				contentScroller.startScroll(0,
						0,
						-mDefaultMenuWidth,
						0,
						SLIDING_DURATION
						);
				menuScroller.startScroll(mainLayoutWidth,
						0,
						-mDefaultMenuWidth,
						0,
						SLIDING_DURATION
						);
				contentCover.setVisibility(View.VISIBLE);
				break;
			case SHOWN:
				currentMenuState = MenuState.HIDING;
				// Hiding starts from wherever a drag left things, so a widened menu slides off by
				// its current width.
				contentScroller.startScroll(contentXOffset,
						0,
						-(contentXOffset),
						0,
						SLIDING_DURATION
						);
				menuScroller.startScroll(mainLayoutWidth - menu.getLayoutParams().width,
						0,
						menu.getLayoutParams().width,
						0,
						SLIDING_DURATION
						);
				contentCover.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
		invalidate();
	}

	public void setCommentIconResource(int resourceId){
		mCommentIconResource = resourceId;
	}
	private void adjustContentAndMenuPosition(boolean isScrolling) {
		int contentScrollerCurrX = contentScroller.getCurrX();
		int menuScrollerCurX = menuScroller.getCurrX();
		// offsetLeftAndRight takes a delta, so each step moves by the scroller position minus the
		// stored offset; for example, an offset of -100 and a scroller X of -250 shift the content
		// by -150.
		content.offsetLeftAndRight(contentScrollerCurrX - contentXOffset);
		menu.offsetLeftAndRight(menuScrollerCurX - menuXOffset);
		contentXOffset = contentScrollerCurrX;
		menuXOffset = menuScrollerCurX;
		invalidate();

		// Polling stops as soon as either scroller finishes, because MenuRunnable passes both
		// flags combined.
		if (isScrolling) {
			menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
		} else {
			onMenuSlidingComplete();
		}
	}

	private void onMenuSlidingComplete() {
		switch (currentMenuState) {
			case SHOWING:
				currentMenuState = MenuState.SHOWN;
				showMenuDraggerView();
				break;
			case HIDING:
				currentMenuState = MenuState.HIDDEN;
				dismissMenuDraggerView();
				// Drops any width added by dragging, so the next open uses the default width.
				resizeMenu(mDefaultMenuWidth);
				break;
			default:
				break;
		}
	}

	public void dismissMenuDraggerView() {
		if (!AdvanceNewsApplication.getInstance().isSmartPhone()) {
			Animation slideOut = AnimationUtils
					.loadAnimation(getContext(), R.anim.push_right_out);
			slideOut.reset();
			menuDraggerView.startAnimation(slideOut);
			menuDraggerView.setVisibility(View.GONE);
		}
	}
	
	public void showMenuDraggerView() {
		if (!AdvanceNewsApplication.getInstance().isSmartPhone()) {
			Animation fadeIn = AnimationUtils
					.loadAnimation(getContext(), R.anim.fade_in);
			fadeIn.reset();
			menuDraggerView.startAnimation(fadeIn);
			menuDraggerView.setVisibility(View.VISIBLE);
		}
	}

	public void resizeMenu(int width) {
		ViewGroup.LayoutParams params = menu.getLayoutParams();
		if(params != null) {
			params.width = width;
			menu.setLayoutParams(params);
		}
	}
	
	public boolean isMenuShown() {
		return currentMenuState == MenuState.SHOWN;
	}

	public boolean isIsAttachedToWindow() {
		return mIsAttachedToWindow;
	}

	public void updateMenuState(MenuState state) {
		currentMenuState = state;
	}

	protected class MenuRunnable implements Runnable {
		@Override
		public void run() {
			boolean isScrolling = contentScroller.computeScrollOffset();
			boolean isMenuScrolling = menuScroller.computeScrollOffset();
			adjustContentAndMenuPosition(isScrolling && isMenuScrolling);
		}
	}

	/**
	 * At t = 0.5 the curve gives 1 - 0.03125 = 0.96875, so nearly all of the movement happens in
	 * the first half of SLIDING_DURATION.
	 */
	protected class EaseInInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float t) {
			// quintic ease-out curve: (t - 1)^5 + 1
			return (float) Math.pow(t - 1, 5) + 1;
		}
	}
	
	public boolean onDragViewTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// Touches are ignored while the menu is animating or the content is dragged too far.
		if (currentMenuState == MenuState.HIDING ||
		    currentMenuState == MenuState.SHOWING ||
		    Math.abs(contentXOffset) >= mainLayoutWidth - minRightMargin) {
			return consumed;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				prevX = (int) event.getRawX();
				consumed = true;
				break;
			case MotionEvent.ACTION_UP:
				prevX = 0;
				consumed = true;
				break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getRawX();
				if(curX < minRightMargin) {
					curX = minRightMargin;
				} else if (curX > maxRightMargin){
                    curX = maxRightMargin;
                }
				int diffX = curX - prevX;
				// Rejects any move that would leave the content at or right of its default open
				// position. With a 400 px menu and an offset of -400, a -30 move gives -30 and is
				// applied, while a +30 move gives 0 and is ignored. As a result, drags only widen
				// the menu past its default width.
				if(mDefaultMenuWidth + (contentXOffset + diffX) >= 0) {
					return consumed;
				}

				// Only the content shifts here; the menu follows through resizeMenu, whose new
				// width makes onLayout re-anchor it.
				content.offsetLeftAndRight(diffX);
				contentXOffset += diffX;
				menuXOffset += diffX;
				if(Math.abs(contentXOffset) >= mDefaultMenuWidth) {
					resizeMenu(Math.abs(contentXOffset));
				}
				invalidate();
				prevX = curX;
				consumed = true;
				break;
			default:
				break;
		}

		return consumed;
	}

}
