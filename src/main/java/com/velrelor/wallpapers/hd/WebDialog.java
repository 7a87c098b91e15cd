package com.velrelor.wallpapers.hd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.velrelor.wallpapers.hd.menu.MenuDialog;
import com.prinelor.google.android.apps.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebDialog extends Dialog {

    public static final String ACTION = "web_browser";

    public static final String KEY_TITLE = "title";

    public static final String KEY_URL = "url";

    /**
     * Reaching this count after an add evicts the oldest entry, so at most nine WebViews are kept:
     * the tenth add makes 10 entries, then index 0 is removed and destroyed.
     */
    private static final int CACHE_WEBVIEW_SIZE = 10;
    private FrameLayout mainLayout;
	private WebView mCurrentWebView;
    /**
     * Parallel to mWebViews: index i in each refers to the same page, from oldest to most recently
     * shown.
     */
    private List<String> mUrls = new ArrayList<String>();
    private List<WebView> mWebViews = new ArrayList<WebView>();
    private ProgressBar mWebLoadBar;

    public WebDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);

        setOnShowListener(showListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getContext().getString(R.string.app_name));

        setupView();
        initWebView();
    }

    private void setupView(){
        setContentView(R.layout.main_webview);
        mainLayout = (FrameLayout) findViewById(R.id.main_frame);
        mWebLoadBar = (ProgressBar)findViewById(R.id.web_load_bar);
        // A 0..10000 scale, matching WebCustomChromeClient, which multiplies the percent by 100.
        mWebLoadBar.setMax(10000);
    }

    /**
     * Reattaches the current WebView each time the dialog is shown, because show(url) may have
     * changed mCurrentWebView in the meantime.
     */
    private DialogInterface.OnShowListener showListener =new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            initWebView();
        }
    };

    private void initWebView() {
        // Clears the frame so that only one WebView is attached at a time.
        mainLayout.removeAllViews();
        mainLayout.addView(mCurrentWebView);
    }

    public void removeAllWebViews() {
        // Both lists are cleared together so they stay aligned.
        mUrls.clear();
        mWebViews.clear();
    }

    public void show(String url) {

        // Empty URLs are ignored, and market links are handed to an outside app and never loaded
        // here.
        if (TextUtils.isEmpty(url) || handleMarketUrl(url)) {
            return;
        }

        int index = mUrls.indexOf(url);

        if (index == -1) {
            createWebView(url);
        }

        showWebView(url);
    }

    private boolean handleMarketUrl(String url) {
        boolean result = false;

        if (url.startsWith("market://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the parsed intent to be resolved only
                // by its URI.
                intent.setComponent(null);
                intent.setSelector(null);

                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result = true;
            }
        }

        return result;
    }

    private void createWebView(String url) {
        WebView webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLightTouchEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);

        Context context = getContext();
        // Reads the same "setting" file that SettingsActivity writes, so a user-agent change
        // applies to WebViews created afterwards, while existing views keep their old string.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SettingsActivity.PREFERENCES_FILE,
        		Context.MODE_PRIVATE);

        String uaValue =
        		sharedPreferences.getString(context.getString(R.string.switch_ua_key),
        				context.getString(R.string.default_ua));
        webSettings.setUserAgentString(uaValue);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebCustomChromeClient(this));
        webView.loadUrl(url);
        mUrls.add(url);
        mWebViews.add(webView);

        if (mUrls.size() >= CACHE_WEBVIEW_SIZE) {
            //Remove first!
            mUrls.remove(0);
            mWebViews.remove(0).destroy();
        }
    }

    /**
     * If the URL is not already last, moves its URL and view to the end, e.g. showing a in [a, b,
     * c] gives [b, c, a]; then it makes the last view current and shows the dialog.
     */
    private void showWebView(String url) {
        int index = mUrls.indexOf(url);

        if (index != -1) {

            if (index != mUrls.size() - 1) {
                //Move the url to the end of the list
                mUrls.remove(index);
                WebView webView = mWebViews.remove(index);
                mUrls.add(url);
                mWebViews.add(webView);
            }
            mCurrentWebView = mWebViews.get(mWebViews.size() - 1);
            mCurrentWebView.requestFocus();

            show();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads non-market links in the same view and returns true, so the link is never
            // passed to an outside browser.
            if (!handleMarketUrl(url)) {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the bar when a page starts loading; WebCustomChromeClient hides it when
            // progress reaches 100.
            setProgressBarIndeterminateVisibility(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
        }
    };

    public class WebCustomChromeClient extends WebChromeClient {
    	
    	/**
    	 * A weak reference, so the client does not keep the dialog alive.
    	 */
    	private final WeakReference<WebDialog> mDialog;
    	
    	public WebCustomChromeClient(final WebDialog dialog) {
    		mDialog = new WeakReference<WebDialog>(dialog);
    	}

    	private void setProgress(int newProgress){
    		WebDialog dialog = mDialog.get();
    		if(dialog!=null){
    			// Converts percent to the bar's 0..10000 scale, e.g. 45 becomes 4500.
    			int progress=newProgress*100;
    			dialog.setProgress(progress);
    			if(newProgress>=100){
    				dialog.setProgressBarIndeterminateVisibility(false);
    			}
    		}
    	}
    	
    	@Override
    	public void onProgressChanged(final WebView view, final int newProgress) {
    		super.onProgressChanged(view, newProgress);
    		setProgress(newProgress);
    	}


    }

    public final void setProgressBarIndeterminateVisibility(boolean visible) {
        mWebLoadBar.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
      }
    public final void setProgress(int progress){
    	mWebLoadBar.setProgress(progress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add("test");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        MenuDialog menuDialog = new MenuDialog(getContext());
        menuDialog.setMenuItemOnClickListener(mMenuItemOnClickListener);
        // Titles the menu after the most recently shown URL; mUrls must not be empty here.
        menuDialog.setHomeText(getTitle(mUrls.get(mUrls.size() -1)));
        menuDialog.show();
        return false;
    }

    /**
     * Finds the URL in IConstant.links and returns the icon at the same index in
     * IConstant.iconResId, or 0 when it is not found.
     */
    private int getIconResId(String url){
        int index = -1;

        int linkLength = IConstant.links.length;

        for(int i=0; i<linkLength; i++){
        	String link = IConstant.links[i];
            if(link.equals(url)){
                index = i;
                break;
            }
        }

        return index == -1 ? 0 : IConstant.iconResId[index];
    }

    /**
     * Finds the URL in IConstant.links and returns the string at the same index in
     * IConstant.titleResId, or "" when it is not found; the two arrays must be aligned.
     */
    private String getTitle(String url){
        int index = -1;

        int linkLength = IConstant.links.length;

        for(int i=0; i<linkLength; i++){
        	String link = IConstant.links[i];
            if(link.equals(url)){
                index = i;
                break;
            }
        }

        return index == -1 ? "" :  getContext().getString(IConstant.titleResId[index]);
    }

    private View.OnClickListener mMenuItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores menu clicks when no current WebView is set.
            if (mCurrentWebView == null) {
                return;
            }
            switch (v.getId()) {
            case R.id.menu_web_home:
                // Steps back by the current index to reach the first history entry, e.g. from
                // index 3, goBackOrForward(-3) lands on entry 0.
                WebBackForwardList bflist = mCurrentWebView.copyBackForwardList();
                int index = bflist.getCurrentIndex();
                if (index != -1) {
                    mCurrentWebView.goBackOrForward(-index);
                }
                break;
            case R.id.menu_web_prev:
                mCurrentWebView.goBack();
                break;
            case R.id.menu_web_next:
                mCurrentWebView.goForward();
                break;
            case R.id.menu_web_refresh:
                mCurrentWebView.reload();
                break;
            }
        }
    };
}
