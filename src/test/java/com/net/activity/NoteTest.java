/*
 * Tests the note list and the note editor. The list starts the editor for a result; the editor
 * saves to the database when it is paused or left, and the result it returns makes the list
 * reload. notes() reads the stored rows directly, so saving is checked apart from what the screens
 * show.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ct.database.DbHelper;
import com.ct.model.PONote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class NoteTest extends AppTest {
	/**
	 * Reads every stored note straight from the database.
	 */
	static List<PONote> notes() {
		return new DbHelper<PONote>(RuntimeEnvironment.getApplication()).queryForAll(PONote.class);
	}

	/** Builds the editor from the intent the list started, types into it and returns its controller. */
	static ActivityController<UserNoteNewActivity> edit(Intent intent, String title, String text) {
		// setup brings the editor to the resumed state before the fields are filled in.
		ActivityController<UserNoteNewActivity> c = Robolectric.buildActivity(UserNoteNewActivity.class, intent).setup();
		((EditText) c.get().findViewById(R.id.note_new_title)).setText(title);
		((EditText) c.get().findViewById(R.id.note_new_content)).setText(text);
		return c;
	}

	/**
	 * Waits until the list has an adapter holding exactly count items, then returns the list.
	 */
	static ListView listWith(UserNoteActivity notes, int count) {
		ListView list = notes.findViewById(R.id.notes_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void newNoteSavedOnLeavingBlankTitleNot() throws Exception {
		login("student", "student123");
		UserNoteActivity notes = Robolectric.buildActivity(UserNoteActivity.class).setup().get();
		listWith(notes, 0);
		notes.findViewById(R.id.btn_new_note).performClick();
		Intent newNote = shadowOf(notes).getNextStartedActivityForResult().intent;
		assertEquals(UserNoteNewActivity.class.getName(), newNote.getComponent().getClassName());

		// Home saves and keeps the editor; a turned screen goes on with the same note
		ActivityController<UserNoteNewActivity> c = edit(newNote, "周报", "本周完成").pause().stop();
		// Pause and stop save the note without finishing the editor, leaving one row.
		assertFalse(c.get().isFinishing());
		assertEquals(1, notes().size());
		// recreate rebuilds the editor; the edit made after it must update the same row, not add a
		// second one.
		c.restart().resume().recreate();
		((EditText) c.get().findViewById(R.id.note_new_content)).setText("本周完成三课");
		UserNoteNewActivity editor = c.get();
		// Going back saves the new text, finishes with code 20 and still leaves just one row.
		editor.onBackPressed();
		assertEquals(20, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		assertEquals(1, notes().size());
		assertEquals("本周完成三课", notes().get(0).text);
		// The list reloads on this result and shows the saved title.
		shadowOf(notes).receiveResult(newNote, 20, shadowOf(editor).getResultIntent());
		assertEquals("周报", ((PONote) listWith(notes, 1).getAdapter().getItem(0)).title);

		// A title made only of spaces is not saved on pause, so the count stays at one.
		edit(newNote, "  ", "无标题").pause();
		assertEquals(1, notes().size());
	}

	@Test
	public void tapEditsSameNoteAndDeleteRemovesIt() throws Exception {
		login("student", "student123");
		// The note is stored before the list is built, so the list opens with one item.
		PONote saved = new PONote("周报");
		new DbHelper<PONote>(RuntimeEnvironment.getApplication()).create(saved);
		UserNoteActivity notes = Robolectric.buildActivity(UserNoteActivity.class).setup().get();
		ListView list = listWith(notes, 1);

		// A tap opens the editor with the note in the "po" extra.
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(notes).getNextStartedActivityForResult().intent;
		assertEquals("周报", ((PONote) open.getSerializableExtra("po")).title);
		UserNoteNewActivity editor = edit(open, "月报", "本月完成").get();
		editor.onBackPressed();
		assertEquals(1, notes().size());
		// An unchanged _id shows that the edit updated the stored note rather than replacing it.
		assertEquals(saved._id, notes().get(0)._id);
		assertEquals("月报", notes().get(0).title);

		// deleteRow removes the row from both the list and the database.
		UserListsTest.deleteRow(list, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(notes().isEmpty());
	}
}
