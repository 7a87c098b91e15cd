/*
 * Shows a popup menu anchored to the bottom of the screen with four web navigation items. Tapping
 * any item closes the dialog and then passes the tapped view to the single callback set through
 * setMenuItemOnClickListener, so the caller tells items apart by the view's id. The home item's
 * label comes from setHomeText and is applied each time the dialog is shown, so it should be set
 * before show().
 */
package com.velrelor.wallpapers.hd.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinelor.google.android.apps.R;

public class MenuDialog extends Dialog {
	
	private TextView mWebHomeView;
	private String mHomeText;
	
	/**
	 * One listener serves all four items. Dismiss runs before the callback, and with no callback
	 * set a tap only closes the menu.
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

	public void setHomeText(String txt) {
		mHomeText = txt;
	}
	
	/**
	 * Runs on every show, not only the first, so a label changed between shows still takes effect.
	 */
	private OnShowListener showListener = new OnShowListener() {
		
		@Override
		public void onShow(DialogInterface dialog) {
			// mWebHomeView is assigned in setupViews during onCreate, which runs before the first
			// onShow, so it is set here.
			mWebHomeView.setText(mHomeText);
		}
	};
	
	/**
	 * Window animation, gravity and transparent background are set here, before onCreate builds
	 * the content.
	 */
	public MenuDialog(Context context) {
		super(context, R.style.MenuDialog);
		getWindow().setWindowAnimations(R.style.PopupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setOnShowListener(showListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_view);
		setupViews();
		// Called after setContentView so the menu spans the full width but is only as tall as its
		// items.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
		// Clears the foreground drawable the content frame may draw over the menu.
		frameLayout.setForeground(null);
	}
	
	private void setupViews() {
		mWebHomeView = (TextView) findViewById(R.id.menu_web_home);
		mWebHomeView.setOnClickListener(mMenuOnClickListener);
		findViewById(R.id.menu_web_next).setOnClickListener(mMenuOnClickListener);
		findViewById(R.id.menu_web_prev).setOnClickListener(mMenuOnClickListener);
		findViewById(R.id.menu_web_refresh).setOnClickListener(mMenuOnClickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The menu key closes the dialog and consumes the event. Other keys, Back included, get
		// the default handling.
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
