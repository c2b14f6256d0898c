package com.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListAdapter;

import com.ct.configdata.CacheInfo;
import com.ct.database.DbHelper;
import com.ct.model.PONote;
import com.ct.tools.NoteEditor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserNoteNewActivity extends Activity {
	private DbHelper<PONote> mDbHelper;
	private Button btnSave;
	private NoteEditor note_new_title;
	private NoteEditor note_new_content;
	private ListAdapter adapter;
	private Intent intent;
	private PONote po;
	/**
	 * Set after the first write, so the several callbacks that call saveNote store the note only
	 * once each time the screen is left; onResume clears it.
	 */
	private boolean issave = false;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_new);
		intent = getIntent();
		po=(PONote)getIntent().getSerializableExtra("po"); 
		if (savedInstanceState != null)
			po = (PONote) savedInstanceState.getSerializable("po");
		mDbHelper = new DbHelper<PONote>(getApplicationContext());
		note_new_title = (NoteEditor) this.findViewById(R.id.note_new_title);
		note_new_content = (NoteEditor) this.findViewById(R.id.note_new_content);
		if (po != null) {
			note_new_title.setText(po.title);
			note_new_content.setText(po.text);
		}
	}
	
	private void saveNote(){
		if (!issave) {
			// A blank or whitespace-only title stores nothing, yet the result is still set.
			if (!note_new_title.getText().toString().trim().equals("")) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
				Date curDate =new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				if (po != null) {
					po.title = note_new_title.getText().toString();
					po.text = note_new_content.getText().toString();	
					po.newtime = str;
					// The owner field is filled with the login token.
					po.userid = CacheInfo.poConfig.token;
					mDbHelper.update(po);
				}else{
					PONote poo = new PONote();
					poo.title = note_new_title.getText().toString();
					poo.text = note_new_content.getText().toString();	
					poo.newtime = str;
					poo.userid = CacheInfo.poConfig.token;
					mDbHelper.create(poo);
					// Later saves update this note
					po = poo;
				}
				issave = true;
			}
		}
		//设置返回数据
		Intent data=new Intent();
        // Code 20 makes UserNoteActivity reload its list.
        setResult(20, data);
	}
	
	@Override   
	protected void onSaveInstanceState(Bundle outState){   
	  super.onSaveInstanceState(outState);   
	  // saveNote runs from here, onPause and onBackPressed, so edits are kept however the screen
	  // is left; only the back key closes it. A screen made anew goes on with the saved note.
	  saveNote();
	  outState.putSerializable("po", po);
	}	

	protected void onResume() {
	    super.onResume();
	    issave = false;
	}
	
	protected void onPause() {
	    super.onPause();	    
	    saveNote();
	}
	
	public void onBackPressed() {
	    saveNote();
	    super.onBackPressed();
	}
}
