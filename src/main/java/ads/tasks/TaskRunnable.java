/*
 * Runs one of two tasks chosen by kind. Kind 0 records whether the WebView accepts third-party
 * cookies in the extras bundle, builds a banner QueryRequest from those extras, and passes it to
 * QueryGenerator.generate with a WebViewWrapper. Any other kind sends a zzr request and a zzag to
 * the ServiceClient's remote service to update a batch upload status. It logs instead of throwing
 * when the service is missing or the call fails with RemoteException.
 */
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

public final class TaskRunnable implements Runnable
{

    public final Object unit;
    public final Parcelable property;
    public final Object apparatus;
    public final int kind;

    /**
     * The extra and context parameters are stored as property and apparatus, and the types each
     * must have depend on kind.
     */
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
        switch (kind)
        {

            case 0:
                final WebViewState state = (WebViewState) this.unit;
                final Bundle extras = (Bundle) this.property;

                CookieManager cookieManager = AdServices.instance.webViewSupport.cookieManager();
                // A null cookie manager counts as not accepting, so the flag is false rather than
                // the call failing.
                final boolean acceptThirdPartyCookie = cookieManager != null && cookieManager.acceptThirdPartyCookies(state.webView);
                // The bundle is changed in place, so the caller's Bundle also carries
                // accept_3p_cookie afterwards.
                extras.putBoolean("accept_3p_cookie", acceptThirdPartyCookie);
                final AdFormat adType = AdFormat.BANNER;
                final QueryRequest.Builder adRequestBuilder = (QueryRequest.Builder) new QueryRequest.Builder().withExtras(extras);
                final QueryRequest request = new QueryRequest(adRequestBuilder);
                WebViewWrapper wViewWrapper = (WebViewWrapper) this.apparatus;
                // apparatus must be a WebViewWrapper. It is passed to the generator together with the
                // state's context.
                QueryGenerator.generate(state.context, adType, request, wViewWrapper);

                break;

            default:
                final zzr zzRequest = (zzr) this.property;
                final zzag gService = (zzag) this.apparatus;
                ServiceClient client = (ServiceClient) this.unit;
                final RemoteService remoteService = client.remoteService;
                // With no remote service the data is discarded with an error log, and nothing here
                // retries it.
                if (remoteService == null)
                {
                    final MeasurementRuntime runtime = (MeasurementRuntime) client.runtime;
                    Logger logger = runtime.logger;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.error.log("[sgtm] Discarding data. Failed to update batch upload status.");
                }
                else
                {
                    try
                    {
                        remoteService.updateUploadStatus(zzRequest, gService);
                        // onServiceCall runs only when updateUploadStatus returns without a
                        // RemoteException.
                        client.onServiceCall();
                    }
                    catch (RemoteException e)
                    {
                        final MeasurementRuntime runtime = (MeasurementRuntime) client.runtime;
                        Logger logger = runtime.logger;
                        MeasurementRuntime.checkInitialized(logger);
                        // The error log carries gService.a as the row id with the exception.
                        // Exceptions other than RemoteException are not caught and propagate.
                        Long rowId = gService.a;
                        String message = "[sgtm] Failed to update batch upload status, rowId, exception";
                        logger.error.logWithValues(rowId,e,message);
                    }

                }
                break;
        }

    }

}
