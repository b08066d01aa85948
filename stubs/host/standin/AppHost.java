/*
 * Stand-in for the device that starts the app (Robolectric is its host here): starts the stand-in
 * web service with a data folder (-Dstandin.data, stubs/sample-data by default), starts the app as
 * its manifest says, idles until its calls are answered, prints what the screen shows, writes a
 * screenshot to target/screenshot.png and stops the server. Run it with the README's start
 * command; it is not a test. See the README.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final String TAG = AppHost.class.getSimpleName();
    private static final long QUIET_MS = 1500;
    private static final long TIMEOUT_MS = 30000;

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("standin.data", "stubs/sample-data"));
        WebServiceStandIn server = WebServiceStandIn.start(data, WebServiceStandIn.PORT);
        try {
            // Robolectric has already created the manifest's application (MainApplication).
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            log("application " + app.getClass().getName() + ", launcher " + launcher.getName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            idleUntilQuiet(server, QUIET_MS);

            View decor = activity.getWindow().getDecorView();
            log("screen " + decor.getWidth() + "x" + decor.getHeight() + " shows:");
            printShown(decor);

            Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screenshot));
            File png = new File("target/screenshot.png");
            try (OutputStream out = new FileOutputStream(png)) {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            log("screenshot written to " + png.getAbsolutePath());

            printLinks(activity, decor);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the server has had no call for quietMs; false if the calls went
     * on past TIMEOUT_MS.
     */
    public static boolean idleUntilQuiet(WebServiceStandIn server, long quietMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        int count = server.getRequestCount();
        while (System.currentTimeMillis() - start < TIMEOUT_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            if (server.getRequestCount() != count) {
                count = server.getRequestCount();
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange > quietMs) {
                return true;
            }
        }
        return false;
    }

    /**
     * The texts and images of the views that are on the screen (a closed drawer is not).
     */
    private static void printShown(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            log("  text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            Drawable drawable = ((ImageView) view).getDrawable();
            String what = drawable instanceof BitmapDrawable
                    ? "bitmap " + ((BitmapDrawable) drawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight()
                    : "no bitmap";
            log("  image " + view.getResources().getResourceEntryName(view.getId()) + ": " + what);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Taps each image button that has a listener and prints the link that it opens.
     */
    private static void printLinks(Activity activity, View view) {
        if (view instanceof ImageButton && view.getId() != View.NO_ID && view.hasOnClickListeners()) {
            view.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            log("  button " + view.getResources().getResourceEntryName(view.getId()) + " opens "
                    + (started == null ? "nothing" : started.getAction() + " " + started.getData()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLinks(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void log(String message) {
        System.out.println(TAG + ": " + message);
    }
}
