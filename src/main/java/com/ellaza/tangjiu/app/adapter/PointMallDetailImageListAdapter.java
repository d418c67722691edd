/*
 * Shows a list of image URLs as rows of item_detail_image, each loaded into its ImageView by
 * Universal Image Loader with one DisplayImageOptions built in the constructor. Reused rows carry
 * their ImageView as the tag, so binding is just a new displayImage call.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Detail pictures of a goods, one URL per row, each shown at full width.
 */
public class PointMallDetailImageListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mData;
	private DisplayImageOptions options;

	public PointMallDetailImageListAdapter(Context context, List<String> data) {
		mContext = context;
		mData = data;
		// Loading, empty and failed URIs all show image_loading; no scale type is set, so the
		// library default applies. Decoding uses RGB_565 and results are cached in memory and on
		// disk, with a 300 ms fade only for images fetched from the network.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_image, null);
			img = (ImageView) convertView.findViewById(R.id.iv_detail_img);
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mData.get(position), img, options);
		return convertView;
	}
}
