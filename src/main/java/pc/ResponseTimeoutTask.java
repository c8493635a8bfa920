/*
 * Depending on kind, either times out a pending Rpc with an IOException("TIMEOUT") or runs a
 * PendingWork.
 */
package pc;

import android.util.Log;

import java.io.IOException;

import ads.Rpc;
import work.PendingWork;

public final class ResponseTimeoutTask implements Runnable {
    public final int kind;
    public final Object target;

    public ResponseTimeoutTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Rpc rpc = (Rpc) this.target;
                IOException timeout = new IOException("TIMEOUT");
                // The warning is logged only when trySetException returns true. A false result
                // logs nothing.
                if (rpc.trySetException(timeout)) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            default:
                ((PendingWork) this.target).perform();
                return;
        }
    }
}
