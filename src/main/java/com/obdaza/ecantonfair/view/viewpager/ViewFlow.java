/*
 * Keeps a window of adapter views side by side and scrolls the whole group so that one page fills
 * the flow. fillViews rebuilds the window around a position and records mFirstPosition and
 * mCurrentPosition. switchTo calls fillViews, then places the scroll so the new page starts where
 * the old picture was, and animates it home with mScroller, stepped by mSlideStep on the
 * main-thread handler. Touch handling drags the scroll directly and, on release, picks a
 * neighbour, a snap back or nothing; the auto-flow task calls showNext on the same handler. Every
 * page computation uses the index mCurrentPosition - mFirstPosition into mLoadedViews, so the two
 * fields must change together, and only fillViews assigns them.
 */
package com.obdaza.ecantonfair.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an adapter, one view at a time. Only the current view and up to
 * mSideBuffer views on each side of it are built; they lie side by side, each as wide as the
 * flow. A swipe or fling moves to the neighbouring view, and the auto-flow timer moves to the
 * next one every timeSpan ms. After every move the ViewSwitchListener is told the new position.
 * <p>
 * A move takes effect at once (views, position, listener); the slide that follows is drawing only.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Fling speed, in px/s, that turns the page whatever the distance. */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Length of one slide animation in ms, passed to Scroller.startScroll.
	 */
	private static final int SLIDE_DURATION = 400;
	/**
	 * Pause between slide frames in ms, about 60 frames per second.
	 */
	private static final int FRAME_DELAY = 16;

	private Adapter mAdapter;
	/** Built views, in adapter order; the first is at adapter position mFirstPosition. */
	private final List<View> mLoadedViews = new ArrayList<View>();
	/**
	 * Adapter position of mLoadedViews.get(0); minus this, mCurrentPosition gives the current
	 * view's index and, times the width, its scroll x.
	 */
	private int mFirstPosition;
	private int mCurrentPosition;
	/**
	 * With the default of 2, at most five views are built at once.
	 */
	private int mSideBuffer = 2;
	private ViewSwitchListener mViewSwitchListener;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private boolean mDragging;
	private float mDownX;
	private float mLastX;

	/**
	 * Bound to the main looper, so slide frames, timer ticks and the view calls they make all run
	 * on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mTimeSpan = 3000;
	/** One frame of a slide; repeats until the slide ends. */
	private final Runnable mSlideStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroller has finished or been
			// force-finished, which ends the frame chain with no need to remove the callback.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				if (!mScroller.isFinished()) {
					mHandler.postDelayed(this, FRAME_DELAY);
				}
			}
		}
	};
	private final Runnable mAutoFlowTask = new Runnable() {
		@Override
		public void run() {
			// The next tick is set before this one's move, so the move's own time does not delay it.
			mHandler.postDelayed(this, mTimeSpan);
			// A tick during a drag leaves the page to the finger.
			if (!mDragging) {
				showNext();
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// Horizontal distance a finger must move before a touch counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface ViewSwitchListener {
		/** Called after each move, with the view now shown and its adapter position. */
		void onSwitched(View view, int position);
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	/** Number of views kept built on each side of the current one. */
	public void setmSideBuffer(int sideBuffer) {
		// Negative values become 0, which is a window of the current view only.
		mSideBuffer = Math.max(0, sideBuffer);
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// Rebuilds the window at once so the new size applies before the next move; the
			// position stays the same.
			fillViews(mCurrentPosition);
		}
	}

	/** Interval of the auto-flow timer, in ms. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** Moves to the next view every timeSpan ms until stopAutoFlowTimer. */
	public void startAutoFlowTimer() {
		// Removing the task first keeps repeated starts from running two timer chains side by
		// side.
		mHandler.removeCallbacks(mAutoFlowTask);
		mHandler.postDelayed(mAutoFlowTask, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mHandler.removeCallbacks(mAutoFlowTask);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Old views are dropped without being offered to the new adapter, so fillViews starts with
		// nothing to keep or recycle.
		removeAllViewsInLayout();
		mLoadedViews.clear();
		if (adapter != null) {
			// Builds the first window and reports position 0 to the listener; a null adapter
			// leaves the flow empty and does not call the listener.
			setSelection(0);
		}
	}

	@Override
	public View getSelectedView() {
		int index = mCurrentPosition - mFirstPosition;
		// Null when no view is built for the current position, as before any adapter with items.
		return index >= 0 && index < mLoadedViews.size() ? mLoadedViews.get(index) : null;
	}

	/** Shows the view at position (clamped to the adapter) at once and tells the listener. */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Example: with 5 items, 9 becomes 4 and -2 becomes 0. An offset of 0 means an instant
		// jump with no slide.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		switchTo(position, 0);
	}

	/** Moves to the next view; after the last one the flow starts again at 0. */
	private void showNext() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// With mSideBuffer 0 the old view is recycled by fillViews, so there is nothing to slide
		// across and the move is instant.
		if (mCurrentPosition + 1 < mAdapter.getCount()) {
			// Slide in from the right: start one page to the left of the new view.
			switchTo(mCurrentPosition + 1, mSideBuffer > 0 ? -getWidth() : 0);
		} else {
			// Wrapping from the last item to 0 is a jump, not a slide.
			switchTo(0, 0);
		}
	}

	/**
	 * Makes position current, then slides the content from startOffset px (relative to the new
	 * view) to the new view; the listener is told at once.
	 */
	private void switchTo(int position, int startOffset) {
		// Ends any running slide; its pending frame then stops, because computeScrollOffset
		// returns false.
		mScroller.forceFinished(true);
		fillViews(position);
		// Each view sits one width to the right of the one before it, so this is the new current
		// view's resting scroll.
		int x = (mCurrentPosition - mFirstPosition) * getWidth();
		// Starting startOffset px from rest keeps the picture where it was before the window
		// changed. For example, width 1000 and startOffset -400 start 400 px left of the new page.
		scrollTo(x + startOffset, 0);
		if (startOffset != 0) {
			// Slides by -startOffset, so the slide ends exactly at x.
			slide(-startOffset);
		}
		if (mViewSwitchListener != null) {
			// Reported before the slide ends, since position and views have already changed.
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrentPosition);
		}
	}

	/** Slides the content by dx px from where it is now. */
	private void slide(int dx) {
		// Starts from the current scroll rather than from a fixed point, so a slide begun on
		// release continues from where the finger left the content.
		mScroller.startScroll(getScrollX(), 0, dx, 0, SLIDE_DURATION);
		// Keeps one frame chain at a time; the step posted here reads the scroller that was just
		// started.
		mHandler.removeCallbacks(mSlideStep);
		mHandler.post(mSlideStep);
	}

	/**
	 * Builds the window of views around position. Views of positions still inside the window are
	 * kept; the others are handed back to the adapter as convert views.
	 */
	private void fillViews(int position) {
		// long arithmetic keeps position + mSideBuffer from overflowing int. Example: with 10
		// items, position 9 and side buffer 2, first is 7 and last is 9, which makes three views.
		long first = Math.max(0L, (long) position - mSideBuffer);
		long last = Math.min(mAdapter.getCount() - 1L, (long) position + mSideBuffer);
		List<View> recycled = new ArrayList<View>();
		// One slot per position in the new window; slots left null get a view from the adapter.
		View[] kept = new View[(int) (last - first + 1)];
		for (int i = 0; i < mLoadedViews.size(); i++) {
			long p = (long) mFirstPosition + i;
			if (p >= first && p <= last) {
				kept[(int) (p - first)] = mLoadedViews.get(i);
			} else {
				recycled.add(mLoadedViews.get(i));
			}
		}
		// Recycled views leave the layout before the adapter may hand them back, so a reused view
		// is never added twice.
		for (View v : recycled) {
			removeViewInLayout(v);
		}
		mLoadedViews.clear();
		for (int i = 0; i < kept.length; i++) {
			View v = kept[i];
			if (v == null) {
				// Gives the adapter the last recycled view as its convertView, or null once none
				// are left.
				View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
				v = mAdapter.getView((int) first + i, convert, this);
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				if (lp == null) {
					// A view with no params fills the flow in both directions.
					lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				// Added at the end of the children; on-screen order comes from mLoadedViews in
				// onLayout, not from child order.
				addViewInLayout(v, -1, lp, true);
			}
			mLoadedViews.add(v);
		}
		mFirstPosition = (int) first;
		mCurrentPosition = position;
		// Views and positions changed, so they must be measured and laid out again before onLayout
		// resets the scroll.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child gets exactly the flow's width, which all the page arithmetic depends on.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (View child : mLoadedViews) {
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height is used as given; otherwise the tallest child's height is used, limited
		// by the parent's spec.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int childLeft = 0;
		for (View child : mLoadedViews) {
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		// During a slide or drag the scroll belongs to them; otherwise a layout pass snaps the
		// current view into place.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrentPosition - mFirstPosition) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance from the down point counts, so vertical movement never
			// starts a drag.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// Reset on each move past the slop, so onTouchEvent's first scroll step measures
				// from here and not from the down point.
				mLastX = ev.getX();
			}
			break;
		default:
			// Up, cancel and any other action end a drag, so the next gesture starts clean.
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child views and sends it to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no built views there is nothing to drag, and returning false lets the touch go
		// elsewhere.
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		// Resting scroll of the current view; the release offset below is measured from it.
		int currentX = (mCurrentPosition - mFirstPosition) * width;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int maxX = (mLoadedViews.size() - 1) * width;
				// Content moves opposite to the finger and is clamped to the built views, so a
				// drag cannot pass the first or last view of the window.
				int x = Math.max(0, Math.min(maxX, getScrollX() + (int) (mLastX - ev.getX())));
				scrollTo(x, 0);
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A positive offset means the content was dragged toward the next view, a negative one
			// toward the previous view.
			int offset = getScrollX() - currentX;
			if (mDragging) {
				// Velocity in px per second; a positive value means the finger moved right, toward
				// the previous view.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				boolean hasPrevious = mCurrentPosition > mFirstPosition;
				boolean hasNext = mCurrentPosition - mFirstPosition < mLoadedViews.size() - 1;
				// A fast fling or more than half a page decides the move. Example: width 1000 and
				// offset -600 gives startOffset 400, so the slide starts 400 px right of the
				// previous view.
				if (hasPrevious && (velocity > SNAP_VELOCITY || offset < -width / 2)) {
					switchTo(mCurrentPosition - 1, offset + width);
				} else if (hasNext && (velocity < -SNAP_VELOCITY || offset > width / 2)) {
					// Mirror case: offset 600 gives startOffset -400.
					switchTo(mCurrentPosition + 1, offset - width);
				} else if (offset != 0) {
					// Neither threshold was met, so the content slides back to the current view.
					slide(-offset);
				}
			} else if (offset != 0) {
				// A touch that never became a drag but left the scroll off rest, such as one that
				// interrupted a slide, snaps back without animation.
				scrollTo(currentX, 0);
			}
			mDragging = false;
			// A tracker is obtained for each gesture and returned on up or cancel.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
