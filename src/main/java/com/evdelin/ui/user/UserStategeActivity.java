/*
 * Lists the current user's download tasks, showing each one's state, size and progress, and lets
 * the user pause or restart a task, open a finished one in the PDF viewer, or delete it after a
 * confirmation dialog. onCreate binds a QuickAdapter to the response's task list and asks
 * ModifyUserDao to load it, passing in the handler and the response. The handler's GET_DATA_END
 * case starts a Timer whose task calls updataTasks on the timer thread, and its UPDATA_LIST case
 * redraws the list. onPause and onDestroy cancel the timer, and onResume builds a new one.
 */
package com.evdelin.ui.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.ModifyUserDao;
import com.evdelin.download.DownLoadService;
import com.evdelin.download.DownLoadTask;
import com.evdelin.download.DownLoadUtils;
import com.evdelin.response.user.UserStategeResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.MainActivity;
import com.evdelin.ui.destination.PdfViewActivity;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_my_statege_list_layout)
public class UserStategeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, CommonDialog.CommonDialogClickListener {
	
	/**
	 * Intent extra read in onCreate. When it equals TAG_BACK_VALUE, the title's left button shows
	 * a back icon and finishes this screen; any other value, or no extra (0), shows a menu icon
	 * that opens the parent's menu.
	 */
	public static final String TAB_BACK_KEY = "back";
	
	public static final int TAG_BACK_VALUE = 1;

	@ViewInject(R.id.title_left)
	private ImageView titleLeftBtn;

	@ViewInject(R.id.statege_list)
	private ListView stategeList;

	private QuickAdapter<DownLoadTask> adapter;

	private ModifyUserDao dao = new ModifyUserDao();

	/**
	 * Holds the task list that the DAO fills and updates. Click handlers look items up in
	 * response.getStatInfos() by adapter position, so that list's order must match the rows shown.
	 */
	private UserStategeResponse response = new UserStategeResponse();
	
	private BaseApplication app;

	private DownLoadService.DownLoadManager downLoadManager;
	
	private MainActivity mainActivity;
	
	/**
	 * Stays 0 unless the launching intent carries TAB_BACK_KEY; it decides the title button's icon
	 * and action.
	 */
	private int leftTag = 0;
	
	private ContentResolver resolver;
	
	/**
	 * Built without a Looper, so it runs messages on the thread that constructs the activity, the
	 * main thread, where the adapter may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// task list loaded: refresh and start periodic updates
			case UiMessages.GET_DATA_END:
				if (response.IS_SUCCESS) {
					adapter.notifyDataSetChanged();
					// The first refresh comes 2 seconds after loading, then one every 3 seconds. A
					// TimerTask can be scheduled only once, and a cancelled Timer rejects new
					// tasks, so a screen paused meanwhile starts them in onResume.
					loaded = true;
					if (!paused) {
						timer.schedule(task, 2000, 3000);
					}
				}
				break;
			// task list updated
			case UiMessages.UPDATA_LIST:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * First task for the timer; onResume swaps in a fresh one from refreshTask after a pause.
	 */
	TimerTask task = refreshTask();

	/**
	 * Each call yields a new, unscheduled task whose run calls updataTasks on the Timer's own
	 * thread, not the main thread.
	 */
	private TimerTask refreshTask() {
		return new TimerTask() {
			public void run() {
				updataTasks();
			}
		};
	}

	Runnable refreshR = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Created in onCreate before loading starts, so the handler has a timer to schedule on;
	 * replaced in onResume after each pause.
	 */
	private Timer timer;

	/**
	 * loaded turns true once a successful GET_DATA_END arrives; paused is true between onPause and
	 * the next onResume.
	 */
	private boolean loaded, paused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication)getApplicationContext();
		downLoadManager = app.getDownLoadManager();
		// getParent returns the activity this one is embedded in, and the cast requires that host
		// to be MainActivity. The field is used only by the title button's menu branch.
		mainActivity = (MainActivity)getParent();
		resolver = getContentResolver();
		
		// The user id goes into the response before getDownLoadTasks runs at the end of onCreate.
		response.setUserId(app.getUserInfo().getUserId());
		adapter = new QuickAdapter<DownLoadTask>(this, R.layout.activity_my_statege_list_item_layout, response.getStatInfos()) {
			@Override
		    protected void convert(BaseAdapterHelper helper, DownLoadTask item) {
		    	helper.setImageUrl(R.id.picture_url, item.getPicture_url());
		    	helper.setText(R.id.name, item.getName());
		    	helper.setTextString(R.id.state, item.getmState());
		    	Log.d("UserStategeActivity", " - " + item.getmTotalBytes() + " - " + item.getmCurrentBytes());
		    	
		    	// Every item shows the action button for its state; an unfinished one also shows
		    	// its percentage beside it. If both byte counts are 0, the item is treated as
		    	// finished, which keeps the division below from running with a zero total.
		    	helper.setVisible(R.id.action_btn, true);
		    	helper.setBtnBg(R.id.action_btn, item.mState);
		    	if ( item.getmCurrentBytes() == item.getmTotalBytes() ) {
		    		helper.setVisible(R.id.progress_text, false);
		    	} else {
		    		helper.setVisible(R.id.progress_text, true);
			    	// Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25, shown as "25%".
			    	helper.setText(R.id.progress_text, (item.getmCurrentBytes() * 100)/item.getmTotalBytes() + "%");
				}
		    	
		    	// Converts bytes to megabytes with one decimal: 1572864 bytes gives 1.5, shown as
		    	// "1.5M". The "#.0" pattern drops the leading zero, so 524288 bytes shows ".5M".
		    	double size = item.getmTotalBytes() / 1024.0 /1024;
		    	DecimalFormat df = new DecimalFormat("#.0");
		    	helper.setText(R.id.size, df.format(size) + "M");
		    	helper.setProgress(R.id.progress_bar, item.getmTotalBytes(), item.getmCurrentBytes());
		    	// onClick's action_btn case reads the row position back from this button's tag as
		    	// an Integer.
		    	helper.setBtnClick(R.id.action_btn, UserStategeActivity.this);
		    }
		};
		stategeList.setAdapter(adapter);
		stategeList.setOnItemLongClickListener(this);
		
		// A missing extra and a null intent both give 0, the menu mode.
		leftTag = getIntent() != null ? getIntent().getIntExtra(TAB_BACK_KEY, 0) : 0;
		Log.d("UserStategeActivity", " leftTag = " + leftTag);
		titleLeftBtn.setBackgroundResource(leftTag == TAG_BACK_VALUE ? R.drawable.back : R.drawable.menu);
		
		timer = new Timer();
		getDownLoadTasks();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// After a pause the refreshes go on with a new timer and task, once the list has loaded.
		if (paused) {
			paused = false;
			timer = new Timer();
			task = refreshTask();
			if (loaded) {
				timer.schedule(task, 2000, 3000);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer is cancelled here; onResume starts the refreshes again.
		paused = true;
		timer.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer.cancel may be called more than once; after onPause this second call has no further
		// effect.
		timer.cancel();
	}

	/**
	 * Hands the DAO this activity, the handler and the response; the handler's GET_DATA_END case
	 * reacts to the result.
	 */
	private void getDownLoadTasks() {
		dao.getUserStategeInfos(this, handler, response);
	}
	
	/**
	 * Runs from the timer task, off the main thread; list redraws reach the UI through the
	 * handler's UPDATA_LIST case.
	 */
	private void updataTasks() {
		dao.updataStategeIndos(this, handler, response);
	}

	/**
	 * The annotation routes the title button here; row action buttons reach this method through
	 * the listener set in convert.
	 */
	@OnClick({ R.id.title_left })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			if ( leftTag == TAG_BACK_VALUE ) {
				this.finish();
			} else {
				mainActivity.openOrCloseMenu();
			}
			break;
			
		case R.id.action_btn:
			// The row position stored in the button's tag selects the task in the response's list.
			int position = (Integer) v.getTag();
			DownLoadTask task = response.getStatInfos().get(position);
			// toggle between paused and running download states
			switch (task.mState) {
			// Running or pending tasks are stopped and shown as paused. Paused or failed tasks are
			// marked OnPending and handed to startAppDownloadTask. OnFinish and any other state
			// fall to default, and nothing changes.
			case DownLoadTask.State.OnStart:
				task.mState = DownLoadTask.State.OnPause;
		    	DownLoadUtils.stopAppDownloadTask(resolver, downLoadManager, task);
				adapter.notifyDataSetChanged();
				break;
			case DownLoadTask.State.OnPause:
				task.mState = DownLoadTask.State.OnPending;
				DownLoadUtils.startAppDownloadTask(this, resolver, downLoadManager, task);
				adapter.notifyDataSetChanged();
				break;
			case DownLoadTask.State.OnPending:
				task.mState = DownLoadTask.State.OnPause;
		    	DownLoadUtils.stopAppDownloadTask(resolver, downLoadManager, task);
				adapter.notifyDataSetChanged();
				break;
			case DownLoadTask.State.OnError:
				task.mState = DownLoadTask.State.OnPending;
				DownLoadUtils.startAppDownloadTask(this, resolver, downLoadManager, task);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	@OnItemClick(R.id.statege_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Only finished tasks react to a tap: their saved path and name go to PdfViewActivity as
	    // the filePath and fileName extras. Taps on tasks in other states do nothing.
	    DownLoadTask task = response.getStatInfos().get(position);
	    if ( task.mState == DownLoadTask.State.OnFinish ) {
	    	Intent intent = new Intent(this, PdfViewActivity.class);
			intent.putExtra("filePath", task.mPath);
			intent.putExtra("fileName", task.mName);
			startActivity(intent);
	    }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DownLoadTask task = response.getStatInfos().get(position);
		// The row position becomes the dialog tag, so onCommonDialogLeftClick gets it back.
		// Returning true consumes the long press, so no item click follows.
		MessageDialogUtil.getInstance().oncreateDialog(this, this, CommonDialog.TWO, position, "", "确定删除该攻略？", "确定", "取消");
		return true;
	}

	@Override
	public void onCommonDialogLeftClick(int tag) {
		// The left button ("确定") confirms. The download is first removed through the manager, then
		// its entry leaves the list, which moves each later row's position up by one.
		DownLoadTask task = response.getStatInfos().get(tag);
		DownLoadUtils.removeAppDownloadTask(downLoadManager, task);
		response.getStatInfos().remove(tag);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCommonDialogRightClick(int type, int tag) {
	}
}
