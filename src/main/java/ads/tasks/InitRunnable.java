/*
 * Runs one of three setup steps, chosen by kind: installing a WebViewClientWrapper on its WebView,
 * bringing an UploadController fully up, or applying a StateUpdater's own state. The controller
 * branch builds the helper, database, preferences, planner, tracker, reporter and dispatcher in a
 * fixed order. It then marks the controller fully initialized, purges stale trigger URIs, records
 * a first init time once, and finally calls finishInitialization. The second constructor exists
 * only to select kind 1 for an UploadController.
 */
package ads.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import checks.Checks;
import markers.InitMarker;
import measurement.ControllerConfig;
import measurement.ControllerParams;
import measurement.Flag;
import measurement.Flags;
import measurement.Logger;
import measurement.LongPreference;
import measurement.MeasurementRuntime;
import measurement.UploadController;
import measurement.UploadDatabase;
import measurement.UploadDispatcher;
import measurement.UploadHelper;
import measurement.UploadPlanner;
import measurement.UploadPreferences;
import measurement.UploadReporter;
import measurement.UploadTracker;
import services.AdServices;
import time.WallClock;
import util.AdUtils;
import util.StateUpdater;

public final class InitRunnable implements Runnable
{

    public final Object target;
    public final int kind;
    public InitRunnable(
            Object target, int kind)
    {
        this.kind = kind;
        this.target = target;

    }

    @Override
    public final void run()
    {

        Object target = this.target;
        switch (kind)
        {

            case 0:

                WebViewClientWrapper client = (WebViewClientWrapper) target;
                WebView webView = client.webView;
                WebViewClient webViewClient;
                // If reading the current client throws IllegalStateException, the branch returns
                // without installing the wrapper.
                try
                {
                    AdUtils clickSignals = AdServices.instance.utilities;
                    webViewClient = webView.getWebViewClient();
                }
                catch (IllegalStateException unused)
                {
                    return;
                }
                // Skipped when the wrapper is already installed, so running this task twice never
                // makes the wrapper its own delegate or replays pending work twice.
                if ((webViewClient != client))
                {
                    // An existing client is kept as the delegate, while a null one leaves delegate
                    // as it was.
                    if (webViewClient != null)
                    {
                        client.delegate = webViewClient;
                    }
                    webView.setWebViewClient(client);
                    // Pending work is processed only after the wrapper is installed on the
                    // WebView.
                    client.processPending();
                }
                break;

            case 1:
                final UploadController controller = (UploadController) target;
                // The branch must run on the scheduler's thread, which is checked before the
                // components are built and again after initialization is marked complete.
                controller.scheduler().checkOnThread();

                // Each component that has an initialize call is assigned to the controller only
                // after that call returns. The helper and dispatcher are stored without one.
                controller.helper = new UploadHelper(controller);
                UploadDatabase database = new UploadDatabase(controller);
                database.initialize();
                controller.database = database;
                ControllerConfig config = controller.config();
                ControllerParams params = controller.params;
                // params must be non-null before being copied into the config.
                Checks.notNull(params);
                config.params = params;
                UploadPreferences preferences = new UploadPreferences(controller);
                preferences.initialize();
                controller.preferences = preferences;
                UploadPlanner planner = new UploadPlanner(controller);
                planner.initialize();
                controller.planner = planner;
                UploadTracker tracker = new UploadTracker(controller);
                tracker.initialize();
                controller.tracker = tracker;
                UploadReporter reporter = new UploadReporter(controller);
                reporter.initialize();
                controller.reporter = reporter;
                controller.dispatcher = new UploadDispatcher(controller);

                // A count mismatch is only logged; fullyInitialized is still set to true below.
                if (controller.initializedComponents != controller.expectedComponents) {
                    Integer initialized = controller.initializedComponents;
                    Integer expected = controller.expectedComponents;
                    final Logger logger = controller.logger();
                    logger.error.logWithValues(initialized, expected, "Not all upload components initialized");
                }
                controller.fullyInitialized.set(true);
                controller.logger().verbose.log("UploadController is now fully initialized");

                controller.scheduler().checkOnThread();

                final UploadDatabase cdm = controller.database;
                UploadController.checkComponent(cdm);
                cdm.onStartup();
                final UploadDatabase cdmMetaData = controller.database;
                UploadController.checkComponent(cdmMetaData);
                cdmMetaData.checkOnWorkerThread();
                cdmMetaData.checkInitialized();
                // Stale trigger URIs are purged only when the database exists and the
                // triggerUriMaxAge flag is non-zero, so a value of 0 turns the purge off.
                if (cdmMetaData.hasDatabase())
                {
                    final Flag maxAgeFlag = Flags.triggerUriMaxAge;
                    final long maxAge = ((Long) maxAgeFlag.get(null)).longValue();
                    if (maxAge != 0)
                    {
                        // The delete uses the absolute difference, so rows far in the future go
                        // too. Example with now 100000000 and max age 86400000: a row stamped
                        // 10000000 (difference 90000000) is deleted, one stamped 20000000
                        // (80000000) is kept, and one stamped 190000000 is deleted.
                        final SQLiteDatabase db = cdmMetaData.writableDatabase();
                        final MeasurementRuntime runtime = (MeasurementRuntime) cdmMetaData.runtime;
                        WallClock clock = runtime.clock;
                        // getClass throws NullPointerException when the runtime has no clock, even
                        // though the time below comes from System.currentTimeMillis.
                        clock.getClass();


                        // removes trigger URIs older than the configured maximum age
                        final int rowsDeleted = db.delete(
                                "trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAgeFlag.get(null))});
                        // A log line is written only when at least one row was deleted.
                        if (rowsDeleted > 0)
                        {
                            final Logger logger = runtime.logger;
                            MeasurementRuntime.checkInitialized(logger);
                            logger.verbose.logWithValue("Deleted stale trigger uris. rowsDeleted", Integer.valueOf(rowsDeleted));
                        }
                    }
                }

                // firstInitTime is written only while it is still 0, so later runs of this branch
                // leave an existing value unchanged.
                if (controller.preferences.firstInitTime.get() == 0L)
                {
                    LongPreference initTime = controller.preferences.firstInitTime;
                    WallClock clock = (WallClock) controller.clock();
                    clock.getClass();
                    initTime.set(System.currentTimeMillis());
                }
                // Called last, after the controller is marked fully initialized and the cleanup
                // has run.
                controller.finishInitialization();
                break;

            default:
                StateUpdater updater = (StateUpdater) target;
                updater.apply(updater.state);
                break;

        }

    }

    /**
     * marker is never read; it only selects this constructor, which fixes kind at 1.
     */
    public InitRunnable(UploadController target, InitMarker marker)
    {
        this.kind = 1;
        this.target = target;
    }

}
