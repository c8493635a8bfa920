/*
 * Performs one of three jobs chosen by kind: evaluating a JavaScript string in a wrapped WebView,
 * reporting a throwable for a jp through a yi_2 reporter picked by a flag, or passing a zze to
 * CI.d.K.
 */
package ads.tasks;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.CI;
import com.google.android.gms.internal.ads.Eb_2;
import com.google.android.gms.internal.ads.jp;
import com.google.android.gms.internal.ads.tb_2;
import com.google.android.gms.internal.ads.yi_2;

import client.ClientServices;

public final class JobRunnable implements Runnable
{

    public final Object target;
    public final Object value;
    public final int kind;

    /**
     * The parameter order is kind, value, target, which differs from the other runnables in this
     * package.
     */
    public JobRunnable(int kind, Object value, Object target)
    {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {
        final Object value = this.value;
        final Object target = this.target;
        switch (kind)
        {

            case 0:
                WebViewWrapper wrapper = (WebViewWrapper) value;
                String js = (String) target;
                // With a null callback the script's result is discarded.
                wrapper.state.webView.evaluateJavascript(js, null);
                break;
            case 1:
                jp attribution = (jp) value;
                attribution.getClass();
                tb_2 flag = Eb_2.S9;
                final ClientServices clientServices = ClientServices.instance;
                // The Boolean is unboxed by the if below, so a null flag value throws
                // NullPointerException.
                final Boolean flagOn = (Boolean) clientServices.flags.get(flag);

                Context ctx = attribution.a;
                Throwable error = (Throwable) target;
                // With the flag on, yi_2.e's reporter is stored in attribution.i and used with the
                // AttributionReporting label. Otherwise yi_2.a's reporter goes to attribution.h
                // with the AttributionReportingSampled label.
                if (flagOn)
                {
                    yi_2 reporter = yi_2.e(ctx);
                    attribution.i = reporter;
                    reporter.b("AttributionReporting", error);
                }
                else
                {
                    yi_2 reporter = yi_2.a(ctx);
                    attribution.h = reporter;
                    reporter.b("AttributionReportingSampled", error);
                }
                break;
            default:
                CI ufo = (CI) value;
                zze launcher = (zze) target;
                ufo.d.K(launcher);

        }

    }


}
