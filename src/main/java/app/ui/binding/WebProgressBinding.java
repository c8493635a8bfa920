/*
 * Binding over a ProgressBar and a WebView handed in by the caller. No dirty bit is set in this
 * class, so C() stays false until dirtyFlags is written elsewhere, and A() only clears it without
 * touching either view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import j2.b;

public final class WebProgressBinding extends WebProgressBaseBinding {

    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362907, 1);
        sparseIntArray.put(2131362613, 2);
    }

    public long dirtyFlags;

    @Override
    public final boolean C() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void A() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    public WebProgressBinding(b _bindingComponent, View root, ProgressBar progressBar, WebView webView) {
        super(_bindingComponent, root, progressBar, webView);
    }
}
