/*
 * Lets the user shake the phone to fetch an EU code, then shows the result in a dialog.
 * ShakeListener calls onShake, which stops the listener, plays a preloaded sound if it is ready,
 * and starts the request through EuCodeDao. The handler gets the begin and end messages and
 * re-arms the listener on the end message, whatever the outcome. On success with a code it
 * vibrates and shows EuDialogBuilder's dialog. That dialog's buttons come back to onClick, which
 * either opens the EU code list or opens the help page. Sounds are loaded into a SoundPool on a
 * separate thread and released in onDestroy.
 */
package com.evdelin.ui.user;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.evdelin.R;
import com.evdelin.dao.EuCodeDao;
import com.evdelin.imp.ShakeListener;
import com.evdelin.response.eucode.GetEuCodeResponse;
import com.evdelin.ui.WebViewActivity;
import com.evdelin.util.EuDialogBuilder;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.Tools;
import com.evdelin.util.UiMessages;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

@ContentView(R.layout.activity_shake_layout)
public class ShakeActivity extends BaseActivity implements ShakeListener.OnShakeListener, View.OnClickListener {

    // Filled by the loading thread and read on the main thread.
    private ConcurrentHashMap<Integer, Integer> soundPoolMap = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Created in loadSound before the shake listener exists, so onShake and onDestroy can assume
     * it is non-null.
     */
    private SoundPool sndPool;
    private Vibrator mVibrator;
    private EuCodeDao euCodeDao = new EuCodeDao();
    private GetEuCodeResponse getEuCodeResponse = new GetEuCodeResponse();

    @ViewInject(R.id.title_center)
    private TextView titleView;
    @ViewInject(R.id.title_left)
    private ImageView titleLeft;

    private ShakeListener mShakeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.shake);
        titleLeft.setOnClickListener(this);
        // The vibrator comes from the application context rather than the activity.
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        loadSound();
        // The listener is created after loadSound, so sndPool is already assigned when the first
        // shake can arrive.
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(this);
    }

    @Override
    public void onShake() {
        // Stopping first keeps further shakes from starting overlapping requests while this one is
        // in flight.
        mShakeListener.stop();
        startAnim();
        // Sound id 0 is put in the map on a background thread, so a shake before loading finishes
        // plays no sound.
        if (soundPoolMap.get(0) != null) {
            // Plays at full left and right volume, priority 0, no loop, at 1.2 times normal speed.
            sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
        }
        getEuCode();
    }

    private void loadSound() {
        // Allows at most two sounds to play at once, on the system audio stream.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                AssetFileDescriptor assetFileDescriptor;

                // The map keys 0 and 1 are positions, and the values are the ids SoundPool.load
                // returns. If the first openFd throws, neither sound is stored; if the second
                // throws, only key 0 is.
                try {
                    assetFileDescriptor = getAssets().openFd("sound/shake_sound_male.mp3");
                    soundPoolMap.put(0, sndPool.load(assetFileDescriptor, 1));
                    // The descriptor is closed right after load hands it to the pool.
                    assetFileDescriptor.close();
                    assetFileDescriptor = getAssets().openFd("sound/shake_match.mp3");
                    soundPoolMap.put(1, sndPool.load(assetFileDescriptor, 1));
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void startAnim() {
    }

    public void startVibrato() {
        // The pattern alternates off and on times: wait 800 ms, vibrate 400 ms, wait 800 ms,
        // vibrate 400 ms, for 2400 ms in total. The index -1 means it plays once without
        // repeating.
        mVibrator.vibrate(new long[]{800, 400, 800, 400}, -1);
    }

    /**
     * Builds the same IMEI-plus-WLAN-MAC device key as the EU code list screen. Each part is empty
     * when unavailable.
     */
    private void getEuCode() {
        String deviceId = "";
        if (!TextUtils.isEmpty(Tools.getIMEI(this))) {
            deviceId = Tools.getIMEI(ShakeActivity.this);
        }
        String wlanMac = "";
        if (!TextUtils.isEmpty(Tools.getWlanMac(this))) {
            wlanMac = Tools.getWlanMac(ShakeActivity.this);
        }
        euCodeDao.getEuCode(ShakeActivity.this, mHandler, deviceId+wlanMac, getEuCodeResponse);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                case UiMessages.GET_DATA_BEGIN:
                    ProgressDialogUtil.getInstance().show(ShakeActivity.this);
                    break;
                case UiMessages.GET_DATA_END:
                    // The listener is re-armed before anything else on the end message, so the
                    // user can shake again after a success, a failure or an empty result.
                    mShakeListener.start();
                    ProgressDialogUtil.getInstance().diamiss();
                    if (getEuCodeResponse.IS_SUCCESS) {
                        // A successful response with no model falls through silently: there is no
                        // vibration, dialog or toast.
                        if (getEuCodeResponse.getEuCodeModel() != null) {
                            startVibrato();
                            // The eu_code_dialog_time string is a format with two arguments,
                            // filled with the code's begin and end times in that order.
                            String time = String.format(ShakeActivity.this.getString(R.string.eu_code_dialog_time), getEuCodeResponse.getEuCodeModel().getBegintime(), getEuCodeResponse.getEuCodeModel().getEndtime());
                            EuDialogBuilder
                                    .getInstance(ShakeActivity.this)
                                    .setButtonClick(ShakeActivity.this)
                                    .withEuCode(getEuCodeResponse.getEuCodeModel().getEucode())
                                    .withTime(time)
                                    .show();
                        }
                    } else {
                        Toast.makeText(ShakeActivity.this, getEuCodeResponse.RETUEN_MSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The listener is stopped here because only onShake and onDestroy stop it; no pause handling
     * exists. The sound pool is released here too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        // Releasing frees the loaded sounds; the pool is not used after this.
        sndPool.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.btn1:
                // The result dialog is dismissed before the list opens, so it is not still showing
                // when the user returns.
                EuDialogBuilder.getInstance(ShakeActivity.this).dismiss();
                Intent intent = new Intent(ShakeActivity.this, EuCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn2:
                Intent helpIntent = new Intent(ShakeActivity.this, WebViewActivity.class);
                helpIntent.putExtra("url", "http://bbs.travelforum.example/thread-626203-1-1.html");
                helpIntent.putExtra("title", "EU码规则");
                startActivity(helpIntent);
                break;
        }
    }
}
