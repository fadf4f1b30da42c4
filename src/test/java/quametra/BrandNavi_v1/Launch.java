/*
 * Boots the app the way the launcher would: it asks the package manager for the launch intent,
 * loads the named class, and drives it through setup. It then draws the window's decor view into a
 * bitmap and writes that bitmap as a PNG.
 */
package quametra.BrandNavi_v1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The app's start: `mvn -q test -Dtest=Launch` starts the manifest's launcher activity and saves its screen to
// target/launch.png. Surefire's default run leaves it out.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no launcher activity, and the next line then
		// fails with a NullPointerException.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create through resume and makes the window visible, so the decor view has
		// been measured and laid out before it is read.
		View screen = Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this needs the laid-out size from the
		// previous line.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
