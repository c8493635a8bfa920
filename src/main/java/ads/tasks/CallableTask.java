/*
 * Wraps one of two computations as a Callable, picked by kind: kind 0 returns the view signals of
 * a WebViewState target, and any other kind parses a Uri target through AdUtils.parseUri.
 */
package ads.tasks;

import android.net.Uri;

import java.util.concurrent.Callable;

import services.AdServices;
import util.AdUtils;
import util.SharedHandler;

public final class CallableTask implements Callable
{
    public final Object target;
    /**
     * 0 expects target to be a WebViewState and any other value expects a Uri; a mismatch makes
     * call throw ClassCastException.
     */
    public final int kind;
    public CallableTask(
            Object target,
            int kind
    )
    {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final Object call()
    {

        switch (kind){

            case 0:
                WebViewState webViewState = (WebViewState) this.target;
                return webViewState.getViewSignals();

            default:
                SharedHandler sharedHandler = AdUtils.sharedHandler;
                AdUtils clickSignals = AdServices.instance.utilities;
                Uri uri = (Uri) this.target;
                return AdUtils.parseUri(uri);
        }



    }
}
