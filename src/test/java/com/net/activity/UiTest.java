package com.net.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.model.POVideo;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Finds the app's views and reads its course lists. */
public abstract class UiTest extends AppTest {
	/** The first view under root whose text is text. */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** MainActivity's page n (1 = home ... 5 = settings). */
	static View page(MainActivity main, int n) {
		return ReflectionHelpers.getField(main, "view" + n);
	}

	/** VideoActivity opened with intent, once its list is bound. */
	static VideoActivity openVideos(Intent intent) {
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = va.findViewById(R.id.videos_list);
		waitFor(() -> list.getAdapter() != null);
		return va;
	}

	/** The course ids that the list shows. */
	static List<Long> ids(VideoActivity va) {
		ListAdapter adapter = ((ListView) va.findViewById(R.id.videos_list)).getAdapter();
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((POVideo) adapter.getItem(i)).id);
		}
		return ids;
	}
}
