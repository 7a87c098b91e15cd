/*
 * Listens to the drag layer: when a drag starts it slides in and hides the drawer handle, and when
 * the drag ends it disappears and shows the handle again. As a drop target it deletes a dropped
 * shortcut's row through Home.Shortcuts.deleteItem and then removes its view from the parent.
 * setHome, setDragController and setHandle must run before the first drag.
 */
package com.velrelor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.prinelor.google.android.apps.R;
import com.velrelor.plugin.PlugInProxy;
import com.velrelor.wallpapers.hd.Home;
import com.velrelor.wallpapers.hd.HomeActivity;

/**
 * The trash that shows in place of the drawer's handle while a drag runs. A shortcut dropped on
 * it loses its row and its view. Its direction attribute tells how it lies: a horizontal zone
 * slides in from below, a vertical one from the right.
 */
public class DeleteZone extends ImageView implements DragLayer.DropTarget, DragLayer.DragListener {
	private static final int HORIZONTAL = 0;
	private static final int ANIMATION_DURATION = 200;

	private final int mDirection;
	private HomeActivity mHome;
	private View mHandle;

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteZone);
		// Any value other than 0 is treated as vertical.
		mDirection = a.getInt(R.styleable.DeleteZone_direction, HORIZONTAL);
		a.recycle();
	}

	/**
	 * Sets the home screen whose shortcuts' rows the zone deletes.
	 */
	public void setHome(HomeActivity home) {
		mHome = home;
	}

	/**
	 * Makes the zone the listener of the controller's drags, so it shows while one runs.
	 */
	public void setDragController(DragLayer dragController) {
		dragController.setDragListener(this);
	}

	/**
	 * Sets the drawer's handle, which the zone hides while it shows.
	 */
	public void setHandle(View handle) {
		mHandle = handle;
	}

	@Override
	public void onDragStart() {
		final boolean horizontal = mDirection == HORIZONTAL;
		// Offsets are fractions of the zone's own size: a horizontal zone starts one height below
		// and a vertical one one width to the right, both ending in place.
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				horizontal ? 0 : 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				horizontal ? 1 : 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(ANIMATION_DURATION);
		startAnimation(animation);
		// The zone becomes visible at once; only its position animates, over 200 ms.
		setVisibility(VISIBLE);
		mHandle.setVisibility(INVISIBLE);
	}

	@Override
	public void onDragEnd() {
		// Hides with no animation; GONE also gives up the zone's room in the layout.
		setVisibility(GONE);
		mHandle.setVisibility(VISIBLE);
	}

	/**
	 * Only a dragged shortcut's view is deleted; a plug-in from the drawer has no row.
	 */
	@Override
	public void onDrop(int x, int y, Object info) {
		// The shortcut's PlugInProxy is read from the view's tag; the row is deleted first, then
		// the view leaves its parent.
		if (info instanceof View) {
			final View view = (View) info;
			Home.Shortcuts.deleteItem(mHome, (PlugInProxy) view.getTag());
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
