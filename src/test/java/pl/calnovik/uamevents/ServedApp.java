/*
 * JUnit rule for Robolectric tests. Before each test it resets the static fields that hold the
 * app's singletons and recreates the RetrofitSingleton. It then fills a new temporary directory
 * with the JSON resources and two generated PNGs, and starts WebServiceStandIn over that
 * directory. Tests change what is served with write and read it back with read, count requests
 * with getRequestCount, and call idle to let the app's calls settle. after stops the server.
 */
package pl.calnovik.uamevents;

import static org.junit.Assert.assertTrue;

import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.utils.LanguageUtils;
import pl.calnovik.uamevents.utils.ProvidersCheck;
import pl.calnovik.uamevents.utils.notifications.ServerNotifications;

import standin.AppHost;
import standin.WebServiceStandIn;

/**
 * Each test as a fresh start of the app: the process-wide singletons start empty, and the stand-in
 * web service serves a copy of src/test/resources/standin, where a date written "@yyyy-MM-dd
 * HH:mm" becomes a local unix time.
 */
public class ServedApp extends ExternalResource {

    /**
     * Each name must exist under /standin in the test resources; a missing one gives a null
     * stream, and readAllBytes then throws inside before.
     */
    private static final String[] FILES = {"auth.json", "conference.json", "info.json", "partners.json",
            "notifications.json", "user_timeline.json", "lectureAndAccompanyingEvents.json"};
    /**
     * Matches a whole quoted value that starts with @ and captures what follows; the match, quotes
     * included, is replaced by a bare number.
     */
    private static final Pattern DATE = Pattern.compile("\"@([^\"]+)\"");
    /**
     * How long the server must receive no request before idle treats the app as settled.
     */
    private static final long QUIET_MS = 400;

    private File mDataDir;
    private WebServiceStandIn mServer;

    @Override
    protected void before() throws Throwable {
        // Each field is set to null so the next getInstance or lookup builds anew; Picasso's
        // singleton is reset along with the app's own.
        clearStatic(RetrofitSingleton.class, "instance");
        clearStatic(ServerNotifications.class, "instance");
        clearStatic(LanguageUtils.class, "languageCode");
        clearStatic(ProvidersCheck.class, "gpsDialog");
        clearStatic(ProvidersCheck.class, "networkDialog");
        clearStatic(Picasso.class, "singleton");
        // As MainApplication.onCreate does in a fresh process.
        RetrofitSingleton.getInstance(RuntimeEnvironment.getApplication());
        // A new directory for each test, so a file changed by write in one test never reaches the
        // next.
        mDataDir = Files.createTempDirectory("standin").toFile();
        for (String name : FILES) {
            try (InputStream in = getClass().getResourceAsStream("/standin/" + name)) {
                write(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        File images = new File(mDataDir, "images");
        images.mkdir();
        // Two blank PNGs with different widths, 64 and 24 pixels, so a test can tell which image a
        // view shows from its bitmap width.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", new File(images, "event.png"));
        ImageIO.write(new BufferedImage(24, 8, BufferedImage.TYPE_INT_RGB), "png", new File(images, "logo.png"));
        // The server starts last, once every file it may answer with exists.
        mServer = WebServiceStandIn.start(mDataDir, WebServiceStandIn.PORT);
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    /**
     * Replaces a file that the server answers with; null removes it.
     */
    public void write(String name, String text) throws Exception {
        File file = new File(mDataDir, name);
        // With the file gone the server has nothing to answer for that name; tests use this to
        // make a load fail.
        if (text == null) {
            file.delete();
            return;
        }
        Matcher matcher = DATE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // appendReplacement gives $ and backslash a special meaning in the replacement, and a
            // decimal number contains neither.
            matcher.appendReplacement(out, String.valueOf(unixTime(matcher.group(1))));
        }
        matcher.appendTail(out);
        // Files.write replaces any earlier content of the file.
        Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }

    public String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    public static long unixTime(String localDate) throws Exception {
        // The date is parsed in the JVM's default time zone, and the milliseconds are divided by
        // 1000 into whole seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(localDate).getTime() / 1000;
    }

    public int getRequestCount() {
        return mServer.getRequestCount();
    }

    /**
     * Runs the main looper until the server has had no call for QUIET_MS.
     */
    public void idle() throws InterruptedException {
        // The test fails, instead of hanging, when AppHost.idleUntilQuiet returns false.
        assertTrue("the app's calls went on too long", AppHost.idleUntilQuiet(mServer, QUIET_MS));
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds fields declared on that class only; the field must be static,
        // because set is called with a null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
