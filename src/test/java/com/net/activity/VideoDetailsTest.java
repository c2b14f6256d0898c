/*
 * Checks VideoDetailsActivity opened with a whole course (extra PO) or an id (extra POID). It
 * covers the title, lecturer, rating and picture, the episode, description and related tabs, the
 * toast for an unknown id, and adding to plans. Catalogue loading puts the courses in both
 * CacheInfo.videos and the local database, because the activity and its related tab read from
 * these. post() sends a form with the current token, so server state can be set up or undone
 * around a test.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POVideo;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.LineBreakLayout;
import com.ct.util.XmlReaderHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

public class VideoDetailsTest extends AppTest {
	/** The catalogue as MainActivity loads it: in CacheInfo.videos and the local database. */
	static void loadCatalogue() {
		// The catalogue is read through the app's own XML reader from URL_VIDEO, so the courses
		// match what the server lists.
		CacheInfo.videos = XmlReaderHelper.getAllVideo(RuntimeEnvironment.getApplication(), Fileconfig.URL_VIDEO);
		DbHelper<POVideo> db = new DbHelper<>(RuntimeEnvironment.getApplication());
		CacheInfo.videos.forEach(db::create);
	}

	static POVideo course(long id) {
		// get() throws when no course has this id, so a wrong id fails the test at once.
		return CacheInfo.videos.stream().filter(v -> v.id == id).findFirst().get();
	}

	static VideoDetailsActivity details(String key, Serializable value) {
		return Robolectric.buildActivity(VideoDetailsActivity.class, new Intent().putExtra(key, value)).setup().get();
	}

	static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		// The decor view covers the whole window, so the same lookup serves any activity.
		return text(a.getWindow().getDecorView(), id);
	}

	static Bitmap picture(VideoDetailsActivity d) {
		return ((BitmapDrawable) ((ImageView) d.findViewById(R.id.video_detail_img)).getDrawable()).getBitmap();
	}

	@Test
	@Config(qualifiers = "w150dp")
	public void showsCourseAndItsThreeTabs() {
		loadCatalogue();
		VideoDetailsActivity d = details("PO", course(2));
		assertEquals("企业战略规划", text(d, R.id.video_detail_title));
		assertEquals("讲师：李华", text(d, R.id.video__detail_player));
		assertEquals(5f, ((RatingBar) d.findViewById(R.id.video_detail_rating)).getRating(), 0f);
		// The picture loads asynchronously, so the test waits until the shown bitmap is 160 pixels
		// wide.
		waitFor(() -> picture(d).getWidth() == 160);

		ViewGroup container = d.findViewById(R.id.video_container);
		// Each tab replaces the container's first child, so the current tab is always fetched from
		// there. The episode tab has one button per episode, labelled from 1.
		LineBreakLayout episodes = container.getChildAt(0).findViewById(R.id.vd_episode);
		assertEquals(5, episodes.getChildCount());
		assertEquals("5", ((TextView) episodes.getChildAt(4)).getText().toString());
		// five buttons don't fit in 150 dp: the row wraps
		assertEquals(episodes.getChildAt(0).getTop(), episodes.getChildAt(1).getTop());
		assertTrue(episodes.getChildAt(4).getTop() > episodes.getChildAt(0).getTop());

		d.findViewById(R.id.bt_video_detail).performClick();
		// After the tab click the container holds the description view, so its child is looked up
		// again.
		assertEquals("讲解企业战略的制定与执行", text(container.getChildAt(0), R.id.video_detail_moviesay));

		d.findViewById(R.id.bt_video_relate).performClick();
		ListView related = container.getChildAt(0).findViewById(R.id.videos_detail_relate_list);
		waitFor(() -> related.getAdapter() != null);
		assertEquals(1, related.getAdapter().getCount());
		assertEquals("企业管理入门", ((POVideo) related.getAdapter().getItem(0)).title);
	}

	@Test
	public void opensByIdOrToastsMissingAndKeepsPlaceholderPicture() {
		loadCatalogue();
		assertEquals("团队管理实战", text(details("POID", "3"), R.id.video_detail_title));
		// An unknown id does not open a course; it only shows a toast.
		details("POID", "99");
		assertEquals("该课程不存在或已被删除！", ShadowToast.getTextOfLatestToast());

		POVideo noPicture = course(3);
		// course() returns the cached object itself, so this change also alters course 3 in
		// CacheInfo.videos for the rest of the test.
		noPicture.titlepic = "http://www.videoportal.example/e/extend/app/img/none.png";
		VideoDetailsActivity d = details("PO", noPicture);
		settle();
		// sameAs compares pixels, so the image shown must be exactly the videoblank drawable.
		assertTrue(picture(d).sameAs(BitmapFactory.decodeResource(d.getResources(), R.drawable.videoblank)));
	}

	/**
	 * nameValues holds name and value pairs in turn, and an odd count would read past the end. The
	 * token always goes first, taken from the current config.
	 */
	static void post(String url, String... nameValues) throws Exception {
		List<Parameter> params = new java.util.ArrayList<>();
		params.add(new Parameter("token", CacheInfo.poConfig.token));
		for (int i = 0; i < nameValues.length; i += 2) {
			params.add(new Parameter(nameValues[i], nameValues[i + 1]));
		}
		new SyncHttp().httpPost(url, params);
	}

	@Test
	public void addToPlansNeedsLoginThenAddsOnce() throws Exception {
		loadCatalogue();
		VideoDetailsActivity d = details("PO", course(4));
		// Without a login the click only shows a toast and adds nothing.
		d.findViewById(R.id.bt_video_sishu).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		login("student", "student123");
		// Deleting course 4 first makes the first add succeed whatever an earlier run left behind.
		// The second click must then report that it exists, and the final delete removes it again.
		post(Fileconfig.URL_PLAN, "act", "del_splan", "id", "4");
		d.findViewById(R.id.bt_video_sishu).performClick();
		waitFor(() -> "加入私塾成功！".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.bt_video_sishu).performClick();
		waitFor(() -> "数据已经存在！".equals(ShadowToast.getTextOfLatestToast()));
		post(Fileconfig.URL_PLAN, "act", "del_splan", "id", "4");
	}
}
