/*
 * Starts the app from its launcher and lets it run for a set number of seconds. Each time a
 * different activity comes to the top, it waits for that screen to settle, draws its window into a
 * bitmap, writes the bitmap as a numbered PNG, and prints the activity's class name and texts.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (left out of the normal test run): starts the backend stand-in and runs the
 * app from its launcher, printing each screen it reaches with its texts and saving a picture of
 * it under target/screens. -Dlaunch.country=in|us, -Dlaunch.user=registered, -Dlaunch.seconds=N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost host = new AppHost(System.getProperty("launch.country", "in"));
		// With -Dlaunch.user=registered the user is saved before launch, and GlobalData.gAppCtx
		// points at the host's application only for that call.
		if ("registered".equals(System.getProperty("launch.user"))) {
			GlobalData.gAppCtx = host.app;
			User.getInstance().savePrefenceUser();
			GlobalData.gAppCtx = null;
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		host.launch();
		// The deadline defaults to 15 seconds: 15 gives now + 15000 ms.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 15);
		Activity shown = null;
		int n = 0;
		while (System.currentTimeMillis() < end) {
			host.run(500);
			Activity top = host.top();
			// A screen is captured only when a different activity reaches the top, so a screen
			// that stays on top is saved once.
			if (top == null || top == shown)
				continue;
			shown = top;
			// The extra 1500 ms lets the new screen finish drawing its content before the
			// snapshot.
			host.run(1500);
			View decor = top.getWindow().getDecorView();
			// Each side is at least 1 pixel because Bitmap.createBitmap rejects a zero width or
			// height, as a window not yet laid out has.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// The counter is incremented first, so the first file is named like
			// 01-MainActivity.png.
			File png = new File(dir, String.format("%02d-%s.png", ++n, top.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("SCREEN " + top.getClass().getSimpleName() + " " + host.texts() + " -> " + png);
		}
	}
}
