/*
 * Places shortcut views on a fixed grid. onMeasure divides the room inside the paddings into equal
 * slots and sizes each child from its span, and onLayout centres each child's first cell in its
 * slot. The hit tests pointToCell, isVacant and hasVacantCell work from the same slots and
 * LayoutParams. Slot sizes are known only after the first measure, so the hit tests need a
 * measured layout.
 */
package com.velrelor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prinelor.google.android.apps.R;

/**
 * A page's grid of shortcuts. Its attributes give the icon size of its shortcuts, the cell size,
 * the cells along the screen's short axis (x, across) and long axis (y, down) and the paddings
 * along each axis. A press sets the layout's tag to a {@link CellInfo} of what it fell on.
 */
public class CellLayout extends ViewGroup {
	/**
	 * What a press on the layout fell on.
	 */
	public static final class CellInfo {
		/**
		 * The shortcut pressed, or null for an empty place.
		 */
		public View cell;

		/**
		 * True when the press fell on one of the grid's cells.
		 */
		public boolean valid;
	}

	/**
	 * The cell of a shortcut and the cells it spans.
	 */
	static final class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * cellX and cellY are the top-left cell; spanX and spanY count cells and must be at least
		 * 1 for the size in onMeasure to hold.
		 */
		final int cellX, cellY, spanX, spanY;

		LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.spanX = spanX;
			this.spanY = spanY;
		}
	}

	private final int mIconSize;
	private final int mCellWidth, mCellHeight;
	/**
	 * Both default to 1, so the slot divisions do not divide by zero when the attributes are
	 * missing.
	 */
	private final int mCountX, mCountY;
	private int mSlotWidth, mSlotHeight;
	private final CellInfo mCellInfo = new CellInfo();

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellLayout);
		mIconSize = a.getInt(R.styleable.CellLayout_iconSize, 0);
		mCellWidth = a.getDimensionPixelSize(R.styleable.CellLayout_cellWidth, 0);
		mCellHeight = a.getDimensionPixelSize(R.styleable.CellLayout_cellHeight, 0);
		mCountX = a.getInt(R.styleable.CellLayout_shortAxisCells, 1);
		mCountY = a.getInt(R.styleable.CellLayout_longAxisCells, 1);
		setPadding(a.getDimensionPixelSize(R.styleable.CellLayout_shortAxisStartPadding, 0),
				a.getDimensionPixelSize(R.styleable.CellLayout_longAxisStartPadding, 0),
				a.getDimensionPixelSize(R.styleable.CellLayout_shortAxisEndPadding, 0),
				a.getDimensionPixelSize(R.styleable.CellLayout_longAxisEndPadding, 0));
		a.recycle();
	}

	/**
	 * Returns the icon size of the shortcuts: 0 normal, 1 large.
	 */
	int getIconSize() {
		return mIconSize;
	}

	/**
	 * Puts the cell under x, y in cell and tells whether x, y lies on the grid.
	 */
	boolean pointToCell(int x, int y, int[] cell) {
		final int dx = x - getPaddingLeft();
		final int dy = y - getPaddingTop();
		// Integer division truncates toward zero, so a dx of -5 with 115-pixel slots still gives
		// cell 0, and the dx >= 0 test rejects it. With a 480-pixel width, paddings of 10 and 4
		// columns, slots are 115 wide and x = 250 falls in cell 2.
		cell[0] = dx / mSlotWidth;
		cell[1] = dy / mSlotHeight;
		return dx >= 0 && dy >= 0 && cell[0] < mCountX && cell[1] < mCountY;
	}

	/**
	 * Tells whether no shortcut covers the cell x, y.
	 */
	boolean isVacant(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			// Compares against every child's spanned rectangle, so a cell inside a wide shortcut
			// counts as taken.
			if (x >= lp.cellX && x < lp.cellX + lp.spanX && y >= lp.cellY
					&& y < lp.cellY + lp.spanY) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells whether some cell is vacant.
	 */
	boolean hasVacantCell() {
		for (int x = 0; x < mCountX; x++) {
			for (int y = 0; y < mCountY; y++) {
				if (isVacant(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			mCellInfo.cell = null;
			// Children are tested from the last, which draws on top, and the loop stops at the
			// first hit.
			for (int i = getChildCount() - 1; i >= 0 && mCellInfo.cell == null; i--) {
				final View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
						&& y < child.getBottom()) {
					mCellInfo.cell = child;
				}
			}
			// The same CellInfo object is reused for every press, so a reader that keeps it must
			// copy its fields.
			mCellInfo.valid = pointToCell(x, y, new int[2]);
			setTag(mCellInfo);
		}
		// Returning false never steals the gesture; the children still receive it.
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// Each slot is an equal share of the padded room. A child spanning two columns gets
		// cellWidth plus one slot, for example 80 + 115 = 195, so it reaches the same inset in its
		// last slot.
		mSlotWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
		mSlotHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(mCellWidth + (lp.spanX - 1) * mSlotWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mCellHeight
					+ (lp.spanY - 1) * mSlotHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Each shortcut sits centred in its first cell's slot, a slot being an equal share of the
	 * grid's room.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Centres the child's first cell: with a 115-pixel slot and an 80-pixel cell, the
			// child starts 17 pixels into its slot.
			final int left = getPaddingLeft() + lp.cellX * mSlotWidth + (mSlotWidth - mCellWidth) / 2;
			final int top = getPaddingTop() + lp.cellY * mSlotHeight + (mSlotHeight - mCellHeight) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
