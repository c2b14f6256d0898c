/*
 * Exercises the launcher screen: its start-up loads from the portal, the rotating ad gallery and
 * the clock thread behind it, the tab bar, the offline start that falls back to the database, and
 * the back key. Private fields such as timeThread and isExit are reached through
 * ReflectionHelpers. Where timing matters, the tests drive the main looper and the system clock by
 * hand instead of waiting.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.configdata.CacheInfo;
import com.ct.database.DbHelper;
import com.ct.model.POClass;
import com.ct.model.POKeys;
import com.ct.model.POVideo;
import com.ct.tools.GuideGallery;
import com.ct.tools.ImageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

public class MainActivityTest extends UiTest {
	@Test
	public void startFillsGalleryCategoriesKeywordsAndCatalogue() {
		// The visit count is taken before the start, so the wait below can detect a request made
		// after the screen came up.
		int visits = portal.getVisits();
		MainActivity main = startMain();
		waitFor(() -> main.images_ga.getChildCount() > 0);
		// The portal's data yields three gallery points, three categories and four keywords, with
		// the first keyword shown first.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.gallery_point_linear)).getChildCount());
		assertEquals(3, ((ListView) page(main, 2).findViewById(R.id.class_list)).getAdapter().getCount());
		ViewGroup keywords = page(main, 3).findViewById(R.id.containerKeywords);
		assertEquals(4, keywords.getChildCount());
		assertEquals("管理", ((TextView) keywords.getChildAt(0)).getText().toString());
		assertEquals(8, CacheInfo.videos.size());
		// Waits until the portal has been visited again after the count was taken, before the
		// gallery item is compared.
		waitFor(() -> portal.getVisits() > visits);
		// assertSame checks identity: gallery item 4 is poadsIndex entry 1 itself, not an equal
		// copy.
		assertSame(CacheInfo.poadsIndex.get(1), main.images_ga.getItemAtPosition(4));
		// An adapter built over an empty list counts no items.
		assertEquals(0, new ImageAdapter(new ArrayList<>(), main).getCount());
	}

	@Test
	public void destroyEndsGalleryClock() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// timeTask is set only once the start-up loads are done, so waiting for it means the clock
		// thread exists.
		waitFor(() -> c.get().timeTask != null);
		// The thread is fetched before destroy so that its end can be checked afterwards.
		Thread clock = ReflectionHelpers.getField(c.get(), "timeThread");
		c.pause().stop().destroy();
		// The 5-second cap on join keeps the test from hanging if the thread goes on running.
		clock.join(5000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void destroyDuringLoadsStartsNoClockAndTheNextScreenLoads() throws Exception {
		MainActivity first;
		// The socket listens but is never read, so the screen's requests go to a port that answers
		// nothing while the screen is built and destroyed.
		try (ServerSocket held = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(held.getLocalPort()));
			first = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		}
		// updatetimead being set marks the ad load as done; settle then gives the remaining
		// answers time to arrive.
		waitFor(() -> CacheInfo.poConfig.updatetimead != null);
		settle();
		// Destroyed before its loads ended, the screen never started its gallery clock.
		assertNull(first.timeTask);
		// usePortal restores the proxy settings, so a new screen loads normally.
		usePortal();
		assertEquals(3, ((ViewGroup) startMain().findViewById(R.id.gallery_point_linear)).getChildCount());
	}

	@Test
	public void networkDownOffersNetworkSettingsAndLoadsTheDatabase() throws Exception {
		// These rows are stored before the start, so that the offline screen has one category, one
		// keyword and one video to show.
		POClass cls = new POClass();
		cls.classname = "财务";
		new DbHelper<POClass>(RuntimeEnvironment.getApplication()).create(cls);
		POKeys key = new POKeys();
		key.hotekey = "税务";
		new DbHelper<POKeys>(RuntimeEnvironment.getApplication()).create(key);
		POVideo course = new POVideo();
		course.title = "企业管理入门";
		new DbHelper<POVideo>(RuntimeEnvironment.getApplication()).create(course);
		portalUnreachable();
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Both mobile and wifi are reported as disconnected, which is what brings up the network
		// dialog.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView classes = page(main, 2).findViewById(R.id.class_list);
		// The lists come from the database rows alone: one category and one video.
		waitFor(() -> classes.getAdapter() != null && CacheInfo.videos.size() == 1);
		assertEquals(1, classes.getAdapter().getCount());
		assertEquals("税务", ((TextView) ((ViewGroup) page(main, 3).findViewById(R.id.containerKeywords)).getChildAt(0)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用", shadowOf(dialog).getTitle().toString());
		// The dialog's positive button opens the wireless settings.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void tabsSwitchPageAndIconAndSettingsRefresh() {
		MainActivity main = startMain();
		ViewPager pager = main.findViewById(R.id.tabpager);
		ImageView home = main.findViewById(R.id.img_index);
		ImageView cat = main.findViewById(R.id.img_cat);
		ImageView settings = main.findViewById(R.id.img_settings);
		// Tapping the category tab moves the pager to item 1 and highlights its icon, while home's
		// icon goes back to normal.
		cat.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.tab_classify_gl, shadowOf(cat.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tab_home, shadowOf(home.getDrawable()).getCreatedFromResId());
		// The user is set before settings opens, so the name shown there proves the page reads the
		// config when it is opened.
		CacheInfo.poConfig.username = "student";
		CacheInfo.poConfig.token = "t";
		((View) settings.getParent()).performClick();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(R.drawable.tab_setting_gl, shadowOf(settings.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tab_classify, shadowOf(cat.getDrawable()).getCreatedFromResId());
		assertEquals("student", ((TextView) page(main, 5).findViewById(R.id.set_user_name)).getText().toString());
	}

	@Test
	public void userCenterButtonNeedsLogin() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = main.findViewById(R.id.tabpager);
		View go = byText(page(main, 1), "我的私塾");
		// Without a login the button only toasts and the pager stays on item 0.
		go.performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getCurrentItem());
		// login() stores the portal's token in CacheInfo without using the login screen.
		login("student", "student123");
		go.performClick();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void backKeyAsksToExit() {
		MainActivity main = startMain();
		// The back key opens a confirmation dialog instead of finishing the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void galleryOpensAdsAdvancesAndPausesOnTouch() throws Exception {
		MainActivity main = startMain();
		main.autoGallery.cancel();
		// Waiting for updatetimevideo means the catalogue is loaded, which the first ad needs in
		// order to open course 2.
		waitFor(() -> CacheInfo.poConfig.updatetimevideo != null);
		GuideGallery gallery = main.images_ga;
		// The first ad opens the details of course 2, while the second opens its web link with
		// ACTION_VIEW.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, ((POVideo) details.getSerializableExtra("PO")).id);
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/", web.getDataString());

		int at = gallery.getSelectedItemPosition();
		// One run of timeTask, followed by idling, moves the selection on by exactly one.
		main.timeTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at + 1, gallery.getSelectedItemPosition());
		// A negative x velocity flings the gallery on to the next item.
		gallery.onFling(null, null, -1000, 0);
		// the fling reposts itself at once: step the clock frame by frame
		for (int i = 0; i < 60; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(at + 2, gallery.getSelectedItemPosition());

		// stop the clock thread that resumes the rotation, so that the pause can be seen
		ReflectionHelpers.setField(main, "isExit", true);
		((Thread) ReflectionHelpers.getField(main, "timeThread")).join();
		// A touch down on the gallery clears both flags that keep the rotation going.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(main.timeTask.timeCondition);
		assertFalse(main.timeFlag);
	}
}
