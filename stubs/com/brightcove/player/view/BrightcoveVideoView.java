// Stand-in for the Brightcove player SDK's video view (not served by any registry): a FrameLayout around Android's
// own VideoView that plays the given URI and reports "didSetSource" (source set), "didPlay" (start), "completed"
// (end of the video) and "error" (playback failed) through its EventEmitter.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.brightcove.player.event.EventEmitter;

public class BrightcoveVideoView extends FrameLayout {
    private final VideoView mVideoView;
    private final EventEmitter mEventEmitter = new EventEmitter();

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mEventEmitter.emit("completed");
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mEventEmitter.emit("error");
                return true;
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return mEventEmitter;
    }

    public SurfaceView getSurfaceView() {
        return mVideoView;
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
        mEventEmitter.emit("didSetSource");
    }

    public void start() {
        mVideoView.start();
        // This stub emits didPlay on the caller's thread as soon as start() returns, even if the
        // VideoView has not prepared or begun playing; the Brightcove SDK emits it from its player
        // once playback has actually started.
        mEventEmitter.emit("didPlay");
    }

    public void pause() {
        mVideoView.pause();
    }

    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    public void clear() {
        mVideoView.stopPlayback();
    }
}
