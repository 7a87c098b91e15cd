// Stand-in for the ad SDK's com.solrelix.ads.util.FileHelper: downloads ad images and saves them.
package com.solrelix.ads.util;

import android.os.Environment;

import com.solrelix.ads.AlpHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the ad SDK. Files are saved in the "ads" folder of the external storage.
 */
public final class FileHelper {

	private FileHelper() {
	}

	/**
	 * Downloads the image at url and returns its bytes; a failed download throws. The stand-in
	 * downloads every time, whatever useCache says.
	 */
	public static byte[] downloadImage(String url, boolean useCache) throws IOException {
		return new AlpHttpClient().get(url).asBytes();
	}

	/** Writes data to the file called name in the ads folder, creating the folder. */
	public static void saveFile(byte[] data, String name) throws IOException {
		final File dir = new File(Environment.getExternalStorageDirectory(), "ads");
		dir.mkdirs();
		final FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
