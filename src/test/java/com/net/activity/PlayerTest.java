/*
 * Tests the course player CCPlayerDemo: starting it from the course details, looking up the video
 * for an episode, playing it under ShadowMediaPlayer, keeping one POHistory row per video and
 * episode, stepping between episodes, favourites, wifi-only mode, the end of play, errors and
 * seeking. A test builds the player from an intent, and open() then supplies the media info and
 * surface callback that Robolectric does not produce by itself. History rows are read back from
 * the database to check what the player saved.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POHistory;
import com.ct.player.CCPlayerDemo;
import com.quasator.player.CCPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class PlayerTest extends AppTest {
	/**
	 * The episode extra holds the number of episodes and w_id the episode to play, as the details
	 * screen's episode button shows.
	 */
	static Intent intent(String vid, String w_id, String episodes) {
		return new Intent(RuntimeEnvironment.getApplication(), CCPlayerDemo.class).putExtra("episode", episodes)
				.putExtra("title", "课程").putExtra("vid", vid).putExtra("classid", "1").putExtra("w_id", w_id);
	}

	static CCPlayerDemo player(Intent intent) {
		return Robolectric.buildActivity(CCPlayerDemo.class, intent).setup().get();
	}

	static String videoPath(CCPlayerDemo p) {
		// Read reflectively from the CCPlayer view; it stays null until the video lookup ends.
		return ReflectionHelpers.getField(p.findViewById(R.id.videoview), "videoPath");
	}

	/** Waits for the CC lookup, then gives the host's media player the video, creates the surface and lets it prepare. */
	static CCPlayer open(CCPlayerDemo p, int durationMs) {
		CCPlayer player = p.findViewById(R.id.videoview);
		waitFor(() -> videoPath(p) != null);
		// ShadowMediaPlayer plays only sources that have media info; here it gets the duration and
		// a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath(p)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
		// The fake surface holder does not call its callbacks by itself, so surfaceCreated is
		// called on each one to let playback prepare.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	static List<POHistory> history(String vid, int episode) {
		// Returns the rows that match both the video id and the episode.
		return new DbHelper<POHistory>(RuntimeEnvironment.getApplication()).queryForEq(POHistory.class,
				Map.of("v_id", vid, "episode", episode));
	}

	static String text(CCPlayerDemo p, int id) {
		return VideoDetailsTest.text(p, id);
	}

	@Test
	public void paidCourseNeedsLoginFreeCourseStartsPlayer() {
		// With the catalogue loaded, course 2 needs a login and course 1 plays without one.
		VideoDetailsTest.loadCatalogue();
		VideoDetailsActivity paid = VideoDetailsTest.details("PO", VideoDetailsTest.course(2));
		paid.findViewById(R.id.bt_video_play).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(paid).getNextStartedActivity());

		VideoDetailsActivity free = VideoDetailsTest.details("PO", VideoDetailsTest.course(1));
		free.findViewById(R.id.bt_video_play).performClick();
		Intent started = shadowOf(free).getNextStartedActivity();
		assertEquals(CCPlayerDemo.class.getName(), started.getComponent().getClassName());
		// The free course has three episodes and starts at episode 1.
		assertEquals("3", started.getStringExtra("episode"));
		assertEquals("企业管理入门", started.getStringExtra("title"));
		assertEquals("1", started.getStringExtra("vid"));
		assertEquals("1", started.getStringExtra("classid"));
		assertEquals("1", started.getStringExtra("w_id"));

		ViewGroup container = free.findViewById(R.id.video_container);
		// The episode button tagged 2 starts the player with w_id "2".
		container.getChildAt(0).findViewById(R.id.vd_episode).findViewWithTag(2).performClick();
		assertEquals("2", shadowOf(free).getNextStartedActivity().getStringExtra("w_id"));
	}

	@Test
	public void opensCcVideoKeepsHistoryAndResumes() throws Exception {
		CCPlayerDemo p = player(intent("1", "1", "3"));
		// 3725000 ms is 1 h 2 min 5 s, shown as "01:02:05".
		CCPlayer player = open(p, 3725000);
		assertTrue(videoPath(p).startsWith("http://union.bokecc.com/file/5D2E8A41C3B07F96/"));
		assertTrue(player.isPlaying());
		assertEquals("01:02:05", text(p, R.id.video_duration));
		p.findViewById(R.id.video_play_btn).performClick();
		assertFalse(player.isPlaying());
		p.findViewById(R.id.video_play_btn).performClick();
		assertTrue(player.isPlaying());
		// A history row for episode 1 exists, at position 0, once play has begun.
		assertEquals(0, history("1", 1).get(0).currtime);

		// Two seconds of looper time let the player save a position above 0 in that same row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		long saved = history("1", 1).get(0).currtime;
		assertTrue(saved > 0);
		assertEquals(1, history("1", 1).size());

		CCPlayerDemo resumed = player(intent("1", "1", "3"));
		// A second player for the same episode resumes at or past the saved position.
		CCPlayer again = open(resumed, 3725000);
		assertTrue(again.getCurrentPosition() >= saved);
		// The provider gives every source this info, so the next episode's path can play without
		// being registered first.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
		resumed.findViewById(R.id.video_gostep_btn).performClick();
		waitFor(() -> text(resumed, R.id.tv_fav_title).equals("课程[第2集]") && again.isPlaying());
		// The next episode starts from its beginning, which puts the position below the saved one.
		assertTrue(again.getCurrentPosition() < saved);

		// an episode that does not load gets no history row
		portalUnreachable();
		resumed.findViewById(R.id.video_gostep_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Only episodes 1 and 2 have rows; the third episode, which never loaded, has none.
		assertEquals(2, new DbHelper<POHistory>(RuntimeEnvironment.getApplication()).queryForAll(POHistory.class).size());
	}

	@Test
	public void previousAndNextStopAtFirstAndLastEpisode() {
		CCPlayerDemo p = player(intent("8", "1", "2"));
		waitFor(() -> videoPath(p) != null);
		String first = videoPath(p);
		// At the first episode, back only toasts; next moves on to episode 2 with another path,
		// and next again toasts the last-episode message.
		p.findViewById(R.id.video_back_btn).performClick();
		assertEquals("已是第一集！", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.video_gostep_btn).performClick();
		waitFor(() -> text(p, R.id.tv_fav_title).equals("课程[第2集]"));
		assertFalse(videoPath(p).equals(first));
		p.findViewById(R.id.video_gostep_btn).performClick();
		assertEquals("已是最后一集！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteButtonAddsOnce() throws Exception {
		login("student", "student123");
		// Deleting the favourite first makes the first tap the one that adds it; deleting it again
		// at the end leaves the portal as it was for other tests.
		VideoDetailsTest.post(Fileconfig.URL_FAV, "act", "del_collect", "id", "7");
		CCPlayerDemo p = player(intent("7", "1", "3"));
		p.findViewById(R.id.bt_fav).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		p.findViewById(R.id.bt_fav).performClick();
		waitFor(() -> "该视频已收藏！".equals(ShadowToast.getTextOfLatestToast()));
		VideoDetailsTest.post(Fileconfig.URL_FAV, "act", "del_collect", "id", "7");
	}

	@Test
	public void missingEpisodeToastsDeleted() {
		// Course 3 has no episode 2, so the player toasts, finds no path and saves no history.
		CCPlayerDemo p = player(intent("3", "2", "2"));
		waitFor(() -> "该视频已删除！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(videoPath(p));
		assertTrue(history("3", 2).isEmpty());
	}

	@Test
	public void wifiOnlyWithoutWifiLoadsNothing() {
		CacheInfo.poConfig.wifimode = 1;
		ActivityController<CCPlayerDemo> c = Robolectric.buildActivity(CCPlayerDemo.class, intent("1", "1", "3")).setup();
		assertEquals("设定了WIFI开关，请设置！", ShadowToast.getTextOfLatestToast());
		// settle gives any late answer time to arrive before the assertions that nothing loaded.
		settle();
		assertNull(videoPath(c.get()));
		assertTrue(history("1", 1).isEmpty());
		// Pausing and resuming with nothing loaded must not throw.
		c.pause().resume().pause();
	}

	@Test
	public void playerEndClosesScreenAndErrorShowsDialog() {
		CCPlayerDemo ends = player(intent("1", "1", "3"));
		// A 3-second video and 4 seconds of looper time let play run to its end, which closes the
		// screen.
		open(ends, 3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(ends.isFinishing());

		CCPlayerDemo fails = player(intent("1", "2", "3"));
		MediaPlayer mp = ReflectionHelpers.getField(open(fails, 3000), "mediaPlayer");
		// Firing the error listener brings up a dialog instead of closing the screen.
		shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("视频播放失败，请稍候重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(fails.isFinishing());
	}

	@Test
	public void seekBarMapsLongVideosWithoutOverflow() {
		CCPlayerDemo p = player(intent("1", "1", "3"));
		CCPlayer player = open(p, 3725000);
		SeekBar bar = p.findViewById(R.id.video_pb_seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		l.onProgressChanged(bar, 900, true);
		l.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// 900 of 1000 on the bar maps to 3725000 × 900 / 1000 = 3352500 ms; the product 3352500000
		// exceeds Integer.MAX_VALUE (2147483647), so the position lands in this window only when
		// that product does not overflow an int.
		assertTrue(player.getCurrentPosition() >= 3352500 && player.getCurrentPosition() < 3353500);
		assertEquals(900, bar.getProgress());
	}
}
