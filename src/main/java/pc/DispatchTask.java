/*
 * Runs one of five jobs chosen by kind. Case 0 completes a MessengerConnection: it builds the
 * channel from the bound binder, sets state 2 and queues the send loop on the client's executor.
 * Case 1 builds a measurement SDK with consent settings and hands it to a remote manager loaded
 * through DynamiteLoader. Cases 2 and 3 forward a single call. The second constructor fixes kind
 * 4, which lands in the default branch and forwards a service disconnect.
 */
package pc;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.Db_2;
import com.google.android.gms.internal.ads.Eb_2;
import com.google.android.gms.internal.ads.XL;
import com.google.android.gms.internal.ads.aM;
import com.google.android.gms.internal.ads.gJ;
import com.google.android.gms.internal.ads.hn;
import com.google.android.gms.internal.ads.in;
import com.google.android.gms.internal.ads.jn;
import com.google.android.gms.internal.ads.tb_2;
import com.google.android.gms.internal.ads.vg_2;
import com.google.android.gms.internal.measurement.W0_2;

import config.AdsConfig;
import measurement.MeasurementServiceClient;
import measurement.MeasurementServiceConnection;
import remote.AdsLog;
import remote.DynamiteLoadException;
import remote.DynamiteLoader;
import sdk.MeasurementSdk;
import wrappers.ObjectWrapper;

public final class DispatchTask implements Runnable {
    /**
     * Codes 0 to 3 select the explicit cases. Code 4, set by the second constructor, and any other
     * value run the disconnect branch.
     */
    public final int kind;

    public final Object target;

    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessengerConnection connection = (MessengerConnection) this.target;
                IBinder binder = (IBinder) this.argument;
                // The channel is assigned before state becomes 2, and both happen under the
                // connection lock. The send loop reads state under that same lock, so once it sees
                // state 2 the channel is already there.
                synchronized (connection) {
                    // A null binder fails the connection, and no send loop is scheduled.
                    if (binder == null) {
                        connection.fail("Null service connection");
                        return;
                    }
                    try {
                        connection.channel = new MessengerChannel(binder);
                    } catch (RemoteException e) {
                        connection.fail(e.getMessage());
                        return;
                    }
                    // State 2 is the value the send loop in MessengerDispatchTask needs before it
                    // polls requests. That loop runs later on the client's executor, not on this
                    // thread.
                    connection.state = 2;
                    connection.client.executor.execute(new MessengerDispatchTask(connection, 0));
                    return;
                }
            case 1:
                {
                    Context context = (Context) this.target;
                    Eb_2.a(context);
                    AdsConfig config = AdsConfig.INSTANCE;
                    // When the flag read here is true, the SDK is not built and nothing is
                    // registered.
                    if (!(Boolean) config.flags.a(Eb_2.x0)) {
                        Bundle bundle = new Bundle();
                        Db_2 flags = config.flags;
                        // measurementEnabled copies one flag. When a second flag is true, both
                        // storage consent keys are added with the value denied.
                        bundle.putBoolean("measurementEnabled", (Boolean) flags.a(Eb_2.m0));
                        if ((Boolean) flags.a(Eb_2.t0)) {
                            bundle.putString("ad_storage", "denied");
                            bundle.putString("analytics_storage", "denied");
                        }
                        MeasurementSdk sdk = W0_2.e(context, "FA-Ads", "am", (String) this.argument, bundle).d;
                        // Any failure while loading the remote manager is reported like a failed call
                        try {
                            jn manager;
                            try {
                                IBinder service = (IBinder) DynamiteLoader.forContext(context)
                                        .instantiate("com.google.android.gms.ads.measurement.DynamiteMeasurementManager");
                                int stubMarker = in.a;
                                if (service == null) {
                                    manager = null;
                                } else {
                                    IInterface localInterface = service.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
                                    // A binder in the same process returns its local interface
                                    // directly. Otherwise the binder and the descriptor are passed
                                    // to a new hn.
                                    manager = localInterface instanceof jn ? (jn) localInterface
                                            : new hn(service, "com.google.android.gms.ads.measurement.IMeasurementManager");
                                }
                            } catch (Exception e) {
                                // Any exception from loading or querying is rewrapped as
                                // DynamiteLoadException, so the outer catch logs it along with the
                                // other failures.
                                throw new DynamiteLoadException(e);
                            }
                            // When the loader returns null, manager is null and this call throws
                            // NullPointerException. That exception is caught below and logged like
                            // a failed remote call.
                            manager.Z2(new ObjectWrapper<>(context), new vg_2(sdk));
                        } catch (DynamiteLoadException | NullPointerException | RemoteException e) {
                            AdsLog.error("#007 Could not call remote method.", e);
                        }
                    }
                    return;
                }
            case 2:
                // Both the configuration flag and the static field must be true; otherwise the
                // view is ignored.
                if ((Boolean) AdsConfig.INSTANCE.flags.a(Eb_2.Q4) && XL.b.a) {
                    ((aM) this.target).c((View) this.argument);
                }
                return;
            case 3:
                ((gJ) this.target).A.d.K((zze) this.argument);
                return;
            default:
                // Here target holds the ComponentName and argument holds the connection, the
                // reverse of the order in which the second constructor receives them.
                MeasurementServiceConnection serviceConnection = (MeasurementServiceConnection) this.argument;
                MeasurementServiceClient.handleServiceDisconnected(serviceConnection.client, (ComponentName) this.target);
        }
    }

    /**
     * Fixes kind 4 and swaps the parameters into target and argument, so the default branch finds
     * each one where it casts.
     */
    public DispatchTask(MeasurementServiceConnection serviceConnection, ComponentName componentName) {
        this.kind = 4;
        this.target = componentName;
        this.argument = serviceConnection;
    }
}
