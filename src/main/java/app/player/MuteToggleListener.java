package app.player;

import android.media.MediaPlayer;
import android.view.View;

import com.pubmatic.sdk.common.log.POBLog;
import com.pubmatic.sdk.video.player.POBVideoPlayerView;

public final class MuteToggleListener implements View.OnClickListener {
	public final MuteButtonController host;

	@Override
	public final void onClick(View view) {
		// With no player, the click does nothing, including the icon update.
		com.pubmatic.sdk.video.player.i_2 player = this.host.player;
		if (player != null) {
			POBVideoPlayerView playerView = (POBVideoPlayerView) player;
			// W is read as the muted flag. The listener gets the new mute state before the volume
			// changes, and only when there is a media player to change.
			if (playerView.W) {
				POBVideoPlayerView.a_2 listener = playerView.c;
				if (listener != null && playerView.b_4 != null) {
					listener.c(false);
				}
				MediaPlayer mediaPlayer = playerView.b_4;
				if (mediaPlayer != null) {
					// W flips only when a media player exists.
					playerView.W = false;
					mediaPlayer.setVolume(1.0f, 1.0f);
				} else {
					POBLog.warn("POBVideoPlayerView", "Media player is null");
				}
			} else {
				POBVideoPlayerView.a_2 listener = playerView.c;
				if (listener != null && playerView.b_4 != null) {
					listener.c(true);
				}
				MediaPlayer mediaPlayer = playerView.b_4;
				if (mediaPlayer != null) {
					playerView.W = true;
					mediaPlayer.setVolume(0.0f, 0.0f);
				} else {
					POBLog.warn("POBVideoPlayerView", "Media player is null");
				}
			}
			// Icon resource for the muted or unmuted state.
			this.host.iconView.setImageResource(((POBVideoPlayerView) this.host.player).W ? 2131231020 : 2131231021);
		}
	}

	public MuteToggleListener(MuteButtonController controller) {
		this.host = controller;
	}
}
