/*
 * Binds CartItemBean goods to rows of item_order_info, reusing rows through a ViewHolder tag; the
 * list is read as given and never changed here.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;

import java.util.List;

/**
 * The goods of the order being paid: title, count and unit price per row.
 */
public class OrderInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<CartItemBean> mData;

	public OrderInfoAdapter(Context context, List<CartItemBean> data) {
		mContext = context;
		mData = data;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_info, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_orderinfo_title);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_orderinfo_count);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_orderinfo_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is taken by position straight from the list, so the list must not shrink
		// between getCount and this call.
		CartItemBean item = mData.get(position);
		holder.tv_title.setText(item.getTitle());
		holder.tv_count.setText("x" + item.getCount());
		// Price is a float concatenated as is, so 12.5 shows "¥12.5" and 12 shows "¥12.0", with no
		// rounding to two decimals; a count of 2 shows "x2".
		holder.tv_price.setText("¥" + item.getPrice());
		return convertView;
	}

	/**
	 * Caches the three TextViews so rebinding a recycled row needs no lookups.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_count;
		TextView tv_price;
	}
}
