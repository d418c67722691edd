/*
 * Fills a three-column grid with HomeFixedAdBean ads; each cell shows a title in a color the item
 * supplies, a subtitle and a square image. The constructor computes the cell and image sizes from
 * the screen width once. getView applies them to newly inflated cells and rebinds recycled ones
 * through the ViewHolder stored in the tag. Images load asynchronously through the shared
 * ImageLoader, with one options object for every cell.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.HomeFixedAdBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeFixedADAdapter extends BaseAdapter {

	private List<HomeFixedAdBean> mData;
	private Context mContext;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams wholelp;
	private AbsListView.LayoutParams lpa;
	private DisplayImageOptions options;
	private int w;

	public HomeFixedADAdapter(Context mContext, List<HomeFixedAdBean> mHandBeans) {
		this.mContext = mContext;
		this.mData = mHandBeans;
		// Cell width is the screen width minus getPixel(2), split into three. For example, 1080 px
		// with getPixel returning 6 gives 1074 / 3 = 358.
		this.w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
				.getPixel(mContext, 2)) / 3;
		// The image is a square one fifth of the full screen width, independent of w; a 1080 px
		// screen gives 216 px per side.
		lp = new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWidth(mContext) / 5, ScreenUtil
						.getScreenWidth(mContext) / 5);
		// Cell height keeps a 248:280 width-to-height ratio; with w = 358 that is 358 * 280 / 248
		// = 404 px.
		wholelp = new LinearLayout.LayoutParams(w,
				w * 280 / 248);
		lpa = new AbsListView.LayoutParams(wholelp);
		// Images are decoded to the view size in RGB_565 and cached in memory and on disk, and
		// they fade in over 300 ms only when loaded from the network.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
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
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.view_fixedad_item, null);
			// Needed because inflating with a null parent drops the XML root's layout params,
			// which would leave the cell without its computed size.
			convertView.setLayoutParams(lpa);
			vh = new ViewHolder();
			vh.tiTxt = (TextView) convertView.findViewById(R.id.View_TI);
			vh.subtiTxt = (TextView) convertView.findViewById(R.id.View_SUBTI);
			vh.img = (ImageView) convertView.findViewById(R.id.View_IMG);
			vh.img.setLayoutParams(lp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HomeFixedAdBean handBean = mData.get(position);
		if (handBean != null) {
			vh.tiTxt.setText(handBean.getTi());
			// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color. Any other string,
			// an empty one or none throws, and the title then keeps its color.
			try {
				// On a recycled cell, the color that stays is the one set for whichever item the
				// cell showed before.
				vh.tiTxt.setTextColor(Color.parseColor(handBean.getTiColor()));
			} catch (RuntimeException e) {
			}
			// The subtitle and image are bound even when the color fails to parse.
			vh.subtiTxt.setText(handBean.getSubti());
			ImageLoader.getInstance().displayImage(handBean.getImg(), vh.img,
					options);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tiTxt;
		TextView subtiTxt;
		ImageView img;
	}

}
