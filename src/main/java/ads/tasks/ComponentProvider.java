/*
 * Builds one of three components from a single source object, chosen by kind each time zzb is
 * called: an InfoProvider from an rn's context, a Zt around the rt held in an Mq, or an Is over
 * the set an R10 supplies.
 */
package ads.tasks;

import android.content.Context;

import com.google.android.gms.internal.ads.Gk_2;
import com.google.android.gms.internal.ads.Is;
import com.google.android.gms.internal.ads.K10;
import com.google.android.gms.internal.ads.Lq;
import com.google.android.gms.internal.ads.Mq;
import com.google.android.gms.internal.ads.R10;
import com.google.android.gms.internal.ads.Zt;
import com.google.android.gms.internal.ads.rn;
import com.google.android.gms.internal.ads.rt;

import java.util.Set;

public final class ComponentProvider implements K10
{
    public final int kind;
    /**
     * Its runtime type must match the branch kind selects (rn, Mq or R10), or zzb throws
     * ClassCastException.
     */
    public final Object source;

    public ComponentProvider(Object source, int kind)
    {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object zzb()
    {

        switch (kind){

            case 0:
                Context context = ((rn) source).a();
                return new InfoProvider(context);
            case 1:
                rt signalVal = (rt) ((Mq) source).b;
                // When Mq.b is null a new Lq is passed instead, so this path never hands null to
                // the Zt constructor. Both Zt forms get the same Gk_2.g value.
                return  signalVal != null
                        ? new Zt(signalVal, Gk_2.g)
                        : new Zt(new Lq(), Gk_2.g);
            default:
                Set resourcesSet = (Set) ((R10) source).zzb();
                return new Is(resourcesSet);

        }



    }
}
