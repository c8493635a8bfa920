/*
 * A timer task that, when fired, moves its work to the main thread, where it passes -110 to the
 * view's a method and then stops the view's media player if one exists.
 */
package app.player;

import android.media.MediaPlayer;

import com.pubmatic.sdk.video.player.POBVideoPlayerView;

import java.util.TimerTask;

import app.util.DimensionUtils;

public final class StopPlaybackTimerTask extends TimerTask {
    public final POBVideoPlayerView playerView;

    @Override
    public final void run() {
        DimensionUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                POBVideoPlayerView view = StopPlaybackTimerTask.this.playerView;
                view.a(-110);
                MediaPlayer mediaPlayer = view.b_4;
                // If there is no media player, there is nothing to stop, and the earlier call
                // still runs.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        });
    }

    public StopPlaybackTimerTask(POBVideoPlayerView playerView) {
        this.playerView = playerView;
    }
}
