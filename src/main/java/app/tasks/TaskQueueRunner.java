/*
 * Holds either a queue of tasks run one at a time or, through the second constructor, three
 * objects that a_6 hands to another object's e method. Both uses share the same three fields, so
 * a_6 works only after the second constructor and runNext only after the first.
 */
package app.tasks;

import com.google.android.gms.internal.ads.A50;
import com.google.android.gms.internal.ads.B50;
import com.google.android.gms.internal.ads.m50;
import com.google.android.gms.internal.ads.r50;
import com.google.android.gms.internal.ads.u50;
import com.google.android.gms.internal.ads.vt;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskQueueRunner implements vt {
    public final Object pending;
    public Object current;
    public final Object executor;

    public TaskQueueRunner() {
        this.pending = new ArrayDeque();
        this.current = null;
        // Core and maximum size are both 1 and the queue is unbounded, so submitted tasks run one
        // after another on one thread.
        this.executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    @Override
    public void a_6(Object obj) {
        u50 payload = ((A50) this.executor).a;
        ((B50) obj).e(0, payload, (m50) this.pending, (r50) this.current);
    }

    public void runNext() {
        QueuedTask next = (QueuedTask) ((ArrayDeque) this.pending).poll();
        // current is overwritten on every call and becomes null once the queue is empty.
        this.current = next;
        if (next != null) {
            next.executeOnExecutor((ThreadPoolExecutor) this.executor);
        }
    }

    public TaskQueueRunner(A50 a50, m50 request, r50 callback) {
        this.executor = a50;
        this.pending = request;
        this.current = callback;
    }
}
