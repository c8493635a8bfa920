/*
 * Holds an owner, a future and an adapter name. When the task completes, the owner's
 * pending-request entry keyed by that name is removed and the future is cancelled. Both
 * constructors fill the same three fields.
 */
package pc;

import com.google.android.gms.internal.ads.GJ;
import com.google.android.gms.internal.ads.wJ;
import com.google.android.gms.internal.ads.zJ;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import ads.BaseTask;
import ads.OnCompleteListener;

public final class AdapterTaskCanceller implements OnCompleteListener {

    public final Object owner;

    public final Object future;

    public final Object adapterName;

    public AdapterTaskCanceller(GJ owner, wJ future, String adapterName) {
        this.owner = owner;
        this.future = future;
        // A null name is replaced by the fixed AdMob adapter class name, so this constructor never
        // stores a null name.
        if (adapterName == null) {
            adapterName = "com.google.ads.mediation.admob.AdMobAdapter";
        }
        this.adapterName = adapterName;
    }

    public zJ getAdapterConfig() {
        return (zJ) ((GJ) this.owner).b.b;
    }

    /// Removes the pending entry from the owner's map and cancels the scheduled future
    @Override
    public void onComplete(BaseTask data) {
        RpcClient owner = (RpcClient) this.owner;
        String adapterName = (String) this.adapterName;
        Future future = (ScheduledFuture) this.future;

        // The map is locked only for the removal. cancel(false) runs after the lock is released
        // and does not interrupt a task that is already running.
        synchronized (owner.pendingRequests) {
            owner.pendingRequests.remove(adapterName);
        }
        future.cancel(false);
    }

    public AdapterTaskCanceller(Object owner, Object adapterName, Object future) {
        this.owner = owner;
        this.adapterName = adapterName;
        this.future = future;
    }
}
