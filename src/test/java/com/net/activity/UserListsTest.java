/*
 * Exercises the user's favourites, history and plan lists, opened either as their own activities
 * or through MainActivity's user tab. Server-side favourites and plans are prepared by direct
 * POSTs through VideoDetailsTest.post, after logging in. History rows go straight into the local
 * database. The lists bind their adapters asynchronously, so every step waits through waitFor.
 * indexOf finds a row by the id a lambda pulls from each item, and deleteRow uses that row's
 * delete button and confirm dialog.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POFav;
import com.ct.model.POHistory;
import com.ct.model.POPlan;
import com.ct.player.CCPlayerDemo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Function;

public class UserListsTest extends AppTest {
	/**
	 * This is a linear scan that returns the first position whose extracted id equals wanted, or
	 * -1 when there is none. Tests use -1 to prove a row is gone.
	 */
	static int indexOf(ListView list, Function<Object, String> id, String wanted) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (id.apply(a.getItem(i)).equals(wanted)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row's delete button, says yes in the DelDialog and waits for the reloaded list. */
	static void deleteRow(ListView list, int position) {
		// Row views exist only once the list has laid out that many children. getChildAt counts
		// from the first visible row, so position is treated as a visible index.
		waitFor(() -> list.getChildCount() > position);
		ListAdapter before = list.getAdapter();
		list.getChildAt(position).findViewById(R.id.btn_plan_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reloading installs a new adapter, so a change of adapter identity marks the end of the
		// reload.
		waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void listsNeedLogin() {
		for (Class<? extends Activity> c : java.util.List.of(UserFavActivity.class, UserPlanActivity.class, UserNoteActivity.class)) {
			// Resetting before each activity stops a toast left by the previous iteration from
			// satisfying the check.
			ShadowToast.reset();
			Robolectric.buildActivity(c).setup();
			// The class name is the assertion message, so a failure names the activity that did
			// not ask for login.
			assertEquals(c.getSimpleName(), "请先登录！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void favouritesListOpenAndDelete() throws Exception {
		login("student", "student123");
		// This puts course 6 into the user's server-side favourites before the list is opened.
		VideoDetailsTest.post(Fileconfig.URL_FAV, "act", "add_collect", "id", "6", "classid", "2");
		UserFavActivity fav = Robolectric.buildActivity(UserFavActivity.class).setup().get();
		ListView list = fav.findViewById(R.id.user_plan_list);
		Function<Object, String> id = o -> ((POFav) o).id;
		waitFor(() -> list.getAdapter() != null);
		int row = indexOf(list, id, "6");
		assertTrue(row >= 0);

		// Removing course 7 first lets the player's favourite button report success even if an
		// earlier run left 7 in the favourites.
		VideoDetailsTest.post(Fileconfig.URL_FAV, "act", "del_collect", "id", "7");
		PlayerTest.player(PlayerTest.intent("7", "1", "3")).findViewById(R.id.bt_fav).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A new UserFavActivity fetches the list again, so the item added from the player must
		// appear there.
		ListView again = Robolectric.buildActivity(UserFavActivity.class).setup().get().findViewById(R.id.user_plan_list);
		waitFor(() -> again.getAdapter() != null);
		assertTrue(indexOf(again, id, "7") >= 0);

		shadowOf(list).performItemClick(row);
		Intent details = shadowOf(fav).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Tapping the row opens the details screen with the course id as the string extra POID.
		assertEquals("6", details.getStringExtra("POID"));

		deleteRow(list, row);
		assertEquals(-1, indexOf(list, id, "6"));
	}

	/**
	 * Builds a history row; classid is always "1", and only the course id, episode and title vary.
	 * RulesTest uses it too.
	 */
	static POHistory history(String vid, int episode, String title) {
		POHistory h = new POHistory(title);
		h.v_id = vid;
		h.episode = episode;
		h.classid = "1";
		return h;
	}

	@Test
	public void historyListPlayAndClear() {
		VideoDetailsTest.loadCatalogue();
		DbHelper<POHistory> db = new DbHelper<>(RuntimeEnvironment.getApplication());
		db.create(history("1", 2, "企业管理入门[第2集]"));
		db.create(history("7", 3, "职场沟通技巧[第3集]"));
		UserHistoryActivity his = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
		ListView list = his.findViewById(R.id.user_plan_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// The first row is course 1, episode 2, and it opens the player with both values as string
		// extras.
		shadowOf(list).performItemClick(0);
		Intent play = shadowOf(his).getNextStartedActivity();
		assertEquals(CCPlayerDemo.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("vid"));
		assertEquals("2", play.getStringExtra("w_id"));
		ActivityController<CCPlayerDemo> player = Robolectric.buildActivity(CCPlayerDemo.class, play).setup();
		assertEquals("企业管理入门[第2集]", VideoDetailsTest.text(player.get(), R.id.tv_fav_title));
		// Next-episode is pressed only once the player has a video path, after which the title
		// moves from episode 2 to episode 3.
		waitFor(() -> PlayerTest.videoPath(player.get()) != null);
		player.get().findViewById(R.id.video_gostep_btn).performClick();
		waitFor(() -> VideoDetailsTest.text(player.get(), R.id.tv_fav_title).equals("企业管理入门[第3集]"));
		// The player is taken down before the clear step so that its lifecycle does not run on
		// during the rest of the test.
		player.pause().stop().destroy();

		ListAdapter before = list.getAdapter();
		his.findViewById(R.id.titlebar_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// As in deleteRow, a new adapter marks the reloaded list.
		waitFor(() -> list.getAdapter() != before);
		assertEquals(0, list.getAdapter().getCount());
		// Idling four seconds runs the main-looper work posted that far ahead before the table is
		// checked. The table must then be empty, not just the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(db.queryForAll(POHistory.class).isEmpty());
	}

	@Test
	public void plansInUserTabOpenAndDelete() throws Exception {
		// The credentials are not ASCII, so login and posting are exercised with such text.
		login("学员", "学习123");
		VideoDetailsTest.post(Fileconfig.URL_PLAN, "act", "add_splan", "id", "5");
		MainActivity main = startMain();
		main.findViewById(R.id.img_user).performClick();
		main.findViewById(R.id.bt_user_plan).performClick();
		ViewGroup container = main.findViewById(R.id.container);
		// The plan page is inflated as the first child of MainActivity's container.
		ListView list = container.getChildAt(0).findViewById(R.id.user_plan_list);
		Function<Object, String> id = o -> ((POPlan) o).id;
		waitFor(() -> list.getAdapter() != null);
		int row = indexOf(list, id, "5");
		assertTrue(row >= 0);

		VideoDetailsTest.details("PO", VideoDetailsTest.course(5)).findViewById(R.id.bt_video_sishu).performClick();
		// Adding course 5 again from its details page must report that it already exists. This
		// confirms the plan posted above is the one the details page sees.
		waitFor(() -> "数据已经存在！".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(list).performItemClick(row);
		assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("POID"));

		deleteRow(list, row);
		assertEquals(-1, indexOf(list, id, "5"));
	}
}
