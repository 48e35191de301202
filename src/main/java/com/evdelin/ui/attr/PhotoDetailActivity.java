/*
 * Full-screen swipeable viewer over a list of image URLs passed in the intent, opening at the
 * tapped position. The adapter loads each page from its URL, and the switch listener keeps
 * currentPosition on the page shown. A tap on the photo, or elsewhere on the screen, closes the
 * viewer. The save button copies the current page's disc-cached image into the device's media
 * store.
 */
package com.evdelin.ui.attr;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.widget.viewflow.ViewFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@ContentView(R.layout.activity_photo_detail_layout)
public class PhotoDetailActivity extends BaseActivity implements ViewFlow.ViewSwitchListener {

    @ViewInject(R.id.photo_detail)
    private ViewFlow photoViews;

    @ViewInject(R.id.name)
    private TextView nameView;
    @ViewInject(R.id.save_btn)
    private Button saveBtn;

    /**
     * Start index from the intent; it defaults to 0 when the extra is absent.
     */
    private int position;

    /**
     * Index of the page on screen, updated by onSwitched; savePhoto saves this page.
     */
    private int currentPosition;

    private QuickAdapter<String> adapter;

    private ArrayList<String> imageUrls;

    private String title;

    private GestureDetector mGesture = null;

    private ContentResolver contentResolver;

    private ImageLoader imageLoader;

    /**
     * Records, per page index, whether the last save of that page succeeded.
     */
    private HashMap<Integer, Boolean> saveResult = new HashMap<Integer, Boolean>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();
        title = getIntent().getStringExtra("name");
        imageUrls = getIntent().getStringArrayListExtra("urls");
        position = getIntent().getIntExtra("position", 0);

        mGesture = new GestureDetector(this, new GestureListener());

        imageLoader = ImageLoader.getInstance();

        // Each page's item view shows its URL through the helper's image loading.
        adapter = new QuickAdapter<String>(this, R.drawable.bannerhui02,
                R.layout.activity_photo_detail_item_layout, imageUrls) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setImageUrl(R.id.photo_detail_item, item);
            }
        };
        nameView.setText(title);
        photoViews.setAdapter(adapter);
        // The flow opens on the image the user tapped in the grid; the listener comes first so it
        // hears that switch.
        photoViews.setOnViewSwitchListener(this);
        photoViews.setSelection(position);
        // The flow takes every touch on the photo and reports a tap as an item click.
        photoViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
    }

    @OnClick(R.id.save_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                savePhoto();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the views leave go to the gesture detector, so a single tap there closes the viewer.
        return mGesture.onTouchEvent(event);
    }

    /**
     * Closes the viewer on any single tap that reaches the activity.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            PhotoDetailActivity.this.finish();
            return true;
        }
    }


    private void savePhoto() {
        // Saving works only from the image loader's disc cache. If the current URL has not been
        // cached yet, the user is told the image is still loading.
        File iamgeFile = imageLoader.getDiscCache().get(imageUrls.get(currentPosition));
        if (iamgeFile != null && iamgeFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(iamgeFile.getPath());
            // insertImage adds the decoded bitmap to the gallery, with the title as its name and
            // the file name as its description, and returns null on failure.
            String result = MediaStore.Images.Media
                    .insertImage(contentResolver,
                            bitmap, title, iamgeFile.getName());
            // Also asks the media scanner to index the cached file's path.
            MediaScannerConnection.scanFile(this, new String[]{iamgeFile.getPath()}, null, null);
            if (result != null) {
                saveResult.put(currentPosition, true);
                Toast.makeText(PhotoDetailActivity.this, "保存成功 !", Toast.LENGTH_SHORT).show();
            } else {
                saveResult.put(currentPosition, false);
                Toast.makeText(PhotoDetailActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PhotoDetailActivity.this, "图片正在加载...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the current time in milliseconds.
     */
    private long getDataToken() {
        Date date = new Date(System.currentTimeMillis());
        return date.getTime();
    }

    @Override
    public void onSwitched(View view, int position) {
        // Keeps the save target in step with the page shown.
        currentPosition = position;
    }
}
