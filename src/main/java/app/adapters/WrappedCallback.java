package app.adapters;

import ads.SuccessListener;

import androidx.media3.common.Format;

import codec.CodecInfo;
import codec.CodecUtil;

import components.ComponentHolder;

import inject.Deferred;
import inject.Provider;

import interop.InteropComponent;

/**
 * Single callback object serving as success listener, codec score provider and deferred handler,
 * depending on what {@link #target} holds.
 */
public final class WrappedCallback implements SuccessListener, CodecUtil.ScoreProvider, Deferred.DeferredHandler {
    /**
     * Each interface method casts target to a different type, so only the method matching what was
     * passed in may be called; any other throws ClassCastException.
     */
    public final Object target;

    public WrappedCallback(Object target) {
        this.target = target;
    }

    @Override
    public int getScore(Object candidate) {
        // The candidate must be a CodecInfo and target a Format; any other codec scores 0.
        CodecInfo codecInfo = (CodecInfo) candidate;
        Format format = (Format) target;
        String mimeType = codecInfo.mimeType;
        // Scores 1 only for codecs whose mime type matches the format and that support it
        if ((mimeType.equals(format.sampleMimeType) || mimeType.equals(CodecUtil.getAlternativeMimeType(format)))
                && codecInfo.isFormatSupported(format, false)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void handle(Provider provider) {
        ((ComponentHolder) target).componentRef.set((InteropComponent) provider.get());
    }

    @Override
    public void onSuccess(Object result) {
        ((ResultConsumer) target).invoke(result);
    }
}
