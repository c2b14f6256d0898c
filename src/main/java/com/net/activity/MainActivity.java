/*
 * Hosts a five-page tabbed home screen (home, categories, search, user, settings) in a ViewPager
 * whose tab icons and settings page follow the selected page. At start-up it posts a visit count
 * off the main thread and, when online, runs a chain of background loaders, each started by the
 * handler message of the one before: ads, then categories, then keywords, then videos. Offline the
 * chain begins at categories and reads from the local database. Loaded data lives in the static
 * CacheInfo lists, which the handlers then turn into views. Ads also drive a gallery that a Timer
 * advances every five seconds, while a second thread can wake the timer task; isExit stops both.
 */
package com.net.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POAD;
import com.ct.model.POClass;
import com.ct.model.POKeys;
import com.ct.model.POVideo;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.AsyncBitmapLoader;
import com.ct.tools.AsyncBitmapLoader.ImageCallBack;
import com.ct.tools.GuideGallery;
import com.ct.tools.ImageAdapter;
import com.ct.tools.LineBreakLayoutScroll;
import com.ct.tools.SlipButton;
import com.ct.update.UpdateManager;
import com.ct.util.AndroidTools;
import com.ct.util.DensityUtil;
import com.ct.util.XmlReaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActivityGroup {

	private ViewPager mTabPager;
	/**
	 * Tab icons for pages 0 to 4; onPageSelected swaps each between its normal and highlighted
	 * drawable.
	 */
	private ImageView mTab1, mTab2, mTab3, mTab4, mTab5;
	private ImageView mTabImg;
	private Button mTitlebarHistory = null;    

	private LayoutInflater mInflater;  


	/**
	 * Assigned only in handlerUpdate case 1, in the same main-thread pass that schedules the timer
	 * with a 5 s delay, so it is set before ImageTimerTask first reads it.
	 */
	public GuideGallery images_ga;  
	/**
	 * The five inflated pages; their order in the views list fixes the page indices used by the
	 * tab listeners and onPageSelected.
	 */
	private View view1 = null, view2 = null, view3 = null, view4 = null, view5 = null;
	/**
	 * Each DbHelper is created just before the thread whose runnable uses it is started.
	 */
	private DbHelper<POVideo> mDbHelper;
	private DbHelper<POAD> mDbHelperAD;
	private DbHelper<POClass> mDbHelperClass;
	private DbHelper<POKeys> mDbHelperKeys;
	private Long vMaxId;


	private ListView mNewsList;
	private Button mLoadMoreBtn;
	private ProgressBar mLoadnewsProgress;
	private ArrayList<HashMap<String, Object>> mNewsData;
	private SimpleAdapter mNewsListAdapter;
	private int mColumnWidthDip;
	private int mFlingVelocityDip;
	private final int COLUMNWIDTHPX = 55;
	private final int FLINGVELOCITYPX = 800;
	private final int NEWSCOUNT = 5;

	// Message codes
	private final int SUCCESS = 0;
	/**
	 * The handler acts only on SUCCESS; other codes fall to its default case.
	 */
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	/**
	 * Index of the page shown last; onPageSelected reads it to know which icon to restore before
	 * overwriting it.
	 */
	private int currIndex = 0;
	/**
	 * X offsets for each tab index, passed as start and end values to TranslateAnimation in
	 * onPageSelected.
	 */
	private int one, two, three, four;
	private int zero = 0;

	/**
	 * Created in handlerUpdate case 1; also the monitor that timeThread locks to wake the task.
	 */
	public ImageTimerTask timeTask = null;
	/**
	 * Cancelled in onDestroy; a cancelled Timer throws on any new schedule, which is why
	 * handlerUpdate checks isExit first.
	 */
	Timer autoGallery = new Timer();
	/**
	 * Written on the timer thread each tick before the position is posted to autoGalleryHandler.
	 */
	int galleryPosition = 0;
	/**
	 * Index of the highlighted gallery dot; changePointView moves it.
	 */
	private int pointPosition = 0;
	private Thread timeThread = null;

	/**
	 * Public so other classes can clear it; when timeThread finds it false it wakes the timer
	 * task, then sets it back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Set in onDestroy; ends the timeThread loop and stops handlerUpdate from scheduling on the
	 * cancelled timer.
	 */
	private boolean isExit = false;

	private int mCid;
	private String mCatName;

	private int vSize = 0;
	private String vCtime = "";

	/**
	 * Shared by the category list adapter and the user page header image.
	 */
	private AsyncBitmapLoader asyncLoader = null;

	private LinearLayout btnUserPlan;
	private LinearLayout btnUserNote;
	private LinearLayout container;

	private ListAdapter adapter;
	/**
	 * Public; set just before each UpdateManager.checkUpdate call: true for the start-up check,
	 * false for the one started from btnUpdate.
	 */
	public boolean isAutoUpdateCheck = true;
	public ImageView check_update_new;

	/**
	 * Home-page panels; after onCreate or onActivityResult exactly one of the two is visible,
	 * chosen by CacheInfo.isLogin.
	 */
	private LinearLayout login_before;
	private LinearLayout login_after;


	/**
	 * First resets both user-tab buttons to the normal background and black text, then highlights
	 * only the clicked one and loads its sub activity into the container. It reads view4, so it
	 * works only after onCreate has inflated it.
	 */
	private OnClickListener tabSwitchListener = new OnClickListener() {  
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			btnUserPlan.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg));  
			TextView bt_user_plan_text=(TextView)view4.findViewById(R.id.bt_user_plan_text);
			TextView bt_user_note_text=(TextView)view4.findViewById(R.id.bt_user_note_text);
			bt_user_plan_text.setTextColor(Color.parseColor("#000000"));
			btnUserNote.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg));  
			bt_user_note_text.setTextColor(Color.parseColor("#000000"));

			switch (v.getId()) {  
			case R.id.bt_user_plan:  
				btnUserPlan.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg_gl));  
				bt_user_plan_text.setTextColor(Color.parseColor("#ffffff"));
				switchActivity(0);  
				break;  

			case R.id.bt_user_note:  
				btnUserNote.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg_gl));  
				bt_user_note_text.setTextColor(Color.parseColor("#ffffff"));
				switchActivity(1);  
				break;  
			default:  
				break;  
			}   
		}  
	};  

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Keeps the soft keyboard hidden at launch even though the search page holds an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.mInflater = getLayoutInflater();    

		this.mNewsData = new ArrayList<HashMap<String, Object>>();
		this.mNewsList = (ListView) this.findViewById(R.id.newslist);    
		this.mTitlebarHistory = (Button) this.findViewById(R.id.titlebar_history);    
		this.mLoadnewsProgress = (ProgressBar) this.findViewById(R.id.loadnews_progress);

		// The dialog only informs; onCreate still builds the whole UI and later picks the offline
		// loading path.
		if (this.isNetworkDown()) {
			NetworkPropertiesDialog networkProperties = new NetworkPropertiesDialog(
					MainActivity.this);
			networkProperties.show();
		}
		// Report the visit to the server, off the main thread
		new Thread() {
			@Override
			public void run() {
				// Posts the visit flag to Fileconfig.URL_TIME; any failure is printed and ignored,
				// so start-up never waits on or fails from it.
				SyncHttp http = new SyncHttp();
				List<Parameter> params = new ArrayList<Parameter>();
				params.add(new Parameter("count_visit", "true"));
				params.add(new Parameter("visit_time", "Encrypt=APP_ID_PLACEHOLDER"));
				try {
					http.httpPost(Fileconfig.URL_TIME, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();


		this.mColumnWidthDip = DensityUtil.px2dip(this, COLUMNWIDTHPX);
		this.mFlingVelocityDip = DensityUtil.px2dip(this, FLINGVELOCITYPX);

		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		// The listener is registered before the adapter, so page changes caused by setAdapter or
		// tab clicks reach onPageSelected.
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mTab1 = (ImageView) findViewById(R.id.img_index);
		mTab2 = (ImageView) findViewById(R.id.img_cat);
		mTab3 = (ImageView) findViewById(R.id.img_search);
		mTab4 = (ImageView) findViewById(R.id.img_user);
		mTab5 = (ImageView) findViewById(R.id.img_settings);

		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));
		mTab5.setOnClickListener(new MyOnClickListener(4));

		// Tapping the area around a tab icon switches tabs too
		((View) mTab1.getParent()).setOnClickListener(new MyOnClickListener(0));
		((View) mTab2.getParent()).setOnClickListener(new MyOnClickListener(1));
		((View) mTab3.getParent()).setOnClickListener(new MyOnClickListener(2));
		((View) mTab4.getParent()).setOnClickListener(new MyOnClickListener(3));
		((View) mTab5.getParent()).setOnClickListener(new MyOnClickListener(4));

		// Inflated with no parent; the pager attaches them in instantiateItem.
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.main_tab_index, null);
		view2 = mLi.inflate(R.layout.main_tab_class, null);
		view3 = mLi.inflate(R.layout.main_tab_search, null);
		view4 = mLi.inflate(R.layout.main_tab_user, null);
		view5 = mLi.inflate(R.layout.main_tab_setting, null);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);

		// Pages are the same five view objects for the activity's lifetime: destroyItem detaches
		// one and instantiateItem re-adds it, so filled lists and the gallery survive scrolling
		// away. isViewFromObject compares identity because instantiateItem returns the view itself
		// as the key.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		// Both panels are hidden first so that only the branch below decides which one shows.
		this.login_before = (LinearLayout) view1.findViewById(R.id.login_before);
		this.login_after = (LinearLayout) view1.findViewById(R.id.login_after);
		this.login_before.setVisibility(View.GONE);
		this.login_after.setVisibility(View.GONE);
		if (CacheInfo.isLogin()) {
			this.refreshUser();
			this.login_after.setVisibility(View.VISIBLE);
		}else{
			this.login_before.setVisibility(View.VISIBLE);
		}
		mTabPager.setAdapter(mPagerAdapter);

		// Looked up in view4, the user page; tabSwitchListener and switchActivity depend on these
		// three fields.
		this.btnUserPlan = (LinearLayout) view4.findViewById(R.id.bt_user_plan);
		this.btnUserNote = (LinearLayout) view4.findViewById(R.id.bt_user_note);
		this.container = (LinearLayout) view4.findViewById(R.id.container);

		this.btnUserPlan.setOnClickListener(tabSwitchListener);
		this.btnUserNote.setOnClickListener(tabSwitchListener);

		this.asyncLoader = new AsyncBitmapLoader();

		// Online, the chain starts with the ad loader, whose handler later starts the category
		// loader. Offline, there is no ad gallery, and the category loader runs directly, reading
		// from the database.
		if (!this.isNetworkDown()) {
			this.checkData();
		} else {
			// Offline, the categories, keywords and courses come from the local database
			mDbHelperClass = new DbHelper<POClass>(getApplicationContext());
			new Thread(getClassRun).start();
		}

		this.initSetting();

		// The category page header is a bundled drawable; it is set only when decoding returns a
		// bitmap.
		ImageView class_image_top = (ImageView) this.view2.findViewById(R.id.class_image_top);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ad_free);
		if (bmp != null)
			class_image_top.setImageBitmap(bmp);

		// The update marker starts hidden; the automatic update check runs only when a network is
		// up.
		this.check_update_new = (ImageView) this.view5.findViewById(R.id.check_update_new);
		this.check_update_new.setVisibility(View.GONE);
		if (!this.isNetworkDown()) {
			this.isAutoUpdateCheck = true;
			UpdateManager manager = new UpdateManager(this);
			manager.checkUpdate();
		}

	}

	/**
	 * Every back event, down and up, is consumed without calling super, so back never finishes
	 * this activity group. The dialog opens only on ACTION_DOWN, so one press shows one dialog.
	 */
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {  
		boolean ret = false;  
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
			if (event.getAction() == KeyEvent.ACTION_DOWN) {  
				dialog();  
			}  
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;  
	}     


	/**
	 * Reports back as handled so the default finish does not run; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   
	{             
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{   
			dialog();                 
		}  
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}    

	/**
	 * isExit is set before cancelling so that a handlerUpdate message 1 still queued will skip
	 * scheduling on the cancelled timer.
	 */
	@Override
	protected void onDestroy() {
		// Ends the clock thread and the gallery's timer
		isExit = true;
		autoGallery.cancel();
		super.onDestroy();
	}

	/**
	 * Exit confirmation: the positive button kills this process, which ends every thread and timer
	 * at once; the negative button only dismisses.
	 */
	protected void dialog() {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
		builder.setTitle("\u63d0\u793a");          
		builder.setPositiveButton("\u786e\u8ba4", new android.content.DialogInterface.OnClickListener(){  

			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
				android.os.Process.killProcess(android.os.Process.myPid());
			}  
		});  

		builder.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener(){  

			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();                 
			}  
		});  

		builder.create().show();  
	}  

	/**
	 * Rebinds the settings page from CacheInfo on every call; it runs at start-up, on a tab 4
	 * click, when page 4 is selected and after a login result. Logged out, the exit button is
	 * hidden and the user row opens LoginActivity with request 100; logged in, the row's click
	 * does nothing and the type line shows VIP with userdate only when isvip equals "true".
	 */
	private void initSetting() {
		TextView set_user_name = (TextView) this.view5.findViewById(R.id.set_user_name);
		TextView set_user_type = (TextView) this.view5.findViewById(R.id.set_user_type);
		Button btn_exit = (Button) this.view5.findViewById(R.id.btn_exit);
		RelativeLayout set_user_user = (RelativeLayout) this.view5.findViewById(R.id.set_user_user);

		if (!CacheInfo.isLogin()) {
			btn_exit.setVisibility(View.GONE);
			set_user_name.setText("\u672a\u767b\u5f55");
			set_user_type.setText("\u70b9\u51fb\u767b\u5f55");
			set_user_user.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View viewParam) {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			});
		} else {
			btn_exit.setVisibility(View.VISIBLE);
			set_user_name.setText(CacheInfo.poConfig.username);
			if (CacheInfo.poConfig.isvip.equals("true")) {
				set_user_type.setText("VIP[" + CacheInfo.poConfig.userdate
						+ "]");
			}else{
				set_user_type.setText("\u975eVIP");
			}
			set_user_user.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View viewParam) {

				}
			});
		}

		// The switch mirrors wifimode (1 on, 0 off), and each toggle writes the new value back and
		// persists it through updateConfig.
		SlipButton slipButton = (SlipButton) this.view5.findViewById(R.id.setting_wifi);
		slipButton.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch,R.drawable.btn_slip);
		if (CacheInfo.poConfig.wifimode == 1) {
			slipButton.setSwitchState(true);
		}else{
			slipButton.setSwitchState(false);
		}
		slipButton.setOnSwitchListener(new SlipButton.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					CacheInfo.poConfig.wifimode = 1;
				}else{
					CacheInfo.poConfig.wifimode = 0;
				}
				CacheInfo.updateConfig();
			}
		});
	}

	/**
	 * Shows a sub activity in the user tab's container:
	 * 0 the user plan, 1 the user notes.
	 * */
	private void switchActivity(int id){
		// Clears the old sub activity's view first so that only one decor view sits in the
		// container.
		container.removeAllViews();

		Intent intent = null;

		// Only 0 and 1 map to an activity; tabSwitchListener passes no other value.
		switch (id) {    
		case 0:
			intent = new Intent(this,UserPlanActivity.class);
			break;
		case 1:
			intent = new Intent(this,UserNoteActivity.class);
			break;
		default:
			break;
		} 

		// The same id "subActivity" is reused for both screens, and CLEAR_TOP makes the
		// LocalActivityManager replace the running one instead of stacking it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);

		container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT); 

	}


	/**
	 * Last loader of the chain, started from handlerUpdate case 2; it posts no message. With an
	 * empty video table it downloads the feed and inserts each video whose id is not yet stored.
	 * With stored rows, it replaces them from the feed only when online; offline, the database
	 * copy stays in CacheInfo.videos. Example: an empty table and a feed of 10 videos where two
	 * share an id yield 9 rows, the first of the pair kept.
	 */
	private Runnable updateVideoRun = new Runnable() {
		public void run() {
			CacheInfo.videos = (ArrayList<POVideo>) mDbHelper.queryForAll(POVideo.class);
			if (CacheInfo.videos.size() == 0) {
				CacheInfo.videos = XmlReaderHelper
						.getAllVideo(
								MainActivity.this,
								Fileconfig.URL_VIDEO);

				for (int i = 0; i < CacheInfo.videos.size(); i++) {
					POVideo po = CacheInfo.videos.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", po.id);
					if (!mDbHelper.exists(po, map)) {
						mDbHelper.create(po);
					}
				}
				// Either download path stamps the video update time and saves the config.
				CacheInfo.poConfig.updatetimevideo = Fileconfig.getCurrTime();
				CacheInfo.updateConfig();
			}else if (!MainActivity.this.isNetworkDown()) {
				CacheInfo.videos = XmlReaderHelper.getAllVideo(MainActivity.this,Fileconfig.URL_VIDEO);
				// Empties the videos table (index 4) before refilling, so the exists check below
				// only skips ids repeated within the feed itself.
				mDbHelper.removeAllTable(4);
				for (int i = 0; i < CacheInfo.videos.size(); i++) {
					POVideo po = CacheInfo.videos.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", po.id);
					if (!mDbHelper.exists(po, map)) {
						mDbHelper.create(po);
					}
				}
				CacheInfo.poConfig.updatetimevideo = Fileconfig.getCurrTime();
				CacheInfo.updateConfig();
			}

		}
	};
	/**
	 * Runs only online, started by checkData. Both branches end with CacheInfo.poads taken from
	 * the downloaded feed and written to the database; the non-empty branch first empties table 0.
	 * Any exception skips message 1, so neither the gallery nor the later loaders start.
	 */
	private Runnable updateADRun = new Runnable() {
		public void run() {
			try {
				CacheInfo.poads = (ArrayList<POAD>) mDbHelperAD.queryForAll(POAD.class);

				if (CacheInfo.poads.size() == 0) {
					CacheInfo.poads = XmlReaderHelper
							.getAllAD(MainActivity.this,Fileconfig.URL_AD);
					CacheInfo.poConfig.updatetimead = Fileconfig.getCurrTime();
					CacheInfo.updateConfig();

					for (int i = 0; i < CacheInfo.poads.size(); i++) {
						POAD po = CacheInfo.poads.get(i);
						mDbHelperAD.create(po);
					}
				}else{
					mDbHelperAD.removeAllTable(0);
					CacheInfo.poads = XmlReaderHelper.getAllAD(MainActivity.this,Fileconfig.URL_AD);
					CacheInfo.poConfig.updatetimead = Fileconfig.getCurrTime();
					CacheInfo.updateConfig();
					for (int i = 0; i < CacheInfo.poads.size(); i++) {
						POAD po = CacheInfo.poads.get(i);
						mDbHelperAD.create(po);
					}
				}

				// Cleared before refilling so a repeated run cannot duplicate gallery entries. Ads
				// are split by adsay: "1" goes to the gallery list, while "2" and "3" fill the
				// single poFree and poSishu slots, where a later match overwrites an earlier one.
				// Example: adsay values 1, 2, 1, 3 give two gallery ads, the second ad as poFree
				// and the fourth as poSishu.
				CacheInfo.poadsIndex.clear();
				for (int i = 0; i < CacheInfo.poads.size(); i++) {
					POAD po = CacheInfo.poads.get(i);
					if (po.adsay.equals("1")) {
						CacheInfo.poadsIndex.add(po);
					}
					if (po.adsay.equals("2")) {
						CacheInfo.poFree = po;
					}
					if (po.adsay.equals("3")) {
						CacheInfo.poSishu = po;
					}
				}

				handlerUpdate.sendEmptyMessage(1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fetches keywords only while CacheInfo.keywords is empty: from table 3 when offline,
	 * otherwise from the feed, after clearing table 3. Message 2 is posted whether or not anything
	 * was fetched, so the search page and the video loader still start; an exception stops both.
	 */
	private Runnable updateKeysRun = new Runnable() {
		public void run() {
			try {
				if (CacheInfo.keywords.size() == 0) {
					if(MainActivity.this.isNetworkDown()) {
						CacheInfo.keywords = (ArrayList<POKeys>) mDbHelperKeys.queryForAll(POKeys.class);

					}else{

						CacheInfo.keywords = XmlReaderHelper.getAllKeyWord(MainActivity.this,Fileconfig.URL_KEYWORD);
						mDbHelperKeys.removeAllTable(3);

						for (int i = 0; i < CacheInfo.keywords.size(); i++) {
							POKeys po = CacheInfo.keywords.get(i);
							mDbHelperKeys.create(po);
						}
					}
				}


				handlerUpdate.sendEmptyMessage(2);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};  


	/**
	 * Runs on the main thread, where views may be touched. Case 1 follows the ad loader and case 2
	 * the keyword loader; each case ends by starting the next loader in the chain.
	 */
	private Handler handlerUpdate = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isExit) {
					break; // the screen is destroyed: its timer is cancelled
				}
				// The first tick comes 5 s after scheduling, and the task then repeats every 5 s
				// at a fixed rate.
				timeTask = new ImageTimerTask();
				autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);

				// Every 1.5 s it checks timeFlag under the task's lock; if the flag is false, it
				// sets timeCondition and notifies, waking a task blocked in its wait. The flag is
				// then reset to true, so each clearing causes at most one wake-up.
				timeThread = new Thread() {
					@Override
					public void run() {
						while (!isExit) {
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							synchronized (timeTask) {
								if (timeFlag == false) {
									timeTask.timeCondition = true;
									timeTask.notifyAll();
								}
							}
							timeFlag = true;
						}
					}
				};
				timeThread.start();

				images_ga = (GuideGallery) view1.findViewById(R.id.image_wall_gallery);
				images_ga.setImageActivity(CacheInfo.poadsIndex,MainActivity.this);

				ImageAdapter imageAdapter = new ImageAdapter(CacheInfo.poadsIndex,MainActivity.this);
				images_ga.setAdapter(imageAdapter);
				images_ga.setmPager(mTabPager);

				LinearLayout pointLinear = (LinearLayout) view1
						.findViewById(R.id.gallery_point_linear);

				// One dot per gallery ad with the first highlighted; changePointView later moves
				// the highlight between these children.
				for (int i = 0; i < CacheInfo.poadsIndex.size(); i++) {
					ImageView pointView = new ImageView(MainActivity.this);
					if (i == 0) {
						pointView.setBackgroundResource(R.drawable.feature_point_cur);
					} else {
						pointView.setBackgroundResource(R.drawable.feature_point);
					}
					pointLinear.addView(pointView);
				}

				images_ga.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						RelativeLayout re = (RelativeLayout) arg1;
						ImageView iv = (ImageView) re.findViewById(R.id.gallery_image);
						String url = iv.getTag().toString();
						if (url.indexOf("localvideo")>0) {
							String v_id = url.replace("http://localvideo/", "");
							DbHelper<POVideo> mDbHelper = new DbHelper<POVideo>(getApplicationContext());
							ArrayList<POVideo> video = (ArrayList<POVideo>) mDbHelper.queryForEq(POVideo.class, "id", v_id);
							if (video.size() > 0) {
								POVideo po = video.get(0);
								Intent intent = new Intent(MainActivity.this,
										VideoDetailsActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("PO", po);
								intent.putExtras(mBundle);
								startActivity(intent);
							}
						}else{
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
						}
					}
				});

				ImageView userImageTop = (ImageView) view4
						.findViewById(R.id.user_image_top);
				// A non-null return is shown at once; on null, the placeholder is shown, and the
				// callback, when the loader calls it, sets the bitmap instead.
				Bitmap userImageBitmap = asyncLoader.loadBitmap(userImageTop,
						CacheInfo.poSishu.picurl,
						new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(AndroidTools.getLocalBitmap(bitmap));
							}
						});
				if (userImageBitmap == null) {
					userImageTop.setImageResource(R.drawable.videoblank);
				} else {
					userImageTop.setImageBitmap(userImageBitmap);
				}

				// The category loader starts only after the gallery is built, keeping the chain in
				// order.
				mDbHelperClass = new DbHelper<POClass>(getApplicationContext());
				new Thread(getClassRun).start();
				break;
			case 2:
				// Builds one full-width button per keyword with 20/10/20 margins; a tap opens
				// VideoActivity with the button's text as the "search" extra.
				LineBreakLayoutScroll search_words = (LineBreakLayoutScroll)view3.findViewById(R.id.containerKeywords); 
				for (int i = 0; i < CacheInfo.keywords.size(); i++) {
					POKeys po = CacheInfo.keywords.get(i);
					Button bt = new Button(MainActivity.this);
					bt.setText(po.hotekey);
					bt.setBackgroundResource(R.drawable.login_edit_normal);
					LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);   
					ll_params.leftMargin = 20;
					ll_params.topMargin = 10;
					ll_params.rightMargin = 20;
					bt.setLayoutParams(ll_params);
					bt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, VideoActivity.class);
							intent.putExtra("search", ((Button) v).getText());
							startActivity(intent);
						}
					});
					search_words.addView(bt);
				}

				// Starts the final video loader.
				mDbHelper = new DbHelper<POVideo>(getApplicationContext());
				new Thread(updateVideoRun).start();
				break;
			default:
				break;
			}
		}

	};
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				ListView lvclass = (ListView) view2.findViewById(R.id.class_list);
				lvclass.setVisibility(View.VISIBLE);
				adapter = new ClassListViewAdapter(R.layout.class_list_item, MainActivity.this, CacheInfo.classes);
				lvclass.setAdapter(adapter);
				// Sets the list's height from its children after the adapter is attached, so that
				// all rows are measured.
				AndroidTools.setListViewHeightBasedOnChildren(lvclass);
				lvclass.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, 
							View arg1, int arg2, long arg3) {
						ListView listView = (ListView) arg0;
						POClass po = (POClass)listView.getItemAtPosition(arg2);
						Intent intent = new Intent(MainActivity.this, VideoActivity.class);

						intent.putExtra("classid", po.classid);
						intent.putExtra("classname", po.classname);
						startActivity(intent);
					}
				});

				mDbHelperKeys = new DbHelper<POKeys>(getApplicationContext());
				new Thread(updateKeysRun).start();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Binds rows to the list passed in, here the CacheInfo.classes reference itself; an item's id
	 * is simply its position.
	 */
	public class ClassListViewAdapter extends BaseAdapter implements ListAdapter {

		private ArrayList<POClass> data;
		private LayoutInflater inflater;
		private Context context;  
		private int id;
		private POClass classItem;

		public ClassListViewAdapter(int resource,
				MainActivity mainActivity,
				ArrayList<POClass> objects) {
			data = objects;
			context = mainActivity;
			id = resource;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when none is recycled and keeps its three views in a ViewHolder tag,
		 * so reused rows skip the findViewById lookups. The icon goes through the shared
		 * asyncLoader, showing the placeholder until a bitmap is available.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Bitmap bitmap = null;
			ImageView class_ico = null;
			TextView class_name = null;
			TextView class_countvideo = null;

			if (convertView == null) {
				convertView = inflater.inflate(id, null);
				class_ico = (ImageView) convertView.findViewById(R.id.class_ico);
				class_name = (TextView) convertView.findViewById(R.id.class_name);
				class_countvideo = (TextView) convertView.findViewById(R.id.class_countvideo);

				convertView.setTag(new ViewHolder(class_ico,class_name,class_countvideo));

			} else {
				ViewHolder holder = (ViewHolder)convertView.getTag();
				class_ico = holder.class_ico;
				class_name = holder.class_name;
				class_countvideo = holder.class_countvideo;
			}
			classItem = data.get(position);

			class_name.setText(classItem.classname);
			// The video count is concatenated between two fixed text pieces.
			class_countvideo.setText("\u5171\u6709" + classItem.countvideo + "\u90e8\u57f9\u8bad\u89c6\u9891");
			bitmap = asyncLoader.loadBitmap(class_ico, classItem.classlogo,
					new ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap == null) {
				class_ico.setImageResource(R.drawable.videoblank);
			} else {
				class_ico.setImageBitmap(bitmap);
			} 

			return convertView;
		}
	}

	/**
	 * Caches the row views of a category list item; it is stored as the row's tag.
	 */
	private final class ViewHolder {
		ImageView class_ico = null;
		TextView class_name = null;
		TextView class_countvideo = null;
		Button btn_plan_del = null;

		public ViewHolder(ImageView class_ico,TextView class_name,TextView class_countvideo) {
			this.class_ico = class_ico;
			this.class_name = class_name;
			this.class_countvideo = class_countvideo;
		}
	}

	/**
	 * Fetches categories only while CacheInfo.classes is empty: from table 2 when offline,
	 * otherwise from Fileconfig.URL_CLASS, after clearing and refilling table 2. SUCCESS is posted
	 * even when nothing was fetched, so the list is rebuilt from the cache already held. An
	 * exception skips SUCCESS, and the keyword and video loaders then never start.
	 */
	private Runnable getClassRun  = new Runnable(){   
		public void run() {
			try {  

				String uri = Fileconfig.URL_CLASS;
				if (CacheInfo.classes.size() == 0) {
					if (MainActivity.this.isNetworkDown()) {
						CacheInfo.classes = (ArrayList<POClass>) mDbHelperClass.queryForAll(POClass.class);
					}else{
						CacheInfo.classes = XmlReaderHelper
								.getAllCategory(MainActivity.this,uri);
						mDbHelperClass.removeAllTable(2);
						for (int i = 0; i < CacheInfo.classes.size(); i++) {
							POClass cg = CacheInfo.classes.get(i);
							mDbHelperClass.create(cg);
						}
					}
				}
				handler.sendEmptyMessage(SUCCESS); 
			} catch (Exception e) {
				e.printStackTrace();
			}   
		}       
	};  

	/**
	 * Moves the gallery to the "pos" value posted by ImageTimerTask; the selection must change on
	 * the main thread, not the timer thread.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				images_ga.setSelection(message.getData().getInt("pos"));

				break;
			}
		}
	};

	/**
	 * Runs on the Timer thread every 5 s. While timeCondition is false, it holds its own lock and
	 * waits until timeThread sets the flag and notifies. It then posts the selected position plus
	 * one, e.g. selection 2 posts 3.
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * Volatile because timeThread writes it and the timer thread reads it.
		 */
		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						java.lang.Thread.interrupted();
					}
				}
			}
			try {
				galleryPosition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(galleryPosition + "");
				Message msg = new Message();

				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unhighlights the dot at pointPosition and highlights the one at cur. If either index has no
	 * child, for example cur 5 with three dots, it returns and leaves pointPosition as it was.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) view1.findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(pointPosition);
		View curView = pointLinear.getChildAt(cur);

		if (view == null || curView == null) {
			return;
		}

		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.feature_point);
		curPointView.setBackgroundResource(R.drawable.feature_point_cur);
		pointPosition = cur;

	}

	/**
	 * Switches the pager to the tab with the given index.
	 * */   
	public class MyOnClickListener implements OnClickListener {   
		/**
		 * Page index in the pager's order, 0 to 4.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {    
			index = i;    
		}

		@Override  
		public void onClick(View v) { 
			// Refreshes the settings page before switching to it, since the login state may have
			// changed since it was last bound.
			if (index == 4) {
				initSetting();
			}
			mTabPager.setCurrentItem(index);   
		}   
	};  

	/**
	 * Updates the tab icons when the ViewPager page changes.
	 */ 
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Highlights the new page's icon and restores the icon of the page in currIndex, building
		 * a TranslateAnimation from the old tab offset to the new one. Example: going from page 3
		 * to page 1 sets mTab2 to tab_classify_gl, restores mTab4 to tab_sishu and animates from
		 * three to one. Page 4 also rebinds the settings page.
		 */
		@Override
		public void onPageSelected(int arg0) {

			Animation animation = null;
			switch (arg0) {

			case 0:
				mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_home_gl)); 

				if (currIndex == 1) {   
					animation=new TranslateAnimation(one, 0,0, 0);
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_classify)); 

				}

				else if (currIndex == 2) {   
					animation=new TranslateAnimation(two, 0,0, 0);

					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_search)); 

				}
				else if (currIndex == 3) {   
					animation=new TranslateAnimation(three, 0,0, 0);  
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_sishu));  
				}
				else if (currIndex == 4) {   
					animation=new TranslateAnimation(four, 0,0, 0);
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting));  
				}

				break; 

			case 1:


				mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_classify_gl));


				if (currIndex == 0) {
					animation=new TranslateAnimation(zero, one,0, 0); 

					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_home)); 
				} 
				else if (currIndex == 2) {   
					animation=new TranslateAnimation(two, one,0, 0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_search)); 
				}

				else if (currIndex == 3) {   
					animation=new TranslateAnimation(three, one,0, 0);
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_sishu));

				}
				else if (currIndex == 4) {   
					animation=new TranslateAnimation(four, one,0, 0);
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting));

				}


				break;  
			case 2:

				mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_search_gl)); 

				if (currIndex == 0) {
					animation=new TranslateAnimation(zero, two,0, 0); 
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_home)); 

				}

				else if (currIndex == 1) {
					animation=new TranslateAnimation(one, two,0, 0); 
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_classify)); 

				}

				else if (currIndex == 3) {
					animation=new TranslateAnimation(three, two,0, 0); 
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_sishu)); 
				}

				else if (currIndex == 4) {
					animation=new TranslateAnimation(four, two,0, 0); 
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting));

				}
				break;
			case 3:
				mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_sishu_gl));


				if (currIndex == 0) {
					animation=new TranslateAnimation(zero, three,0, 0);  
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_home)); 

				}
				else if (currIndex == 1) {
					animation=new TranslateAnimation(one, three,0, 0); 
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_classify)); 

				}
				else if (currIndex == 2) {

					animation=new TranslateAnimation(two, three,0, 0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_search)); 


				}

				else if (currIndex == 4) {
					animation=new TranslateAnimation(four, three,0, 0); 
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting));

				}


				break;
			case 4:
				initSetting();
				mTab5.setImageDrawable(getResources().getDrawable(R.drawable.tab_setting_gl));


				if (currIndex == 0) {
					animation=new TranslateAnimation(zero, four,0, 0);
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tab_home)); 
				}
				else if (currIndex == 1) {   
					animation=new TranslateAnimation(one, four,0, 0);
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.tab_classify)); 

				}
				else if (currIndex == 2) {   
					animation=new TranslateAnimation(two, four,0,0);
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.tab_search)); 

				}
				else if (currIndex == 3) {   
					animation=new TranslateAnimation(three, four,0,0);
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.tab_sishu));  
				}



				break; 				default:
					break;
			}  
			// Updated only after the switch, because each branch above compares against the page
			// shown before this one.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(150);

		} 

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) { 

		}   

	};
	/**
	 * Network is down unless the mobile or Wi-Fi network is CONNECTED; a null info, such as on a
	 * device without a mobile radio, counts as not connected. It is also called from the loader
	 * threads.
	 */
	public boolean isNetworkDown() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return !((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));
	}
	/**
	 * This and the later btn methods take a single View, the signature Android requires of
	 * android:onClick handlers.
	 */
	public void btnTest(View v) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("classid","0");
		startActivity(intent);
	}
	/**
	 * Request code 100, like the settings row and btnReg; onActivityResult reacts only to the
	 * result code.
	 */
	public void btnLogin(View v) {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * The DbHelper is created before the thread starts, so updateADRun finds it set.
	 */
	private void checkData() {
		this.mDbHelperAD = new DbHelper<POAD>(getApplicationContext());
		new Thread(updateADRun).start();

	}
	/**
	 * Fills the home-page login panel from CacheInfo.poConfig. The date shows only the text before
	 * the first space of userdate, e.g. "A B" shows "A", so it needs a space when userdate is
	 * neither null nor "0".
	 */
	private void refreshUser() {
		TextView login_username = (TextView) view1.findViewById(R.id.login_username);
		TextView login_isvip = (TextView) view1.findViewById(R.id.login_isvip);
		TextView login_userdate = (TextView) view1.findViewById(R.id.login_userdate);
		login_username.setText("" + CacheInfo.poConfig.username);
		login_isvip.setText(CacheInfo.poConfig.isvip.equals("true") ? "VIP\u4f1a\u5458" : "\u666e\u901a\u4f1a\u5458");
		if (CacheInfo.poConfig.userdate != null && !CacheInfo.poConfig.userdate.equals("0")) {
			login_userdate.setText(CacheInfo.poConfig.userdate.substring(0,CacheInfo.poConfig.userdate.indexOf(" ")));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 rebuilds the login panels and settings page, whatever the request
		// code.
		if (20 == resultCode) {
			this.login_before.setVisibility(View.GONE);
			this.login_after.setVisibility(View.GONE);
			if (CacheInfo.isLogin()) {
				this.refreshUser();
				this.login_after.setVisibility(View.VISIBLE);
				this.initSetting();
			}else{
				this.login_before.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void btnReg(View v) {
		Intent intent = new Intent(this, RegActivity.class);
		startActivityForResult(intent, 100);
	}
	public void btnVideoList(View v) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("classid", "0");
		startActivity(intent);
	}
	/**
	 * An input that is empty after trimming only shows a toast; otherwise the untrimmed text is
	 * passed as the "search" extra.
	 */
	public void btnSearch(View v) {
		EditText search_word = (EditText) view3.findViewById(R.id.search_word);
		if (search_word.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext()
					, "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9\uff01", Toast.LENGTH_SHORT)
					.show();
		}else{
			Intent intent = new Intent(this, VideoActivity.class);
			intent.putExtra("search", search_word.getText().toString());
			startActivity(intent);
		}
	}
	/**
	 * Requires a login; it then jumps straight to the user page, index 3.
	 */
	public void btngousercenter(View V) {
		if (!CacheInfo.isLogin()) {
			Toast.makeText(getApplicationContext()
					, "\u8bf7\u5148\u767b\u5f55\uff01", Toast.LENGTH_SHORT)
					.show();
		}else{
			mTabPager.setCurrentItem(3);   
		}
	}
	/**
	 * Favourites need a login; history below does not check.
	 */
	public void btnFav(View v) {
		if (!CacheInfo.isLogin()) {
			Toast.makeText(getApplicationContext()
					, "\u8bf7\u5148\u767b\u5f55\uff01", Toast.LENGTH_SHORT)
					.show();
		}else{
			Intent intent = new Intent(this, UserFavActivity.class);
			startActivity(intent);
		}
	}
	public void btnHis(View v) {
		Intent intent = new Intent(this, UserHistoryActivity.class);
		startActivity(intent);
	}
	/**
	 * A manual check marks isAutoUpdateCheck false first; offline, the tap does nothing.
	 */
	public void btnUpdate(View v) {
		if (!this.isNetworkDown()) {
			this.isAutoUpdateCheck = false;
			UpdateManager manager = new UpdateManager(this);
			manager.checkUpdate();
		}
	}
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which needs the
	 * CALL_PHONE permission.
	 */
	public void btnCall(View v) {

		String number = "4000000000";
		Intent intent = new Intent("android.intent.action.CALL", Uri
				.parse("tel:"+number));
		startActivity(intent);
	}
	/**
	 * Sends a plain-text email with a fixed recipient and subject and an empty body through a
	 * chooser of mail apps.
	 */
	public void btnSendMail(View v) {
		Intent email = new Intent(Intent.ACTION_SEND);  
		email.setType("text/plain");   
		String[] emailReceiver = new String[]{"support@videoportal.example"}; 
		String emailSubject = "\u5ba2\u670d\u90ae\u7bb1";  
		String emailBody = "";  
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReceiver);   
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);   
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);       
		startActivity(Intent.createChooser(email, "\u8bf7\u9009\u62e9\u90ae\u4ef6\u53d1\u9001\u8f6f\u4ef6"));  
	}
	public void btnAbout(View v) {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}
	public void btnExit(View v) {
		DelDialog deldialog = new DelDialog(this,4);
		deldialog.show();
	}
	/**
	 * Clears the stored token, persists the config, then opens LoginActivity; this activity is not
	 * finished here.
	 */
	public void exitAll() {
		CacheInfo.poConfig.token = "";
		CacheInfo.updateConfig();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
}
