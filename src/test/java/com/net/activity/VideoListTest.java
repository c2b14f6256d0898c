/*
 * Checks which courses VideoActivity lists when opened from MainActivity's category page, from
 * either free-zone entry, and from the search page, and how the hot-keyword buttons are laid out.
 * Intents that MainActivity starts are captured and reopened through openVideos, and the shown ids
 * are compared in list order. The last two tests set CacheInfo.videos directly to small course
 * lists, so the free-zone and search filters run on known data.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.configdata.CacheInfo;
import com.ct.model.POVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Course lists: by category, the free zone and search. */
public class VideoListTest extends UiTest {
	static String title(VideoActivity va) {
		return ((TextView) va.findViewById(R.id.video_class_title)).getText().toString();
	}

	/**
	 * classid is always 1, so these courses differ only in id, free flag, title and description.
	 */
	static POVideo course(long id, int isfree, String title, String moviesay) {
		POVideo po = new POVideo();
		po.id = id;
		po.classid = 1;
		po.isfree = isfree;
		po.title = title;
		po.moviesay = moviesay;
		return po;
	}

	@Test
	public void categoryRowOpensItsCourses() {
		MainActivity main = startMain();
		ListView classes = page(main, 2).findViewById(R.id.class_list);
		// The click passes the view of row 1, the second category, whose intent must carry classid
		// "2" and its name.
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("classid"));
		assertEquals("办公软件", intent.getStringExtra("classname"));
		VideoActivity va = openVideos(intent);
		assertEquals(List.of(4L, 5L, 6L), ids(va));
		assertEquals("办公软件", title(va));
	}

	@Test
	public void freeZoneFromHomeAndCategories() {
		MainActivity main = startMain();
		byText(page(main, 1), "免费专区").performClick();
		Intent fromHome = shadowOf(main).getNextStartedActivity();
		page(main, 2).findViewById(R.id.class_image_top).performClick();
		Intent fromCategories = shadowOf(main).getNextStartedActivity();
		// Both entries must give classid "0" and the same free list and title.
		for (Intent intent : new Intent[] {fromHome, fromCategories}) {
			assertEquals("0", intent.getStringExtra("classid"));
			VideoActivity va = openVideos(intent);
			assertEquals(List.of(1L, 4L, 6L, 8L), ids(va));
			assertEquals("免费体验区", title(va));
		}
	}

	@Test
	public void searchBoxAndHotKeywords() {
		MainActivity main = startMain();
		View search = page(main, 3);
		View go = byText(search, "搜索");
		go.performClick();
		assertEquals("请输入要搜索的内容！", ShadowToast.getTextOfLatestToast());
		// An empty search box gives a toast and starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_word)).setText("沟通");
		go.performClick();
		assertEquals(List.of(3L, 7L, 8L), ids(openVideos(shadowOf(main).getNextStartedActivity())));

		((EditText) search.findViewById(R.id.search_word)).setText("烹饪");
		go.performClick();
		// A keyword matching nothing still opens the list, which stays empty and shows the
		// no-result toast.
		assertEquals(List.of(), ids(openVideos(shadowOf(main).getNextStartedActivity())));
		assertEquals("无搜索记录，请修改关键词重试！", ShadowToast.getTextOfLatestToast());

		View hot = ((ViewGroup) search.findViewById(R.id.containerKeywords)).getChildAt(0);
		assertEquals("管理", ((TextView) hot).getText().toString());
		hot.performClick();
		assertEquals(List.of(1L, 3L), ids(openVideos(shadowOf(main).getNextStartedActivity())));
	}

	@Test
	public void keywordButtonsWrapOnePerRow() {
		MainActivity main = startMain();
		// Switching to the search tab and idling lets layout run, so the button positions below
		// are real.
		main.findViewById(R.id.img_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup keywords = page(main, 3).findViewById(R.id.containerKeywords);
		for (int i = 1; i < keywords.getChildCount(); i++) {
			assertEquals(keywords.getChildAt(0).getLeft(), keywords.getChildAt(i).getLeft());
			// Every button has the first one's left edge and starts 10 pixels below the previous
			// one's bottom, so there is one button per row.
			assertEquals(keywords.getChildAt(i - 1).getBottom() + 10, keywords.getChildAt(i).getTop());
		}
	}

	@Test
	public void freeZoneWaitsForTheCatalogueAndKeepsIsfreeZero() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("classid", "0");
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		View loading = va.findViewById(R.id.loaddata_status);
		// With no catalogue loaded yet, the activity shows its loading view instead of a list.
		assertEquals(View.VISIBLE, loading.getVisibility());
		CacheInfo.videos = new ArrayList<>(List.of(course(1, 0, "a", "a"), course(2, 1, "b", "b"), course(3, 0, "c", "c")));
		// The catalogue is set only after the activity started, so the list depends on the
		// activity checking again within these five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> ((ListView) va.findViewById(R.id.videos_list)).getAdapter() != null);
		// Only courses 1 and 3, whose isfree is 0, are listed, and course 2 with isfree 1 is not.
		assertEquals(List.of(1L, 3L), ids(va));
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void searchMatchesTitleOrDescription() {
		CacheInfo.videos = new ArrayList<>(List.of(course(1, 1, "Java 入门", "基础"), course(2, 1, "办公", "用 Java 做表"),
				course(3, 1, "Java 进阶", null), course(4, 1, "办公", "表格"), course(5, 1, "java", "java")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("search", "Java");
		VideoActivity va = openVideos(intent);
		// Only 1 (title) and 2 (description) are listed. Course 5 with lowercase "java" is not, so
		// matching is case-sensitive, and course 3, whose description is null, is left out as
		// well.
		assertEquals(List.of(1L, 2L), ids(va));
		assertEquals("搜索", title(va));
	}
}
