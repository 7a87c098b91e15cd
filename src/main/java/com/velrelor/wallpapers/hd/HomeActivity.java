/*
 * Runs the home screen: it shows a daily wallpaper as the background of a paged workspace, lets
 * the user step through a list of earlier daily wallpapers, and lets the user set or save the one
 * shown. It also hosts a sliding drawer of plug-ins whose shortcuts can be dragged onto the
 * workspace. Wallpaper work is asynchronous: methods ask the shared VelrelorService for data, and
 * the single listener mListener receives the results and updates the background, the title text
 * and the prev/next buttons. The fields mCurrent, mCount, mPreviousWallpapers,
 * mDailyWallpaperReady and mDownloading form the browsing state that getDailyWallpaper, the
 * listener and updateButtons share. onCreate must build the views before fillViews and bindPlugIns
 * use them, and onDestroy detaches the listener, the handler posts and the broadcast receiver.
 */
package com.velrelor.wallpapers.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelix.ads.util.ServicesHelper;
import com.velrelor.data.WallpaperItem;
import com.velrelor.plugin.AbstractApplicationPlugIn;
import com.velrelor.plugin.AbstractLicensePlugIn;
import com.velrelor.plugin.ActivityPlugIn;
import com.velrelor.plugin.PlugInAdapter;
import com.velrelor.plugin.PlugInManager;
import com.velrelor.plugin.PlugInProxy;
import com.velrelor.services.CacheManager;
import com.velrelor.services.VelrelorService;
import com.velrelor.services.SimpleVelrelorServiceListener;
import com.velrelor.util.Log;
import com.velrelor.util.ObservableArrayList;
import com.velrelor.util.Shared;
import com.velrelor.util.StringUtil;
import com.velrelor.views.AllPlugInsGridView;
import com.velrelor.views.AnimatedRotateDrawable;
import com.velrelor.views.CellLayout;
import com.velrelor.views.DeleteZone;
import com.velrelor.views.DragLayer;
import com.velrelor.views.Workspace;
import com.velrelor.wallpapers.hd.menu.SettingMenuDialog;
import com.prinelor.google.android.apps.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener,
        View.OnLongClickListener {
    private static final String TAG = "HomeActivity";

    /**
     * Preferences file holding the first-launch marker; onCreate checks whether the key is
     * present, not what value it holds.
     */
    public static final String PREFERENCE = "my_pre";
    public static final String KEY_FIRST_LAUNCHER = "fisrt_launcher";
    /**
     * Fade durations in milliseconds for the confirm bar and its buttons; showing takes twice as
     * long as hiding.
     */
    private static final int ANIMATION_DURATION_IN = 800;
    private static final int ANIMATION_DURATION_OUT = 400;
    /**
     * Values of mConfirmBarStatus: hidden, or visible with either the set-as-wallpaper button or
     * the save button as its confirm action.
     */
    private static final int STATUS_HIDDEN = 0;
    private static final int STATUS_SET_AS_WALLPAPER = 1;
    private static final int STATUS_SAVE_WALLPAPER = 2;

    /**
     * Created and dismissed only through mHandler posts, so the background thread in
     * setCurrentAsWallpaper can drive it.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Delay in milliseconds before the low-performance device warning appears after onCreate.
     */
    private final static int WARNING_DELAY = 3000;

    private DragLayer mDragLayer;
    private Workspace mBackgroundView;
    private AllPlugInsGridView mGridViewPlugIns;
    private SlidingDrawer mDrawer;
    private View mHandleView;
    private LayoutInflater mInflater;
    /**
     * While true, long presses do nothing; finishBindDesktopItems clears it once the saved
     * shortcuts are bound.
     */
    private boolean mDesktopLocked;
    private ImageView mSearchBar;
    private View mNextWallpaperView;
    private View mPrevWallpaperView;
    private View mConfirmBar;
    /**
     * One of the STATUS_ values; onBackPressed and the two confirm-bar toggles read it.
     */
    private int mConfirmBarStatus;
    /**
     * Requests accepted by getDailyWallpaper: today's wallpaper, one step further along the
     * earlier list, or one step back toward today.
     */
    private static final int TYPE_TODAY = 0;
    private static final int TYPE_PREV = 1;
    private static final int TYPE_NEXT = 2;

    /**
     * Spinner drawn at the end of the title text while loading; it is null when the platform
     * drawable cannot be found.
     */
    private Drawable mProgressDrawable;

    private TextView mTextViewDailyWallpaperTitle;
    private TextView mTextViewDailyWallpaperDescription;
    /**
     * Index into mPreviousWallpapers of the wallpaper on screen, where -1 means today's wallpaper;
     * mCount is the size of that list and stays 0 until the list is fetched.
     */
    private int mCurrent = -1;
    private int mCount = 0;
    /**
     * Null until the earlier-wallpaper list first arrives; getDailyWallpaper uses null to decide
     * between fetching the list and stepping within it.
     */
    private ArrayList<WallpaperItem> mPreviousWallpapers = null;
    /**
     * Lets onPostResume snap to page 1 only on the first resume.
     */
    private boolean mFirstLoad = true;
    /**
     * True once today's wallpaper is on screen; the listener uses it to tell a download of today's
     * wallpaper from one started by browsing.
     */
    private boolean mDailyWallpaperReady = false;
    /**
     * True while a browsing download runs, so updateButtons keeps prev and next disabled until the
     * download completes.
     */
    private boolean mDownloading;

    /**
     * Main-thread handler for the delayed snaps, the warning dialog and the progress dialog posts;
     * onDestroy clears everything still queued on it.
     */
    private final Handler mHandler = new Handler();

    private ImageView mFlikeMobileSite;

    private final boolean isNetworkAccessible = true;

    /**
     * The %s slot receives the URI-encoded search keyword in onNewIntent.
     */
    private static final String GOOGLE_SEARCH_URL = "http://www.google.com/m/search?q=%s&pbx=1&aq=f&oq=&aqi=-k0d0t0&fkt=27416&fsdt=32041&cqt=&rst=&htf=&his=&maction=&dc=gorganic&source=mobileproducts&hl=en&csll=&action=&ltoken=14e844ee5946e";
    private static final String VELRELOR_SITE = "http://m.wallsite.example";

    /**
     * Managed dialog id that onCreateDialog handles.
     */
    private static final int DLG_EXIT = 100;

    /**
     * Shows search results and the URLs of web plug-ins inside this activity.
     */
    private WebDialog mWebDialog;

    /**
     * Column positions in rows from the shortcuts provider, read by loadShortcuts; the query
     * passes a null projection, so these must match the provider's column order.
     */
    private static final int COLUMN_INDEX_ID = 0;
    private static final int COLUMN_INDEX_CONTAINER = 1;
    private static final int COLUMN_INDEX_PAGE = 2;
    private static final int COLUMN_INDEX_X = 3;
    private static final int COLUMN_INDEX_Y = 4;
    private static final int COLUMN_INDEX_PACKAGE_NAME = 5;

    /**
     * Alpha 0 to 1 over ANIMATION_DURATION_IN; each call returns a new instance, so every view
     * gets its own animation.
     */
    private static Animation makeFadeInAnimation() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(ANIMATION_DURATION_IN);
        return animation;
    }

    private static Animation makeFadeOutAnimation() {
        Animation hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(ANIMATION_DURATION_OUT);
        return hideAnimation;
    }

    /**
     * Receives every asynchronous VelrelorService result for this activity; fillViews registers it
     * and onDestroy removes it. Today's wallpaper arrives in two steps: first its metadata, then a
     * download whose completion is handled below.
     */
    private final SimpleVelrelorServiceListener mListener = new SimpleVelrelorServiceListener() {
        @Override
        public void onDailyWallpaperReceived(VelrelorService service,
                WallpaperItem result) {
            // With the metadata in hand the image is fetched next; a null result ends the loading
            // state and reports failure.
            if (result != null) {
                service.downloadWallpaperAsync(result);
            } else {
                setLoadingDailyWallpaper(false);
                showToast(R.string.download_daily_wallpaper_failed);
            }
        }

        // Handles downloads of today's wallpaper and of browsed wallpapers. Before
        // mDailyWallpaperReady is set, the download is today's: success shows it, marks it ready
        // and enables prev. After that, the download came from browsing, so mDownloading is
        // cleared and the buttons are recomputed whatever the result.
        @Override
        public void onWallpaperDownloadCompleted(VelrelorService service,
                WallpaperItem wallpaperItem, boolean result) {
            if (!mDailyWallpaperReady) {
                setLoadingDailyWallpaper(false);
                if (result) {
                    String title = wallpaperItem.getTitle();
                    String description = wallpaperItem.getDescription();
                    updateDailyWallpaperInfo(title, description);
                    // The background drawable is the image that setCurrentAsWallpaper and
                    // saveDailyWallpaper later read back.
                    mBackgroundView.setBackgroundDrawable(wallpaperItem.getWallpaper());
                    mDailyWallpaperReady = true;
                    updateButtons();
                    mPrevWallpaperView.setEnabled(true);
                    setLoadingDailyWallpaper(false);
                } else {
                    showToast(R.string.download_daily_wallpaper_failed);
                }
            } else {
                setLoadingDailyWallpaper(false);
                // Cleared before updateButtons runs, so the buttons can be enabled again.
                mDownloading = false;
                if (result) {
                    mBackgroundView.setBackgroundDrawable(wallpaperItem.getWallpaper());
                    updateDailyWallpaperInfo(wallpaperItem.getTitle(),
                            wallpaperItem.getDescription());
                } else {
                    showToast(R.string.download_daily_wallpaper_failed);
                }
                updateButtons();
            }
        }

        // Shows the error toast before the default handling.
        @Override
        public void onWallpaperDownloadCanceled(VelrelorService service,
                WallpaperItem wallpaperItem) {
            showToast(R.string.toast_wallpapers_other_error);
            super.onWallpaperDownloadCanceled(service, wallpaperItem);
        }

        // First arrival of the earlier-wallpaper list: browsing starts at index 0 and that item is
        // downloaded at once. A null or empty list counts as failure and enables prev again, so
        // the user can retry.
        @Override
        public void onPreviousDailyWallpaperReceived(VelrelorService service,
                ArrayList<WallpaperItem> result) {
            if (result != null && result.size() > 0) {
                mCurrent = 0;
                mPreviousWallpapers = result;
                mCount = result.size();
                WallpaperItem item = result.get(mCurrent);
                // Set before the download starts; updateButtons keeps both buttons off until the
                // listener clears it.
                mDownloading = true;
                service.downloadWallpaperAsync(item);
            } else {
                showToast(R.string.previous_daily_wallpaper_list_download_failed);
                setLoadingDailyWallpaper(false);
                mPrevWallpaperView.setEnabled(true);
            }
        }

        // Null or blank tips are ignored; any other text appears as a long toast.
        @Override
        public void onDailyTipsReceived(VelrelorService service, String tips) {
            if (!StringUtil.isNullOrWhitespaces(tips)) {
                showToast(tips);
            }
        }
    };

    /**
     * Sets up, in order, the first-launch and rate prompts, the web dialog and its receiver, the
     * views, the wallpaper state and the plug-in grid, and then posts the low-performance warning
     * when needed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // window.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        checkShowRateUI();
        SharedPreferences pre = getSharedPreferences(PREFERENCE, MODE_PRIVATE);
        // The first launch writes the key and opens AboutActivity with the flag extra; on later
        // launches the key exists and this block is skipped.
        if (!pre.contains(KEY_FIRST_LAUNCHER)) {
            pre.edit().putBoolean(KEY_FIRST_LAUNCHER, true).commit();
            startActivity(new Intent(this, AboutActivity.class)
                    .putExtra(KEY_FIRST_LAUNCHER, true));
        }
        // Created before the receiver is registered, because the receiver's onReceive uses it.
        mWebDialog = new WebDialog(this);
        registerUserAgentChangeListener();
        // Draw the plug-ins background once on a blank canvas
        Drawable drawable = getResources().getDrawable(
                R.drawable.plug_ins_background);
        drawable.draw(new Canvas());

        Shared.setHomeActivity(this);
        PattayaWallpaperSwitchingService.getReady(getApplicationContext());
        // The layout must be inflated before setupViews looks up views, and fillViews and
        // bindPlugIns rely on the fields that setupViews assigns.
        setContentView(R.layout.home);
        setupViews();
        fillViews(savedInstanceState);
        bindPlugIns();
        // On devices flagged as low performance, a warning with a market link appears
        // WARNING_DELAY ms later; the post is dropped if onDestroy runs first.
        if (PattayaApplication.isModelLowPerformance()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = showMessageDialog(
                            getString(R.string.warning),
                            getString(R.string.warning_message, Build.MODEL)
                    );

                    dialog.setButton(getString(R.string.go_to_market), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Opening the market page also finishes this activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW, PattayaApplication.VELRELOR_LITE_MARKET_URI);
                            HomeActivity.this.startActivity(intent);
                            HomeActivity.this.finish();
                        }
                    });
                    // The continue button carries an empty message for mHandler, so choosing it
                    // only closes the dialog.
                    dialog.setButton2(getString(R.string.msg_continue), mHandler.obtainMessage());

                    dialog.show();
                }
            }, WARNING_DELAY);
        }
        ServicesHelper.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // A search opens its results in the web dialog and remembers the URL; from then on, the
        // search bar reopens that URL instead of starting a new search request.
        if (Intent.ACTION_SEARCH.equals(action)) {
            String keyword = intent.getStringExtra(SearchManager.QUERY);
            String url = String.format(GOOGLE_SEARCH_URL, Uri.encode(keyword));
            mSearchUrl = url;
            hasSearch = true;
            mWebDialog.show(url);
            return;
        }
    }
    /**
     * Set by the first search; the search bar's listener in setupViews reads both fields.
     */
    private boolean hasSearch = false;
    private String mSearchUrl = "";

    /**
     * Looks up the views, installs click and drawer listeners, and wires drag and drop. The
     * plug-in grid and the workspace both drag through the DragLayer, the grid is never a drop
     * target, the workspace scrolls during drags, and the delete zone listens for drag events.
     */
    private void setupViews() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DragLayer dragLayer = mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        Workspace workspace = mBackgroundView = (Workspace) findViewById(R.id.pages);
        final ImageView searchBar = mSearchBar = (ImageView) findViewById(R.id.inc_searchbar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasSearch) {
                    onSearchRequested();
                } else {
                    mWebDialog.show(mSearchUrl);
                }
            }
        });
        mTextViewDailyWallpaperTitle = (TextView) findViewById(R.id.txt_title);
        mTextViewDailyWallpaperDescription = (TextView) findViewById(R.id.txt_message);
        mPrevWallpaperView = findViewById(R.id.btn_home_prev);
        mNextWallpaperView = findViewById(R.id.btn_home_next);

        Resources resources = getResources();
        Drawable drawable = null;
        // The spinner is looked up by name among the platform's resources; getIdentifier gives 0
        // when the name is absent, getDrawable then throws NotFoundException, and
        // mProgressDrawable is left null.
        try {
            drawable = resources.getDrawable(resources.getIdentifier(
                            "progress_small_white", "drawable", "android"));
        } catch (Resources.NotFoundException e) {
        }
        mProgressDrawable = drawable;

        mConfirmBar = findViewById(R.id.confirmBar);

        SlidingDrawer drawer = mDrawer = (SlidingDrawer) findViewById(R.id.drawer);
        DeleteZone trashCan = (DeleteZone) dragLayer.findViewById(R.id.delete_zone);

        mHandleView = drawer.findViewById(R.id.handle);
        // Swaps the handle's background image as the drawer opens and closes.
        DrawerListener listener = new DrawerListener(drawer, R.drawable.handle_open,
                R.drawable.handle_closed);
        drawer.setOnDrawerOpenListener(listener);
        drawer.setOnDrawerCloseListener(listener);

        AllPlugInsGridView grid = mGridViewPlugIns = (AllPlugInsGridView) findViewById(R.id.plugIns);

        grid.setTextFilterEnabled(false);
        grid.setDragger(dragLayer);
        grid.setHomeActivity(this);

        workspace.setOnLongClickListener(this);
        workspace.setDragger(dragLayer);
        workspace.setHomeActivity(this);

        trashCan.setHome(this);
        trashCan.setDragController(dragLayer);
        trashCan.setHandle(mHandleView);

        dragLayer.setIgnoredDropTarget(grid);
        dragLayer.setDragScroller(workspace);
        dragLayer.setDragListener(trashCan);

        mFlikeMobileSite = (ImageView) findViewById(R.id.flike_mobile_site);
        mFlikeMobileSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(VELRELOR_SITE)));
            }
        });
    }

    /**
     * Shows a cached wallpaper at once if one exists, then decides whether to fetch. An expired
     * daily wallpaper is always refetched, and an unexpired one is refetched only when the cache
     * could not be restored. Prev is enabled only when a restored wallpaper is ready. Saved
     * shortcuts are then loaded and bound: normal shortcuts first, then buttons.
     */
    private void fillViews(Bundle savedInstanceState) {
        // Page 1 is the same page that mSnapToCenterScreenRunnable returns to.
        mBackgroundView.scrollToPage(1);
        boolean restored = restoreDailyWallpaper();
        VelrelorService service = VelrelorService.getInstance();
        // Registered before any retrieval starts, so no result is missed.
        service.addAsyncListener(mListener);
        if (service.isDailyWallpaperExpired()) {
            getDailyWallpaper(TYPE_TODAY);
        } else {
            mDailyWallpaperReady = restored;
            mPrevWallpaperView.setEnabled(restored);
            if (!restored) {
                getDailyWallpaper(TYPE_TODAY);
            }
        }

        if (service.isDailyTipsExpired()) {
            getDailyTips();
        }

        ArrayList<SavedPlugInShortcut> shortcuts = loadShortcuts(Home.Shortcuts.CONTAINER_SHORTCUTS);
        bindItems(shortcuts);
        shortcuts = loadShortcuts(Home.Shortcuts.CONTAINER_BUTTON);
        bindButtons(shortcuts);

    }

    /**
     * Reads the saved shortcuts of one container from the provider and resolves each one to its
     * plug-in. Any exception, including the one from a null cursor, stops reading and returns what
     * was read so far, possibly an empty list; the cursor is closed whenever one was obtained.
     */
    private ArrayList<SavedPlugInShortcut> loadShortcuts(int containerFilter) {
        final ContentResolver resolver = getContentResolver();
        final Cursor cursor = resolver.query(Home.ShortcutsColumns.CONTENT_URI, null,
                "container = " + containerFilter, null, null);

        ArrayList<SavedPlugInShortcut> shortcuts = new ArrayList<HomeActivity.SavedPlugInShortcut>();

        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(COLUMN_INDEX_ID);
                int container = cursor.getInt(COLUMN_INDEX_CONTAINER);
                int page = cursor.getInt(COLUMN_INDEX_PAGE);
                int x = cursor.getInt(COLUMN_INDEX_X);
                int y = cursor.getInt(COLUMN_INDEX_Y);
                String packageName = cursor.getString(COLUMN_INDEX_PACKAGE_NAME);

                SavedPlugInShortcut shortcut = new SavedPlugInShortcut();
                shortcut.plugInPackage = packageName;
                shortcut.container = container;
                shortcut.page = page;
                shortcut.x = x;
                shortcut.y = y;
                shortcut.id = id;
                // Leaves plugIn null when the package is unknown; the bind methods then delete the
                // row.
                shortcut.loadPlugIn();

                shortcuts.add(shortcut);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shortcuts;
    }

    /**
     * Feeds the drawer grid from the manager's list of launchable plug-ins, each shown with the
     * plug_in_boxed layout.
     */
    private void bindPlugIns() {
        final PlugInManager manager = PlugInManager.getInstance();
        final ObservableArrayList<PlugInProxy> plugIns = manager
                .getLaunchablePlugIns();

        PlugInAdapter adapter = new PlugInAdapter(getApplicationContext(),
                plugIns, R.layout.plug_in_boxed, R.id.name,
                0, PlugInAdapter.POSITION_TOP);

        mGridViewPlugIns.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A snap is posted with a 100 ms delay: the first resume goes to page 1 and later resumes
     * re-snap to the current page. The spinner bounds are then set to a square matching the
     * title's height, for example 24 x 24 for a title 24 pixels high; before layout that height is
     * 0, so the drawable's intrinsic size is used instead.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG, "Activity resumed : First load = %s, screen = %d.",
                String.valueOf(mFirstLoad), mBackgroundView.getPageIndex());
        if (mFirstLoad) {
            mFirstLoad = false;
            mHandler.postDelayed(mSnapToCenterScreenRunnable, 100);

        } else if (!mFirstLoad && mBackgroundView != null) {
            mHandler.postDelayed(mSnapToScreenRunnable, 100);
        }
        if (mProgressDrawable != null) {
            int width = mTextViewDailyWallpaperTitle.getHeight();
            int height = width;
            if (width == 0) {
                width = mProgressDrawable.getIntrinsicWidth();
            }
            if (height == 0) {
                height = mProgressDrawable.getIntrinsicHeight();
            }
            mProgressDrawable.setBounds(0, 0, width, height);
        }
    }

    /**
     * Posts to the main thread because setCurrentAsWallpaper calls this from its background
     * thread.
     */
    private void showSetAsWallpaperDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CharSequence c = HomeActivity.this.getText(R.string.wallpaper);
                // Indeterminate and not cancelable, so the dialog stays up until
                // dismissSetAsWallpaperDialog runs.
                mProgressDialog = ProgressDialog.show(HomeActivity.this,
                        "", c, true, false);
            }
        });
    }

    /**
     * Posted to the same handler as the show call, so it runs after it; the null check covers a
     * dismiss when no dialog exists.
     */
    private void dismissSetAsWallpaperDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Puts the cached daily wallpaper and its title and description on screen and returns true.
     * With no cached image it shows the bg_home resource and returns false. Exceptions and
     * out-of-memory errors while loading are logged and also return false.
     */
    private boolean restoreDailyWallpaper() {
        boolean restored = false;
        try {
            VelrelorService service = VelrelorService.getInstance();
            Drawable drawable = service.loadDailyWallpaper();
            if (drawable != null) {
                mBackgroundView.setBackgroundDrawable(drawable);
                String title = service.loadDailyWallpaperTitle();
                String description = service.loadDailyWallpaperDescription();
                updateDailyWallpaperInfo(title, description);
                restored = true;
            } else {
                mBackgroundView.setBackgroundResource(R.drawable.bg_home);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to restore daily wallpaper.");
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Failed to restore daily wallpaper : OOM.");
        }
        return restored;
    }

    /**
     * Starts loading for one TYPE_ value, and results come back through mListener. TYPE_PREV moves
     * mCurrent up toward the end of the list and TYPE_NEXT moves it down toward today. With mCount
     * 3, prev from -1 gives 0, then 1, then 2, and a further prev stays at 2; next from 0 gives
     * -1, which restores today's cached wallpaper.
     */
    private void getDailyWallpaper(int type) {
        VelrelorService service = VelrelorService.getInstance();
        switch (type) {
        case TYPE_TODAY:
            Log.i(TAG, "Updating daily wallpaper...");
            setLoadingDailyWallpaper(true);
            service.retrieveDailyWallpaperAsync();
            break;

        case TYPE_PREV:
            // The first prev fetches the whole list, and mListener then shows item 0; prev is
            // disabled meanwhile so the request is not repeated.
            if (mPreviousWallpapers == null) {
                mPrevWallpaperView.setEnabled(false);

                setLoadingDailyWallpaper(true);
                service.retrievePreviousDailyWallpaperAsync();
            } else {
                mCurrent++;
                // Clamped so the index never passes the last item.
                if (mCurrent >= mCount) {
                    mCurrent = mCount - 1;
                }
                WallpaperItem item = mPreviousWallpapers.get(mCurrent);
                mDownloading = true;
                // Runs after mDownloading is set, so both buttons turn off during the download.
                updateButtons();
                setLoadingDailyWallpaper(true);
                service.downloadWallpaperAsync(item);
            }
            break;

        case TYPE_NEXT:
            if (mPreviousWallpapers == null) {
                // Before any list exists there is nothing to step back through, so next is only
                // disabled.
                mNextWallpaperView.setEnabled(false);
            } else {
                mCurrent--;
                if (mCurrent >= 0) {
                    WallpaperItem item = mPreviousWallpapers.get(mCurrent);
                    mDownloading = true;
                    setLoadingDailyWallpaper(true);
                    service.downloadWallpaperAsync(item);
                } else {
                    boolean restored = restoreDailyWallpaper();
                    if (!restored) {
                        getDailyWallpaper(TYPE_TODAY);
                    }
                }

                // Recomputed after every next step, including the return to today.
                updateButtons();
            }
            break;
        }
    }

    /**
     * Shows or hides the spinner beside the title and starts or stops its animation. If the
     * drawable is null or not an AnimatedRotateDrawable, the exception is caught and printed, so
     * only the text change takes effect.
     */
    private void setLoadingDailyWallpaper(boolean loading) {
        mTextViewDailyWallpaperTitle.setCompoundDrawables(null, null,
                loading ? mProgressDrawable : null, null);
        try {
            AnimatedRotateDrawable d = (AnimatedRotateDrawable) mProgressDrawable;
            if (loading) {
                d.start();
            } else {
                d.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prev stays enabled while a further item exists in the list, and next while mCurrent has not
     * reached -1; both are off until today's wallpaper is ready and during a browsing download.
     * With mCount 4, only prev is enabled at mCurrent -1, only next at 3, and both in between;
     * with mCount 0 and mCurrent -1, both are off.
     */
    private void updateButtons() {
        boolean enablePrev = mDailyWallpaperReady && !mDownloading
                && mCurrent < mCount - 1;
        boolean enableNext = mDailyWallpaperReady && !mDownloading
                && mCurrent >= 0;

        mPrevWallpaperView.setEnabled(enablePrev);
        mNextWallpaperView.setEnabled(enableNext);
    }

    private void getDailyTips() {
        Log.i(TAG, "Getting daily tips...");
        VelrelorService service = VelrelorService.getInstance();
        service.retrieveDailyTipsAsync();
    }

    /**
     * Back closes the drawer first, then the confirm bar, and only after that asks whether to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isOpened()) {
            mDrawer.animateClose();
        } else if (mConfirmBarStatus != STATUS_HIDDEN) {
            hideConfirmBar();
        } else {
            showDialog(DLG_EXIT);
        }
    }

    /**
     * Handles the home-screen buttons by id; any other view is a shortcut whose tag holds the
     * PlugInProxy that createShortcut set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The confirm action runs first, then the bar hides and mConfirmBarStatus returns to
        // hidden.
        case R.id.btn_set_wallpaper_comfirm:
            setCurrentAsWallpaper();
            hideConfirmBar();
            break;
            
        case R.id.btn_save_wallpaper_comfirm:
            saveDailyWallpaper();
            hideConfirmBar();
            break;
            
        case R.id.btn_cancel:
            hideConfirmBar();
            break;
            
        case R.id.btn_home_prev:
            getDailyWallpaper(TYPE_PREV);
            break;
            
        case R.id.btn_home_next:
            getDailyWallpaper(TYPE_NEXT);
            break;
            
        case R.id.btn_set_wallpaper:
            showSetAsWallpaperConfirmBar();
            break;
            
        case R.id.btn_save_wallpaper:
            showSaveWallpaperConfirmBar();
            break;
            
        default:
            Object tag = v.getTag();
            if (tag instanceof PlugInProxy) {
                PlugInProxy plugIn = (PlugInProxy) tag;
                startPlugInSafely(plugIn);
            }
            break;
        }
    }

    /**
     * Toggles the confirm bar for setting the wallpaper. From hidden it fades in showing only the
     * set button, from the save state it cross-fades to the set button, and when already in this
     * state it hides the bar.
     */
    private void showSetAsWallpaperConfirmBar() {
        if(STATUS_SAVE_WALLPAPER == mConfirmBarStatus){
            changeConfirmButton(R.id.btn_save_wallpaper_comfirm, R.id.btn_set_wallpaper_comfirm);
            mConfirmBarStatus = STATUS_SET_AS_WALLPAPER;
        }else if(STATUS_SET_AS_WALLPAPER == mConfirmBarStatus){
            hideConfirmBar();
        }else{
            showConfirmBar(View.VISIBLE, View.INVISIBLE);
            mConfirmBarStatus = STATUS_SET_AS_WALLPAPER;
        }
    }
    
    /**
     * Mirrors showSetAsWallpaperConfirmBar with the save button.
     */
    private void showSaveWallpaperConfirmBar() {
        if(STATUS_SET_AS_WALLPAPER == mConfirmBarStatus){
            changeConfirmButton(R.id.btn_set_wallpaper_comfirm, R.id.btn_save_wallpaper_comfirm);
            mConfirmBarStatus = STATUS_SAVE_WALLPAPER;
        }else if(STATUS_SAVE_WALLPAPER == mConfirmBarStatus){
            hideConfirmBar();
        }else{
            showConfirmBar(View.INVISIBLE, View.VISIBLE);
            mConfirmBarStatus = STATUS_SAVE_WALLPAPER;
        }        
    }

    /**
     * Saves the background bitmap under the title and id of the wallpaper on screen. For today's
     * wallpaper (mCurrent -1) these come from the default shared preferences, and for a browsed
     * one from its list item. The method returns without saving or any message when the background
     * is not a bitmap, the id is 0 or less, or the title is empty.
     */
    private void saveDailyWallpaper() {
        String title = null;
        int wallpaperId = 0;
        Bitmap wallpaper = null;

        Drawable drawable = mBackgroundView.getBackground();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable wallpaperDrawable = (BitmapDrawable) drawable;
            wallpaper = wallpaperDrawable.getBitmap();
        }

        if (-1 == mCurrent) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            title = prefs.getString("daily_wallpaper_title", null);
            wallpaperId = prefs.getInt("daily_wallpaper_id", 0);
        } else {
            if (mPreviousWallpapers != null && mCurrent < mCount) {
                WallpaperItem item = mPreviousWallpapers.get(mCurrent);
                title = item.getTitle();
                wallpaperId = item.getId();
            }
        }

        if (wallpaper == null || wallpaperId <= 0 || TextUtils.isEmpty(title)) {
            return;
        }

        saveDailyWallpaperInternal(title, wallpaperId, wallpaper);
    }

    /**
     * Asks CacheManager for the target file only to name it in the success toast; the write itself
     * uses the name that getSuggestedSavedWallpaperName builds from the same id and title.
     */
    private void saveDailyWallpaperInternal(String title, int wallpaperId, Bitmap wallpaper) {
        CacheManager manager = CacheManager.getInstance();

        File saveToFile = manager.getSavedWallpaperFile(wallpaperId, title);
        manager.saveWallpaper(wallpaper, CacheManager.getSuggestedSavedWallpaperName(wallpaperId,
                title));
        String message = getString(R.string.save_wallpaper_success, title, saveToFile);
        showToast(message);
    }

    /**
     * Sets the background bitmap as the system wallpaper on an AsyncTask thread, with the progress
     * dialog up during the call. onPostExecute runs on the main thread and reports success or
     * failure. When the background is not a BitmapDrawable, the method does nothing.
     */
    private void setCurrentAsWallpaper() {
        Drawable drawable = mBackgroundView.getBackground();

        if (drawable instanceof BitmapDrawable) {
            AsyncTask<BitmapDrawable, Void, Boolean> task = new AsyncTask<BitmapDrawable, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(BitmapDrawable... params) {
                    boolean result = false;
                    if (params.length > 0) {
                        showSetAsWallpaperDialog();
                        WallpaperManager manager = WallpaperManager
                                .getInstance(getApplicationContext());
                        try {
                            manager.setBitmap(params[0].getBitmap());
                            result = true;
                        } catch (IOException e) {
                            // ignored
                        } finally {
                            // Dismissed in finally, so the dialog closes even when setBitmap
                            // throws.
                            dismissSetAsWallpaperDialog();

                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        showToast(R.string.wallpaper_setting_success);
                    } else {
                        showToast(R.string.wallpaper_setting_failed);
                    }
                }
            };
            task.execute((BitmapDrawable) drawable);
        }
    }

    /**
     * The listener and the pending posts are removed so neither calls into this activity after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        VelrelorService.getInstance().removeAsyncListener(mListener);
        mHandler.removeCallbacksAndMessages(null);
        // The receiver registered in onCreate is unregistered here, before the activity goes away.
        unregisterUserAgentChangeListener();
        super.onDestroy();
    }

    /**
     * One row of the shortcuts provider: its id, container, page and cell position, plus the
     * plug-in resolved from its package name.
     */
    private static final class SavedPlugInShortcut {
        String plugInPackage;
        PlugInProxy plugIn;
        int container;
        int page;
        int x;
        int y;
        public long id;

        /**
         * Builds a new proxy from the manager's entry and tags it with this row's id; plugIn stays
         * null when the manager does not know the package.
         */
        void loadPlugIn() {
            final PlugInManager manager = PlugInManager.getInstance();
            final PlugInProxy info = manager.getPlugIn(plugInPackage);
            if (info != null) {
                plugIn = new PlugInProxy(info);
                plugIn.setShortcutId(id);
            }
        }
    }

    /**
     * Builds the exit confirmation for DLG_EXIT: the positive button finishes the activity and the
     * negative one only closes the dialog. Other ids go to the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        case DLG_EXIT:
            builder.setTitle(R.string.app_name);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.exit_application_message);
            builder.setPositiveButton(R.string.exit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNegativeButton(R.string.cancel, null);
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Resource messages show briefly; the CharSequence overload below uses the long duration.
     */
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A null or empty title or description falls back to the hint strings.
     */
    protected void updateDailyWallpaperInfo(final String title, String description) {
        if (!TextUtils.isEmpty(title)) {
            mTextViewDailyWallpaperTitle.setText(title);
        } else {
            mTextViewDailyWallpaperTitle.setText(R.string.hint_daily_wallpaper);
        }

        if (!TextUtils.isEmpty(description)) {
            mTextViewDailyWallpaperDescription.setText(description);
        } else {
            mTextViewDailyWallpaperDescription.setText(R.string.hint_daily_wallpaper_message);
        }
    }

    /**
     * Sets which confirm button is visible and fades the bar in; callers set mConfirmBarStatus
     * themselves.
     */
    private int showConfirmBar(int vSetWallpaperBtn, int vSaveWallpaperBtn) {
        final View confirmBar = mConfirmBar;
        confirmBar.findViewById(R.id.btn_set_wallpaper_comfirm).setVisibility(vSetWallpaperBtn);
        confirmBar.findViewById(R.id.btn_save_wallpaper_comfirm).setVisibility(vSaveWallpaperBtn);

        final Animation animation = makeFadeInAnimation();

        confirmBar.setAnimation(animation);
        confirmBar.setVisibility(View.VISIBLE);
        return STATUS_HIDDEN;
    }

    /**
     * Cross-fades between two confirm buttons: one fades in while the other fades out.
     */
    private void changeConfirmButton(int hide,int show)
    {
        final View confirmBar = mConfirmBar;
        final View btnHide = confirmBar.findViewById(hide);
        final View btnShow = confirmBar.findViewById(show);
        
        Animation animation = makeFadeInAnimation();
        btnShow.setAnimation(animation);
        btnShow.setVisibility(View.VISIBLE);
        animation = makeFadeOutAnimation();
        btnHide.setAnimation(animation);
        btnHide.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Fades the bar out and resets mConfirmBarStatus to hidden.
     */
    private int hideConfirmBar() {
        final View confirmBar = mConfirmBar;
        final Animation animation = makeFadeOutAnimation();

        confirmBar.setAnimation(animation);
        confirmBar.setVisibility(View.INVISIBLE);
        mConfirmBarStatus = STATUS_HIDDEN;
        return View.INVISIBLE;
    }

    /**
     * Launches a plug-in by type. Application plug-ins start their application and license
     * plug-ins open their license screen. Activity plug-ins show their URL in the web dialog when
     * the intent action is WebDialog.ACTION; otherwise they start their activity, for a result
     * when the request code is 0 or more. A null proxy or any other type does nothing.
     */
    public void startPlugInSafely(PlugInProxy plugInProxy) {
        if (plugInProxy != null) {
            switch (plugInProxy.getPlugInType()) {
            case PlugInProxy.TYPE_APPLICATION:
                AbstractApplicationPlugIn plugInApplication = (AbstractApplicationPlugIn) plugInProxy
                        .getPlugIn();
                plugInApplication.startApplication();
                break;
            case PlugInProxy.TYPE_ACTIVITY:
                ActivityPlugIn plugInActivity = (ActivityPlugIn) plugInProxy
                        .getPlugIn();
                Intent intent = plugInActivity.getIntent();
                String action = intent.getAction();
                if (WebDialog.ACTION.equals(action)) {
                    String url = intent.getStringExtra(WebDialog.KEY_URL);
                    mWebDialog.show(url);
                } else {
                    final int requestCode = plugInActivity.getRequestCode();
                    if (requestCode >= 0) {
                        plugInActivity.startActivityForResult(this);
                    } else {
                        plugInActivity.startActivity();
                    }
                }
                break;
            case PlugInProxy.TYPE_LICENSE:
                AbstractLicensePlugIn plugInLicense = (AbstractLicensePlugIn) plugInProxy
                        .getPlugIn();
                plugInLicense.openLicenseActivity();
                break;
            }
        }
    }

    /**
     * Delegates to the workspace, which drops the shortcuts of the given plug-in.
     */
    public void removeUninstalledShortcuts(PlugInProxy info) {
        final Workspace workspace = mBackgroundView;
        workspace.removeUninstalledShortcuts(info);
    }

    /**
     * This and isDrawerClosed both return false while the drawer is moving, so a moving drawer
     * counts as neither open nor closed.
     */
    public boolean isDrawerOpened() {
        return mDrawer.isOpened() && !mDrawer.isMoving();
    }

    public boolean isDrawerClosed() {
        return !mDrawer.isOpened() && !mDrawer.isMoving();
    }

    public boolean isDrawerMoving() {
        return mDrawer.isMoving();
    }

    public void closeAllPlugIns() {
        mDrawer.close();
    }

    /**
     * Asks the workspace whether a drop is allowed right now.
     */
    public boolean canContainShortcut() {
        final Workspace workspace = mBackgroundView;
        return workspace.canDrop();
    }

    /**
     * Shows the open image on the handle when the drawer opens and the closed image when it
     * closes.
     */
    private static final class DrawerListener implements
            SlidingDrawer.OnDrawerOpenListener,
            SlidingDrawer.OnDrawerCloseListener {
        private final SlidingDrawer mDrawer;
        private final View mHandle;
        private final int mOpenHandleImageResourceId;
        private final int mClosedHandleImageResourceId;

        DrawerListener(SlidingDrawer drawer, int openHandleResId,
                int closedHandleResId) {
            mDrawer = drawer;
            mHandle = drawer.getHandle();
            mOpenHandleImageResourceId = openHandleResId;
            mClosedHandleImageResourceId = closedHandleResId;
        }

        public SlidingDrawer getDrawer() {
            return mDrawer;
        }

        public void onDrawerOpened() {
            mHandle.setBackgroundResource(mOpenHandleImageResourceId);
        }

        public void onDrawerClosed() {
            mHandle.setBackgroundResource(mClosedHandleImageResourceId);
        }
    }

    /**
     * Places each saved shortcut at its page and cell, one cell in size, and movable unless the
     * desktop is locked. A shortcut whose plug-in is missing, or whose view cannot be created or
     * added, is deleted from the provider so it is not loaded again. Layout is requested once,
     * after the loop.
     */
    private void bindItems(ArrayList<SavedPlugInShortcut> shortcuts) {
        final Workspace workspace = mBackgroundView;
        final boolean desktopLocked = mDesktopLocked;
        for (SavedPlugInShortcut item : shortcuts) {
            if (item.plugIn != null) {
                try {
                    View shortcut = createShortcut(item.plugIn, item.page);
                    workspace.addInScreen(shortcut, item.page, item.x, item.y, 1,
                            1, !desktopLocked);
                } catch (Exception e) {
                    // Can't create the shortcut, delete it
                    Home.Shortcuts.deleteItem(this, item.id);
                }
            } else {
                // The plug-in is not installed, delete the shortcut
                Home.Shortcuts.deleteItem(this, item.id);
            }
        }
        workspace.requestLayout();
        finishBindDesktopItems();
    }
    
    /**
     * Same as bindItems, but builds large-icon button shortcuts.
     */
    private void bindButtons(ArrayList<SavedPlugInShortcut> shortcuts) {
        final Workspace workspace = mBackgroundView;
        final boolean desktopLocked = mDesktopLocked;
        for (SavedPlugInShortcut item : shortcuts) {
            if (item.plugIn != null) {
                try {
                    View shortcut = createLargeShortcut(item.plugIn, item.page);
                    workspace.addInScreen(shortcut, item.page, item.x, item.y, 1,
                            1, !desktopLocked);
                } catch (Exception e) {
                    // Can't create the shortcut, delete it
                    Home.Shortcuts.deleteItem(this, item.id);
                }
            } else {
                // The plug-in is not installed, delete the shortcut
                Home.Shortcuts.deleteItem(this, item.id);
            }
        }
        workspace.requestLayout();
        finishBindDesktopItems();
    }

    /**
     * Gives focus to an open drawer that lacks it, then unlocks the desktop and the drawer; both
     * bind methods end with this call.
     */
    private void finishBindDesktopItems() {
        if (mDrawer.isOpened()) {
            if (!mDrawer.hasFocus()) {
                mDrawer.requestFocus();
            }
        }

        mDesktopLocked = false;
        mDrawer.unlock();
    }

    /**
     * Inflates against the drop layout of the given page, so the view takes its layout parameters
     * from that page without being attached to it.
     */
    View createShortcut(PlugInProxy info, int position) {
        return createShortcut(R.layout.plug_in_shortcut, mBackgroundView
                .getDropLayout(position), info);
    }

    /**
     * Builds a text shortcut with the plug-in icon above its name; the tag holds the proxy that
     * onClick starts.
     */
    public View createShortcut(int layoutResId, ViewGroup parent, PlugInProxy info) {
        TextView favorite = (TextView) mInflater
                .inflate(layoutResId, parent, false);
        favorite.setCompoundDrawablesWithIntrinsicBounds(null, info.getPlugInIcon(),
                null, null);
        favorite.setText(info.getPlugInName());
        favorite.setTag(info);
        favorite.setOnClickListener(this);
        return favorite;
    }

    /**
     * Same as createShortcut, but with the large-icon layout and the plug-in's large icon.
     */
    View createLargeShortcut(PlugInProxy info, int position) {
        return createLargeShortcut(R.layout.plug_in_shortcut_large, mBackgroundView
                .getDropLayout(position), info);
    }

    public View createLargeShortcut(int layoutResId, ViewGroup parent, PlugInProxy info) {
        TextView favorite = (TextView) mInflater
                .inflate(layoutResId, parent, false);
        favorite.setCompoundDrawablesWithIntrinsicBounds(null, info.getPlugInLargeIcon(),
                null, null);
        favorite.setText(info.getPlugInName());
        favorite.setTag(info);
        favorite.setOnClickListener(this);
        return favorite;
    }

    /**
     * A size of 1 gives the large shortcut; every other size gives the normal one.
     */
    public View createShortcutForSize(int shortcutSize, ViewGroup parent, PlugInProxy info) {
        View view = null;

        if (1 == shortcutSize) {
            view = createLargeShortcut(R.layout.plug_in_shortcut_large, parent, info);
        } else {
            view = createShortcut(R.layout.plug_in_shortcut, parent, info);
        }

        return view;
    }

    /**
     * While the desktop is unlocked, a long press on a cell, or on a child inside one, starts
     * dragging the shortcut in that cell if the workspace allows long presses. The CellInfo tag
     * comes from the CellLayout itself or from the child's parent. The method returns false only
     * while the desktop is locked, so in every other case the press is consumed.
     */
    public boolean onLongClick(View v) {
        if (mDesktopLocked) {
            return false;
        }

        View current = v;
        if (!(v instanceof CellLayout)) {
            current = (View) v.getParent();
        }
        CellLayout.CellInfo longClickCellInfo = (CellLayout.CellInfo) current.getTag();
        if (longClickCellInfo == null) {
            return true;
        }

        if (mBackgroundView.allowLongPress()) {
            if (longClickCellInfo.cell == null) {
                if (longClickCellInfo.valid) {
                    // User long pressed on empty space
                }
            } else {
                mBackgroundView.startDrag(longClickCellInfo);
            }
        }
        return true;
    }

    /**
     * Only builds the dialog; the caller adds buttons and shows it.
     */
    private final AlertDialog showMessageDialog(CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder.create();
    }
    
    /**
     * Opens this package's market details page; if no activity can handle it, the failure is
     * ignored and no message appears.
     */
    private void doRate(String pkgName) {
        Uri marketUri=Uri.parse("market://details?id="+pkgName);
        Intent intent=new Intent(Intent.ACTION_VIEW,marketUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }    
    
    /**
     * When this action is broadcast, the web dialog removes all of its web views.
     */
    public static final String UA_CHANGE_ACTION = "user_ageng_change";
    private BroadcastReceiver mUserAgentChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWebDialog.removeAllWebViews();
        }
    };
    
    private void registerUserAgentChangeListener() {
        final IntentFilter f = new IntentFilter();
        f.addAction(UA_CHANGE_ACTION);
        registerReceiver(mUserAgentChangeListener, f);
    }

    private void unregisterUserAgentChangeListener() {
        unregisterReceiver(mUserAgentChangeListener);
    }

    /**
     * Scrolls back to the workspace's current page.
     */
    private final Runnable mSnapToScreenRunnable = new Runnable() {
        public void run() {
            mBackgroundView.forceScrollTo(mBackgroundView.getPageIndex());
        }
    };

    /**
     * Scrolls to page 1, the page fillViews also starts on.
     */
    private final Runnable mSnapToCenterScreenRunnable = new Runnable() {
        public void run() {
            mBackgroundView.forceScrollTo(1);
        }
    };

    /**
     * Shows the custom settings menu dialog in place of the system menu; returning false keeps the
     * system menu from opening.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
	SettingMenuDialog menuView = new SettingMenuDialog(this);
	menuView.setMenuItemOnClickListener(mMenuOnClickListener);
	menuView.show();
        return false;
    }
    
    /**
     * The single item keeps the options menu non-empty; what the user sees comes from
     * onMenuOpened.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	menu.add("test");
	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Handles taps in the settings menu dialog: settings opens SettingsActivity and rate opens the
     * market page.
     */
    private View.OnClickListener mMenuOnClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	    switch(v.getId()) {
	    case R.id.menu_setting:
		Intent setting = new Intent(HomeActivity.this, SettingsActivity.class);
		startActivity(setting);
		break;
	    case R.id.menu_rate:
		doRate(getPackageName());
		break;
	    }
	}
    };
    
    public static final int REQUEST_CODE_CHANGE_CATEGORY = 101;
    
    /**
     * Preferences file holding the launch count and whether the user accepted the rate prompt.
     */
    private String RATE_PRE_FILE = "rate_pre_file";
    private String KEY_LAUNCH_COUNT = "launch_count";
    private String KEY_IS_RATE = "is_rate";
    
    /**
     * Counts launches and shows the rate prompt on the third, and on the fourth only if the user
     * has not pressed Ok. The count is written only while the stored value is at most 4, so it
     * stops at 5 and later launches skip everything. A stored 2 becomes 3 and shows the dialog; a
     * stored 3 becomes 4 and shows it again unless KEY_IS_RATE is true.
     */
    private void checkShowRateUI() {
	final SharedPreferences preferences=getSharedPreferences(RATE_PRE_FILE, MODE_PRIVATE);
	
	int launchCount = preferences.getInt(KEY_LAUNCH_COUNT, 0);
	if (launchCount <= 4) {
	    launchCount++;
	    preferences.edit().putInt(KEY_LAUNCH_COUNT, launchCount).commit();
	    if (launchCount > 2) {
		if (launchCount == 3)
		    showRateDialog();
		if(launchCount == 4) {
		    boolean isRate = preferences.getBoolean(KEY_IS_RATE, false);
		    if (!isRate)
			showRateDialog();
		}
	    }
	}
    }
    
    /**
     * Ok records the rating flag before opening the market page, so the fourth-launch prompt is
     * skipped; Cancel only closes the dialog.
     */
    private void showRateDialog() {
	AlertDialog.Builder builder=new AlertDialog.Builder(this);
	builder.setTitle(getString(R.string.app_name))
	.setMessage(getString(R.string.rate_msg))
	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		getSharedPreferences(RATE_PRE_FILE, MODE_PRIVATE).edit().putBoolean(KEY_IS_RATE, true).commit();
		doRate(HomeActivity.this, getPackageName());
	    }
	}).setNegativeButton("Cancel", null).show();
    }
    
    /**
     * Unlike the private doRate, a failed start here shows the can-not-find-market toast.
     */
    public static void doRate(Context c,String packageName){
	try {
	    c.startActivity(new Intent(Intent.ACTION_VIEW,
		    Uri.parse("market://details?id="+packageName)));
	} catch (Exception e) {
	    Toast.makeText(c, c.getString(R.string.toast_msg_can_not_find_market), Toast.LENGTH_LONG)
	    .show();
	}
    }
}
