/*
 * Feeds a looping banner flow. While at least one banner exists the count is Integer.MAX_VALUE,
 * and each position folds back into the list with position % size, so scrolling keeps finding
 * banners. Each row shows the banner's logo through the shared image loader, with its name beside
 * it, and a tap on the image hands that banner to the ADView callback.
 */
package com.evdelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdelin.R;
import com.evdelin.model.AdvbarData;

import java.util.List;

/**
 * The home banners for the ViewFlow. The flow loops, so the count is unbounded and a position
 * maps to banner position % size; a tap on a banner goes to the ADView callback.
 */
public class HomeAdAdapter extends BaseAdapter {

	/**
	 * Called with the banner that was tapped.
	 */
	public interface ADView {
		void onItemClick(AdvbarData item);
	}

	private LayoutInflater mInflater;
	private int itemLayout;
	private List<AdvbarData> datas;
	private RelativeLayout.LayoutParams params;
	private ADView adView;
	private DisplayImageOptions options;

	public HomeAdAdapter(Context context, int defaultImgRes, int itemLayout, List<AdvbarData> datas,
			RelativeLayout.LayoutParams params, ADView adView) {
		this.mInflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
		this.datas = datas;
		this.params = params;
		this.adView = adView;
		// The default image stands in while a logo loads, when its URL is empty and when loading
		// fails; logos are cached in memory and on disc.
		this.options = new DisplayImageOptions.Builder().showStubImage(defaultImgRes).showImageForEmptyUri(defaultImgRes)
				.showImageOnFail(defaultImgRes).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// An empty list gives 0 rows, so the flow asks for no view and the modulo below is not
		// reached with a size of 0 from it.
		return datas.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position % datas.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, parent, false);
		}
		// With 3 banners, position 7 gives 7 % 3 = 1, the second banner.
		final AdvbarData item = datas.get(position % datas.size());
		ImageView image = (ImageView) convertView.findViewById(R.id.ad_image);
		image.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(item.getLogo(), image, options);
		((TextView) convertView.findViewById(R.id.ad_name)).setText(item.getName());
		// A new listener is set on every bind, so a recycled row reports the banner it shows now,
		// not the one it was first made for.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adView != null) {
					adView.onItemClick(item);
				}
			}
		});
		return convertView;
	}
}
