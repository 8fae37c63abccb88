import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import standin.StandInServer;

/**
 * The app's start (not a test): starts the web-service stand-in, points the url setting at it,
 * launches the app in Robolectric as the launcher does (AppData, then the manifest's launcher
 * activity) and leaves what the first screen shows under target/start/: its texts
 * (screen.txt) and a screenshot (screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The port comes from the standin.port system property, 8088 when it is unset.
		StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 8088));
		try {
			AppData app = (AppData) RuntimeEnvironment.getApplication();
			String url = "127.0.0.1:" + server.port();
			app.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit().putString("url", url).commit();
			app.setHost(url);

			// Resolves the manifest's MAIN/LAUNCHER activity; a manifest without one gives null
			// and the next line throws.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();

			File dir = new File("target/start");
			// Relative to the working directory and created if missing.
			dir.mkdirs();
			View root = screen.getWindow().getDecorView();
			PrintWriter texts = new PrintWriter(new File(dir, "screen.txt"), "UTF-8");
			texts.println(screen.getClass().getName() + " against the stand-in at " + url);
			list(root, texts);
			texts.close();

			// Forces the 480×800 size before drawing, so the PNG matches the bitmap.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
			png.close();
			System.out.println("First screen: " + screen.getClass().getSimpleName()
					+ "; texts and screenshot in " + dir.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void list(View view, PrintWriter out) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in brackets: with hint "Account" the line reads
			// "[Account]". Other empty texts are dropped by the check below.
			String shown = text.getText().length() > 0 || !(view instanceof EditText)
					? text.getText().toString() : "[" + text.getHint() + "]";
			if (shown.length() > 0) {
				out.println(view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
