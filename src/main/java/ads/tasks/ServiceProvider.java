/*
 * Builds either a SignalCollector (kind 0) or an lB (kind 1) from five providers, with the kind
 * fixed by which constructor is used. The first constructor takes J10 providers, which zzb reads
 * through zzb. The second takes typed ds, vu and on providers, which buildService reads through
 * their own accessors. Both store into the same five broadly typed fields, so each branch casts
 * them back.
 */
package ads.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.internal.ads.J10;
import com.google.android.gms.internal.ads.K10;
import com.google.android.gms.internal.ads.P10;
import com.google.android.gms.internal.ads.cs;
import com.google.android.gms.internal.ads.ds;
import com.google.android.gms.internal.ads.eB;
import com.google.android.gms.internal.ads.gB;
import com.google.android.gms.internal.ads.lB;
import com.google.android.gms.internal.ads.on;
import com.google.android.gms.internal.ads.rn;
import com.google.android.gms.internal.ads.vu;

import java.util.concurrent.ScheduledExecutorService;

import util.SystemInfo;

public final class ServiceProvider implements K10
{

    public final int kind;
    public final rn contextSource;
    public final J10 timeSource;
    public final P10 infoSource;
    public final P10 verifierSource;
    public final P10 serviceSource;

    /**
     * Kind 0: every source except the context is a J10 read through zzb.
     */
    public ServiceProvider(
            rn contextSource,
            J10 timeSource,
            J10 infoSource,
            J10 verifierSource,
            J10 serviceSource
    )
    {
        this.kind = 0;
        this.contextSource = contextSource;
        this.timeSource = timeSource;
        this.infoSource = infoSource;
        this.verifierSource = verifierSource;
        this.serviceSource = serviceSource;

    }


    /**
     * Kind 1: infoSource and timeSource appear in the opposite parameter order from the first
     * constructor.
     */
    public ServiceProvider(
            rn contextSource,
            ds infoSource,
            J10 timeSource,
            vu verifierSource,
            on serviceSource
    )
    {
        this.kind = 1;
        this.contextSource = contextSource;
        this.infoSource = infoSource;
        this.timeSource = timeSource;
        this.verifierSource = verifierSource;
        this.serviceSource = serviceSource;

    }

    /**
     * Casts infoSource to ds, verifierSource to vu and serviceSource to on, so calling it on a
     * kind 0 instance throws ClassCastException unless those providers are also of those types.
     */
    public lB buildService()
    {
        final Context context = contextSource.a();
        final cs signal =  ((ds)infoSource).zzb();
        final gB utcTime = (gB) timeSource.zzb();
        final eB applicationDevice = ((vu)verifierSource).a();
        final SystemInfo safeTime = ((on)serviceSource).a();

        return new lB(context, signal, utcTime, applicationDevice, safeTime);
    }

    @Override
    public final Object zzb()
    {


        Context context = null;
        long durationMillis = 0L;
        PackageInfo packageInfo = null;
        InfoProvider configManager = null;
        ScheduledExecutorService executionPool = null;

        switch (this.kind){

            case 0:
                context = contextSource.a();
                // timeSource must produce a Long; a null result throws NullPointerException when
                // unboxed.
                durationMillis = (long) timeSource.zzb();
                packageInfo = (PackageInfo) ((J10) infoSource).zzb();
                configManager = (InfoProvider) ((J10) verifierSource).zzb();
                executionPool = (ScheduledExecutorService) ((J10) serviceSource).zzb();
                return new SignalCollector(context, durationMillis, packageInfo, configManager, executionPool);
            default:
                return buildService();
        }



    }
}
