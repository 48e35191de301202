package com.evdelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.ui.HomeActivity;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server, launches SplashActivity, follows the app into
 * MainActivity and its home tab, prints what the screen shows and writes a screenshot.
 * Its name keeps it out of the test run; run it with mvn -q test -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Polls until the splash has started its next activity.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(splash);
		HomeActivity home = currentTab(main, main.mth);
		// At least one line of text means the home tab has shown content.
		waitFor(() -> shown(home.getWindow().getDecorView()).contains("\n"));
		// Lets the remaining requests finish before printing.
		settle();
		System.out.println("== " + home.getClass().getSimpleName() + " (tab " + main.mth.getCurrentTabTag() + " of MainActivity)");
		System.out.println(shown(main.findViewById(R.id.sliding_menu)));
		System.out.println(shown(home.getWindow().getDecorView()));
		// Relative to the working directory the test runs in.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		write(home, png);
		System.out.println("Screenshot: " + png);
	}

	/** The texts of the visible views, one a line. */
	private static String shown(View view) {
		StringBuilder out = new StringBuilder();
		// Hidden and gone views are skipped with all their children.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(shown(group.getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static void write(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out, as createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
