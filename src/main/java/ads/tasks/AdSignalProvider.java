/*
 * Builds one of two objects from three injected providers, chosen by kind, each time zzb is
 * called. Kind 0 reads a SignalCollector, a timeout and a URL and wraps them in a SignalData. Any
 * other kind builds a QF through buildSignal. The providers are called again on every zzb call.
 */
package ads.tasks;

import com.google.android.gms.internal.ads.Bn;
import com.google.android.gms.internal.ads.Fk_2;
import com.google.android.gms.internal.ads.Gk_2;
import com.google.android.gms.internal.ads.J10;
import com.google.android.gms.internal.ads.K10;
import com.google.android.gms.internal.ads.LJ;
import com.google.android.gms.internal.ads.P10;
import com.google.android.gms.internal.ads.QF;
import com.google.android.gms.internal.ads.Xx;
import com.google.android.gms.internal.ads.fK;

public final class AdSignalProvider implements K10
{

    public final J10 firstProvider;
    public final P10 secondProvider;
    public final P10 thirdProvider;
    /**
     * Selects the branch in zzb: 0 builds SignalData, and every other value builds a QF through
     * buildSignal.
     */
    public final int kind;

    public AdSignalProvider(
            J10 firstProvider,
            P10 secondProvider,
            P10 thirdProvider,
    int kind)
    {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;

    }

    public QF buildSignal(){

        Fk_2 fk2 = Gk_2.a;
        fK.f(fk2);

        final Xx xx = (Xx) firstProvider.zzb();
        // Only secondProvider is read through a() after a cast to Bn, so for non-zero kinds it
        // must be a Bn or this throws ClassCastException.
        final LJ lj = ((Bn) secondProvider).a();
        final String id = (String) thirdProvider.zzb();
        return new QF(fk2, xx, lj, id);
    }

    @Override
    public final Object zzb()
    {

        switch (kind){

            case 0:
                final SignalCollector signalCollector = (SignalCollector) firstProvider.zzb();
                // For kind 0 the second and third providers must actually be J10 instances or the
                // casts throw. The timeout is unboxed from an Integer, so a null value throws
                // NullPointerException.
                final int requiredTimeout = (int) ((J10) secondProvider).zzb();
                final String requiredURL = (String) ((J10) thirdProvider).zzb();
                return new SignalData(signalCollector, requiredTimeout, requiredURL);
            default:
                return buildSignal();
        }


    }
}
