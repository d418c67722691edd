/*
 * Shows a list of DailyGoodsBean items as full-width banner images, one row per item, and binds
 * only each item's main product image. The constructor computes the sizes once from the screen
 * width. getView applies them when it first inflates a row, and after that it only rebinds the
 * image through the ViewHolder kept in the view's tag. Every row shares one options object for the
 * asynchronous ImageLoader.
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
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeDailyAdapter extends BaseAdapter {

	private List<DailyGoodsBean> mData;
	private Context mContext;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams imgLp;
	private AbsListView.LayoutParams lpa;
	private DisplayImageOptions options;
	private int w;

	public HomeDailyAdapter(Context mContext, List<DailyGoodsBean> mHandBeans) {
		this.mContext = mContext;
		this.mData = mHandBeans;
		this.w = ScreenUtil.getScreenWidth(mContext);
		// Height keeps a 750:235 ratio, and multiplying before dividing keeps precision in integer
		// math. For example, a width of 1080 px gives 1080 * 235 / 750 = 338 px.
		lp = new LinearLayout.LayoutParams(w, w * 235 / 750);
		imgLp = new LinearLayout.LayoutParams(w, w * 235 / 750);
		lpa = new AbsListView.LayoutParams(lp);
		// Each image is decoded to the view size in RGB_565 and cached in memory and on disk.
		// FadeInBitmapDisplayer fades in over 300 ms only for images fetched from the network, not
		// those from the disk or memory cache, so scrolling back does not replay the fade.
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
			// The row is inflated without a parent, so its size has to be set here explicitly.
			convertView.setLayoutParams(lpa);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.View_IMG);
			vh.img.setLayoutParams(imgLp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		DailyGoodsBean handBean = mData.get(position);
		// A null element leaves a recycled row showing the previous item's image.
		if (handBean != null) {
			ImageLoader.getInstance().displayImage(
					handBean.getProductImageMain(), vh.img, options);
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
