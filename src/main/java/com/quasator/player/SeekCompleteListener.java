/*
 * Passes MediaPlayer's seek-complete event on to the player's seekCompleteListener when one is
 * set, and otherwise does nothing.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final CCPlayer player;

	SeekCompleteListener(CCPlayer ccPlayer) {
		this.player = ccPlayer;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mediaPlayer) {
		if (this.player.seekCompleteListener != null) {
			this.player.seekCompleteListener.onSeekComplete(mediaPlayer);
		}
	}
}
