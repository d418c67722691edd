/*
 * Binds ReceiveCouponBean entries to rows of item_receive_coupon, reusing rows through a
 * ViewHolder tag that keeps the four TextViews. No tap is handled here; each row only shows the
 * coupon's amount, name, spending threshold and expiry.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.ReceiveCouponBean;

import java.util.List;

/**
 * 领取优惠券: one coupon of the store per row. The activity claims the tapped one.
 */
public class ReceiveCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReceiveCouponBean> mData;

	public ReceiveCouponsAdapter(Context context, List<ReceiveCouponBean> data) {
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
		// A row is inflated only when the ListView offers none to reuse; otherwise its holder
		// comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_receive_coupon, null);
			holder = new ViewHolder();
			holder.tvDenomination = (TextView) convertView.findViewById(R.id.tv_receive_denomination);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_receive_name);
			holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_receive_describe);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_receive_endTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReceiveCouponBean bean = mData.get(position);
		// Values are joined to fixed text as returned: denomination 10 shows "¥10", limit money
		// 100 shows "满100元可用", and the end date follows "有效期至" unchanged.
		holder.tvDenomination.setText("¥" + bean.getDenomination());
		holder.tvName.setText(bean.getName());
		holder.tvDescribe.setText("满" + bean.getLimitMoney() + "元可用");
		holder.tvEndTime.setText("有效期至" + bean.getEndDate());
		return convertView;
	}

	private class ViewHolder {
		TextView tvDenomination;
		TextView tvName;
		TextView tvDescribe;
		TextView tvEndTime;
	}
}
