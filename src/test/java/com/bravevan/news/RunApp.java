package com.bravevan.news;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.bravevan.news.atom.db.AtomEntry;
import com.bravevan.news.atom.db.AtomFeed;
import com.bravevan.news.atom.db.MediaContent;
import com.bravevan.news.config.ConfigJsonResourceRecord;

import localserver.LocalServer;
import localserver.TwitterStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as Android would, from the manifest's launcher intent (the Application,
 * then SplashActivity, then each activity it starts), with the local server of stubs/ serving -Dsite (default
 * stubs/site); prints the texts the screen shows and saves target/run-app.png.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private static LocalServer sServer;
    private static TwitterStandIn sTwitter;
    private ActivityController<? extends Activity> mController;

    /**
     * Starts the local servers once for this JVM (the site, and Twitter's stand-in for the consumer the site's config
     * names); and URL.getContent() answers with the stream, as Android's does (the desktop JVM would hand an image as
     * an ImageProducer).
     */
    public static LocalServer server() throws Exception {
        if (sServer == null) {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
            sServer = new LocalServer(new File(System.getProperty("site", "stubs/site")), LocalServer.PORT).start();
            sTwitter = new TwitterStandIn(TwitterStandIn.PORT, "test-consumer-key", "test-consumer-secret").start();
        }
        return sServer;
    }

    public static TwitterStandIn twitter() throws Exception {
        server();
        return sTwitter;
    }

    /** Launches the app and follows the activities it starts until one of the given class has run for a while. */
    public Activity launch(Class<? extends Activity> until) throws Exception {
        server();
        freshProcess();
        // the system's sticky connectivity broadcast, which a device holds from boot
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        mController = Robolectric.buildActivity(classOf(intent), intent).setup().windowFocusChanged(true);
        for (int step = 0; step < 600; step++) {
            run(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(mController.get()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> previous = mController;
                mController = Robolectric.buildActivity(classOf(next), next).setup().windowFocusChanged(true);
                if (previous.get().isFinishing()) {
                    // as Android does once the next activity shows
                    previous.pause().stop().destroy();
                }
            }
            if (until.isInstance(mController.get()) && step > 0) {
                run(3000);
                return mController.get();
            }
        }
        throw new AssertionError("the app did not reach " + until.getSimpleName()
                + ", it shows " + mController.get().getClass().getSimpleName());
    }

    /** A new process has none of the app's statics that outlive one test's Application (the sandbox keeps them). */
    private static void freshProcess() throws ReflectiveOperationException {
        Field transport = Class.forName("com.selsatia.sdk.rich.Transport").getDeclaredField("instance");
        transport.setAccessible(true);
        transport.set(null, null);
        AtomFeed.insertStatement = null;
        AtomFeed.updateStatement = null;
        AtomEntry.insertStatement = null;
        AtomEntry.updateStatement = null;
        MediaContent.insertStatement = null;
        MediaContent.updateStatement = null;
        AdvanceNews.mRegionIndex = 0;
        AdvanceNews.mSectionExpandedArray = null;
        AdvanceNews.sExpandRecentlyViewedArea = false;
        AdvanceNews.mVideoReferenceMap.clear();
    }

    /** The controller of the activity shown last. */
    public ActivityController<? extends Activity> controller() {
        return mController;
    }

    /**
     * Stores a config as an earlier run of the app would have: the served one with the given replacements (pairs of
     * text and its replacement), last modified at the given date (a current date gets the server's 304).
     */
    public static void storeConfig(Date lastModified, String... replacements) throws Exception {
        String json = Files.readString(new File("stubs/site/app_config.json").toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        SQLiteDatabase db = AdvanceNews.getInstance().getWritableDatabase();
        String url = json.replaceAll("(?s).*\"configuration_url\": \"([^\"]*)\".*", "$1");
        ConfigJsonResourceRecord record = ConfigJsonResourceRecord.seedInitialRecord(db, url);
        record.setConfigJson(json);
        record.setLastModified(lastModified);
        record.save(db);
    }

    /** Lets the main looper and the app's background threads run for the given time. */
    public static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The texts shown, one a line, in the order of the view tree. */
    public static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch(Class.forName(System.getProperty("until",
                "com.bravevan.news.activities.IndexActivity")).asSubclass(Activity.class));
        System.out.println("=== " + shown.getClass().getSimpleName() + " shows:");
        System.out.print(shownTexts(shown.getWindow().getDecorView()));
        File png = new File("target/run-app.png");
        png.getParentFile().mkdirs();
        savePng(shown, png);
        System.out.println("=== screenshot: " + png.getAbsolutePath());
        System.out.println("=== requests to the local server:");
        for (String request : server().requests()) {
            System.out.println(request);
        }
    }

    public static void main(String[] args) {
        int failures = JUnitCore.runClasses(RunApp.class).getFailureCount();
        System.exit(failures);
    }
}
