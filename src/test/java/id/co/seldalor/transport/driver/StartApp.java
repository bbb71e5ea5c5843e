/*
 * Walks the app from its launcher activity through at most five screens that it opens on its own,
 * against the backend that AppTest starts. The loop stops after five screens, or when a screen
 * starts nothing within six seconds. Native graphics mode and the fixed screen qualifiers let the
 * decor view draw into a real bitmap. The main looper is idled by wall-clock time rather than by a
 * condition, because the next screen is not known in advance.
 */
package id.co.seldalor.transport.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; the plain test run leaves it out): opens the app's launcher from the
 * manifest against the backend stand-in, then follows each screen the app opens, printing its
 * name and texts and saving a screenshot under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        // The launcher intent comes from the merged manifest, so the walk begins wherever the app
        // declares its entry point; a null result skips the loop entirely.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n numbers both the printed header and the file name, e.g. the first screen is saved as
        // 1-<simple class name>.png.
        for (int n = 1; intent != null && n <= 5; n++) {
            // The intent names its target only by class name, so it is loaded by reflection;
            // asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Gives Volley answers and posted work 1.5 s to land before the screen is read and
            // drawn.
            run(1500);
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + n + ": " + screen.getSimpleName() + "\n" + texts(root));
            // createBitmap throws for a zero width or height, so the decor view must already be
            // laid out, which setup() has done.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File(dir, n + "-" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
            // Cleared so the loop ends if no new screen is started within the wait below.
            intent = null;
            // Polls every 50 ms for up to 6 s; getNextStartedActivity removes the intent it
            // returns, so each started screen is taken once.
            for (long end = System.currentTimeMillis() + 6000; intent == null && System.currentTimeMillis() < end; run(50)) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /**
     * Idles the main looper over and over for the given wall-clock time, sleeping 20 ms between
     * passes so network threads can post their answers; unlike waitFor it checks no condition and
     * never fails.
     */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
