package com.velrelor.wallpapers.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velrelor.plugin.PlugInProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import wallpaperserver.WallpaperServer;

/**
 * The start: runs the app in Robolectric as Android would (the Application first, then the
 * manifest's launcher activity) against the stand-in wallpaper server, prints what the home screen
 * shows and writes a PNG of it to target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		final WallpaperServer server = TestSupport.startServer(
				new File(System.getProperty("wallpapers", "src/test/resources/wallpapers")));
		try {
			final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0).get(0);
			final Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name)
					.asSubclass(Activity.class);
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					activityClass, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
					.setup();
			final Activity activity = controller.get();
			final TextView title = (TextView) activity.findViewById(com.prinelor.google.android.apps.R.id.txt_title);
			final String hint = activity.getString(com.prinelor.google.android.apps.R.string.hint_daily_wallpaper);
			for (int i = 0; i < 100 && hint.contentEquals(title.getText()); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			final Intent started = shadowOf(activity).getNextStartedActivity();
			System.out.println("Started activity: " + (started == null ? "none" : started.getComponent()));
			print((View) activity.getWindow().getDecorView(), "");
			final View root = activity.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			final File png = new File("target/home.png");
			final FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen written to " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints the texts the screen shows, one line per view, indented by depth.
	 */
	private static void print(View view, String indent) {
		if (view instanceof GridView) {
			final GridView grid = (GridView) view;
			System.out.println(indent + "Drawer: " + grid.getAdapter().getCount() + " plug-ins");
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				System.out.println(indent + "  " + ((PlugInProxy) grid.getAdapter().getItem(i)).getPlugInName());
			}
		} else if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			System.out.println(indent + view.getClass().getSimpleName());
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
