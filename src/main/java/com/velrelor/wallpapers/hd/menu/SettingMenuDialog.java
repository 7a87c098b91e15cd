/*
 * Shows a bottom-anchored popup menu with two items, settings and rate. It follows the same flow
 * as MenuDialog: a tap closes the dialog, then hands the tapped view to the callback from
 * setMenuItemOnClickListener, which tells the items apart by view id. Unlike MenuDialog, it has no
 * label to refresh on show.
 */
package com.velrelor.wallpapers.hd.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prinelor.google.android.apps.R;

public class SettingMenuDialog extends Dialog {
	/**
	 * Shared by both items. Dismissing first means the menu is closing before the callback runs,
	 * and a null callback only closes it.
	 */
	private View.OnClickListener mMenuOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			if (mCallBack != null)
				mCallBack.onClick(v);
		}
	};

	private View.OnClickListener mCallBack = null;
	
	public SettingMenuDialog(Context context) {
		super(context, R.style.MenuDialog);
		getWindow().setWindowAnimations(R.style.PopupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_setting_view);
		setupViews();
		// Set after the content view so the window fills the width and wraps its height.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
		frameLayout.setForeground(null);
	}
	
	private void setupViews() {
		findViewById(R.id.menu_setting).setOnClickListener(mMenuOnClickListener);
		findViewById(R.id.menu_rate).setOnClickListener(mMenuOnClickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The menu key closes the dialog and is consumed, while any other key falls through to
		// Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU){
			dismiss();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void setMenuItemOnClickListener(View.OnClickListener callBack){
		mCallBack = callBack;
	}


}
