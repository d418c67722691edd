/*
 * Binds ExchangeListItemBean entries to rows of item_exchange_list and loads each row's product
 * picture with Universal Image Loader. The constructor builds one DisplayImageOptions shared by
 * every row. getView reuses rows through a ViewHolder tag, fills picture, name, status, order
 * number, points and date, and sets a click listener that starts the detail screen for that row's
 * entry.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.mine.ExchangeDetailActivity;
import com.ellaza.tangjiu.app.bean.ExchangeListItemBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 我的兑换: one point exchange per row. A tap opens its ExchangeDetailActivity.
 */
public class ExchangeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExchangeListItemBean> mData;
	private DisplayImageOptions options;

	public ExchangeListAdapter(Context context, List<ExchangeListItemBean> data) {
		mContext = context;
		mData = data;
		// Empty URIs and loads in progress show image_loading; images are scaled to fill the view
		// exactly, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and cached in
		// memory and on disk. The fade-in lasts 300 ms and runs only for images that came from the
		// network, not from the disk or memory cache.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_exchange_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_exchange_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_exchange_status);
			holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_exchange_orderNum);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_exchange_point);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_exchange_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExchangeListItemBean bean = mData.get(position);
		// The loader is a singleton, so ImageLoader must have been configured before the first row
		// is shown.
		ImageLoader.getInstance().displayImage(bean.getProductImgMain(), holder.img, options);
		holder.tv_name.setText(bean.getProductName());
		holder.tv_status.setText(bean.getStatusName());
		holder.tv_orderNum.setText("订单号：" + bean.getOrderNum());
		holder.tv_point.setText("积分：" + bean.getPoint());
		holder.tv_date.setText(bean.getCreateDate());
		// A new listener is set on every bind, replacing the one a recycled row carried, so a tap
		// opens the entry shown now; bean is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getExchangeDetailActivity(mContext);
				intent.putExtra(ExchangeDetailActivity.SHOP_DETAIL_OID, bean.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tv_name;
		TextView tv_status;
		TextView tv_orderNum;
		TextView tv_point;
		TextView tv_date;
	}
}
