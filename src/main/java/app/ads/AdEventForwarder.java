/*
 * Adapts one pair of stored objects to several unrelated callback interfaces, and the objects the
 * constructor stores decide which methods can run. A recycler and bitmap encoder let it write a
 * drawable's bitmap to a file. A factory lets it cache serializer lookups per class and
 * type-argument list. An adapter lets it relay ad events on the main thread, and an inner and
 * downstream observer let it relay a single result. A method whose role does not match the stored
 * objects fails with a ClassCastException at its cast.
 */
package app.ads;

import adsupport.MainThreadGuard;

import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;

import bitmap.BitmapFileEncoder;
import bitmap.PooledBitmap;

import classmap.ClassMapping;

import com.bumptech.glide.load.EncodeStrategy;
import com.google.android.gms.internal.ads.dh_2;

import disposables.DisposableHandle;

import encoding.EncodeOptions;
import encoding.FileEncoder;

import functions.BinaryFunction;

import io.reactivex.internal.disposables.DisposableHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.serialization.internal.G_2;
import kotlinx.serialization.internal.H_2;
import kotlinx.serialization.internal.t_2;

import listutil.CollectionSizes;

import logging.AdLog;

import observers.SingleResultObserver;

import outcome.Failures;
import outcome.Outcome;

import pool.BitmapRecycler;

import resource.ResourceHandle;

import serial.SerializerRef;

import singles.SingleOperator;

import threads.ThreadChecks;

import typeinfo.ClassRef;
import typeinfo.TypeRef;

public final class AdEventForwarder implements AdLifecycleListener, FileEncoder, SingleResultObserver, H_2 {

	public final Object delegate;
	public final Object target;

	public AdEventForwarder(Object cache, Object transcoder) {
		delegate = cache;
		target = transcoder;
	}

	/* for H_2 */
	public AdEventForwarder(BinaryFunction factory) {
		// Cache misses in g call this factory, and the map keeps one G_2 per Java class so lookups
		// can come from several threads.
		delegate = factory;
		target = new ConcurrentHashMap<>();
	}

	public AdEventForwarder() {
		delegate = new ByteArrayOutputStream(512);
		target = new DataOutputStream((OutputStream) delegate);
	}

	@Override public boolean encode(Object resource, File file, EncodeOptions options) {
		// Only the bitmap is kept, and wrapping it with the recycler lets the bitmap encoder
		// handle it as a pooled resource.
		var bitmap = ((BitmapDrawable) ((ResourceHandle) resource).get()).getBitmap();
		var wrapper = new PooledBitmap((BitmapRecycler) delegate, bitmap);
		return ((BitmapFileEncoder) target).encode(wrapper, file, options);
	}
	/**
	 * TRANSFORMED tells Glide to write the resource after transformations, not the source data.
	 */
	@Override public EncodeStrategy getEncodeStrategy(EncodeOptions options) { return EncodeStrategy.TRANSFORMED; }

	@Override public Object g(ClassRef type, ArrayList typeArguments) {
		var classCache = (G_2) ((ConcurrentHashMap) target)
				.computeIfAbsent(ClassMapping.toJavaClass(type), $ -> new G_2<>());

		var key = new ArrayList<t_2>(CollectionSizes.sizeOrDefault(typeArguments, 10));
		for (var typeArgument : typeArguments) key.add(new t_2((TypeRef) typeArgument));
		var cached = classCache.a.get(key);
    	if (cached == null) {
    		Object result;
			// A factory failure is stored as an outcome too, so later calls with the same key get
			// the same failure without calling the factory again.
			try {result = (SerializerRef) ((BinaryFunction) delegate).invoke(type, typeArguments);}
    		catch (Throwable e) {result = Failures.of(e);}
			var outcome = new Outcome<>(result);
    		// If another thread stored an outcome first, putIfAbsent returns it and this call uses
    		// that one, so all callers share one value even when the factory ran twice.
    		cached = classCache.a.putIfAbsent(key, outcome);
    		if (cached == null) cached = outcome;
    	}
        return ((Outcome) cached).value;
    }

    /**
     * Each ad callback logs, runs the main-thread check, then calls the remote adapter; a
     * RemoteException is logged and never reaches the caller.
     */
    @Override public void onAdClicked() {
		AdLog.debug("Custom event adapter called onAdClicked.");
		var adapter = (dh_2) target;
		MainThreadGuard.checkMainThread(adapter, "#008 Must be called on the main UI thread.", "Adapter called onAdClicked.");
		try {
			adapter.a.b();
		} catch (RemoteException e) {
			AdLog.error("#007 Could not call remote method.", e);
		}

	}

    @Override public void onAdLeftApplication() {
		AdLog.debug("Custom event adapter called onAdLeftApplication.");
		var adapter = (dh_2) target;
		MainThreadGuard.checkMainThread(adapter, "#008 Must be called on the main UI thread.", "Adapter called onAdLeftApplication.");
		try {
			adapter.a.j();
		} catch (RemoteException e) {
			AdLog.error("#007 Could not call remote method.", e);
		}

    }

    @Override public void onAdFailedToLoad(int errorCode) {
		AdLog.debug("Custom event adapter called onAdFailedToLoad.");
		var adapter = (dh_2) target;
		// Unlike the other callbacks, this one uses a plain main-thread check and logs the error
		// code itself.
		ThreadChecks.requireMainThread("#008 Must be called on the main UI thread.");
		AdLog.debug("Adapter called onAdFailedToLoad with error. " + errorCode);
		try {
			adapter.a.u(errorCode);
		} catch (RemoteException e) {
			AdLog.error("#007 Could not call remote method.", e);
		}
	}

    @Override public void onAdOpened() {
		AdLog.debug("Custom event adapter called onAdOpened.");
		var adapter = (dh_2) target;
		MainThreadGuard.checkMainThread(adapter, "#008 Must be called on the main UI thread.", "Adapter called onAdOpened.");
		try {
			adapter.a.p();
		} catch (RemoteException e) {
			AdLog.error("#007 Could not call remote method.", e);
		}
	}

    @Override public void onAdClosed() {
		AdLog.debug("Custom event adapter called onAdClosed.");
		var adapter = (dh_2) target;
		MainThreadGuard.checkMainThread(adapter, "#008 Must be called on the main UI thread.", "Adapter called onAdClosed.");
		try {
			adapter.a.a();
		} catch (RemoteException e) {
			AdLog.error("#007 Could not call remote method.", e);
		}
	}

    /**
     * The inner observer takes the new handle through DisposableHelper.replace, and success and
     * error go straight to the downstream observer in target.
     */
    @Override public void onSubscribe(DisposableHandle disposable) { DisposableHelper.replace((SingleOperator.InnerObserver) delegate, disposable); }
    @Override public void onSuccess(Object t) { ((SingleResultObserver) target).onSuccess(t); }
    @Override public void onError(Throwable e) { ((SingleResultObserver) target).onError(e); }
}
