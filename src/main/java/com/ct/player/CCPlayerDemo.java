/*
 * Plays one episode of a series full screen in landscape, with overlay controls, a seek bar,
 * previous and next episode buttons, resume from the saved position, and an add-to-favorites
 * button. onCreate reads the series id, title, episode count and episode number from the Intent
 * and starts getVideoRealRun on a worker thread. That thread posts to the server for the player's
 * two ids and hands them to handlerRealUrl on the main thread. handlerRealUrl loads and starts the
 * player, binds the listeners, seeks to any saved position and starts runnableRemember, which
 * saves the position every two seconds. myHandler runs the progress refresh loop and the auto-hide
 * of the controls. The fields w_id, isPrepared, isPaused and mDragging carry the state that these
 * callbacks share.
 */
package com.ct.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POFav;
import com.ct.model.POHistory;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.XMLHelper;
import com.ct.util.AndroidTools;
import com.quasator.player.CCPlayer;
import com.net.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCPlayerDemo extends Activity {
    /**
     * Message code for myHandler: refresh the seek bar and played time, then queue itself again
     * 100 ms later, about ten refreshes a second.
     */
    private static final int PROGRESS_CHANGED = 0; // 刷新进度
    /**
     * Message code for myHandler: hide both control bars. Each sender removes any queued copy
     * first, so only the most recent 3 or 5 second deadline takes effect.
     */
    private static final int FADE_OUT = 1; // 显示进度条
    private static final int VIDEO_CHANGE_SIZE = 15000; // 调整屏幕大小
    private ImageButton backBtn; // 上一集
    private ImageButton playBtn; // 播放/暂停
    private ImageButton mNext; // 下一首
    private ImageButton mLast;// 上一首
    private TextView hasplayedTv; // 已播放时间
    private TextView durationTv; // 影片总时长
    private SeekBar seekBar; //播放进度条
    private RelativeLayout bottomWidgetLayout; // 底部控件layout
    private LinearLayout topWidgetLayout; // 上部控件layout
    /**
     * Playback position in milliseconds. It is stored on every control tap and in onPause, and
     * onRestart seeks back to it.
     */
    private int currentPosition; //当前播放位置
    private ImageButton goStepBtn; //下一集
    private CCPlayer videoPlayer = null; // 视频控件
    /**
     * Flipped only by the play/pause button. onSeekComplete and onResume read it to decide whether
     * playback should go on.
     */
    private boolean isPaused = false; // 当前暂停状态
    private int duration; // 影片播放的总时长
    /**
     * Seek target in milliseconds, computed from the bar's 0-1000 progress. The seek happens only
     * when the drag ends.
     */
    private long newposition; //滚动条拖动后的新值
    /**
     * Starts true because both bars are visible when the layout first appears. show and hide keep
     * it in step with their visibility.
     */
    private boolean mShowing = true; // 是否正显示又上边和下边的控件
    /**
     * True from touch start to touch release on the seek bar. While it is set, the refresh loop
     * stops so the thumb is not pulled back under the finger.
     */
    private boolean mDragging; // 用于刷新进度

    private String mPath;
    private String mTitle;
    private String mVid;//vid
    public String mClassid;
    /**
     * Number of the last episode, as a string. The next button compares it with w_id as text.
     */
    public String mEpisode;
    public String realUrl;
    /**
     * Current episode number, as a string. The episode buttons change it and getVideoRealRun sends
     * it to the server.
     */
    public String w_id;

    private TextView tv_fav_title;
    private Button bt_fav;

    /**
     * Written by the worker thread in getVideoRealRun. handlerRealUrl reads both fields only after
     * that thread's message arrives.
     */
    private String cc_vid;
    private String cc_uid;

    /**
     * Main-thread handler that carries only runnableRemember, so the saving chain can be cancelled
     * on its own.
     */
    private Handler handlerRemember = new Handler();
    /**
     * Built again on each episode load in handlerRealUrl. runnableRemember relies on it and is
     * first posted only after it is set.
     */
    private DbHelper<POHistory> mDbHelper; // 数据库帮助类

    /**
     * Created as a field of the Activity on the main thread, so every message here runs on the UI
     * thread and can touch views and the player.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    // Returning without a new post ends the loop. show, onPrepared,
                    // onSeekComplete, the play tap and onResume each send PROGRESS_CHANGED to
                    // restart it. The isPrepared check also keeps setProgress from dividing by a
                    // duration that is still 0.
                    if (mDragging || !isPrepared) {
                        return;
                    }
                    setProgress();
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
                    break;
   
                case FADE_OUT:
                    hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 触摸屏幕时，切换控件的显示与隐藏
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN toggles, so a single tap toggles once, however many move and up
            // events follow.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mShowing) {
                    hide();
                } else {
                    show();
                }
            }

            // Not consuming the event lets the player view's own touch handling still run.
            return false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccplayer);

        Button btnBack = (Button) findViewById(R.id.player_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewParam) {
                finish();
            }
        });

        findViews();
        // With WiFi-only mode on and no WiFi, the listeners are not set up and nothing loads.
        if (CacheInfo.poConfig.wifimode == 1 && AndroidTools.isWiFiActive(getApplicationContext()) == false) {
            Toast.makeText(this, "设定了WIFI开关，请设置！", 1000).show();
        } else {
            Intent intent = getIntent();
            mEpisode = intent.getStringExtra("episode");
            mTitle = intent.getStringExtra("title");
            mVid = intent.getStringExtra("vid");
            mClassid = intent.getStringExtra("classid");
            w_id = intent.getStringExtra("w_id");


            tv_fav_title = (TextView) findViewById(R.id.tv_fav_title);
            tv_fav_title.setText(mTitle + "[第" + w_id + "集]");

            //收藏
            bt_fav = (Button) findViewById(R.id.bt_fav);
            bt_fav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The favorites request is a blocking HTTP post, so it runs off the UI thread.
                    // Its result comes back through handler as code 0, 1 or 2.
                    new Thread(saveFavRun).start();
                }
            });

            //获取视频的真实地址
            new Thread(getVideoRealRun).start();

            // onRestart seeks to this, so a fresh screen starts from 0. The resume point comes
            // from the history row instead.
            currentPosition = 0;
        }


    }


    /**
     * 初始化控件
     */
    private void findViews() {
        videoPlayer = (CCPlayer) findViewById(R.id.videoview);
        playBtn = (ImageButton) findViewById(R.id.video_play_btn);
        backBtn = (ImageButton) findViewById(R.id.video_back_btn);
        goStepBtn = (ImageButton) findViewById(R.id.video_gostep_btn);
        hasplayedTv = (TextView) findViewById(R.id.video_hasplayed_time);
        durationTv = (TextView) findViewById(R.id.video_duration);
        seekBar = (SeekBar) findViewById(R.id.video_pb_seekbar);
        topWidgetLayout = (LinearLayout) findViewById(R.id.video_widget_top);
        bottomWidgetLayout = (RelativeLayout) findViewById(R.id.video_widget_bottom);
        // Both setProgress and onProgressChanged use a scale of 1000. Progress is therefore the
        // played fraction in thousandths, not milliseconds.
        seekBar.setMax(1000);
        videoPlayer.setOnTouchListener(mTouchListener);

    }


    /**
     * 设置监听
     */
    private void bindVideoListener() {
        // One listener is shared by the three buttons and tells them apart by view id.
        // handlerRealUrl calls this method on each load, so each call replaces the listeners set
        // before.
        PlayControlListener listener = new PlayControlListener();
        backBtn.setOnClickListener(listener);
        playBtn.setOnClickListener(listener);
        goStepBtn.setOnClickListener(listener);


        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so no completion closes the screen
                // under the dialog.
                videoPlayer.stopPlayback();
                new AlertDialog.Builder(CCPlayerDemo.this).setTitle("对不起").setMessage("视频播放失败，请稍候重试")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                videoPlayer.stopPlayback();
                            }
                        }).setCancelable(false).show();

                return true;
            }
        });

        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration is in milliseconds. It must be set before the refresh message below is
                // handled, because setProgress divides by it.
                duration = mp.getDuration();
                setFormatTime(durationTv, duration);
                playBtn.setImageResource(io.vov.vitamio.R.drawable.mediacontroller_pause01);

                // The message is queued, not run at once. isPrepared, set at the end of this
                // method, is therefore already true when the first refresh checks it.
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);

                Message msg = myHandler.obtainMessage(FADE_OUT);
                myHandler.removeMessages(FADE_OUT);
                myHandler.sendMessageDelayed(msg, 3000);

                isPrepared = true;
            }

        });

        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When an episode ends, the screen closes rather than moving to the next episode.
                finish();
            }
        });

        videoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // onStopTrackingTouch paused the player before seeking. Playback starts again here
                // unless the user had paused it.
                if (!isPaused)
                    videoPlayer.start();
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // The cast to long prevents overflow. For a one-hour video, 3,600,000 ms × 1000
                // exceeds the int range. Example: duration 600,000 and progress 250 give 150,000
                // ms.
                newposition = (long) duration * progress / 1000L;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                mDragging = true;
                myHandler.removeMessages(PROGRESS_CHANGED);
                myHandler.removeMessages(FADE_OUT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // Pausing before the seek leaves onSeekComplete to decide whether to restart. That
                // listener also restarts the refresh loop that onStartTrackingTouch stopped.
                videoPlayer.pause();
                videoPlayer.seekTo((int) newposition);
                Message msg = myHandler.obtainMessage(FADE_OUT);
                myHandler.removeMessages(FADE_OUT);
                myHandler.sendMessageDelayed(msg, 5000);
            }
        });
    }

    /**
     * 设置进度条
     */
    private void setProgress() {
        int position = videoPlayer.getCurrentPosition();
        // Example: position 150,000 of 600,000 ms gives 250 on the 0-1000 bar.
        long pos = 1000L * position / duration;
        seekBar.setProgress((int) pos);
        int percent = videoPlayer.getBufferPercentage();
        setFormatTime(hasplayedTv, position);
        // The buffer percentage (0-100) times 10 fits the same 0-1000 scale, so 40% buffered shows
        // at 400.
        seekBar.setSecondaryProgress(percent * 10);
    }

    /**
     * 设置控制控件的点击事件监听
     */
    private class PlayControlListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Every tap resets the 5 second hide timer, so repeated taps keep the controls on
            // screen.
            currentPosition = videoPlayer.getCurrentPosition();
            Message msg = myHandler.obtainMessage(FADE_OUT);
            myHandler.removeMessages(FADE_OUT);
            myHandler.sendMessageDelayed(msg, 5000);
            switch (view.getId()) {
                // 上一集
                case R.id.video_back_btn:
                    // The episode number is compared as text, so only the exact string "1" counts
                    // as the first episode.
                    if (w_id.equals("1")) {
                        Toast.makeText(getApplicationContext(), "已是第一集！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Position saving stops until the new episode loads, so no row is written
                        // for an episode that is not playing.
                        handlerRemember.removeCallbacks(runnableRemember);
                        // The worker thread fetches the new episode's ids. handlerRealUrl then
                        // reloads the player and restarts the saving.
                        w_id = String.valueOf(Integer.parseInt(w_id) - 1);
                        new Thread(getVideoRealRun).start();
                    }
                    break;
                // 播放暂停
                case R.id.video_play_btn:
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        playBtn.setImageResource(io.vov.vitamio.R.drawable.mediacontroller_play01);
                        myHandler.removeMessages(PROGRESS_CHANGED);
                    } else {

                        // The two are equal only after the user dragged the bar to 1000, since
                        // duration × 1000 / 1000 equals duration. Play then restarts from 0.
                        if (newposition == duration) {
                            newposition = 0;
                            videoPlayer.seekTo((int) newposition);
                        }
                        videoPlayer.start();
                        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                        playBtn.setImageResource(io.vov.vitamio.R.drawable.mediacontroller_pause01);
                    }
                    // The flip happens on both branches, so isPaused follows each tap and not the
                    // player's real state.
                    isPaused = !isPaused;
                    break;
                // 下一集
                case R.id.video_gostep_btn:
                    // The last episode is detected by text equality with mEpisode, the count
                    // passed in the Intent.
                    if (w_id.equals(mEpisode)) {
                        Toast.makeText(getApplicationContext(), "已是最后一集！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        handlerRemember.removeCallbacks(runnableRemember);
                        w_id = String.valueOf(Integer.parseInt(w_id) + 1);
                    }
                    new Thread(getVideoRealRun).start();
                    break;

            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the refresh loop and stores the position before pausing. onRestart seeks back to
        // that stored position.
        myHandler.removeMessages(PROGRESS_CHANGED);
        currentPosition = videoPlayer.getCurrentPosition();
        videoPlayer.pause();
        playBtn.setImageResource(io.vov.vitamio.R.drawable.mediacontroller_play01);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onPause paused the video; a loaded video that the user did not pause plays on.
        if (isPrepared && !isPaused) {
            videoPlayer.start();
        }
        // Sent even when nothing has loaded yet; the handler then returns at once because
        // isPrepared is false.
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        playBtn.setImageResource(io.vov.vitamio.R.drawable.mediacontroller_pause01);
        // Forces landscape each time the screen resumes, unless it is already landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onRestart runs before onStart and onResume, so this seek comes before onResume restarts
        // playback.
        videoPlayer.seekTo(currentPosition);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Without this removal, the self-reposting save chain would keep running after the
        // Activity is destroyed.
        handlerRemember.removeCallbacks(runnableRemember);
        super.onDestroy();
    }


    /**
     * 正显示了上面和下面两部分控件
     */
    private void show() {
        topWidgetLayout.setVisibility(View.VISIBLE);
        bottomWidgetLayout.setVisibility(View.VISIBLE);
        // The loop restarts only if the video is prepared and no drag is in progress. After 3
        // seconds FADE_OUT hides the controls again.
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        mShowing = true;
        Message msg = myHandler.obtainMessage(FADE_OUT);
        myHandler.removeMessages(FADE_OUT);
        myHandler.sendMessageDelayed(msg, 3000);
    }

    /**
     * 隐藏了上面和下面两部分控件
     */
    public void hide() {
        topWidgetLayout.setVisibility(View.INVISIBLE);
        bottomWidgetLayout.setVisibility(View.INVISIBLE);
        // The refresh loop has no use while the controls are hidden. show starts it again.
        myHandler.removeMessages(PROGRESS_CHANGED);
        mShowing = false;
    }

    /**
     * Set only in onPrepared. It gates the refresh loop and whether onResume restarts playback.
     */
    private boolean isPrepared = false;


    // 设置时间的显示
    private void setFormatTime(TextView textView, int time) {
        // Example: 3,725,000 ms gives 3725 s, so hours 1, minutes 62 % 60 = 2, seconds 5, shown as
        // "01:02:05". Hours are not wrapped, so 100 hours or more prints three digits.
        int mSeconds = time / 1000;
        int mHours = mSeconds / 60;
        mHours /= 60;
        int mMinutes = mSeconds / 60;
        int mSeconds2 = mSeconds % 60;
        mMinutes = mMinutes % 60;
        textView.setText(String.format("%02d:%02d:%02d", mHours, mMinutes, mSeconds2));
    }


    //CC视频真实地址
    public Runnable getVideoRealRun = new Runnable() {

        @Override
        public void run() {

            // Sends the token, series vid and episode w_id. cc_vid and cc_uid are read from the
            // XML reply. If the request fails, the stack trace is printed and no message is sent,
            // so nothing loads.
            SyncHttp http = new SyncHttp();
            List<Parameter> params = new ArrayList<Parameter>();
            params.add(new Parameter("token", CacheInfo.poConfig.token));
            params.add(new Parameter("vid", mVid));
            params.add(new Parameter("w_id", w_id));

            String resultStr;
            try {
                resultStr = http.httpPost(Fileconfig.URL_NEWVIDEO, params);
                cc_vid = XMLHelper.readXMLNodeValue("cc_vid", resultStr);
                cc_uid = XMLHelper.readXMLNodeValue("cc_uid", resultStr);
                // The player and views must be touched on the main thread. The ids therefore go
                // through handlerRealUrl rather than being used here.
                handlerRealUrl.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    //CC视频真实地址handler
    private Handler handlerRealUrl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A blank cc_vid means the episode was deleted. The method returns before the
                    // player, listeners and history are touched.
                    if (cc_vid.trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "该视频已删除！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    tv_fav_title.setText(mTitle + "[第" + w_id + "集]");
                    mDbHelper = new DbHelper<POHistory>(getApplicationContext());
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("v_id", mVid);
                    map.put("episode", w_id);
                    POHistory po = new POHistory();
                    // The path is set and playback started before the listeners are bound.
                    // onPrepared then fills in the duration and sets isPrepared.
                    videoPlayer.setCCVideoPath(cc_uid, cc_vid);
                    videoPlayer.requestFocus();
                    videoPlayer.start();
                    bindVideoListener();
                    // History rows are keyed by series v_id plus episode, so each episode keeps
                    // its own resume point.
                    List<POHistory> polist = mDbHelper.queryForEq(POHistory.class, map);

                    // A first viewing creates a row with currtime 0 and the current time as
                    // truetime. A later viewing seeks to the saved currtime, if any.
                    if (polist.size() == 0) {
                        po.v_id = mVid;
                        po.title = mTitle + "[第" + w_id + "集]";
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        po.truetime = formatter.format(curDate);
                        po.episode = Integer.parseInt(w_id);
                        po.classid = mClassid;
                        po.currtime = 0;
                        mDbHelper.create(po);

                    } else {
                        po = polist.get(0);
                        if (po != null && po.currtime > 0) {
                            videoPlayer.seekTo((int) po.currtime);
                        }
                    }

                    // Starts saving the playback position every 2 seconds, beginning 2 seconds
                    // after loading; one chain at a time.
                    handlerRemember.removeCallbacks(runnableRemember);
                    handlerRemember.postDelayed(runnableRemember, 2000);

                    break;
            }
        }
    };

    //定时记录当前播放位置
    private Runnable runnableRemember = new Runnable() {
        // Runs on the main thread via handlerRememberhandlerRemember. Each run looks up the row
        // for the current v_id and episode.
        @Override
        public void run() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("v_id", mVid);
            map.put("episode", w_id);
            POHistory po = new POHistory();
            List<POHistory> polist = mDbHelper.queryForEq(POHistory.class, map);

            // An existing row is updated only when the position is above 0, so a reading of 0
            // never overwrites a saved resume point.
            int pos = videoPlayer.getCurrentPosition();
            if (polist.size() > 0) {
                if (pos > 0) {
                    po = polist.get(0);
                    po.currtime = pos;
                    mDbHelper.update(po);
                }
            } else {
                // If no row exists, a row with only currtime set is created.
                po.currtime = pos;
                mDbHelper.create(po);
            }
            // Reposts itself, so saving continues at 2-second intervals until an episode change or
            // onDestroy removes it.
            handlerRemember.postDelayed(this, 2000);
        }
    };

    /**
     * Shows the result codes posted by saveFavRun: 0 is success, 1 is already collected, 2 is a
     * request or parse failure.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), "收藏成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "该视频已收藏！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "收藏数据异常，请稍候再试！", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    Runnable saveFavRun = new Runnable() {

        @Override
        public void run() {

            // Sends the token, series id, classid and act "add_collect" to the favorites URL, and
            // reads ret_code from the XML reply.
            SyncHttp http = new SyncHttp();
            List<Parameter> params = new ArrayList<Parameter>();
            params.add(new Parameter("token", CacheInfo.poConfig.token));
            params.add(new Parameter("id", mVid.toString()));
            params.add(new Parameter("classid", mClassid.toString()));
            params.add(new Parameter("act", "add_collect"));

            String resultStr;
            try {
                resultStr = http.httpPost(Fileconfig.URL_FAV, params);
                // Any ret_code other than "0" is reported as already collected; a failed request
                // shows the data error.
                if (XMLHelper.readXMLNodeValue("ret_code", resultStr).equals("0")) {
                    //收藏成功
                    CacheInfo.favs = new ArrayList<POFav>();
                    // After the cached favorites are replaced with an empty list, the success
                    // message is shown on the main thread.
                    handler.sendEmptyMessage(0);
                } else {
                    //已收藏
                    handler.sendEmptyMessage(1);
                }


            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }


        }

    };
}
