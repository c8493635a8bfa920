/*
 * Runs one of six jobs by kind. These are: timing out a pending IPC request, loading an HTML
 * string through loadData, handing off and clearing a loader, calling each loader entry and then
 * scheduling a one-second follow-up, forwarding a value, and reporting a measurement result. Kind
 * 2 creates a kind 3 task itself, so the two run as a chain. The second constructor fixes kind 5
 * for the measurement path.
 */
package pc;

import android.util.Log;

import com.google.android.gms.internal.ads.GR;
import com.google.android.gms.internal.ads.Km;
import com.google.android.gms.internal.ads.LB;
import com.google.android.gms.internal.ads.Lf_2;
import com.google.android.gms.internal.ads.MB;
import com.google.android.gms.internal.ads.RP;
import com.google.android.gms.internal.ads.ZL;
import com.google.android.gms.internal.ads.bM;
import com.google.android.gms.internal.ads.eM;
import com.google.android.gms.internal.ads.kr;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.Collection;
import java.util.Timer;

import errors.IpcException;
import measurement.MeasurementHost;
import measurement.MeasurementReporter;
import runtime.AdsServices;

public final class TimeoutOrLoadTask implements Runnable {

    public final int kind;

    public final Object target;

    public final Object argument;

    public TimeoutOrLoadTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessengerConnection connection = (MessengerConnection) this.target;
                int requestId = ((IpcRequest) this.argument).requestId;
                synchronized (connection) {
                    // Only the id is taken from the stored request, and the live entry is looked
                    // up again. If the request was already answered and removed, the lookup is
                    // null and the timeout does nothing.
                    IpcRequest request = (IpcRequest) connection.pendingRequests.get(requestId);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        connection.pendingRequests.remove(requestId);
                        request.fail(new IpcException("Timed out waiting for response", null));
                        // releaseIfIdle follows the removal, as the send loop does when its queue
                        // empties.
                        connection.releaseIfIdle();
                    }
                }
                return;

            case 1:
                ((Lf_2) this.target).a.loadData((String) this.argument, "text/html", "UTF-8");
                return;

            case 2:
                kr callback = new kr((Km) this.target, 2);
                MB mb = (MB) this.argument;
                synchronized (mb) {
                    eM loader = mb.f;
                    // This runs only while mb.f and mb.d are both set. f is cleared under mb's
                    // lock right after scheduling, so a second run finds null and does nothing.
                    if (loader != null && mb.d != null) {
                        AdsServices.instance.scheduler.getClass();
                        // The kind 3 task receives the loader and a kr built from the Km target
                        // with code 2.
                        LB.j(new TimeoutOrLoadTask(3, loader, callback));
                        mb.f = null;
                        mb.d.I0(null);
                    }
                }
                return;

            case 3:
                eM loader = (eM) this.target;
                // Each entry's b() is called before the timer is created.
                for (ZL entry : (Collection<ZL>) loader.d.values()) {
                    entry.b();
                }
                kr pendingCallback = (kr) this.argument;
                // A new Timer is made for each run. bM receives the timer along with the loader
                // and the callback, and is scheduled after 1000 milliseconds.
                Timer timer = new Timer();
                timer.schedule(new bM(loader, pendingCallback, timer), 1000 );
                return;

            case 4:
                ((GR) this.target).t((RP) this.argument);
                return;

            default:
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) this.argument;
                MeasurementReporter reporter = service.a.reporter;
                // ensureInitialized is called on the reporter before the report.
                MeasurementHost.ensureInitialized(reporter);
                MeasurementHost host = service.a;
                // A null enabledFlag counts as false, so report gets true only when the flag is
                // set to true.
                boolean enabled = host.enabledFlag != null && host.enabledFlag;
                reporter.report((c0_2) this.target, enabled);
        }
    }

    /**
     * Fixes kind 5, storing the result as target and the service as argument, which is the layout
     * the default branch casts.
     */
    public TimeoutOrLoadTask(AppMeasurementDynamiteService service, c0_2 result) {
        this.kind = 5;
        this.target = result;
        this.argument = service;
    }
}
