package com.quasator.player;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final CCPlayer player;

	CompletionListener(CCPlayer ccPlayer) {
		this.player = ccPlayer;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// Played to the end: back to prepared, it can start again
		this.player.playState = 2;
		if (this.player.completionListener != null) {
			this.player.completionListener.onCompletion(mediaPlayer);
		}
	}
}
