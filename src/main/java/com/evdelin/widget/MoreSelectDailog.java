/*
 * Shows the MoreDialogItem entries as a grid in a dialog pinned to the top of the screen at full
 * width, with its own animation. The constructor sets up the window. onCreate inflates the layout,
 * builds a QuickAdapter over the given list and wires the clicks. Tapping an item dismisses the
 * dialog and passes the item's position to the optional OnGridItemClickListener. The cancel area
 * only dismisses.
 */
package com.evdelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;

import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.model.MoreDialogItem;

import java.util.List;

/**
 * 全局顶部更多选项对话框
 */
public class MoreSelectDailog extends AlertDialog implements View.OnClickListener,AdapterView.OnItemClickListener{
    public interface OnGridItemClickListener {
        public void onItemClick(int position);
    }

    private NoTouchGridView gridView;
    private QuickAdapter<MoreDialogItem> adapter;

    /**
     * Kept by reference and first read in onCreate, so the grid shows the list as it is when the
     * dialog is first shown.
     */
    private List<MoreDialogItem> items;
    private RelativeLayout cancelLayout;
    private WindowManager.LayoutParams mParams;
    private Window mWindow;

    private OnGridItemClickListener clickListener;

    private Platform.ShareParams shareParams;

    public MoreSelectDailog(Context context,List<MoreDialogItem> items) {
        super(context);
        this.items = items;

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        mWindow.setGravity(Gravity.TOP);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setWindowAnimations(R.style.more_dialog_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_dialog_layout);
        gridView = (NoTouchGridView) findViewById(R.id.more_menu);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        // One column per item puts every entry in a single row. For example, four items give four
        // columns.
        gridView.setNumColumns(items.size());
        adapter = new QuickAdapter<MoreDialogItem>(getContext(),R.layout.more_dialog_item_lyout,items) {
            @Override
            protected void convert(BaseAdapterHelper helper, MoreDialogItem item) {
                helper.setImageResource(R.id.item_image,item.getImageRes());
                helper.setText(R.id.item_name,item.getName());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_layout:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is the index into items, so a listener can recover the entry with
        // items.get(position).
        dismiss();
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    /**
     * Can be called before or after show, because the field is read at tap time. While it is null,
     * item taps only dismiss.
     */
    public void setClickListener(OnGridItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
