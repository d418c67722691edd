/*
 * Supplies a looping image pager: getCount reports Integer.MAX_VALUE once there are two or more
 * items, and instantiateItem folds each position back onto a fixed set of prebuilt views using
 * modulo count. Each constructor inflates one view per item up front, starts loading its image and
 * wires a click that reports the index to the ImgRollView's listener. A two-item list is doubled
 * to four, because with modulo 2 the pages on both sides of the current one would need the same
 * view. Pages are never removed in destroyItem; instantiateItem re-attaches the stored views.
 */
package com.ellaza.tangjiu.app.widget.imgrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descriptions:滚动图片视图的适配器
 */

public class ImgRollAdapter extends PagerAdapter {
	private Context mContext;
	private ImgRollView mView;
	private List<FocusAdBean> mData;
	/**
	 * count is the number of prebuilt views that positions wrap onto, and stays 1 for null or
	 * empty data.
	 */
	private int count;
	public boolean is_video = false;
	private DisplayImageOptions options;
	private List<View> mViews;
	private int type = 0;

	public ImgRollAdapter(ImgRollView view, Context context, List<FocusAdBean> data) {
		this.mView = view;
		this.mContext = context;
		this.mData = data;
		this.count = 1;
		if (mData != null && mData.size() > 0) {
			this.count = mData.size();
			// two images are doubled so the pager can loop through them
			if(count == 2) {
				count = 4;
				// mData and data are the same list, so [A,B] becomes [A,B,A,B] and the loop below
				// builds four views.
				mData.addAll(data);
			}
		}
		mViews = new ArrayList<View>();
		int i = 0;
		for (FocusAdBean d : data) {
			String path = d.getImage();
			View vv = getImgView(i);
			ImageView iv = (ImageView) vv.findViewById(R.id.imageView);
			ImageView img_mark = (ImageView) vv.findViewById(R.id.img_mark);
			if (!TextUtil.isEmpty(path)) {
				ImageLoader.getInstance().displayImage(path, iv);
			} else if (!TextUtil.isEmpty(d.getAdImageUri())) {
				ImageLoader.getInstance().displayImage(d.getAdImageUri(), iv);
			}
			// In this constructor is_video is still false here, so no mark is shown.
			img_mark.setVisibility(i == 0 && is_video ? View.VISIBLE : View.GONE);
			mViews.add(vv);
			i++;
		}
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading_234).showImageOnLoading(R.drawable.image_loading_234).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading_234).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
	}

	/**
	 * Same as the other constructor, except is_video is set before the loop, so the first view
	 * gets the mark.
	 */
	public ImgRollAdapter(ImgRollView view, Context context, List<FocusAdBean> data, boolean is_video) {
		this.mView = view;
		this.mContext = context;
		this.mData = data;
		this.count = 1;
		this.is_video = is_video;
		if (mData != null && mData.size() > 0) {
			this.count = mData.size();
			if(count == 2) {
				count = 4;
				mData.addAll(data);
			}
		}
		mViews = new ArrayList<View>();
		int i = 0;
		for (FocusAdBean d : data) {
			String path = d.getImage();
			View vv = getImgView(i);
			ImageView iv = (ImageView) vv.findViewById(R.id.imageView);
			ImageView img_mark = (ImageView) vv.findViewById(R.id.img_mark);
			if (!TextUtil.isEmpty(path)) {
				ImageLoader.getInstance().displayImage(path, iv);
			} else if (!TextUtil.isEmpty(d.getAdImageUri())) {
				ImageLoader.getInstance().displayImage(d.getAdImageUri(), iv);
			}
			img_mark.setVisibility(i == 0 && is_video ? View.VISIBLE : View.GONE);
			mViews.add(vv);
			i++;
		}
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading_234).showImageOnLoading(R.drawable.image_loading_234).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading_234).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
	}

	@Override
	public int getCount() {
		// Empty data gives 0 pages and a single item gives 1 page without looping, so the modulo
		// in instantiateItem is only reached when views exist.
		return mData.size() == 0 ? 0 : (mData.size() == 1 ? 1 : Integer.MAX_VALUE);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, position 7 with count 4 maps to view 3, and with count 3 it maps to view 1.
		position = position % count;
		View view = mViews.get(position);
		// The same view can still be attached from an earlier position, and addView throws if a
		// child already has a parent, so it is detached first.
		container.removeView(view);
		container.addView(view);
		final String path = mData.get(position).getImage();
		final ImageView image = (ImageView) view.findViewById(R.id.imageView);
		if (!TextUtil.isEmpty(path)) {
			ImageLoader.getInstance().displayImage(path, image);
		} else if (!TextUtil.isEmpty(mData.get(position).getAdImageUri())) {
			ImageLoader.getInstance().displayImage(mData.get(position).getAdImageUri(), image);
		}
		return view;
	}

	@Override
	public int getItemPosition(Object obj) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
		return POSITION_NONE;
	}

	/**
	 * Views stay attached and are kept in mViews for reuse, so nothing is detached here.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	/**
	 * 获取项目View
	 */
	private View getImgView(final int i) {
		// The index i is fixed per view, so after doubling the fourth page reports 3 rather than
		// its original item 1.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_roll_image, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImgRollView.OnItemClickLisener mListener = mView.getOnItemClickLisener();
				if (mListener != null) {
					mListener.onItemClick(i);
				}
			}
		});
		return view;
	}
}
