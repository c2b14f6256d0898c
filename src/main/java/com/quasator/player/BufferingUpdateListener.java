/*
 * Copies MediaPlayer buffering progress, given as a percentage from 0 to 100, into the player's
 * bufferPercentage field.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final CCPlayer player;

	BufferingUpdateListener(CCPlayer ccPlayer) {
		this.player = ccPlayer;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		this.player.bufferPercentage = percent;
	}
}
