/*
 * Base for wallpaper sets whose images come from remote WallpaperItems. getNextWallpaper first
 * tries to bring up a network connection and then asks the subclass for the next item. It
 * downloads the item's file only if it is not already on disk, decodes it and increments the
 * item's download and set counters. Any failure yields null instead of an exception.
 */
package com.velrelor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.velrelor.util.HttpClient;
import com.velrelor.util.Log;

import java.io.File;

public abstract class AbstractVelrelorWallpaperSet extends
        AbstractWallpaperSet {

    private static final long serialVersionUID = 6196023850968961602L;

    private static final String TAG = AbstractVelrelorWallpaperSet.class.getSimpleName();

    /**
     * Milliseconds to wait after asking Wi-Fi to reconnect.
     */
    private static final int WAIT_CONNECT_DURATION = 5 * 1000;

    private final Context mContext;

    protected AbstractVelrelorWallpaperSet(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null.");
        }
        mContext = context;
    }

    @Override
    public Bitmap getNextWallpaper() {
        // The result is not checked, so a file already on disk can still be decoded without a
        // connection.
        ensureNetwork();
        WallpaperItem item = getNextWallpaperItem();
        if (item == null) {
            return null;
        }

        Bitmap result = null;
        try {
            System.gc();
            File file = item.getWallpaperFile();
            // An existing file is decoded without a new download.
            if (!file.exists()) {
                HttpClient.downloadFile(item.getWallpaperUrl(), file);
            }
            result = BitmapFactory.decodeFile(file.toString());
            // The counters change only when nothing above threw; a null bitmap from decodeFile
            // still counts.
            item.increaseDownloads();
            item.increaseSets();
        } catch (Exception e) {
            // Take it easy.
        }
        return result;
    }

    protected abstract WallpaperItem getNextWallpaperItem();

    protected final boolean ensureNetwork() {
        boolean connected = false;

        ConnectivityManager connManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = connManager.getAllNetworkInfo();
        // The loop stops at the first connected network; otherwise connected holds the state of
        // the last one checked.
        for (NetworkInfo info : networks) {
            connected = info.isConnected();
            if (connected) {
                break;
            }
        }

        if (!connected) {
            WifiManager wifiManager =
                    (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // A reconnect is tried only when Wi-Fi is already enabled. The calling thread then
            // sleeps five seconds, and the returned value is reconnect's result rather than a
            // fresh connection check.
            if (wifiManager.isWifiEnabled()) {
                try {
                    connected = wifiManager.reconnect();
                    Thread.sleep(WAIT_CONNECT_DURATION);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to resume Wi-Fi?");
                    e.printStackTrace();
                }
            }
        }
        return connected;
    }

    @Override
    public WallpaperItem getNextWallpaperWidgetItem() {
        return getNextWallpaperItem();
    }

}
