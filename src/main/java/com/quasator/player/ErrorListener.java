/*
 * On a MediaPlayer error, sets the player's playState to -1 and lets the player's own error
 * listener decide the return value. With no listener set it returns false, which makes MediaPlayer
 * call its completion listener next.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final CCPlayer player;

	ErrorListener(CCPlayer ccPlayer) {
		this.player = ccPlayer;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		this.player.playState = -1;
		if (this.player.errorListener != null) {
			return this.player.errorListener.onError(mediaPlayer, what, extra);
		}
		return false;
	}
}
