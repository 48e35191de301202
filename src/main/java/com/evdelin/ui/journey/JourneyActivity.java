/*
 * Hosts two journey fragments in one container: the official list (position 0) and the user's own
 * list (position 1). Title-bar clicks switch fragments directly. Broadcasts carrying MainActivity
 * tab actions are turned into Handler messages that call updCurrentFragment. The shared
 * currentPosition field decides which tab is active and whether the search button does anything.
 * Public methods load data through JourneyDao with a caller-supplied Handler and expose the
 * response objects held here, and the receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.evdelin.ui.journey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.JourneyDao;
import com.evdelin.fragment.journey.MyJourneyFragment;
import com.evdelin.fragment.journey.OfficalJourneyFragment;
import com.evdelin.response.journey.MyJourneyResponse;
import com.evdelin.response.journey.OfficalJourneyResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.DestinationSearchActivity;
import com.evdelin.ui.LoginActivity;
import com.evdelin.ui.MainActivity;

/**
 * 行程页面
 */
@ContentView(R.layout.activity_journey_layout)
public class JourneyActivity extends BaseActivity {

	@ViewInject(R.id.title_right)
	private ImageView titleRightView;
	@ViewInject(R.id.title_center)
	private TextView titleView;

	@ViewInject(R.id.my_journey)
	private RelativeLayout myJourney;
	@ViewInject(R.id.wonderful_journey)
	private RelativeLayout wonderfulJourney;

	private BaseApplication app;
	private JourneyDao dao = new JourneyDao();
	/**
	 * The embedding parent activity, used for the side menu and as the context for the search
	 * screen. This activity must run inside MainActivity for those clicks to work.
	 */
	private MainActivity mainActivity;
	// 0 精彩行程 1 我的行程
	private int currentPosition;

	private MyJourneyResponse myJourneyResponse = new MyJourneyResponse();
	private OfficalJourneyResponse officalResponse = new OfficalJourneyResponse();

	private MyJourneyFragment myJourneyFragment = new MyJourneyFragment();
	private OfficalJourneyFragment officalJourneyFragment = new OfficalJourneyFragment();

	private FragmentManager fragementManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
		// getParent() is only non-null when this activity is embedded, and the cast fails if that
		// parent is not a MainActivity.
		mainActivity = (MainActivity) getParent();
		fragementManager = getSupportFragmentManager();
		Log.d("JourneyActivity", " onCreate() currentPosition = "
				+ currentPosition);
		initReceiver();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Overriding dispatchMessage bypasses handleMessage entirely. Only what values 0 and 1 switch
	 * fragments, and any other value is dropped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				updCurrentFragment(msg.what);
				break;
			}
		}

	};

	/**
	 * commitAllowingStateLoss is used because a broadcast can arrive after the activity has saved
	 * its state, where commit() would throw IllegalStateException. Position 0 shows the search
	 * button and position 1 hides it.
	 */
	private void updCurrentFragment(int position) {
		currentPosition = position;
		if (currentPosition == 0) {
			fragementManager
					.beginTransaction()
					.replace(R.id.repalce_layout, officalJourneyFragment,
							"offical").commitAllowingStateLoss();
			titleView.setText(R.string.jcxc);
			titleRightView.setVisibility(View.VISIBLE);
		} else {
			fragementManager
					.beginTransaction()
					.replace(R.id.repalce_layout, myJourneyFragment, "my")
					.commitAllowingStateLoss();
			titleView.setText(R.string.wdxc);
			titleRightView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Created and registered in initReceiver; onDestroy unregisters this same instance.
	 */
	private BroadcastReceiver mReceiver;

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainActivity.TAB_2_ACTION);
		filter.addAction(MainActivity.TAB_5_ACTION);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
					// TAB_2_ACTION selects my journeys (1) and TAB_5_ACTION selects official
					// journeys (0). Action names are compared ignoring case, and other actions are
					// ignored.
					if (MainActivity.TAB_2_ACTION
							.equalsIgnoreCase(intent.getAction())) {
						handler.sendEmptyMessage(1);
					} else if (MainActivity.TAB_5_ACTION
							.equalsIgnoreCase(intent.getAction())) {
						handler.sendEmptyMessage(0);
					}

				}

			}
		};
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver in initReceiver so the receiver does not outlive the
		// activity.
		unregisterReceiver(mReceiver);
	}

	@OnClick({ R.id.title_left, R.id.title_right, R.id.my_journey,
			R.id.wonderful_journey })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			mainActivity.openOrCloseMenu();
			break;
		case R.id.title_right:
			// The search button is only active on the official tab; on my journeys it is invisible
			// and does nothing.
			if (currentPosition == 0) {
				Intent intent = new Intent(mainActivity,
						DestinationSearchActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wonderful_journey:
			// Tapping the tab that is already shown does nothing, which avoids replacing the
			// fragment with itself.
			if (currentPosition != 0) {
				currentPosition = 0;
				titleView.setText(R.string.jcxc);
				titleRightView.setBackgroundResource(R.drawable.search);
				titleRightView.setVisibility(View.VISIBLE);
				fragementManager
						.beginTransaction()
						.replace(R.id.repalce_layout, officalJourneyFragment,
								"offical").commit();

			}
			break;
		case R.id.my_journey:
			if (currentPosition != 1) {
				// Without a login, currentPosition stays unchanged and the login screen opens, so
				// the user must tap the tab again afterwards.
				if (app.isLogin()) {
					currentPosition = 1;
					titleView.setText(R.string.wdxc);
					titleRightView.setVisibility(View.INVISIBLE);
					fragementManager
							.beginTransaction()
							.replace(R.id.repalce_layout, myJourneyFragment,
									"my").commit();
					break;
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					break;
				}
			}
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("JourneyActivity", " onNewIntent()");
		if (getIntent() != null) {
			// A missing "tag" extra gives 0. Only the position changes here; the shown fragment
			// and title stay the same until a message or click runs.
			currentPosition = getIntent().getIntExtra("tag", 0);
			Log.d("JourneyActivity", " onNewIntent() currentPosition = "
					+ currentPosition);
		}
	}

	public void getMyJourney(Handler handler, MyJourneyResponse response) {
		// Takes the user id from the application's current user info, so it needs a logged-in
		// user.
		dao.getMyJourney(this, handler, app.getUserInfo().getUserId(), response);
	}

	public void getOffiaclJouney(Handler handler,
			OfficalJourneyResponse response) {
		dao.getOfficalJourney(this, handler, response);
	}

	public MyJourneyResponse getMyJourneyResponse() {
		return myJourneyResponse;
	}

	public void setMyJourneyResponse(MyJourneyResponse myJourneyResponse) {
		this.myJourneyResponse = myJourneyResponse;
	}

	public OfficalJourneyResponse getOfficalResponse() {
		return officalResponse;
	}

}
