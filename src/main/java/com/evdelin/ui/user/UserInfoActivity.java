/*
 * Keeps the profile screen in step with the user held by the application object: onResume copies
 * that user's fields into the views and loads the avatar, and the rows start other screens or
 * drive the parent activity. An avatar change runs as a chain: the avatar click shows the picture
 * dialog, onSelec starts the camera or the picker, onActivityResult shrinks the picture into the
 * single response object and hands it to ModifyUserDao with the handler, and the handler reacts to
 * the upload's begin and end messages. The response object is shared between the upload and the
 * handler, which reads the outcome from it.
 */
package com.evdelin.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evdelin.R;
import com.evdelin.dao.LoginDao;
import com.evdelin.dao.ModifyUserDao;
import com.evdelin.model.UserInfo;
import com.evdelin.response.user.UpdateavatarResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.MainActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.SelectPicDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CircleImageView;
import com.evdelin.widget.SelectPicDialog;

import java.io.InputStream;

/**
 * 我的资料: the signed-in user's avatar, nickname, email and signature, refreshed on every resume.
 * The rows open the nickname, signature and EU code screens; the avatar is replaced by a picture
 * taken or picked, uploaded to the server; logout clears the stored user and shows the home tab.
 */
@ContentView(R.layout.activity_userinfo_layout)
public class UserInfoActivity extends BaseActivity implements SelectPicDialog.OnSelectListener {

	/**
	 * Request codes let onActivityResult tell a camera result from a photo-picker result.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int PHOTO_REQUEST = 2;
	/**
	 * Side of the square avatar that is uploaded.
	 */
	private static final int AVATAR_SIZE = 200;

	@ViewInject(R.id.user_ico)
	private CircleImageView userIco;
	@ViewInject(R.id.user_name)
	private TextView nameView;
	@ViewInject(R.id.email)
	private TextView emailView;
	@ViewInject(R.id.sign)
	private TextView signView;

	/**
	 * Taken from getParent in onCreate, so this screen has to run embedded in MainActivity for the
	 * menu button, logout and the avatar update to reach it.
	 */
	private MainActivity mainActivity;
	private BaseApplication app;

	private LoginDao loginDao = new LoginDao();
	private ModifyUserDao dao = new ModifyUserDao();
	/**
	 * One response is reused for every upload: onActivityResult fills its bitmap and file name
	 * first, and the handler reads IS_SUCCESS, RETUEN_MSG and the bitmap from it after
	 * GET_DATA_END.
	 */
	private UpdateavatarResponse response = new UpdateavatarResponse();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
		mainActivity = (MainActivity) getParent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes to the stored user made while another screen was in
		// front show on return; with no signed-in user the views keep their old text.
		UserInfo userInfo = app.getUserInfo();
		if (userInfo == null) {
			return;
		}
		nameView.setText(userInfo.getNickname());
		emailView.setText(userInfo.getEmail());
		signView.setText(userInfo.getSightml());
		// The avatar arrives through the loader's callback; a failed load shows the default
		// picture instead of leaving the previous one.
		loginDao.loadIcon(this, userInfo, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				userIco.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// a user without an avatar
				userIco.setImageResource(R.drawable.user_default_ico);
			}
		});
	}

	@OnClick({ R.id.title_left, R.id.user_ico, R.id.name_layout, R.id.sign_layout, R.id.eu_layout, R.id.logout_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// The left title button opens or closes the parent's side menu instead of going back.
			mainActivity.openOrCloseMenu();
			break;
		case R.id.user_ico:
			SelectPicDialogUtil.getInstance().showDialog(this, this);
			break;
		case R.id.name_layout:
			startActivity(new Intent(this, UserNameActivity.class));
			break;
		case R.id.sign_layout:
			startActivity(new Intent(this, UserSignActivity.class));
			break;
		case R.id.eu_layout:
			startActivity(new Intent(this, EuCodeActivity.class));
			break;
		case R.id.logout_btn:
			// a null user clears the stored one; the menu header and the home tab follow
			app.setUserInfo(null);
			mainActivity.setCurrent(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 is the camera, 0 the photo library.
	 */
	@Override
	public void onSelec(int type) {
		if (type == 1) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker gives a result other than RESULT_OK, and both paths need
		// the intent, so these cases end silently here.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == CAMERA_REQUEST) {
			// without an output file the camera hands back a small picture
			if (data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		} else if (requestCode == PHOTO_REQUEST && data.getData() != null) {
			try {
				// An exception while opening or decoding is logged and leaves bitmap null, as does
				// undecodable data, so the toast below covers both.
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// extractThumbnail centre-crops to a 200 by 200 square, so a 640 by 480 photo keeps its
		// middle 480 by 480 before scaling; user id 42 gives the file name 42.jpg.
		response.setIcBitmap(ThumbnailUtils.extractThumbnail(bitmap, AVATAR_SIZE, AVATAR_SIZE));
		response.setFileName(app.getUserInfo().getUserId() + ".jpg");
		dao.updateAvatar(this, handler, app.getUserInfo().getUserId(), response);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the thread is interrupted are dropped without touching the
			// views.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			// This handler is passed to ModifyUserDao.updateAvatar; the progress dialog stays up
			// between its begin and end messages.
			case UiMessages.GET_DATA_BEGIN:
				ProgressDialogUtil.getInstance().show(UserInfoActivity.this);
				break;
			case UiMessages.GET_DATA_END:
				ProgressDialogUtil.getInstance().diamiss();
				// On success the new picture is shown here and also passed to the parent activity;
				// on failure the server's message is shown and the old avatar stays.
				if (response.IS_SUCCESS) {
					userIco.setImageBitmap(response.getIcBitmap());
					mainActivity.updUserIco(response.getIcBitmap());
					Toast.makeText(UserInfoActivity.this, "头像修改成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserInfoActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
