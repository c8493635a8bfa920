/*
 * Performs one of five actions chosen by kind, each casting holder and argument to the types that
 * branch expects. The actions are: recording a WebView click after appending click signals to its
 * URL, forwarding a click URI to a listener, sending an onVideoEvent message with JSON data,
 * running a Runnable while reporting any RuntimeException, or handing a zzr request to the
 * measurement upload controller. Each branch ends in break or return, so no case falls through.
 */
package ads.tasks;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.DO;
import com.google.android.gms.internal.ads.Eb_2;
import com.google.android.gms.internal.ads.Fm;
import com.google.android.gms.internal.ads.Pm;
import com.google.android.gms.internal.ads.Um;
import com.google.android.gms.internal.ads.f7_2;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.tb_2;
import com.google.android.gms.internal.ads.ym_2;
import com.google.android.gms.measurement.internal.zzr;

import org.json.JSONObject;

import client.ClientServices;
import logging.AdLog;
import measurement.MeasurementService;
import measurement.UploadController;
import services.AdServices;

public final class DispatchRunnable implements Runnable
{

    public final Object holder;
    public final Object argument;
    public final int kind;

    public DispatchRunnable(int kind, Object holder, Object argument)
    {
        this.kind = kind;
        this.holder = holder;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        final Object holder = this.holder;
        final Object argument = this.argument;

        switch (kind)
        {

            case 0:
                final WebViewState webViewState = (WebViewState) holder;
                final String baseUrl = (String) argument;

                // The URL is parsed before the try, so if appending the signal throws f7_2 the
                // original, unmodified uri is still clicked.
                Uri uri = Uri.parse(baseUrl);
                try
                {
                    ClientServices clientServices = ClientServices.instance;
                    tb_2 flag = Eb_2.Cb;
                    // The flag value is unboxed to boolean, so a null value throws
                    // NullPointerException. The try catches only f7_2, so that exception is not
                    // caught here.
                    boolean flagOn = (boolean) clientServices.flags.get(flag);
                    WebView webView = webViewState.webView;
                    Context ctx = webViewState.context;
                    // The flagged appender is used only when the flag is on and the appender is
                    // set. Otherwise the default signalAppender is used, so a missing flagged
                    // appender falls back without any log.
                    if (flagOn && webViewState.flaggedSignalAppender != null) {
                        uri = webViewState.flaggedSignalAppender.a(uri, ctx, webView, null);
                    } else {
                        uri = webViewState.signalAppender.appendClickSignal(uri, ctx, webView, null);
                    }
                }
                catch (f7_2 e)
                {
                    // The failure is logged and reported under the
                    // TaggingLibraryJsInterface.recordClick label, and the click still goes ahead
                    // below.
                    AdLog.error("Failed to append the click signal to URL: ", e);
                    AdServices services = AdServices.instance;
                    services.errorReporter.report("TaggingLibraryJsInterface.recordClick", e);
                }
                // Runs after both success and f7_2 failure, so every click reaches the handler,
                // with or without the appended signal.
                webViewState.clickHandler.handleClick(uri.toString(), null, null);
                break;
            case 1:
                final Um adWebWrapper = (Um) holder;
                final String clickURL = (String) argument;
                Uri clickURI = Uri.parse(clickURL);
                Pm pmWrapper = (Pm) adWebWrapper.b.a;
                Fm listener = pmWrapper.g0;
                // Without a listener the click URI is dropped and only a warning is logged.
                if (listener != null)
                {
                    listener.v(clickURI);
                }
                else
                {
                    AdLog.warning("Unable to pass GMSG, no AdWebViewClient for AdWebView!");
                }

                break;
                
            case 2:
                final int value1 = lv.G;
                final String event = "onVideoEvent";
                final JSONObject eventData = (JSONObject) argument;
                final ym_2 wvjsi = (ym_2) holder;
                wvjsi.s(event, eventData);
                break;

            case 3:
                final DO dissecktor = (DO) holder;
                final Runnable runnable = (Runnable) argument;
                final String prefix = "error caused by ";
                // Only RuntimeException is caught. Its message prefix and the exception go to
                // dissecktor.c.a, and Errors propagate to the caller.
                try {
                    runnable.run();
                    return;
                } catch (RuntimeException e) {
                    Object[] args = new Object[1];
                    args[0] = e;
                    dissecktor.c.a(prefix, args);
                    return;
                }

            default:
                final MeasurementService service = (MeasurementService) holder;
                final zzr zzRequest = (zzr) argument;
                UploadController controller = service.controller;
                // process is reached only after ensureReady returns; keep this order when changing
                // the branch.
                controller.ensureReady();
                controller.process(zzRequest);
                return;

        }

    }
}
