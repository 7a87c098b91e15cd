/*
 * Routes the grid's item clicks to the home activity and its long presses to the drag layer.
 * setDragger and setHomeActivity must both be called before the first touch, as both handlers use
 * the fields without checks.
 */
package com.velrelor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velrelor.plugin.PlugInProxy;
import com.velrelor.wallpapers.hd.HomeActivity;

/**
 * The drawer's grid of plug-ins. A click starts a plug-in; a long press closes the drawer and
 * drags the plug-in out to the page shown, when that page has a vacant cell.
 */
public class AllPlugInsGridView extends GridView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private DragLayer mDragger;
	private HomeActivity mHome;

	public AllPlugInsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	/**
	 * Sets the drag controller that drags the plug-ins out.
	 */
	public void setDragger(DragLayer dragger) {
		mDragger = dragger;
	}

	/**
	 * Sets the home screen that starts the plug-ins.
	 */
	public void setHomeActivity(HomeActivity home) {
		mHome = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be PlugInProxy objects, or this cast throws.
		mHome.startPlugInSafely((PlugInProxy) parent.getItemAtPosition(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final boolean drag = mHome.canContainShortcut();
		if (drag) {
			// The drag's info is the adapter item, not the view, so a drop target can tell it from
			// a shortcut view. The picture is taken before the drawer closes, while the cell is
			// still laid out.
			mDragger.startDrag(view, parent.getItemAtPosition(position));
			mHome.closeAllPlugIns();
		}
		return drag;
	}
}
