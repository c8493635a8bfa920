package ads.tasks;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.webkit.CookieManager;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzr;

import measurement.Logger;
import measurement.MeasurementRuntime;
import measurement.RemoteService;
import measurement.ServiceClient;
import query.QueryGenerator;
import request.QueryRequest;
import services.AdServices;

/**
 * Runnable that switches on kind. Kind 0 generates a banner query; any other value sends a batch
 * upload status to the remote service.
 */
public final class TaskRunnable implements Runnable
{

    public final Object unit;
    public final Parcelable property;
    public final Object apparatus;
    public final int kind;

    public TaskRunnable(Object unit, Parcelable extra, Object context, int kind)
    {
        this.kind = kind;
        this.unit = unit;
        this.property = extra;
        this.apparatus = context;
    }


    @Override
    public final void run()
    {
        final Object utility = this.unit;
        final Parcelable parcelable = this.property;
        final Object object = this.apparatus;
        switch (kind)
        {

            case 0:
                final WebViewState infoProvider = (WebViewState) utility;
                final Bundle parameter = (Bundle) parcelable;

                CookieManager cookieManager = AdServices.instance.webViewSupport.cookieManager();
                // A missing CookieManager counts as third-party cookies not accepted, so the key
                // is always written.
                final boolean acceptThirdPartyCookie = cookieManager != null && cookieManager.acceptThirdPartyCookies(infoProvider.webView);
                // This writes into the caller's Bundle, which then becomes the request extras.
                parameter.putBoolean("accept_3p_cookie", acceptThirdPartyCookie);
                final AdFormat adType = AdFormat.BANNER;
                final QueryRequest.Builder adRequestBuilder = (QueryRequest.Builder) new QueryRequest.Builder().withExtras(parameter);
                final QueryRequest pc = new QueryRequest(adRequestBuilder);
                WebViewWrapper wViewWrapper = (WebViewWrapper)object;
                // object must be a WebViewWrapper. It is passed to the generator together with the
                // state's context.
                QueryGenerator.generate(infoProvider.context, adType, pc, wViewWrapper);

                break;

            default:
                final zzr zzRequest = (zzr) this.property;
                final zzag gService = (zzag) this.apparatus;
                ServiceClient dgis = (ServiceClient) this.unit;
                final RemoteService sC = dgis.remoteService;
                // With no remote service the status update is dropped and only logged. Nothing
                // here retries it.
                if (sC == null)
                {
                    final MeasurementRuntime e = (MeasurementRuntime) dgis.runtime;
                    Logger e02 = e.logger;
                    // The logger is checked for initialization before it is used. The same check
                    // is made in the catch below.
                    MeasurementRuntime.checkInitialized(e02);
                    e02.error.log("[sgtm] Discarding data. Failed to update batch upload status.");
                }
                else
                {
                    try
                    {
                        sC.updateUploadStatus(zzRequest, gService);
                        // Reached only after a successful update. A RemoteException skips it.
                        dgis.onServiceCall();
                    }
                    catch (RemoteException e3)
                    {
                        final MeasurementRuntime e = (MeasurementRuntime) dgis.runtime;
                        Logger e02 = e.logger;
                        MeasurementRuntime.checkInitialized(e02);
                        Long l = gService.a;
                        String sValue = "[sgtm] Failed to update batch upload status, rowId, exception";
                        // The value taken from gService is logged alongside the exception.
                        e02.error.logWithValues(l,e3,sValue);
                    }

                }
                break;
        }

    }

}
