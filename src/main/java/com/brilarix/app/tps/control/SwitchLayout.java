/*
 * Lays its children side by side and shows one at a time by scrolling the container. mCurScreen is
 * the shared index: layout scrolls to it, and snapToScreen sets it and starts a Scroller animation
 * that computeScroll plays back frame by frame. The touch handlers drag the content, then pick the
 * screen on release. The listener is told the index on every snapToScreen, even when the screen
 * stays the same.
 */
package com.brilarix.app.tps.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向排列的整屏子视图, 左右滑动或snapToScreen切换, 切换后通知OnViewChangeListener
 */
public class SwitchLayout extends ViewGroup {

	private final Scroller mScroller;
	private final int mTouchSlop;
	private int mCurScreen;
	private float mLastMotionX;
	private float mDownX;
	private OnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context) {
		this(context, null);
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Passing the parent's specs gives each child the container's size, so one child fills
			// one screen.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Restores the current screen without animation after any layout, such as a size change.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * 滑动到第whichScreen屏
	 */
	public void snapToScreen(int whichScreen) {
		// Clamped, so snapping past either end stays on the first or last screen; with no children
		// the index becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Two milliseconds per pixel: a 540 px move takes 1080 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over the gesture once the finger moves sideways past the touch slop; vertical
			// movement never triggers this.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = mDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: moving right 30 px scrolls the view left 30 px.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = x - mDownX;
			// A drag beyond a quarter of the width turns the page: on a 1080 px view, 300 px right
			// goes back one screen and 200 px stays.
			if (dx > getWidth() / 4) {
				snapToScreen(mCurScreen - 1);
			} else if (dx < -getWidth() / 4) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		}
		// Consuming every event keeps the later moves and the release coming to this view.
		return true;
	}
}
