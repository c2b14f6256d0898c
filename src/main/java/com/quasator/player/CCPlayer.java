/*
 * Video view that owns a MediaPlayer, draws it on its own surface and implements
 * MediaPlayerControl so a MediaController can drive it. openVideo runs from setVideoURI and from
 * SurfaceCallback.surfaceCreated, but only does work once both a URI and a surface exist, so
 * either order of setting them works. Preparation is asynchronous: PreparedListener marks the
 * player prepared, applies a pending seek and starts playback. Until then start and pause do
 * nothing, buffering reads 0, and seekTo only records the target. The package-private fields are
 * shared with the listener classes, which update them from MediaPlayer callbacks.
 */
package com.quasator.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;

import java.io.IOException;

public class CCPlayer extends SurfaceView implements MediaPlayerControl {
    /**
     * Selects the URL variant built by setCCVideoPath; the pad variant adds a query parameter.
     */
    public static final int DEFINITION_PAD = 1;
    public static final int DEFINITION_PHONE = 0;
    private String videoPath;
    private Uri videoUri;
    private Context mContext;

    int bufferPercentage;
    OnCompletionListener completionListener;
    int duration;
    OnErrorListener errorListener;
    boolean looping;
    MediaController mediaController;
    MediaPlayer mediaPlayer;
    OnPreparedListener preparedListener;
    boolean prepared;
    /**
     * Seek target recorded before preparation; PreparedListener applies it if positive, then
     * clears it.
     */
    int position;
    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused
    int playState;
    OnSeekCompleteListener seekCompleteListener;
    SurfaceHolder surfaceHolder;

    /**
     * Internal listeners, created once per view and registered on every new MediaPlayer; the
     * caller's own listeners live in the package-private fields above.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private OnPreparedListener preparedHandler;
    private OnCompletionListener completionHandler;
    private OnErrorListener errorHandler;
    private OnSeekCompleteListener seekCompleteHandler;
    private OnBufferingUpdateListener bufferingUpdateHandler;

    /**
     * Both constructors set the same initial state before initPlayer, so a change to one must be
     * copied to the other.
     */
    public CCPlayer(Context context) {
        super(context);
        this.surfaceHolder = null;
        this.mediaPlayer = null;
        this.looping = false;
        this.playState = 0;
        this.surfaceCallback = new SurfaceCallback(this);
        this.preparedHandler = new PreparedListener(this);
        this.completionHandler = new CompletionListener(this);
        this.errorHandler = new ErrorListener(this);
        this.seekCompleteHandler = new SeekCompleteListener(this);
        this.bufferingUpdateHandler = new BufferingUpdateListener(this);
        this.mContext = context;
        initPlayer();
    }

    public CCPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.surfaceHolder = null;
        this.mediaPlayer = null;
        this.looping = false;
        this.playState = 0;
        this.surfaceCallback = new SurfaceCallback(this);
        this.preparedHandler = new PreparedListener(this);
        this.completionHandler = new CompletionListener(this);
        this.errorHandler = new ErrorListener(this);
        this.seekCompleteHandler = new SeekCompleteListener(this);
        this.bufferingUpdateHandler = new BufferingUpdateListener(this);
        this.mContext = context;
        initPlayer();
    }

    private void initPlayer() {
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.playState = 0;
        requestFocus();
    }

    /**
     * Releases any previous player first, so at most one MediaPlayer belongs to the view at a
     * time.
     */
    final void openVideo() {
        if (this.videoUri != null && this.surfaceHolder != null) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            try {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setOnPreparedListener(this.preparedHandler);
                this.mediaPlayer.setOnCompletionListener(this.completionHandler);
                this.mediaPlayer.setOnErrorListener(this.errorHandler);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateHandler);
                this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteHandler);
                this.bufferPercentage = 0;
                this.mediaPlayer.setDataSource(this.mContext, this.videoUri);
                // prepared is cleared here and set again only by PreparedListener; start, pause,
                // seekTo and getBufferPercentage depend on it.
                this.prepared = false;
                this.mediaPlayer.setDisplay(this.surfaceHolder);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                // State becomes 1 before prepareAsync, so touches are ignored until
                // PreparedListener moves it to 2.
                this.playState = 1;
                this.mediaPlayer.prepareAsync();
                attachMediaController();
            } catch (IOException | IllegalArgumentException e) {
                this.playState = -1;
            }
        }
    }

    /**
     * Called from openVideo and from setMediaController, so the controller is attached whichever
     * of the player and the controller arrives last.
     */
    private void attachMediaController() {
        if (this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            this.mediaController.setAnchorView(this);
            this.mediaController.setEnabled(true);
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        if (this.mediaPlayer == null || !this.prepared) {
            return 0;
        }
        return this.bufferPercentage;
    }

    @Override
    public int getAudioSessionId() {
        return this.mediaPlayer != null ? this.mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (this.mediaPlayer != null) {
            // Caches the first positive duration; a zero or negative value is asked for again on
            // the next call, and with no player the result is -1.
            if (this.duration > 0) {
                return this.duration;
            }
            this.duration = this.mediaPlayer.getDuration();
            return this.duration;
        }
        this.duration = -1;
        return this.duration;
    }

    @Override
    public boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Touches are ignored in the error, idle and preparing states or with no controller;
        // otherwise each touch toggles the controller.
        if (this.mediaPlayer == null || this.playState == -1 || this.playState == 0 || this.playState == 1 || this.mediaController == null) {
            return false;
        }
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }
        // Returning false leaves the event unconsumed, so the view does not receive the rest of
        // the gesture after the down event.
        return false;
    }

    @Override
    public void pause() {
        if (this.mediaPlayer == null || !this.prepared) {
            return;
        }
        this.mediaPlayer.pause();
        this.playState = 4;
    }

    @Override
    public void seekTo(int i) {
        // Before preparation the target is only stored; a stored 0 is never applied, because
        // PreparedListener seeks only for positive values.
        if (this.mediaPlayer == null || !this.prepared) {
            this.position = i;
        } else {
            this.mediaPlayer.seekTo(i);
        }
    }

    public void setCCVideoPath(String userId, String videoId) {
        setCCVideoPath(userId, videoId, DEFINITION_PHONE);
    }

    public void setCCVideoPath(String userId, String videoId, int definition) {
        // Any definition other than the two constants leaves videoPath unchanged, so the previous
        // path is opened again.
        if (definition == DEFINITION_PHONE) {
            this.videoPath = "http://union.bokecc.com/file/" + userId + "/" + videoId + ".mp4";
        } else if (definition == DEFINITION_PAD) {
            this.videoPath = "http://union.bokecc.com/file/" + userId + "/" + videoId + ".mp4?shdtype=pad";
        }
        setVideoURI(Uri.parse(this.videoPath));
    }

    public void setLooping(boolean flag) {
        // Read by PreparedListener, so a change takes effect only when the next video is prepared.
        this.looping = flag;
    }

    public void setMediaController(MediaController controller) {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }
        this.mediaController = controller;
        attachMediaController();
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener seekcompletelistener) {
        this.seekCompleteListener = seekcompletelistener;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        setVideoURI(Uri.parse(this.videoPath));
    }

    public void setVideoURI(Uri uri) {
        // Opens immediately if a surface already exists; otherwise surfaceCreated opens it later.
        this.videoUri = uri;
        openVideo();
    }

    @Override
    public void start() {
        // Does nothing before preparation; PreparedListener starts playback itself once ready.
        if (this.mediaPlayer == null || !this.prepared) {
            return;
        }
        this.mediaPlayer.start();
        this.playState = 3;
    }

    public void stopPlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            // After release the view is idle again; playback needs a new setVideoURI or a new
            // surface to open the video.
            this.playState = 0;
            this.mediaPlayer = null;
        }
    }
}
