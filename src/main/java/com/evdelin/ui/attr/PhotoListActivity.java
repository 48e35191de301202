/*
 * Grid of an attraction's photos taken from the "url" intent extra, with each cell loaded from its
 * URL at one fixed square size. Tapping a cell opens PhotoDetailActivity on the whole list at that
 * index.
 */
package com.evdelin.ui.attr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.util.ScreenUtils;

import java.util.ArrayList;

@ContentView(R.layout.activity_photolist_layout)
public class PhotoListActivity extends BaseActivity {

    @ViewInject(R.id.photolist)
    private GridView photoList;
    private QuickAdapter<String> adapter;
    private ArrayList<String> imageUrls;

    private RelativeLayout.LayoutParams param;

    private String name;

    private int imageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cell side is half the screen width left after 30dp. On a 1080 px screen where 30dp is 90
        // px, that is (1080 - 90) / 2 = 495 px.
        imageWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 30.0F)) / 2;
        name = this.getIntent().getStringExtra("name");
        param = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        this.imageUrls = this.getIntent().getStringArrayListExtra("url");
        adapter = new QuickAdapter<String>(this,
                R.layout.activity_photolist_item_layout,
                imageUrls) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                // Every cell gets the same square layout params.
                helper.setImageUrl(R.id.photo_image, item,
                        param);
            }
        };
        photoList.setAdapter(adapter);
    }

    @OnClick(R.id.title_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.photolist)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Sends the name, the full URL list under "urls" and the tapped index under "position",
        // which are the keys PhotoDetailActivity reads.
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putExtra("name", name);
        intent.putStringArrayListExtra("urls", imageUrls);
        intent.putExtra("position", position);
        this.startActivity(intent);
    }

}
