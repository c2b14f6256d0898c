/*
 * Ties the player to its surface: creation stores the holder and calls openVideo, which opens a
 * video only when a URI is also set. Destruction clears the holder and resets and releases the
 * MediaPlayer, so the next surfaceCreated opens the video again from the start.
 */
package com.quasator.player;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
    final CCPlayer player;

    SurfaceCallback(CCPlayer ccplayer) {
        this.player = ccplayer;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        this.player.surfaceHolder = surfaceholder;
        this.player.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        this.player.surfaceHolder = null;
        if (this.player.mediaPlayer != null) {
            this.player.mediaPlayer.reset();
            this.player.mediaPlayer.release();
            this.player.mediaPlayer = null;
        }
    }
}
