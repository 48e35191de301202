/*
 * Shares a ShareInfo through ShareSDK to one of the platforms listed in
 * MainActivityData.shareDialogItems. The dialog spans the width at the bottom of the screen,
 * animates in, and closes only through its cancel button or a platform pick. On a pick,
 * onItemClick looks up the ShareSDK Platform by the item's name and builds ShareParams whose
 * fields depend on that name. It then notifies the optional OnShareItemClick, starts the share on
 * a new thread and dismisses. Both listeners are plain fields read at tap time, so their setters
 * must run before the user taps.
 */
package com.evdelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.data.MainActivityData;
import com.evdelin.model.ShareDialogItem;
import com.evdelin.model.ShareInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 全局分享对话框
 */
public class ShareDialog extends AlertDialog implements View.OnClickListener,AdapterView.OnItemClickListener {
    public interface OnShareItemClick {
        public void onShareItemClick(int position);
    }

    private NoTouchGridView gridView;
    private QuickAdapter<ShareDialogItem> adapter;

    /**
     * Arrays.asList wraps the shared array without copying and gives a fixed-size list. Both the
     * adapter and onItemClick index into it, so grid positions match array entries.
     */
    private List<ShareDialogItem> items = Arrays.asList(MainActivityData.shareDialogItems);

    private WindowManager.LayoutParams mParams;
    private Window mWindow;
    private Button cancelBtn;

    /**
     * Read on every platform tap, so it must be non-null before one is picked.
     */
    private ShareInfo shareInfo;

    private OnShareItemClick clickListenerClick;

    private PlatformActionListener platformActionListener;

    private String shareString = "www.travel.example";

    public ShareDialog(Context context,ShareInfo shareInfo) {
        // This dialog does not clear FLAG_DIM_BEHIND, so whether the backdrop dims follows the
        // share_dialog_style theme.
        super(context,R.style.share_dialog_style);

        this.shareInfo = shareInfo;
        shareString = getContext().getString(R.string.share_url);

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.share_dialog_animation);
        setCanceledOnTouchOutside(false);
        // With both calls, neither outside touches nor the back key close the dialog. Only the
        // cancel button or a platform tap dismisses it.
        setCancelable(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);

        gridView = (NoTouchGridView) findViewById(R.id.share_gridview);

        cancelBtn = (Button) findViewById(R.id.cancel_layout);
        cancelBtn.setOnClickListener(this);

        adapter = new QuickAdapter<ShareDialogItem>(getContext(),R.layout.dialog_share_item_lyout,items) {
            @Override
            protected void convert(BaseAdapterHelper helper, ShareDialogItem item) {
                helper.setImageResource(R.id.item_image,item.getImageRes());
                helper.setText(R.id.item_name,item.getName());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareDialogItem item = items.get(position);

        // The item's platform name must match a name registered with ShareSDK, because getPlatform
        // looks the platform up by that string.
        final Platform platform = ShareSDK.getPlatform(item.getPlatForm());
        // Attaches the listener as it stands at tap time. If setPlatformActionListener was never
        // called, null is passed.
        platform.setPlatformActionListener(platformActionListener);
        final Platform.ShareParams shareParams = new Platform.ShareParams();

        // Both Weibo targets get the image URL plus one text line with the URL appended. For
        // example, text "Nice trip " and URL "u" give "Nice trip u".
        if (item.getPlatForm().equals("SinaWeibo")) {
            shareParams.setImageUrl(shareInfo.getImageUrl());
            if (shareInfo.getType() == 1) {
                shareParams.setText(shareInfo.getText() + shareInfo.getUrl());
            } else {
                shareParams.setText(shareInfo.getText() + shareInfo.getUrl());
            }
        } else if (item.getPlatForm().equals("TencentWeibo")) {
            shareParams.setImageUrl(shareInfo.getImageUrl());
            if (shareInfo.getType() == 1) {
                shareParams.setText(shareInfo.getText() + shareInfo.getUrl());
            } else {
                shareParams.setText(shareInfo.getText() + shareInfo.getUrl());
            }
        } else if (item.getPlatForm().equals("Wechat")) {
            // Both WeChat targets send a webpage share with the URL, the text and the launcher
            // icon decoded as image data. Only type 1 on Wechat also sets a title.
            if (shareInfo.getType() == 1) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareInfo.getUrl());
                shareParams.setTitle(shareInfo.getTitle());
                shareParams.setText(shareInfo.getText());
                shareParams.setImageData(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.ic_launcher));
            } else {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareInfo.getUrl());
                shareParams.setText(shareInfo.getText());
                shareParams.setImageData(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.ic_launcher));
            }
        } else if (item.getPlatForm().equals("WechatMoments")) {
            if (shareInfo.getType() == 1) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareInfo.getUrl());
                shareParams.setText(shareInfo.getText());
                shareParams.setImageData(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.ic_launcher));
            } else {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareInfo.getUrl());
                shareParams.setText(shareInfo.getText());
                shareParams.setImageData(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.ic_launcher));
            }
        } else {
            // Any other platform first gets the title, text and image URL, then the same webpage
            // type, URL and icon data as WeChat.
            shareParams.setTitle(shareInfo.getTitle());
            shareParams.setText(shareInfo.getText());
            shareParams.setImageUrl(shareInfo.getImageUrl());
            if (shareInfo.getType() == 1) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareInfo.getUrl());
                shareParams.setText(shareInfo.getText());
                shareParams.setImageData(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.ic_launcher));
            } else {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareInfo.getUrl());
                shareParams.setText(shareInfo.getText());
                shareParams.setImageData(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.ic_launcher));
            }
        }
        // The click callback gets the grid position and fires before the share thread starts and
        // before the dialog dismisses.
        if (clickListenerClick != null) {
            clickListenerClick.onShareItemClick(position);
        }
        // platform.share runs on a new thread so the call does not block the thread handling the
        // tap. Its outcome goes to the PlatformActionListener, not back to this method.
        new Thread() {
            public void run() {
                platform.share(shareParams);
            }
        }.start();
        // Dismissal does not wait for the thread, so the share keeps running after the dialog is
        // gone.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_layout:
                dismiss();
                break;
        }
    }


    /**
     * Optional. When unset, a platform tap still shares and dismisses.
     */
    public void setClickListenerClick(OnShareItemClick clickListenerClick) {
        this.clickListenerClick = clickListenerClick;
    }

    /**
     * onItemClick copies this field onto the platform at tap time, so this must be set before the
     * tap.
     */
    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }
}
