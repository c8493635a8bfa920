/*
 * Abstract base holding a ProgressBar and a WebView, both supplied by the subclass and fixed at
 * construction. They are passed with the root to d_2 with zero as the third argument.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import j2.b;
import j2.d_2;

public abstract class WebProgressBaseBinding extends d_2 {

    public static final int NONE;

    static {
        NONE = 0;
    }

    public WebProgressBaseBinding(b _bindingComponent, View _root, ProgressBar progressBar, WebView webView) {
        super(_bindingComponent, _root, 0);
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public final ProgressBar progressBar;
    public final WebView webView;

}
