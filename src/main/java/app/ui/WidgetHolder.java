/*
 * Stores two untyped objects that each method casts to the types its role needs, so a holder built
 * for one role fails with ClassCastException in another. Its roles include a loader cache lookup,
 * a string lookup by resource name, a view binding, a validator message sender and an ad failure
 * relay.
 */
package app.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.input.pointer.util.VelocityTracker1D;
import androidx.constraintlayout.widget.ConstraintLayout;

import caching.BoundedCache;
import caching.LoaderKey;

import com.google.android.gms.internal.ads.NK;
import com.google.android.gms.internal.ads.TK;
import com.google.android.gms.internal.ads.WR;
import com.google.android.gms.internal.ads.Wv;
import com.google.android.gms.internal.ads.cn;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import loaders.Loader;
import loaders.LoaderType;

import views.ViewLookup;

public final class WidgetHolder implements cn, WR {
	public Object first, second;

	public WidgetHolder() {}

	public WidgetHolder(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public WidgetHolder(int kind) {
		switch (kind) {
		case 1:  first = new VelocityTracker1D();
				 second = new VelocityTracker1D();
				 return;
		// Math.min(64, 1000) is 64, and the cache is paired with an empty AtomicReference.
		case 2:  first = new BoundedCache<>(Math.min(64, 1000), 4000);
				 second = new AtomicReference<>();
				 return;
		// Any other kind shares one CollectorState between both fields, with the collector reading
		// it as its processor.
		default: var pool = new CollectorState();
				 first = pool;
				 second = new DeviceInfoCollector(pool);
		}
	}

        public Loader findLoader(LoaderType type) {
            synchronized (this) {
                // Lookups lock this holder, so they do not overlap with other synchronized calls
                // on it.
                return (Loader) ((BoundedCache) first).entries.get(new LoaderKey(type));
            }
        }

        public Loader findLoaderByClass(Class loaderClass) {
            synchronized (this) {
                return (Loader) ((BoundedCache) first).entries.get(new LoaderKey(loaderClass, false));
            }
        }

    @Override
    public void b(Object result) {}

    public String getStringResource(String name) {
        // 1. 根据名字获取id
        int resId = ((Resources) first).getIdentifier(name, "string", (String) second);
        // getIdentifier returns 0 for a missing name, which becomes null instead of an exception
        // from getString.
        if (resId == 0) return null;
        // 2. id获取字符串
        return ((Resources) first).getString(resId);
    }

    public static WidgetHolder bind(View rootView) {
      int id = R.id.hint_icon;
      ImageView hintIcon = (ImageView) ViewLookup.findChild(rootView, id);
      if (hintIcon != null) {
        id = R.id.score_time;
        TextView scoreTime = (TextView) ViewLookup.findChild(rootView, id);
        if (scoreTime != null) return new WidgetHolder((ConstraintLayout) rootView, scoreTime);
      }
      // id holds the last ID looked up, so the message names the first missing view: with the icon
      // present and the score label absent, it names score_time.
      String error = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(error));
    }

        @Override
        public void g(int avmType, String length, String avmMetaType, boolean avmDefaultSecret) {
            Wv validator = (Wv) first;

            Map message = new HashMap();
            message.put("messageType", "validatorHtmlLoaded");
            // The incoming arguments are ignored; only the id from the second map goes into the
            // message.
            message.put("id", (String) ((Map) second).get("id"));
            validator.b.b(message);

        }

        @Override
        public void zza(Throwable throwable) {
	       NK adapterResponseInfo = (NK) second;

           // The throwable and the false flag are set on the response info before it is passed to
           // TK.
           adapterResponseInfo.e(throwable);
           adapterResponseInfo.g(false);
           ((TK) first).a(adapterResponseInfo);

        }
}
