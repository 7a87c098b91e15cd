/*
 * Wraps another drawable, passing it bounds, alpha, colour filter and sizes, and rotates the
 * canvas before drawing it. start schedules run through the drawable's callback; each run advances
 * the frame, invalidates and schedules the next run, until stop unschedules it.
 */
package com.velrelor.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Turns a drawable about its centre in steps while it runs, as a progress spinner.
 */
public class AnimatedRotateDrawable extends Drawable implements Animatable, Runnable {
	private static final int FRAME_COUNT = 12;
	private static final int FRAME_DURATION = 100;

	private final Drawable mDrawable;
	private int mFrame;
	private boolean mRunning;

	/**
	 * Constructs a spinner of drawable.
	 */
	public AnimatedRotateDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		final int saveCount = canvas.save();
		// Twelve steps of 30 degrees each; at 100 ms a step, a full turn takes 1.2 s. Frame 3
		// draws at 90 degrees.
		canvas.rotate(mFrame * 360f / FRAME_COUNT, bounds.exactCenterX(), bounds.exactCenterY());
		mDrawable.draw(canvas);
		// Restoring undoes the rotation so later drawing on the canvas is upright.
		canvas.restoreToCount(saveCount);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mDrawable.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return mDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mDrawable.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mDrawable.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return mDrawable.getOpacity();
	}

	/**
	 * Starts turning.
	 */
	@Override
	public void start() {
		// The guard keeps a second start from queueing a second chain of runs, which would double
		// the speed.
		if (!mRunning) {
			mRunning = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
		}
	}

	/**
	 * Stops turning.
	 */
	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Shows the next step and schedules the one after.
	 */
	@Override
	public void run() {
		// The modulo wraps frame 11 back to 0; run itself never checks mRunning, so stopping
		// relies on unscheduleSelf.
		mFrame = (mFrame + 1) % FRAME_COUNT;
		invalidateSelf();
		scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
	}
}
