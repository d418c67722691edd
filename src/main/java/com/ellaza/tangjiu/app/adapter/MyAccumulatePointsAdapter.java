/*
 * Binds MyIntergralBean records to rows of item_accumulate_points for a ListView. getView inflates
 * a row only when none is offered for reuse, caches its three TextViews in a ViewHolder tag, then
 * writes the record's remark, creation date and point change.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.MyIntergralBean;

import java.util.List;

/**
 * 我的积分: one point record per row, its reason, date and signed change.
 */
public class MyAccumulatePointsAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyIntergralBean> mData;

	public MyAccumulatePointsAdapter(Context context, List<MyIntergralBean> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_accumulate_points, null);
			holder = new ViewHolder();
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_points_remark);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_points_date);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_points_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyIntergralBean bean = mData.get(position);
		holder.tv_remark.setText(bean.getRemark());
		holder.tv_date.setText(bean.getCreateDate());
		// Only positive changes get a sign added, since negatives already print their minus: 5
		// shows "+5", -3 shows "-3" and 0 shows "0".
		holder.tv_point.setText((bean.getPoint() > 0 ? "+" : "") + bean.getPoint());
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView tv_remark;
		TextView tv_date;
		TextView tv_point;
	}
}
