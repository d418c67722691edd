/*
 * Binds a list of HomeCateBean items to a list or grid, one cell per item showing a name and a
 * rounded image. The constructor derives every size from the screen width once, and getView
 * applies those sizes only when it inflates a new cell; recycled cells keep them and are just
 * rebound through the ViewHolder stored as the view's tag. Images load asynchronously through the
 * shared ImageLoader, with one options object reused for every cell.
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
import com.ellaza.tangjiu.app.bean.HomeCateBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeCateAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, and must be non-null because getCount and getView read it
	 * directly; changes the caller makes show after notifyDataSetChanged.
	 */
	private List<HomeCateBean> mData;
	private Context mContext;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams imgLp;
	private AbsListView.LayoutParams lpa;
	private DisplayImageOptions options;
	private int w;

	public HomeCateAdapter(Context mContext, List<HomeCateBean> mHandBeans) {
		this.mContext = mContext;
		this.mData = mHandBeans;
		// Cell width is the screen width minus getPixel(20), split into five columns. For example,
		// a 1080 px screen with getPixel returning 60 gives (1080 - 60) / 5 = 204.
		this.w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
				.getPixel(mContext, 20)) / 5;
		lp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpa = new AbsListView.LayoutParams(lp);
		// Square image, getPixel(20) narrower than the cell; with the numbers above that is 204 -
		// 60 = 144 px per side.
		imgLp = new LinearLayout.LayoutParams(w-ScreenUtil
				.getPixel(mContext, 20), w-ScreenUtil
				.getPixel(mContext, 20));
		// EXACTLY decodes each image scaled to the view size, and RGB_565 halves memory against
		// ARGB_8888 by dropping alpha. A corner radius of 200 with no margin draws images up to
		// 400 px across as circles.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200, 0))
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
			// Inflating with no parent drops the XML root's layout params, so lpa is set right
			// after to give the cell its computed width.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_cate_item, null);
			convertView.setLayoutParams(lpa);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.View_TI);
			vh.img = (ImageView) convertView.findViewById(R.id.View_IMG);
			vh.img.setLayoutParams(imgLp);
			vh.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HomeCateBean handBean = mData.get(position);
		// A null element leaves a recycled cell showing the previous item's name and image.
		if (handBean != null) {
			vh.tiTxt.setText(handBean.getName());
			ImageLoader.getInstance().displayImage(handBean.getImage(), vh.img,
			options);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tiTxt;
		ImageView img;
	}

}
