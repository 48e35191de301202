/*
 * Follows the photo path from an attraction. The photo-count icon opens a grid of photos, and a
 * grid tap opens the detail pager at that photo. The save button inserts the cached image into the
 * media store and passes it to the media scanner, and a single tap on the pager closes it. The
 * image loader's disc cache is shared between the pager and the save step, so the shown file must
 * be downloaded before saving.
 */
package com.evdelin.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.evdelin.AppTestBase;
import com.evdelin.R;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.attr.PhotoDetailActivity;
import com.evdelin.ui.attr.PhotoListActivity;
import com.evdelin.widget.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class PhotosTest extends AppTestBase {

	@Test
	public void aPhotoFromTheGridOpensAtThatPhotoSavesItAndClosesOnATap() {
		Intent intent = new Intent(app(), AttrDetailaActivity.class).putExtra("id", "1003").putExtra("name", "巴黎圣母院");
		AttrDetailaActivity attr = Robolectric.buildActivity(AttrDetailaActivity.class, intent).setup().get();
		// The icon is tapped only after the count reads 4, so the detail has finished loading when
		// the list opens.
		waitFor(() -> "4".contentEquals(((TextView) attr.findViewById(R.id.image_num)).getText()));
		attr.findViewById(R.id.iamge_num_ico).performClick();
		PhotoListActivity list = follow(attr);
		GridView grid = (GridView) list.findViewById(R.id.photolist);
		assertEquals(4, grid.getAdapter().getCount());
		// Taps the third photo (index 2). The detail gets the whole url list in the "urls" extra,
		// so the shown file is looked up with index 2.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		PhotoDetailActivity detail = follow(list);
		List<String> urls = detail.getIntent().getStringArrayListExtra("urls");
		assertEquals("巴黎圣母院", ((TextView) detail.findViewById(R.id.name)).getText().toString());

		File shown = ImageLoader.getInstance().getDiscCache().get(urls.get(2));
		// Waits until both the tapped photo and the first photo are in the disc cache before
		// saving.
		waitFor(() -> shown.exists() && ImageLoader.getInstance().getDiscCache().get(urls.get(0)).exists());
		detail.findViewById(R.id.save_btn).performClick();
		assertEquals("保存成功 !", lastToast());
		ShadowContentResolver.InsertStatement insert = shadowOf(detail.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("巴黎圣母院", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// Only the shown photo's cache path is handed to the media scanner.
		assertEquals("[" + shown.getPath() + "]", ShadowMediaScannerConnection.getSavedPaths().toString());

		ViewFlow flow = (ViewFlow) detail.findViewById(R.id.photo_detail);
		float x = flow.getWidth() / 2f, y = flow.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart make a tap, not a swipe, and the detail
		// handles that tap by finishing.
		detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(detail.isFinishing());
	}
}
