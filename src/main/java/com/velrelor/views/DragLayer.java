/*
 * A drag starts when startDrag snapshots a view into a bitmap and tells the listener. From then on
 * dispatchTouchEvent keeps every event from the children and dispatchDraw paints the snapshot at
 * the last touch point. ACTION_UP or ACTION_CANCEL ends the drag through endDrag, which clears the
 * state and tells the listener again. A non-null mDragInfo is what marks a drag as running. The
 * listener must be set before the first drag, and the scroller before a drag reaches an edge.
 */
package com.velrelor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The home screen's root and its drag controller. While a drag runs it takes every touch event:
 * the dragged view's picture follows the finger, the scroller turns the page at the screen's
 * edges, and the release drops the drag's info on the deepest {@link DropTarget} under the
 * finger.
 */
public class DragLayer extends FrameLayout {
	/**
	 * A view that takes drops.
	 */
	public interface DropTarget {
		/**
		 * Takes info dropped at x, y of this view; a drop it can't take changes nothing.
		 */
		void onDrop(int x, int y, Object info);
	}

	/**
	 * Told when a drag starts and ends.
	 */
	public interface DragListener {
		/**
		 * A drag has started.
		 */
		void onDragStart();

		/**
		 * The drag has ended, dropped or not.
		 */
		void onDragEnd();
	}

	/**
	 * Turns the page when a drag reaches the screen's left or right edge.
	 */
	public interface DragScroller {
		/**
		 * Shows the page on the left.
		 */
		void scrollLeft();

		/**
		 * Shows the page on the right.
		 */
		void scrollRight();
	}

	/**
	 * The width of the edges that turn the page, in density independent pixels.
	 */
	private static final int SCROLL_ZONE = 20;

	private final int mScrollZone;
	private View mIgnoredDropTarget;
	private DragScroller mDragScroller;
	private DragListener mDragListener;
	private Object mDragInfo;
	private Bitmap mDragBitmap;
	private int mLastX, mLastY;
	private int mScrollDirection;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20 dp in pixels: at density 1.5 the edge strips are 30 pixels wide.
		mScrollZone = (int) (SCROLL_ZONE * getResources().getDisplayMetrics().density);
	}

	/**
	 * Sets the view whose views never take drops.
	 */
	public void setIgnoredDropTarget(View view) {
		mIgnoredDropTarget = view;
	}

	/**
	 * Sets the scroller that turns the page at the edges.
	 */
	public void setDragScroller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	/**
	 * Sets the listener told when drags start and end.
	 */
	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	/**
	 * Starts dragging info, shown as a picture of view centred on the finger.
	 */
	public void startDrag(View view, Object info) {
		mDragInfo = info;
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		mDragListener.onDragStart();
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch point is recorded even when no drag runs, so a drag started by a long press
		// first draws its picture where the finger already is.
		mLastX = (int) ev.getX();
		mLastY = (int) ev.getY();
		if (mDragInfo == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The direction is -1 for the left strip, 1 for the right and 0 between. The page
			// turns only when the finger enters a strip, so holding it there turns one page, and
			// it must leave and come back for the next.
			final int direction = mLastX < mScrollZone ? -1
					: mLastX >= getWidth() - mScrollZone ? 1 : 0;
			if (direction < 0 && mScrollDirection != direction) {
				mDragScroller.scrollLeft();
			} else if (direction > 0 && mScrollDirection != direction) {
				mDragScroller.scrollRight();
			}
			mScrollDirection = direction;
			break;
		case MotionEvent.ACTION_UP:
			final int[] point = new int[2];
			final DropTarget target = findDropTarget(this, mLastX, mLastY, point);
			if (target != null) {
				// The drop comes before endDrag, so the target still gets the info, and the
				// listener hears of the end after the drop.
				target.onDrop(point[0], point[1], mDragInfo);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// Redraws after every event so the snapshot follows the finger, or vanishes once the drag
		// has ended.
		invalidate();
		return true;
	}

	private void endDrag() {
		mDragInfo = null;
		mDragBitmap = null;
		mScrollDirection = 0;
		mDragListener.onDragEnd();
	}

	/**
	 * Searches the visible views under x, y of group, topmost first, skipping the ignored view,
	 * and puts the point in the found target's coordinates.
	 */
	private DropTarget findDropTarget(ViewGroup group, int x, int y, int[] point) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			final View child = group.getChildAt(i);
			// Moves the point into the child's coordinates, adding the group's scroll so that a
			// scrolled page maps correctly.
			final int childX = x + group.getScrollX() - child.getLeft();
			final int childY = y + group.getScrollY() - child.getTop();
			if (child == mIgnoredDropTarget || child.getVisibility() != VISIBLE || childX < 0
					|| childY < 0 || childX >= child.getWidth() || childY >= child.getHeight()) {
				continue;
			}
			// The child's descendants are searched before the child itself, which makes the
			// deepest target under the finger win.
			final DropTarget target = child instanceof ViewGroup ? findDropTarget(
					(ViewGroup) child, childX, childY, point) : null;
			if (target != null) {
				return target;
			}
			if (child instanceof DropTarget) {
				point[0] = childX;
				point[1] = childY;
				return (DropTarget) child;
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so it sits above them, centred on the last touch point.
			canvas.drawBitmap(mDragBitmap, mLastX - mDragBitmap.getWidth() / 2, mLastY
					- mDragBitmap.getHeight() / 2, null);
		}
	}
}
