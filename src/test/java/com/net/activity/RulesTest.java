/*
 * Checks two rules of the app's data layer against its own classes. DbHelper's equality query and
 * existence check must require every column in the given map to match, and text holding quotes
 * must still be found. VideoDetailsRelate must choose related courses from its keyid extra read as
 * text. related() opens that activity under Robolectric and returns the ids its list shows, in
 * adapter order, once the adapter is bound.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ct.database.DbHelper;
import com.ct.model.POHistory;
import com.ct.model.PONote;
import com.ct.model.POVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RulesTest extends AppTest {
	@Test
	public void dbHelperMatchesAllColumnsWithBoundValues() {
		DbHelper<POHistory> db = new DbHelper<>(RuntimeEnvironment.getApplication());
		// Two rows share v_id "1" and two share episode 1, so only row "b" (v_id 1, episode 2)
		// satisfies both columns at once.
		db.create(UserListsTest.history("1", 1, "a"));
		db.create(UserListsTest.history("1", 2, "b"));
		db.create(UserListsTest.history("2", 1, "c"));
		List<POHistory> found = db.queryForEq(POHistory.class, Map.of("v_id", "1", "episode", "2"));
		assertEquals(1, found.size());
		assertEquals("b", found.get(0).title);
		// Row "c" has v_id 2 and episode 1, so the first check holds and the second, with the same
		// v_id but episode 2, must fail.
		assertTrue(db.exists(new POHistory(), Map.of("v_id", "2", "episode", 1)));
		assertFalse(db.exists(new POHistory(), Map.of("v_id", "2", "episode", 2)));

		DbHelper<PONote> notes = new DbHelper<>(RuntimeEnvironment.getApplication());
		notes.create(new PONote("it's \"new\""));
		assertEquals(1, notes.queryForEq(PONote.class, "title", "it's \"new\"").size());
	}

	static List<Long> related(String keyid) {
		Intent intent = new Intent().putExtra("keyid", keyid);
		VideoDetailsRelate r = Robolectric.buildActivity(VideoDetailsRelate.class, intent).setup().get();
		ListView list = r.findViewById(R.id.videos_detail_relate_list);
		// The adapter is set only when loading finishes, so reading it before then would give
		// null.
		waitFor(() -> list.getAdapter() != null);
		List<Long> ids = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			ids.add(((POVideo) a.getItem(i)).id);
		}
		return ids;
	}

	@Test
	public void relatedCoursesMatchKeyidAsText() {
		VideoDetailsTest.loadCatalogue();
		// Ids come back in list order rather than keyid order, so "7,3" yields 3 then 7, "3, 4"
		// yields only 3, and an empty keyid yields none.
		assertEquals(List.of(3L, 7L), related("7,3"));
		assertEquals(List.of(3L), related("3, 4"));
		assertEquals(List.of(), related(""));
	}
}
