/*
 * Lists the logged-in user's notes from the local database and opens the note editor to add or
 * change one. getMyNoteRun runs on a new thread, reads every note into alPN and sends message 0 to
 * handler, which then builds a fresh ListViewAdapter over that list on the thread that made the
 * handler. Each row's delete button stores its note in delPo and opens DelDialog, and delMyNoteRun
 * removes delPo and then reloads. A reload also follows when the editor returns result code 20.
 */
package com.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.database.DbHelper;
import com.ct.model.PONote;

import java.util.ArrayList;
import java.util.List;

public class UserNoteActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	private ListAdapter adapter;
	private List<PONote> alPN;
	private DbHelper<PONote> mDbHelper;
	/**
	 * The note picked for deletion, set by a row's delete button on the UI thread and read later
	 * by delMyNoteRun on a worker thread.
	 */
	private PONote delPo = null;
	
	
	Runnable  delMyNoteRun = new Runnable(){
		@Override
		public void run() {
			// The reload starts only after remove returns, so the fresh query no longer holds the
			// deleted note.
			mDbHelper.remove(delPo);
			new Thread(getMyNoteRun).start();
		}
	};
	
	Runnable  getMyNoteRun = new Runnable(){
		@Override
		public void run() {
			// This runs off the UI thread, so the views are touched only in the handler that this
			// message reaches.
			alPN = mDbHelper.queryForAll(PONote.class);
			handler.sendEmptyMessage(0);
		}
	};
	
	private Handler handler  =  new  Handler() {   
		public  void  handleMessage( final  Message msg) {   
			switch  (msg.what) {   
				case  0 :
					ListView list = (ListView) findViewById(R.id.notes_list);
					list.setVisibility(View.VISIBLE);
			        // A new adapter is built on each reload rather than refreshing the old one,
			        // and the cast relies on queryForAll returning an ArrayList.
			        adapter = new ListViewAdapter(R.layout.user_list_item, UserNoteActivity.this, (ArrayList<PONote>) alPN);  
			        list.setAdapter(adapter);
			        list.setOnItemClickListener(new AdapterView.OnItemClickListener ()  {  
			            public  void  onItemClick(AdapterView<?> adapterView, View view, int position,long id)   
			            {  
			                ListView listView = (ListView) adapterView;  
			                // getItemAtPosition goes through the adapter's getItem, so this is the
			                // note at that index of alPN; passing it as "po" makes the editor
			                // update it instead of creating a new note.
			                PONote po = (PONote) listView.getItemAtPosition(position); 
			                Intent intent = new Intent(UserNoteActivity.this, UserNoteNewActivity.class);   
			    			Bundle mBundle = new Bundle();   
			    			mBundle.putSerializable("po",po); 			    			
			    			intent.putExtras(mBundle);
			    			startActivityForResult(intent,100); //调用意图        
			            }  
			        });
			        break;   
			}   
	}   
   };
	//根据返回状态不同，操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not request code 100; the editor's saveNote sets 20
		// whether or not it stored anything, so coming back from it reloads the list even when
		// nothing changed.
		if(20==resultCode){//如果状态吗 
			new Thread(getMyNoteRun).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.note_list);
		// When not logged in only a toast is shown: mDbHelper stays null, the new-note button gets
		// no listener and nothing is loaded.
		if (!CacheInfo.isLogin()) {
			Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
		}else{			
			mDbHelper = new DbHelper<PONote>(getApplicationContext());
			Button btnNew = (Button)findViewById(R.id.btn_new_note);
			btnNew.setOnClickListener(new View.OnClickListener(){
				public void onClick(View viewParam){
					Intent intent = new Intent(UserNoteActivity.this, UserNoteNewActivity.class);
					// No "po" extra is passed, so the editor starts with a null note and creates a
					// new one on save.
					startActivityForResult(intent,100); //调用意图
				}
			});
			new Thread(getMyNoteRun).start();
		}		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}
	
	/**
	 * Binds each note's title, time and body to a row and wires its delete button.
	 */
	public class ListViewAdapter extends BaseAdapter implements ListAdapter  
    {  
  
        private ArrayList<PONote> data;  
  
        private Context context;   
  
        private LayoutInflater inflater;  
  
        private int id;  
        
        private PONote p;
  
  
        public  ListViewAdapter(int item, UserNoteActivity mainActivity, ArrayList<PONote> data)  
        {  
            this.data= data;  
            
            this.context= mainActivity;  
            
            this.id= item;  
  
            inflater= LayoutInflater.from(context);  
        }  
        
        public int getCount()  
        {  
            return data.size();  
        }  
  
  
        public Object getItem(int position)  
        {  
            return data.get(position);   
        }  
  
  
        public long getItemId(int position)  
        {  
            return position;  
        }  
  
        public View getView(final int position, View view, ViewGroup parent)   
        {         
            TextView newslist_item_title;  
            TextView newslist_item_ptime;
            Button btn_plan_del;
            
            // A new row is inflated and its views found once, then kept in a ViewHolder tag; a
            // recycled row gets them back from that tag.
            if (view ==  null) {         
                view = inflater.inflate(id, null);  
                
                newslist_item_title = (TextView) view.findViewById(R.id.newslist_item_title);  
                newslist_item_ptime = (TextView) view.findViewById(R.id.newslist_item_ptime);  
                btn_plan_del = (Button) view.findViewById(R.id.btn_plan_del);
                view.setTag(new  ViewHolder(newslist_item_title, newslist_item_ptime,btn_plan_del));  
            }   
            else{  
                ViewHolder  holder = (ViewHolder) view.getTag();  
                
                newslist_item_title = holder.newslist_item_title;  
                newslist_item_ptime = holder.newslist_item_ptime;  
                btn_plan_del = holder.btn_plan_del;
            }  
            p=  this.data.get(position);
            newslist_item_title.setText(p.title);
            // The second line shows the time in brackets followed by the body, so newtime "t" and
            // text "abc" give "[t]abc".
            newslist_item_ptime.setText("["+p.newtime+"]" + p.text);
            // The position is stored on the button because one button serves several rows as they
            // are recycled; for the third row the tag is 2, and the click turns it back through
            // toString and parseInt into data.get(2).
            btn_plan_del.setTag(position);
            btn_plan_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String position = v.getTag().toString();
					delPo = data.get(Integer.parseInt(position));
					DelDialog deldialog = new DelDialog(UserNoteActivity.this,1);
					deldialog.show();	
				}
			});
            
            return view;  
        }  
    }  
	
	/**
	 * Keeps a row's three child views so recycled rows skip findViewById.
	 */
	private final class ViewHolder   
    {  
        TextView newslist_item_title= null;  
        TextView newslist_item_ptime= null;  
        Button btn_plan_del = null;
  
        public ViewHolder(TextView newslist_item_title, TextView newslist_item_ptime, Button btn_plan_del)   
        {  
	        this.newslist_item_title= newslist_item_title;  
	        this.newslist_item_ptime= newslist_item_ptime;  
	        this.btn_plan_del = btn_plan_del;
        }  
    }
}
