/*
 * On preparation, sets the player's state to 2, forwards to the caller's prepared listener,
 * applies and clears a positive pending seek, and starts playback with the chosen looping flag. It
 * then shows the controller, and only after that sets prepared and caches the duration.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final CCPlayer player;

	PreparedListener(CCPlayer ccPlayer) {
		this.player = ccPlayer;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		this.player.playState = 2;
		if (this.player.preparedListener != null) {
			this.player.preparedListener.onPrepared(mediaPlayer);
		}
		if (this.player.position > 0) {
			mediaPlayer.seekTo(this.player.position);
			this.player.position = 0;
		}
		mediaPlayer.start();
		mediaPlayer.setLooping(this.player.looping);
		if (this.player.mediaController != null) {
			this.player.mediaController.show();
		}
		this.player.prepared = true;
		this.player.duration = mediaPlayer.getDuration();
	}
}
