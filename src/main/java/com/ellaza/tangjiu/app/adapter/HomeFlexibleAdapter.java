/*
 * Shows HomeFlexibleBean items as a list of wide banner images, one per row, and binds only each
 * item's image. The constructor derives the image size from the screen width, and getView gives it
 * to the ImageView when it first inflates a row. Recycled rows are rebound through the ViewHolder
 * kept in the view's tag. Every row shares one options object for the asynchronous ImageLoader.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.HomeFlexibleBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeFlexibleAdapter extends BaseAdapter {

	private List<HomeFlexibleBean> mData;
	private Context mContext;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams imgLp;
	private AbsListView.LayoutParams lpa;
	private DisplayImageOptions options;
	private int w;

	public HomeFlexibleAdapter(Context mContext, List<HomeFlexibleBean> mHandBeans) {
		this.mContext = mContext;
		this.mData = mHandBeans;
		// Usable width is the screen width less getPixel(20). For example, 1080 px with getPixel
		// returning 60 gives 1020.
		this.w = ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 20);
		lp = new LinearLayout.LayoutParams(w, w * 235 / 750);
		// The image is three times as wide as it is high, so with the numbers above it is 1020 / 3
		// = 340 px tall; integer division drops any remainder.
		imgLp = new LinearLayout.LayoutParams(w, w/3);
		lpa = new AbsListView.LayoutParams(lp);
		// Images are decoded to the view size in RGB_565 and cached in memory and on disk. They
		// fade in over 300 ms only when fetched from the network, so images reloaded from a cache
		// appear at once.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading_32)
				.showImageOnLoading(R.drawable.image_loading_32)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading_32).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_flexible_item, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.View_IMG);
			// The image gets its computed size once, at inflation; recycled rows keep it.
			vh.img.setLayoutParams(imgLp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HomeFlexibleBean handBean = mData.get(position);
		// A null element leaves a recycled row showing the previous item's image.
		if (handBean != null) {
			ImageLoader.getInstance().displayImage(
					handBean.getImage(), vh.img, options);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tiTxt;
		TextView dtTxt;
		TextView nowPriceTxt;
		TextView oldPriceTxt;
		TextView submitBtn;
		ImageView img;
	}

}
