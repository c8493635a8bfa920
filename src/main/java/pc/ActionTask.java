/*
 * Runs one of six single-call actions on the stored target. The kind code given at construction
 * picks the action, so one Runnable class can be posted for several unrelated jobs.
 */
package pc;

import com.google.android.gms.internal.ads.Eb_2;
import com.google.android.gms.internal.ads.Pm;
import com.google.android.gms.internal.ads.gJ;
import com.google.android.gms.internal.ads.x7_2;

import actions.ScheduledAction;
import measurement.MeasurementServiceClient;

public final class ActionTask implements Runnable {

    /**
     * Values 0 to 4 pick the explicit cases. Any other value, negatives included, falls to the
     * default branch, which casts the target to MeasurementServiceClient.
     */
    public final int kind;

    /**
     * The target must have the type its kind expects, or the cast in run throws
     * ClassCastException.
     */
    public final Object target;

    public ActionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MessengerConnection connection = (MessengerConnection) this.target;
                connection.fail("Service disconnected");
                return;

            case 1:
                Eb_2.a(((x7_2) this.target).a);
                return;

            case 2:
                ((Pm) this.target).destroy();
                return;

            case 3:
                ((gJ) this.target).A.e.p();
                return;

            case 4:
                ((ScheduledAction) this.target).execute();
                return;

            default:
                ((MeasurementServiceClient) this.target).process();
                return;
        }
    }
}
