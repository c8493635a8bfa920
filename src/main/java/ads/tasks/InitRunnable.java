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

/**
 * Runnable that switches on kind. Kind 0 installs a WebViewClientWrapper on its WebView, kind 1
 * initializes an UploadController, and any other value applies a StateUpdater.
 */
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

        Object n2 = this.target;
        switch (kind)
        {

            case 0:

                WebViewClientWrapper client = (WebViewClientWrapper) n2;
                WebView webView = client.webView;
                WebViewClient webViewClient;
                try
                {
                    AdUtils clickSignals = AdServices.instance.utilities;
                    // If reading the current client throws IllegalStateException, the wrapper is
                    // not installed and the task ends.
                    webViewClient = webView.getWebViewClient();
                }
                catch (IllegalStateException unused)
                {
                    return;
                }
                // Skips reinstalling when the wrapper is already the client, so it is never stored
                // as its own delegate.
                if ((webViewClient != client))
                {
                    // The previous client is kept as delegate. A null client leaves any earlier
                    // delegate in place.
                    if (webViewClient != null)
                    {
                        client.delegate = webViewClient;
                    }
                    webView.setWebViewClient(client);
                    // Pending work is processed only after the wrapper is installed.
                    client.processPending();
                }
                break;

            case 1:
                final UploadController nTwoService = (UploadController) n2;
                // Initialization must run on the scheduler's thread.
                nTwoService.scheduler().checkOnThread();

                // Each component is created and initialized before being assigned, so no
                // half-initialized component is published.
                nTwoService.helper = new UploadHelper(nTwoService);
                UploadDatabase centralData = new UploadDatabase(nTwoService);
                centralData.initialize();
                nTwoService.database = centralData;
                ControllerConfig config = nTwoService.config();
                ControllerParams params = nTwoService.params;
                // params must already be set before config receives it.
                Checks.notNull(params);
                config.params = params;
                UploadPreferences preferences = new UploadPreferences(nTwoService);
                preferences.initialize();
                nTwoService.preferences = preferences;
                UploadPlanner planner = new UploadPlanner(nTwoService);
                planner.initialize();
                nTwoService.planner = planner;
                UploadTracker tracker = new UploadTracker(nTwoService);
                tracker.initialize();
                nTwoService.tracker = tracker;
                UploadReporter reporter = new UploadReporter(nTwoService);
                reporter.initialize();
                nTwoService.reporter = reporter;
                nTwoService.dispatcher = new UploadDispatcher(nTwoService);

                // A count mismatch is only logged. fullyInitialized is still set afterwards.
                if (nTwoService.initializedComponents != nTwoService.expectedComponents) {
                    Integer initCounter = nTwoService.initializedComponents;
                    Integer oCounter = nTwoService.expectedComponents;
                    final Logger eLogger = nTwoService.logger();
                    eLogger.error.logWithValues(initCounter, oCounter, "Not all upload components initialized");
                }
                // Set only after every component field has been assigned.
                nTwoService.fullyInitialized.set(true);
                nTwoService.logger().verbose.log("UploadController is now fully initialized");

                // The thread is checked again before database work.
                nTwoService.scheduler().checkOnThread();

                final UploadDatabase cdm = nTwoService.database;
                UploadController.checkComponent(cdm);
                cdm.onStartup();
                final UploadDatabase cdmMetaData = nTwoService.database;
                UploadController.checkComponent(cdmMetaData);
                cdmMetaData.checkOnWorkerThread();
                cdmMetaData.checkInitialized();
                if (cdmMetaData.hasDatabase())
                {
                    final Flag maxAgeFlag = Flags.triggerUriMaxAge;
                    final long longField = ((Long) maxAgeFlag.get(null)).longValue();
                    // A maximum age of 0 disables pruning.
                    if (longField != 0)
                    {
                        final SQLiteDatabase db = cdmMetaData.writableDatabase();
                        final MeasurementRuntime runtime = (MeasurementRuntime) cdmMetaData.runtime;
                        WallClock clockUtils = runtime.clock;
                        clockUtils.getClass();


                        // removes trigger URIs older than the configured maximum age
                        final int delete = db.delete(
                                "trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAgeFlag.get(null))});
                        if (delete > 0)
                        {
                            final Logger logger = runtime.logger;
                            MeasurementRuntime.checkInitialized(logger);
                            logger.verbose.logWithValue("Deleted stale trigger uris. rowsDeleted", Integer.valueOf(delete));
                        }
                    }
                }

                // 0 means no first init time was recorded. It is written once and never
                // overwritten.
                if (nTwoService.preferences.firstInitTime.get() == 0L)
                {
                    LongPreference initTime = nTwoService.preferences.firstInitTime;
                    WallClock f = (WallClock) nTwoService.clock();
                    f.getClass();
                    initTime.set(System.currentTimeMillis());
                }
                // Runs last, after the database and preferences have been prepared.
                nTwoService.finishInitialization();
                break;

            default:
                StateUpdater guide = (StateUpdater) n2;
                // The updater is applied to its own current state.
                guide.apply(guide.state);
                break;

        }

    }

    /**
     * Always uses kind 1, so the target is run as UploadController initialization.
     */
    public InitRunnable(UploadController target, InitMarker marker)
    {
        this.kind = 1;
        this.target = target;
    }

}
