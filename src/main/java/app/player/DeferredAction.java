/*
 * Packs one deferred action into a Runnable: kind picks which of seven branches run() takes, and
 * owner and payload are cast to the types that branch expects. The branches remove an icon view
 * from a video player, send a message, report a billing result, reset stored analytics data for an
 * app, set a conditional user property, report the current screen to a remote service, or set or
 * schedule a flag. If the kind does not match the object types, the action fails with
 * ClassCastException when it runs.
 */
package app.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Fk_2;
import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.android.gms.measurement.internal.zzqb;
import com.google.android.gms.measurement.internal.zzr;
import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.video.player.POBVastPlayer;

import java.util.ArrayList;

import app.measurement.AppIdTag;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementService;
import app.measurement.MeasurementStore;
import app.measurement.MeasurementUtils;
import app.measurement.PropertyUpdater;
import app.measurement.RemoteService;
import app.measurement.ScreenInfo;
import app.measurement.ScreenReporter;
import app.measurement.ServiceTaskOwner;

import app.flags.FlagRequest;
import app.flags.FlagStore;

public final class DeferredAction implements Runnable {
	/**
	 * Values 0 to 5 select the matching case, and any other value runs the flag branch.
	 */
	public final int kind;
	public final Object owner;
	public final Object payload;

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				POBLog.debug("POBVastPlayer", "Removing Icon from UI.");
				((POBVastPlayer) this.owner).removeView((com.pubmatic.sdk.video.player.c_2) this.payload);
				break;
			case 1:
				app.messaging.MessageSender sender = (app.messaging.MessageSender) this.owner;
				app.messaging.MessageSender.send(sender, (String) this.payload, sender.channel, null);
				break;
			case 2:
				com.android.billingclient.api.b client = (com.android.billingclient.api.b) this.payload;
				client.getClass();
				com.android.billingclient.api.d_2 result = com.android.billingclient.api.j_2.l;
				// The same result object is handed to the client call and then to the owner's
				// callback.
				client.F(24, 3, result);
				((app.billing.BillingCallback) this.owner).onResult(result);
				break;
			case 3:
				ServiceTaskOwner taskOwner = (ServiceTaskOwner) this.owner;
				taskOwner.service.prepare();
				MeasurementService service = taskOwner.service;
				// When there are no pending entries, the active list is left as it was rather than
				// cleared.
				if (service.pendingEntries != null) {
					service.activeEntries = new ArrayList();
					service.activeEntries.addAll(service.pendingEntries);
				}
				MeasurementStore store = service.store;
				MeasurementService.requireInitialized(store);
				MeasurementRuntime runtime = (MeasurementRuntime) store.runtime;
				String[] args = new String[1];
				zzr appInfo = (zzr) this.payload;
				String appId = appInfo.a;
				args[0] = appId;
				// The id must be non-null and non-empty before any table is touched, and it is the
				// only selection argument for every delete.
				app.checks.Checks.checkNotNull(appId);
				app.checks.Checks.checkNotEmpty(appId);
				store.checkWorkerThread();
				store.checkReady();
				try {
					SQLiteDatabase database = store.getDatabase();
					// Rows for the app are deleted from thirteen tables and the counts summed; for
					// example, 2 app rows and 5 event rows give 7, which is logged, while 0 logs
					// nothing.
					int deleted = database.delete("apps", "app_id=?", args) + database.delete("events", "app_id=?", args) + database.delete("events_snapshot", "app_id=?", args) + database.delete("user_attributes", "app_id=?", args) + database.delete("conditional_properties", "app_id=?", args) + database.delete("raw_events", "app_id=?", args) + database.delete("raw_events_metadata", "app_id=?", args) + database.delete("queue", "app_id=?", args) + database.delete("audience_filter_values", "app_id=?", args) + database.delete("main_event_params", "app_id=?", args) + database.delete("default_event_params", "app_id=?", args) + database.delete("trigger_uris", "app_id=?", args) + database.delete("upload_queue", "app_id=?", args);
					if (deleted > 0) {
						MeasurementLogger logger = runtime.logger;
						MeasurementRuntime.requireLogger(logger);
						logger.info.logWithValues(appId, deleted, "Reset analytics data. app, records");
					}
				} catch (SQLiteException e) {
					MeasurementLogger logger = runtime.logger;
					MeasurementRuntime.requireLogger(logger);
					AppIdTag appIdTag = MeasurementLogger.wrapAppId(appId);
					logger.error.logWithValues(appIdTag, e, "Error resetting analytics data. appId, error");
				}
				// When the app info's X field is true, the service is restarted with the same app
				// info after the reset.
				if (appInfo.X) {
					service.restart(appInfo);
					break;
				}
				break;
			case 4:
				PropertyUpdater updater = (PropertyUpdater) this.owner;
				updater.checkWorkerThread();
				updater.checkReady();
				Bundle bundle = (Bundle) this.payload;
				String name = bundle.getString("name");
				String origin = bundle.getString("origin");
				// Name and origin must be non-empty and the value non-null, and these checks run
				// before the enabled test.
				app.checks.Checks.checkNotEmpty(name);
				app.checks.Checks.checkNotEmpty(origin);
				app.checks.Checks.checkNotNull(bundle.get("value"));
				MeasurementRuntime propertyRuntime = (MeasurementRuntime) updater.runtime;
				// With measurement disabled, nothing is built or sent; only an info line is
				// logged.
				if (!propertyRuntime.isEnabled()) {
					MeasurementLogger propertyLogger = propertyRuntime.logger;
					MeasurementRuntime.requireLogger(propertyLogger);
					propertyLogger.info.log("Conditional property not set since app measurement is disabled");
					break;
				} else {
					zzqb userProperty = new zzqb(bundle.getLong("triggered_timestamp"), bundle.get("value"), name, origin);
					zzbh triggeredEvent;
					zzbh timedOutEvent;
					zzbh expiredEvent;
					try {
						MeasurementUtils utils = propertyRuntime.utils;
						MeasurementRuntime.requireUtils(utils);
						// These app id reads discard their results; the same key is read again
						// when the property is built.
						bundle.getString("app_id");
						triggeredEvent = utils.buildEvent(bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), origin, 0L, true);
						MeasurementRuntime.requireUtils(utils);
						bundle.getString("app_id");
						timedOutEvent = utils.buildEvent(bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), origin, 0L, true);
						bundle.getString("app_id");
						expiredEvent = utils.buildEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), origin, 0L, true);
					} catch (IllegalArgumentException unused) {
						return;
					}
					// All three events share the origin, and the stored user property uses the
					// triggered timestamp from the bundle.
					zzai conditionalProperty = new zzai(bundle.getString("app_id"), origin, userProperty, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent, bundle.getLong("time_to_live"), expiredEvent);
					propertyRuntime.serviceClient().setConditionalProperty(conditionalProperty);
					break;
				}
			case 5:
				ScreenReporter reporter = (ScreenReporter) this.owner;
				RemoteService remoteService = reporter.service;
				MeasurementRuntime screenRuntime = (MeasurementRuntime) reporter.runtime;
				// Without a bound remote service, this branch only logs an error and ends the
				// action.
				if (remoteService == null) {
					MeasurementLogger screenLogger = screenRuntime.logger;
					MeasurementRuntime.requireLogger(screenLogger);
					screenLogger.error.log("Failed to send current screen to service");
					break;
				} else {
					try {
						ScreenInfo screen = (ScreenInfo) this.payload;
						// A null payload reports a screen with id 0 and null name and class, and
						// both paths send the package name.
						if (screen == null) {
							remoteService.sendCurrentScreen(0L, null, null, screenRuntime.context.getPackageName());
						} else {
							remoteService.sendCurrentScreen(screen.id, screen.name, screen.className, screenRuntime.context.getPackageName());
						}
						// Called only after the send returned; a RemoteException skips it and is
						// logged instead.
						reporter.onServiceUsed();
					} catch (RemoteException e) {
						MeasurementLogger failureLogger = ((MeasurementRuntime) reporter.runtime).logger;
						MeasurementRuntime.requireLogger(failureLogger);
						failureLogger.error.logWithValue("Failed to send current screen to the service", e);
					}
					break;
				}
			default:
				FlagRequest request = (FlagRequest) this.payload;
				request.getClass();
				app.core.Services services = app.core.Services.instance;
				FlagStore flagStore = services.flagStore;
				Context context = request.context;
				String key = request.key;
				String value = request.value;
				// An unset flag is written at once, while an already set one hands a task built
				// from the request to the owner's executor instead.
				if (!flagStore.isSet(context, key, value)) {
					services.flagStore.set(context, request.key, request.value);
				} else {
					app.work.TaskRunnable task = new app.work.TaskRunnable(request, 5);
					((Fk_2) this.owner).execute(task);
				}
				break;
		}
	}

	public DeferredAction(int kind, Object owner, Object payload) {
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
	}

	// Same as above with owner and payload passed in swapped order.
	public DeferredAction(int kind, Object payload, Object owner, boolean swappedOrder) {
		this.kind = kind;
		this.payload = payload;
		this.owner = owner;
	}
}
