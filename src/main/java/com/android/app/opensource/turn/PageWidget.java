package com.android.app.opensource.turn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * page turn animate : the page view. A turn shows the page being left on one side of a fold and
 * the page coming on the other; the fold follows the finger and, on release, runs to the edge.
 * When no turn runs it shows the current page bitmap, which a finished turn has taken over from
 * the next one.
 */
public class PageWidget extends View {
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private float mTouchX;
	/** The edge the turn starts from: 0 for the left one, the width for the right one. */
	private int mCornerX;
	private boolean mTurning = false;
	private boolean mAnimating = false;
	private Scroller mScroller;
	private GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x66000000, 0x00000000 });

	public PageWidget(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
		invalidate();
	}

	/**
	 * A touch on the left half turns from the left edge, on the right half from the right one.
	 */
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= getWidth() / 2 ? 0 : getWidth();
	}

	/**
	 * True when the turn starts from the left edge: a turn back.
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTurning = true;
			mTouchX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int dx = (int) ((DragToRight() ? getWidth() : 0) - mTouchX);
			mScroller.startScroll((int) mTouchX, 0, dx, 0, 500);
			mAnimating = true;
			break;
		}
		invalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mTouchX = mScroller.getCurrX();
			postInvalidate();
		} else if (mAnimating) {
			finishTurn();
		}
	}

	/**
	 * Ends a running turn at once, on the page it was turning to.
	 */
	public void abortAnimation() {
		if (mAnimating) {
			mScroller.abortAnimation();
			finishTurn();
		}
	}

	private void finishTurn() {
		mAnimating = false;
		mTurning = false;
		if (mNextPageBitmap != mCurPageBitmap) {
			new Canvas(mCurPageBitmap).drawBitmap(mNextPageBitmap, 0, 0, null);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		if (!mTurning) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			return;
		}
		int fold = (int) Math.max(0, Math.min(getWidth(), mTouchX));
		canvas.save();
		canvas.clipRect(0, 0, fold, getHeight());
		canvas.drawBitmap(DragToRight() ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
		canvas.restore();
		canvas.save();
		canvas.clipRect(fold, 0, getWidth(), getHeight());
		canvas.drawBitmap(DragToRight() ? mCurPageBitmap : mNextPageBitmap, 0, 0, null);
		canvas.restore();
		mShadow.setBounds(fold, 0, fold + 20, getHeight());
		mShadow.draw(canvas);
	}
}
