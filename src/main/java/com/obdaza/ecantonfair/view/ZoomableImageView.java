/*
 * Displays one drawable through an image matrix. fitImage resets the matrix to fit and centre the
 * image whenever the bitmap or the view size changes. Pinches and drags then post scale or
 * translate steps onto that same matrix. After each step keepInView corrects the translation so
 * the image cannot drift off the view, and only then is the matrix applied. mFitScale from
 * fitImage is the lower bound for zooming, so the image never shrinks below its fitted size.
 */
package com.obdaza.ecantonfair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap scaled to fit and centred; two fingers zoom it (up to MAX_ZOOM times the fitted
 * size), one finger drags it.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Scratch array for reading the matrix, reused on every scale step.
	 */
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	/** Scale at which the image fits the view; the smallest allowed. */
	private float mFitScale = 1f;
	private float mLastX, mLastY;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = getScale();
				// The new scale is clamped to mFitScale..mFitScale*MAX_ZOOM: with a fit of 0.5,
				// current 1.8 and factor 1.5, the target 2.7 becomes 2.0, and the matrix is scaled
				// by 2.0/1.8 about the fingers' focus.
				float target = Math.max(mFitScale, Math.min(current * detector.getScaleFactor(), mFitScale * MAX_ZOOM));
				mMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Before layout fitImage returns without change, and onSizeChanged fits the image once the
		// view has a size.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event first, so a pinch and a drag share one event stream.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continue the drag from the finger that stays down.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging is skipped while more than one finger is down or a pinch is running, so a
			// zoom does not also pan.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInView();
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		}
		// Returning true claims the gesture, so this view receives the moves that follow.
		return true;
	}

	/** Scales the image to fit the view and centres it. */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit: an 800x400 image in a 400x300 view gives
		// min(0.5, 0.75) = 0.5, a 400x200 picture moved down by 50 to centre it.
		mFitScale = Math.min((float) vw / dw, (float) vh / dh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((vw - dw * mFitScale) / 2f, (vh - dh * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Reading only the x scale is enough because the matrix only ever gets uniform scales and
		// translations.
		return mValues[Matrix.MSCALE_X];
	}

	/** Centres the image on an axis where it is smaller than the view, else leaves no gap at the edges; then applies the matrix. */
	private void keepInView() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		mMatrix.postTranslate(shift(r.left, r.right, vw), shift(r.top, r.bottom, vh));
		setImageMatrix(mMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// An image no larger than the view on this axis is centred: spanning -50..350 in a
			// view of 400 gives a shift of 50.
			return (size - (end - start)) / 2f - start;
		}
		// A larger image with a gap at the start moves back to close it, and one with a gap at the
		// end moves forward: a span of -100..300 in a view of 400 moves by 100.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
