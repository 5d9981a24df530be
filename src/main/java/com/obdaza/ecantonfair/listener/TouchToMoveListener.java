/*
 * Drags a view by raw touch coordinates and reports the resulting bounds to an optional
 * ViewPositionListener. ACTION_DOWN records the pointer and the view's starting bounds. Each
 * ACTION_MOVE shifts the bounds by the pointer delta since the previous event, clamps them and
 * re-lays out the view. ACTION_UP reports the bounds from the last move. lastX and lastY are only
 * set on down, so a move must follow a down for its delta to be meaningful.
 */
package com.obdaza.ecantonfair.listener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obdaza.ecantonfair.utils.VLog;

/**
 * view通过触摸移动实现思路得监听器
 */
public class TouchToMoveListener implements View.OnTouchListener {

	private static final String TAG = TouchToMoveListener.class.getSimpleName();

	private ViewPositionListener mViewPositionListener;

	public WindowManager mWm;

	public WindowManager.LayoutParams layoutParams;

	private Context tContext;
	/**
	 * view通过触摸移动事件改变得基准值
	 */
	private int basicLeft = 0, basicTop = 0, basicRight = 0, basicBottom = 0;
	/** 按下得X坐标 */
	private int downX = 0;
	/** 移动后返回得left,top,right,bottom */
	int left = 0, top = 0, right = 0, bottom = 0;

	int lastX;
	int lastY;

	int screenHeight;
	int screenWidth;

	/**
	 * Screen size is read once here, and every move pins the bottom edge to screenHeight.
	 */
	public TouchToMoveListener(Context context) {
		this.tContext = context;
		mWm = (WindowManager) tContext.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		VLog.d(TAG, "screen width =" + screenWidth + ",screen height=" + screenHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		VLog.d(TAG, "TouchToMoveListener -- onTouch");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			downX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			basicLeft = v.getLeft();
			basicTop = v.getTop();
			basicRight = v.getRight();
			basicBottom = v.getBottom();
			VLog.d(TAG, "down x=" + lastX + ", y=" + lastY);
			break;
		case MotionEvent.ACTION_UP:
			if (mViewPositionListener != null) {
				mViewPositionListener.viewTouchUp(left, top, right, bottom);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is taken from the previous event, not from the down point. For example, a
			// last x of 100 and a current x of 130 give dx = 30.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			VLog.d(TAG, "move dx=" + dx + ",  dy=" + dy);

			left = v.getLeft() + dx;
			top = v.getTop() + dy;
			right = v.getRight() + dx;
			bottom = v.getBottom() + dy;

			VLog.d(TAG, "view  left=" + left + ", top=" + top + ", right=" + right + ",bottom=" + bottom);

			// The left edge may never go positive. Example: left -50, width 400 and dx 80 give
			// left 30, which is clamped to 0, and right is recomputed as 0 + 400.
			if (left > 0) {
				left = 0;
				right = left + v.getWidth();
			}

			// Together with the next check, this sets top to 0 and bottom to screenHeight for any
			// value, so the view always spans the full screen height.
			if (top < 0 || top > 0) {
				top = 0;
			}
			if (bottom > screenHeight || bottom < screenHeight) {
				bottom = screenHeight;
			}

			// The callback fires only for horizontal steps larger than 10 px, but the layout below
			// still applies smaller steps.
			if (mViewPositionListener != null && Math.abs(dx) > 10) {
				mViewPositionListener.viewPosition(left, top, right, bottom);
			}
			v.layout(left, top, right, bottom);

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			// The pointer position is stored in layoutParams with y raised by 30.
			layoutParams.x = lastX;
			layoutParams.y = lastY - 30;

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		}

		// Returning true consumes every event, so this view keeps receiving the move and up events
		// of the gesture.
		return true;
	}

	public void setViewPositionListener(ViewPositionListener viewPositionListener) {
		this.mViewPositionListener = viewPositionListener;
	}

	/**
	 * view移动及抬起时的位置回调
	 */
	public interface ViewPositionListener {
		public void viewTouchUp(int left, int top, int right, int bottom);

		public void viewPosition(int left, int top, int right, int bottom);
	}

	/**
	 * A new array of the down-time bounds is built on each call.
	 */
	public int[] getVLayout() {
		return new int[] { basicLeft, basicTop, basicRight, basicBottom };
	}

	public int getDownX() {
		return downX;
	}
}
