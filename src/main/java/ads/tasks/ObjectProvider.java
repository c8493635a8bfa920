/*
 * Builds one of three objects on each zzb call, chosen by kind, from a source and a plugin
 * provider. Kind 0 yields an EnvironmentInfo from a context, the registered flag ids and version
 * info. Kind 1 yields an Sw set up with the ad's view, its controller and two false flags, then
 * registered on the ad through m().F0 when m() is not null. Any other kind yields an nB combining
 * a gB time stamp with an iB built from two values taken from a vr composite.
 */
package ads.tasks;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.ads.Dn;
import com.google.android.gms.internal.ads.Eb_2;
import com.google.android.gms.internal.ads.En;
import com.google.android.gms.internal.ads.HU;
import com.google.android.gms.internal.ads.J10;
import com.google.android.gms.internal.ads.K10;
import com.google.android.gms.internal.ads.P10;
import com.google.android.gms.internal.ads.Sw;
import com.google.android.gms.internal.ads.eB;
import com.google.android.gms.internal.ads.gB;
import com.google.android.gms.internal.ads.iB;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.nB;
import com.google.android.gms.internal.ads.on;
import com.google.android.gms.internal.ads.pv;
import com.google.android.gms.internal.ads.rn;
import com.google.android.gms.internal.ads.ru;
import com.google.android.gms.internal.ads.vr;
import com.google.android.gms.internal.ads.vu;
import com.google.android.gms.internal.ads.yb_2;

import java.util.ArrayList;

import client.ClientServices;
import util.SystemInfo;

public final class ObjectProvider implements K10
{

    public final K10 source;
    public final P10 plugin;
    /**
     * Selects the branch in zzb, and with it the runtime types that source and plugin must have.
     */
    public final int kind;

    public ObjectProvider(int kind, K10 source, P10 plugin) {
        this.kind = kind;
        this.source = source;
        this.plugin = plugin;

    }

    @Override
    public final Object zzb()
    {
        ArrayList handlerList = null;
        HU fetchUtility = null;
        yb_2 adUnits = null;

        VersionInfoParcel versionInfoParcel = null;
        Context context = null;

        View webView = null;
        pv adInfo = null;

        gB timeStamp = null;
        Sw modifier = null;
        lv controller = null;

        switch (kind){

            case 0:
                // plugin must be an rn and source an En here, or the casts throw
                // ClassCastException.
                context = ((rn)plugin).a();
                fetchUtility = new HU(2);
                adUnits = Eb_2.a;
                handlerList = ClientServices.instance.flagRegistry.ids();
                versionInfoParcel = ((En)source).a();
                return new EnvironmentInfo(context, handlerList, versionInfoParcel);
            case 1:
                // For kind 1, plugin must be an ru whose zzb returns an lv, and source must be a
                // Dn.
                controller = (lv) ((ru) plugin).zzb();
                adInfo = ((Dn)source).a();
                modifier = new Sw("com.google.android.gms.ads.internal.instream.client.IInstreamAd");
                // Only adInfo.o is read under adInfo's monitor; i() and m() below are called
                // without holding it.
                synchronized (adInfo)
                {
                    webView = adInfo.o;
                }
                modifier.a = webView;
                modifier.b_4 = adInfo.i();
                modifier.c = controller;
                modifier.d = false;
                modifier.A = false;
                // m() is called twice. If it returns null, the Sw is returned without being
                // registered.
                if (adInfo.m() != null) {
                    adInfo.m().F0(modifier);
                }
                return modifier;
            default:
                // plugin is declared as P10 but must be a J10 here.
                timeStamp= (gB) ((J10) plugin).zzb();
                final vr composite = (vr) source;
                // composite.b must be a vu and composite.c an on, or the casts throw.
                final eB snapshot = ((vu)composite.b).a();
                final SystemInfo time = ((on)composite.c).a();
                final iB snapDriver = new iB(snapshot, time);
                return new nB(timeStamp, snapDriver);

        }

    }

}
